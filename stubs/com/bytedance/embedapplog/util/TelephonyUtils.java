/*
 * Stand-in for the tracker's telephony-id readers. Modern Android denies apps the IMEI, device id
 * and subscriber ids, so every id answers null; the keys themselves are allowed, so the fields
 * that Android still gives (operator, phone and network type) are sent.
 */
package com.bytedance.embedapplog.util;

import android.telephony.TelephonyManager;

public class TelephonyUtils {

    public static String getImei(TelephonyManager tm) {
        return null;
    }

    public static String getDeviceId(TelephonyManager tm) {
        return null;
    }

    public static String getPrimaryId(TelephonyManager tm) {
        return null;
    }

    public static String getSecondaryId(TelephonyManager tm) {
        return null;
    }

    public static boolean isKeyAllowed(String key) {
        return true;
    }
}
