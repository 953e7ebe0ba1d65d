/*
 * Copies three stored identifiers from the ConfigStore preferences into the JSON, then reports a
 * stored launch time. When either of the first two identifiers fails DeviceIdManager.isValidId, a
 * non-zero stored time is reset to zero in preferences and zero is reported. Every key, whether
 * read or written, is rebuilt by decode from its own slice of encodedStrings.
 */
package com.bytedance.embedapplog.device;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class UserStateCollector extends BaseHeader {

    private final ConfigStore config;

    UserStateCollector(ConfigStore config) {
        // Uses the three-argument BaseHeader constructor, unlike the other collectors.
        super(true, false,false);
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        SharedPreferences sp = config.getPrefs();
        // Missing entries read as null and are passed to putIfNotEmpty unchanged.
        String udid = sp.getString(decode(0,10,7228), null);
        String deviceId = sp.getString(decode(10,19,7707), null);
        String installId = sp.getString(decode(19,23,9381), null);
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(23,33,8803), udid);
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(33,42,544), deviceId);
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(42,46,7740), installId);

        // Defaults to 0 when no time is stored.
        long launchTime = sp.getLong(decode(46,59,9592), 0);
        // Only udid and deviceId gate the reset; installId is never checked. For example, a stored
        // time of 1500 with a null deviceId writes 0 back and reports 0, while with both ids
        // valid, 1500 is reported unchanged.
        if (!DeviceIdManager.isValidId(udid) || !DeviceIdManager.isValidId(deviceId)) {
            if (launchTime != 0) {
                // once an id is known the stored value is cleared and 0 is reported
                sp.edit().putLong(decode(59,72,4908), 0).apply();
                // Keeps the reported value in line with what was just written to preferences.
                launchTime = 0;
            }
        }
        jsonObject.put(decode(72,85,9819), launchTime);
        return true;
    }



    /**
     * Rebuilds a key by XORing the shorts from start up to but not including end with key; end
     * must not pass the array length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            7253, 7250, 7247, 7240, 7261, 7248, 7248, 7267, 7253, 7256, 7807, 7806, 7789, 7794, 7800, 7806,
            7748, 7794, 7807, 9430, 9430, 9420, 9409, 8714, 8717, 8720, 8727, 8706, 8719, 8719,
            8764, 8714, 8711, 580, 581, 598, 585, 579, 581, 639, 585, 580, 7759, 7759,
            7765, 7768, 9482, 9501, 9503, 9489, 9483, 9484, 9501, 9482, 9511, 9484, 9489, 9493, 9501,
            4958, 4937, 4939, 4933, 4959, 4952, 4937, 4958, 4979, 4952, 4933, 4929, 4937,
            9769, 9790, 9788, 9778, 9768, 9775, 9790, 9769, 9732, 9775, 9778, 9782, 9790,
    };
}
