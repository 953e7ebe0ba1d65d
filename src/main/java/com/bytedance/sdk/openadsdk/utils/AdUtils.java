package com.bytedance.sdk.openadsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.openadsdk.core.CipherUtils;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of the ad SDK runtime: its API addresses, the encrypted request bodies, and facts about
 * the app and the device.
 */
public final class AdUtils {
    /**
     * The address setting of the SDK's API server (scheme://host:port). The server is not named in
     * the code, so without the setting an API address is only its path and requests to it fail.
     */
    public static final String ADDRESS_SETTING = "address.openad";
    /** The names of the encrypted request body's two fields. */
    public static final String CIPHER_FIELD = "cipher";
    public static final String PAYLOAD_FIELD = "payload";

    private AdUtils() {
    }

    public static String buildApiUrl(String path) {
        String address = System.getProperty(ADDRESS_SETTING);
        if (TextUtils.isEmpty(address)) {
            return path;
        }
        String base = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        return path != null && path.startsWith("/") ? base + path : base + "/" + path;
    }

    /** The body with its text encrypted: {cipher: 1, payload: encrypted text}. */
    public static JSONObject encryptJson(JSONObject json) {
        JSONObject wrapped = new JSONObject();
        try {
            wrapped.put(CIPHER_FIELD, 1);
            wrapped.put(PAYLOAD_FIELD, CipherUtils.encrypt(json == null ? "{}" : json.toString(), CryptoKeys.getKey()));
        } catch (JSONException ignored) {
        }
        return wrapped;
    }

    public static String decryptString(String text) {
        return CipherUtils.decrypt(text, CryptoKeys.getDecryptKey());
    }

    /** The text as Base64 of its UTF-8 bytes, before it is encrypted. */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getAppPackage() {
        Context context = SdkContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** True when the package is installed on the device. */
    public static boolean checkPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(SdkContext.getContext());
    }

    /** No deep link is configured for this app, so events without one carry an empty one. */
    public static String getDefaultDeepLink() {
        return "";
    }

    /** True when this process has the given name. */
    public static boolean isCurrentProcess(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        return processName.equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
