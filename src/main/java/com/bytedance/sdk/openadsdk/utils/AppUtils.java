package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app as the SDK reports it: its SDK app id, name, version and user agent.
 */
public final class AppUtils {
    private AppUtils() {
    }

    private static Context orSdk(Context context) {
        return context != null ? context : SdkContext.getContext();
    }

    /** The app id the SDK was started with (the same for every context). */
    public static String getAppId(Context context) {
        return AdConfigHolder.getInstance().getAppId();
    }

    public static String getAppName() {
        return getAppName(null);
    }

    public static String getAppName(Context context) {
        Context ctx = orSdk(context);
        if (ctx == null) {
            return "";
        }
        ApplicationInfo info = ctx.getApplicationInfo();
        CharSequence label = info == null ? null : ctx.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getAppVersion() {
        return getAppVersion(null);
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(orSdk(context));
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Package, name and version of the app. */
    public static JSONObject getAppInfo(Context context) {
        Context ctx = orSdk(context);
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", ctx == null ? "" : ctx.getPackageName());
            json.put("app_name", getAppName(ctx));
            json.put("version_name", getAppVersion(ctx));
            PackageInfo info = packageInfo(ctx);
            json.put("version_code", info == null ? 0 : info.versionCode);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static String getUserAgent(Context context) {
        return NetworkUtils.getUserAgent(orSdk(context));
    }

    private static PackageInfo packageInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
