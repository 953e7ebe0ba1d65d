package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The system's Android id; the SDK's own install id when the system gives none. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable ignored) {
        }
        return TextUtils.isEmpty(id) ? IdentifierUtils.getIdentifier(true) : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
