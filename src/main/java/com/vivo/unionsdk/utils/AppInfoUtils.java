package com.vivo.unionsdk.utils;

import android.content.Context;

/**
 * App facts for the pay page's cookies.
 */
public class AppInfoUtils {
    public static String getAppInfo(Context context) {
        return AppUtils.getAppInfo(context);
    }

    /** Whether the SDK runs with its debug flag (from init). */
    public static boolean isFlagEnabled() {
        return LogUtils.DEBUG;
    }
}
