/*
 * Adds the device id that DeviceRegister reads from the config's preferences to the header JSON
 * under one decoded key. When no id is available yet it reports failure, so the header stays
 * unfilled.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embed_device_register.DeviceRegister;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceIdHeader extends BaseHeader {
    private final ConfigStore config;

    DeviceIdHeader(Context context, ConfigStore config) {
        // Passes required true and allowEmpty false to BaseHeader, like the other headers here
        // that must be present.
        super(true, false);
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject json) throws JSONException {
        String deviceId = DeviceRegister.getDeviceId(config.getPrefs());
        if (!TextUtils.isEmpty(deviceId)) {
            json.put(decode(0, 4, 2053), deviceId);
            return true;
        }

        // Returning false leaves json unchanged and signals that this header, constructed with
        // required set to true, could not be filled.
        return false;
    }

    private static short[] encodedChars = {2150, 2145, 2156, 2145};

    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
