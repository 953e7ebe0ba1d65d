package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

/**
 * Opens another app's page (the store's game centre) with a view intent.
 */
public class JumpUtils {
    /** Opens the uri with the parameters; the caller's package goes along as the referrer. */
    public static void jumpToGameCenter(Activity activity, String uri, String packageName, HashMap params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IntentUtils.buildUrl(uri, params)));
        intent.putExtra(Intent.EXTRA_REFERRER_NAME, packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w("JumpUtils", "no app opens the game centre");
        }
    }

    /** Opens the store's client app's page at the intent uri, in the same way. */
    public static void jumpToClientActivity(Activity activity, String uri, String packageName, HashMap params) {
        jumpToGameCenter(activity, uri, packageName, params);
    }
}
