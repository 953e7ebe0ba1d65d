/*
 * Loads extra parameters through DeviceRegister.loadExtraParams, using the shared preferences held
 * by ConfigStore, and nests them as one JSON object under a decoded key. It returns true only when
 * a map comes back; a null map adds nothing and yields false.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.embed_device_register.DeviceRegister;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceRegisterCollector extends BaseHeader {
    private final Context context;
    private final ConfigStore config;

    DeviceRegisterCollector(Context context, ConfigStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        SharedPreferences sp = config.getPrefs();
        Map<String, String> props = DeviceRegister.loadExtraParams(context, sp);
        if (props != null) {
            // The map's entries become a nested object. An empty map still adds an empty object
            // and returns true.
            jsonObject.put(decode(0,4,1206), new JSONObject(props));
            return true;
        }
        return false;
    }



    /**
     * Rebuilds a key by XORing the shorts from start up to but not including end with key; the
     * slice must lie inside encodedStrings.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            1241, 1239, 1247, 1234,
    };
}
