package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;

/**
 * What an ad's click opens.
 */
public final class AdActionHelper {
    private AdActionHelper() {
    }

    /**
     * Opens the ad's landing page in a viewer of the device (its browser); false when none could
     * be started.
     */
    public static boolean openLandingPage(Context context, String url, AdInfo adInfo, int sourceType, String tag,
            boolean fromDownload) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            Logger.warn("AdActionHelper", "landing page not opened: " + url, t);
            return false;
        }
    }
}
