package com.bytedance.sdk.openadsdk.downloadnew.core;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

/**
 * The app download of one ad (or one url): clicks, deep links, the download itself, and the
 * listeners told of its state.
 */
public interface DownloadController {
    /** Told of the download's click events (by tag and label); true lets the default report run. */
    interface StatusCallback {
        boolean onEvent(int key, AdInfo adInfo, String tag, String label, Object data);
    }

    void release();

    boolean tryOpenInstalledApp();

    boolean isValidForDownload();

    void registerDownloadCallback(int id, StatusCallback callback);

    void onResume();

    void onPause();

    void handleClick();

    boolean handleDownloadClick();

    void setAdView(View adView);

    void setDownloadListener(TTAppDownloadListener listener, boolean isBackgroundRegister);

    boolean tryDeepLink(boolean allowBrowserFallback);

    void startDownload();

    boolean isInstalled();

    boolean isRetryAllowed(boolean allowBrowserFallback);

    void refresh();

    void onDownloadStopped();

    void onActivityResumed(Activity activity);

    void addDownloadListener(TTAppDownloadListener listener);
}
