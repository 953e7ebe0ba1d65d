/*
 * Copies the MAC address supplied by the sensitive-info provider of AppLog's init config into the
 * JSON under a two-character decoded key. Without an init config the value stays empty and nothing
 * is written; the method returns true either way.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class MacAddressCollector extends BaseHeader {
    private final Context context;
    private final ConfigStore config;

    MacAddressCollector(Context context, ConfigStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        String mac = "";
        if (AppLog.getInitConfig() != null) {
            mac = AppLog.getInitConfig().getSensitiveInfoProvider().getMac();
        }
        // An empty or null MAC leaves the key absent rather than writing a blank string.
        if (!TextUtils.isEmpty(mac)) {
            jsonObject.put(decode(0,2,1877), mac);
        }
        return true;
    }



    /**
     * XORs each short in the slice from start up to but not including end with key; here the slice
     * is two values long.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            1848, 1846,
    };
}
