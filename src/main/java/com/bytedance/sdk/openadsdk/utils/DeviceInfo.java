package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device as the SDK's events describe it.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("os_api", Build.VERSION.SDK_INT);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("language", Locale.getDefault().getLanguage());
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                json.put("screen_width", dm.widthPixels);
                json.put("screen_height", dm.heightPixels);
                json.put("density_dpi", dm.densityDpi);
                json.put("network_type", NetworkUtils.getNetworkType(context));
                json.put("device_id", DeviceUtils.getDeviceId(context));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
