package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Package versions and app facts for orders and reports.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /** This app's package, version name and version code, joined by commas. */
    public static String getAppInfo(Context context) {
        return context.getPackageName() + "," + getVersionName(context) + ","
                + getPackageVersionCode(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /** A manifest attribute's boolean value; an absent or empty one gives the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    public static String getVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /** The installed package's version code, or -1 when it is not installed. */
    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** The installed package's version name, or null when it is not installed. */
    public static String getPackageVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Hands a download the page started to the system (a browser or download app). */
    public static void startDownload(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no app takes the download " + url);
        }
    }
}
