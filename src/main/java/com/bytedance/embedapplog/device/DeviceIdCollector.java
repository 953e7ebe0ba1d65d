/*
 * Adds the device identifier returned by DeviceUtils.getDeviceId to the header JSON under a key
 * rebuilt at runtime by decode. The put goes through DeviceIdManager.putIfNotEmpty, and the method
 * reports true every time.
 */
package com.bytedance.embedapplog.device;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdCollector extends BaseHeader {

    private final Context context;

    DeviceIdCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        String deviceId = com.bytedance.embedapplog.util.DeviceUtils.getDeviceId(context);
        DeviceIdManager.putIfNotEmpty(jsonObject, decode(0,6,2928), deviceId);
        return true;
    }

    /**
     * Each char is the matching short in encodedStrings XORed with key, over the slice from start
     * up to but not including end; the call above reads a six-value slice.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            2833, 2835, 2835, 2837, 2819, 2819,
    };
}
