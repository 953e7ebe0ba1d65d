package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/**
 * Reads a field of an answer, with a default when it is missing: "", 0 or false.
 */
public class JsonUtils {
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }
}
