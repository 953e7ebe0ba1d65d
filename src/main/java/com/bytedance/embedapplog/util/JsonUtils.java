package com.bytedance.embedapplog.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.net.util.ProcessUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Copies every top-level key of src into dst (a shallow copy). */
    public static void copy(JSONObject dst, JSONObject src) {
        if (dst == null || src == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                dst.put(key, src.opt(key));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    /** True when both are null or both hold the same JSON text. */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    public static String getProcessName(Context context) {
        String name = ProcessUtil.getProcessName(context);
        return name != null ? name : "";
    }

    /** The host's ids are added to the common query only in the main process. */
    public static boolean isSsidAllowed(Context context) {
        return ProcessUtil.isMainProcess(context);
    }

    /** Appends url-encoded key=value pairs joined by '&' to url; null keys or values are left out. */
    public static String appendParams(String url, HashMap<String, String> params, String charset) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            try {
                if (!first) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset));
                first = false;
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }
        }
        return sb.toString();
    }
}
