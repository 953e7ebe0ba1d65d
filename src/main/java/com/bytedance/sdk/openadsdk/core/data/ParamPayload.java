/*
 * Holds a key, a value and an optional string map, and serialises them into a JSONObject through
 * toJson. The three JSON field names are rebuilt from the static char table by decodeString.
 * Nothing is written unless both key and value are non-empty.
 */
package com.bytedance.sdk.openadsdk.core.data;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class ParamPayload {

    private String key;

    private String value;

    private Map<String, String> extras;

    /**
     * Slices 0–3, 3–7 and 7–14 yield the three field names that toJson writes.
     */
    private static short[] encryptedChars = {8139, 8140, 8146, 5090, 5118, 5095, 5094, 3480, 3477, 3473, 3476, 3477, 3458, 3459};

    public void setValue(String value) {
        this.value = value;
    }

    // XORs the table slice [start, end) with key to rebuild a string
    private static String decodeString(int start, int end, int key) {
        int size = end - start;
        char[] decodedChars = new char[size];
        for (int index = 0; index < end - start; index++) {
            decodedChars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(decodedChars);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A null or empty key or value yields an empty object rather than partial output.
        if (TextUtils.isEmpty(this.key) || TextUtils.isEmpty(this.value)) {
            return json;
        }
        try {

            json.put(decodeString(0, 3, 8126), this.key);
            json.put(decodeString(3, 7, 5002), this.value);

            JSONObject extrasJson = new JSONObject();
            // A null or empty extras map still produces an empty nested object, so the third field
            // is present whenever key and value are set.
            if (this.extras != null && this.extras.size() > 0) {
                for (Map.Entry<String, String> key : this.extras.entrySet()) {
                    extrasJson.put(key.getKey(), key.getValue());
                }
            }
            json.put(decodeString(7, 14, 3568), extrasJson);
        } catch (Exception e) {
        }
        // If a put throws, the exception is dropped without logging and the object holds only what
        // was put before it.
        return json;
    }
}
