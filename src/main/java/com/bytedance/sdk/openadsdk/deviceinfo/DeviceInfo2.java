/*
 * Static accessors for app and device details. Some delegate to shared utilities and SDK config.
 * The package name, OS version and model are fixed strings decoded from a local table rather than
 * read from the device.
 */
package com.bytedance.sdk.openadsdk.deviceinfo;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

public class DeviceInfo2 {

    /**
     * Holds three slices, each with its own key: 0 to 9 for the package name, 9 to 13 for the
     * model and 13 to 20 for the OS version.
     */
    private static short[] encodedChars = {3102, 3073, 3092, 3103, 3118, 3103, 3092, 3078,
            3074, 4100, 4102, 4098, 4100, 2978, 3006, 2985, 3006, 2983, 3006, 2982};

    /**
     * Uses the context held by SdkContext rather than one passed in by the caller.
     */
    public static String getUserAgent() {
        return NetworkUtils.getUserAgent(SdkContext.getContext());
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getSdkVersion() {
        return AdConfigHolder.getInstance().getSdkVersion();
    }

    /**
     * Returns the same value on every call; the real package is not queried.
     */
    public static String getPackageName() {
        return decode(0, 9, 3185);
    }

    public static String getDeviceId() {
        return AdUtils.getDeviceId();
    }

    /**
     * The value is constant and independent of the running OS.
     */
    public static String getOsVersion() {
        return decode(13, 20, 2960);
    }

    /**
     * The value is constant and independent of the actual hardware.
     */
    public static String getModel() {
        return decode(9, 13, 4149);
    }

    /**
     * XORs each entry in [from, end) with the key into a char; for example, decode(9, 13, key)
     * yields 4 chars.
     */
    private static String decode(int from, int end, int keyIntValue) {
        char[] result = new char[end - from];

        for (int index = 0; index < end - from; index++) {
            result[index] = (char) (encodedChars[from + index] ^ keyIntValue);
        }

        return new String(result);
    }
}
