package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.vivo.unionsdk.manager.ConfigManager2;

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

    /** Whether this app's process is in the foreground. */
    public static boolean isAppRunning() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Whether the SDK's context has a connected network (true before the SDK is set up). */
    public static boolean isNetworkAvailable() {
        Context context = ConfigManager2.getInstance().getContext();
        if (context == null) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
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
