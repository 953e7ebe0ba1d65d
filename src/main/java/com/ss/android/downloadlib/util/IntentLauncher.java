package com.ss.android.downloadlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.cache.IntPair;
import com.ss.android.downloadlib.core.DownloadGlobals;

/**
 * Opens what an ad points at: its deep link, the installed app, the app store. The results are
 * the codes DownloadController2 acts on: 1 deep link opened, 2 deep link not opened, 3 app
 * opened, 4 app not opened, 5 link opened, 6 link not opened.
 */
public class IntentLauncher {

    /** Opens url in the app that handles it; true when an activity was started. */
    public static boolean tryStartUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return start(context, intent);
    }

    /** The deep link if there is one and it opens (1), else the installed app (3 or 4). */
    public static IntPair openUrlOrMarket(String url, String packageName) {
        Context context = DownloadGlobals.getAppContext();
        if (tryStartUrl(context, url)) {
            return new IntPair(1);
        }
        return new IntPair(start(context, launchIntent(context, packageName)) ? 3 : 4);
    }

    /** The deep link alone: 1 opened, 2 not. */
    public static IntPair tryOpenUrl(String url) {
        return new IntPair(tryStartUrl(DownloadGlobals.getAppContext(), url) ? 1 : 2);
    }

    /**
     * A link, or the app of a package name: 5 opened, 6 not. A link that no activity here takes
     * is handed to TTDelegateActivity, which starts it from an activity.
     */
    public static IntPair openUrlWithFallback(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target)) {
            return new IntPair(6);
        }
        if (tryStartUrl(context, target) || start(context, launchIntent(context, target))) {
            return new IntPair(5);
        }
        if (Uri.parse(target).getScheme() != null) {
            TTDelegateActivity.startWithUrl(target);
            return new IntPair(5);
        }
        return new IntPair(6);
    }

    public static IntPair openUri(Context context, Uri uri) {
        return new IntPair(uri != null && start(context, new Intent(Intent.ACTION_VIEW, uri)) ? 5 : 6);
    }

    /** The installed app, else the device's app store: 3 opened, 4 not. */
    public static IntPair openMarketIntent(Context context, String packageName) {
        if (start(context, launchIntent(context, packageName))) {
            return new IntPair(3);
        }
        Intent market = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET);
        return new IntPair(start(context, market) ? 3 : 4);
    }

    private static Intent launchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return DownloadUtils.getLaunchIntent(context, packageName);
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null || intent == null || !DownloadUtils.canResolve(context, intent)) {
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
