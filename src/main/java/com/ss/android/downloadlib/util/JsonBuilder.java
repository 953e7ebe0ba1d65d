package com.ss.android.downloadlib.util;

import org.json.JSONArray;

public class JsonBuilder {
    /** The values as one JSON array text, the client data a download carries. */
    public static String buildJsonParams(String... values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value == null ? "" : value);
        }
        return array.toString();
    }
}
