package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TextLabel;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

/**
 * What an ad's click opens.
 */
public final class AdActionHelper {
    /** Set by a click handler just before it hands a user's click here. */
    private static volatile boolean clickTriggered;

    private AdActionHelper() {
    }

    public static void setClickTriggered(boolean triggered) {
        clickTriggered = triggered;
    }

    /**
     * Runs an ad's click: a download ad (interaction type 4) goes to its download controller (which
     * tries the ad's deep link and installed app first); another ad opens its deep link when an app
     * takes it, else its landing page. True when something was opened or started. A click that a
     * click handler marked as the user's is recorded.
     */
    public static boolean handleAdClick(Context context, AdInfo adInfo, int templateType, TTNativeAd nativeAd,
            TTNativeExpressAd expressAd, String tag, DownloadController downloadController, boolean showDone) {
        boolean userClick = clickTriggered;
        clickTriggered = false;
        if (context == null || adInfo == null) {
            return false;
        }
        if (userClick) {
            AdUtils.recordClick(adInfo, tag);
        }
        if (adInfo.getInteractionType() == 4) {
            if (downloadController == null) {
                return false;
            }
            downloadController.handleClick();
            return true;
        }
        TextLabel deepLink = adInfo.getPrivacyInfo();
        if (deepLink != null && !TextUtils.isEmpty(deepLink.getTitle())
                && AdUtils.canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.getTitle())))
                && AdUtils.openDeepLink(context, deepLink.getTitle())) {
            return true;
        }
        return openLandingPage(context, adInfo.getLandingUrl(), adInfo, templateType, tag, false);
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
