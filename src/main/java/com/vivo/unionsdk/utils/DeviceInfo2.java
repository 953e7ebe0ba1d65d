package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for reports; the ids come from DeviceUtils.
 */
public class DeviceInfo2 {
    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static MiitHelper.DeviceIdInfo getMiitInfo(Context context) {
        return DeviceUtils.getDeviceIdInfo(context);
    }
}
