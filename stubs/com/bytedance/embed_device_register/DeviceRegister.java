/*
 * Stand-in for the vendor's device-register SDK, which is not in the sources. It keeps no id of
 * its own: it answers the id stored in the tracker's preferences under its key, or none, and hands
 * that id on as its only extra parameter.
 */
package com.bytedance.embed_device_register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceRegister {
    private static final String KEY = "device_register_id";

    public static void init(Context context, SharedPreferences prefs) {
    }

    public static String getDeviceId(SharedPreferences prefs) {
        return prefs.getString(KEY, null);
    }

    public static Map<String, String> loadExtraParams(Context context, SharedPreferences prefs) {
        Map<String, String> params = new HashMap<>();
        String id = getDeviceId(prefs);
        if (!TextUtils.isEmpty(id)) {
            params.put(KEY, id);
        }
        return params;
    }

    public static String parseId(JSONObject params) {
        String id = params == null ? null : params.optString(KEY, null);
        return TextUtils.isEmpty(id) ? null : id;
    }
}
