/*
 * Stand-in for the tracker's hardware device-id reader. Modern Android denies apps the telephony
 * device id, so it answers null.
 */
package com.bytedance.embedapplog.util;

import android.content.Context;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return null;
    }
}
