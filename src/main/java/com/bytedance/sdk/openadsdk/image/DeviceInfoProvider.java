/*
 * Supplies the fixed device and SDK values that the DeviceInfo interface asks for, and routes
 * key-value storage through RemoteSpClient under one store name held in spName. The version
 * strings, model name, permission names and store name are each rebuilt at run time by decrypt
 * from a slice of the encoded table, so every getter returns a newly built String. putAll and
 * getString use the same store name, so values written by one can be read back by the other.
 * getAddress always returns null.
 */
package com.bytedance.sdk.openadsdk.image;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.net.device.DeviceInfo;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;

import java.util.Map;

public class DeviceInfoProvider implements DeviceInfo {
    /**
     * Each string is a half-open slice [start, end) of this table XORed with its own key, so
     * shifting or resizing any entry changes the text every later slice decodes to.
     */
    private static short[] encoded = {7416, 7419, 7380, 7398, 7422, 7399, 7423, 7394, 7380, 7423, 7423, 7402, 7407, 7397, 7406, 7423, 7380, 7400, 7396, 7397, 7405, 7394, 7404, 5739, 5737, 5741, 5739, 7666, 7661, 7672, 7667, 7676, 7673, 7662, 7673, 7670, 7180, 7171, 7177, 7199, 7170, 7172, 7177, 3284, 3293, 3230, 3268, 3295, 3269, 3268, 3289, 3281, 3295, 3230, 3283, 3295, 3293, 9226, 9219, 9280, 9228, 9239, 9242, 9227, 9226, 9231, 9216, 9229, 9227, 9280, 9229, 9217, 9219, 6749, 6740, 6679, 6729, 6730, 6733, 6744, 6733, 6729, 6679, 6746, 6742, 6740};
    private Context context;
    /**
     * Computed once per instance during field initialisation, before the constructor body runs.
     */
    String spName = decrypt(0, 23, 7307);

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getDataVersion() {
        return 2976;
    }

    @Override
    public String getSdkVersion() {
        return decrypt(27, 36, 7581);
    }

    @Override
    public int getSdkVersionCode() {
        // Integer.parseInt throws NumberFormatException if the decoded slice is not a decimal
        // integer, and nothing here catches it.
        return Integer.parseInt(decrypt(23, 27, 5722));
    }

    @Override
    public String[] getPermissions() {
        return new String[]{decrypt(43, 57, 3248), decrypt(57, 73, 9326), decrypt(73, 86, 6713)};
    }

    @Override
    public String getDeviceModel() {
        return decrypt(36, 43, 7277);
    }

    @Override
    public Address getAddress(Context context) {
        return null;
    }

    @Override
    public void putAll(Context context, Map<String, ?> values) {
        // Any failure while storing is swallowed, so the map can end up partly written with no
        // signal to the caller.
        try {
            if (values == null)
                return;
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object v = entry.getValue();
                // Values of any other type, for example Double or a Set, and null values fall
                // through every branch and are skipped without error.
                if (v instanceof Integer) {
                    RemoteSpClient.putInt(spName, entry.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    RemoteSpClient.putLong(spName, entry.getKey(), (Long) v);
                } else if (v instanceof Float) {
                    RemoteSpClient.putFloat(spName, entry.getKey(), (Float) v);
                } else if (v instanceof Boolean) {
                    RemoteSpClient.putBoolean(spName, entry.getKey(), (Boolean) v);
                } else if (v instanceof String) {
                    RemoteSpClient.putString(spName, entry.getKey(), (String) v);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public String getUserAgent() {
        return AppUtils.getUserAgent(context);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        // The Context argument is not used; the lookup always goes through RemoteSpClient under
        // spName.
        return RemoteSpClient.getString(spName, key, defaultValue);
    }

    /**
     * Builds a string of end - start characters by XORing each short in the slice with the key and
     * narrowing to char; an end past the table length throws ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int start, int end, int xor) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (xor ^ encoded[start + i]);
        }
        return new String(buf);
    }
}
