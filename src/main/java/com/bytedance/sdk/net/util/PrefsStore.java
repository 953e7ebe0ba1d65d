/*
 * Reads and writes one string setting through FeatureSwitch.globalConfig, and only for keyType 1.
 * For any other key type, the read returns an empty string and the write passes an empty map to
 * putAll after logging the value. All exceptions are swallowed.
 */
package com.bytedance.sdk.net.util;

import android.content.Context;

import com.bytedance.sdk.core.FeatureSwitch;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrefsStore {
    public static String getStoredString(Context context, int keyType) {
        Object storedValue = null;
        try {
            String keyName = decode(0, 10, 9660);
            storedValue = "";
            if (keyType == 1) {
                storedValue = FeatureSwitch.globalConfig.getString(context, keyName, "");
            }
        }
        catch (Exception e) {

        }
        // A null or non-string stored value, or a read that threw, comes back as an empty string
        // rather than null.
        return storedValue instanceof String ? String.valueOf(storedValue) : "";
    }

    public static void saveString(Context context, int keyType, String value) {
        try {
            String logTag = decode(20, 41, 496);
            Map<String, String> saveMap = new LinkedHashMap<>();
            if (keyType == 1) {
                saveMap.put(decode(10, 20, 1041), value);
            }
            Logger.log(logTag, decode(41, 52, 1885) + value);
            // Runs even when saveMap is empty, so a keyType other than 1 still reaches putAll
            // while storing nothing.
            FeatureSwitch.globalConfig.putAll(context, saveMap);
        }
        catch (Exception e) {

        }
    }
    private static short[] encoded = {9672, 9682, 9695, 9699, 9695, 9683, 9682, 9690, 9685, 9691, 1125, 1151, 1138, 1102, 1138, 1150, 1151, 1143, 1144, 1142, 445, 389, 412, 388, 409, 416, 386, 415, 403, 405, 387, 387, 438, 409, 412, 405, 421, 388, 409, 412, 387, 1838, 1852, 1835, 1848, 1817, 1852, 1833, 1852, 1917, 1888, 1917};
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
