package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device ids and model for cookies, orders and reports.
 */
public class DeviceUtils {
    /** The device's id for this app (Android id). */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The advertising ids from the device-id provider, or null when it has none. */
    public static MiitHelper.DeviceIdInfo getDeviceIdInfo(Context context) {
        return MiitHelper.getDeviceIdInfo(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The two hardware ids (telephony ids of the two slots): Android gives them to no app since
     * API 29, so there are none.
     */
    public static String getPrimaryId() {
        return null;
    }

    public static String getSecondaryId() {
        return null;
    }
}
