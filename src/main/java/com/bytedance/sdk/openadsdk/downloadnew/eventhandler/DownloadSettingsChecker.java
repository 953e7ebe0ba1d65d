/*
 * Tells the download library its settings check is enabled exactly when AdConfigHolder reports the
 * app in the background.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.content.Context;

import com.ss.android.download.api.config.SettingsCheck;

import com.bytedance.sdk.openadsdk.core.AdConfigHolder;

import java.lang.ref.WeakReference;

public class DownloadSettingsChecker implements SettingsCheck {

    private final WeakReference<Context> contextRef;

    @Override
    public boolean isEnabled() {
        // Read on every call, so the answer follows the current background state.
        return AdConfigHolder.getInstance().isAppInBackground();
    }

    public DownloadSettingsChecker(Context context) {
        contextRef = new WeakReference<>(context);
    }
}
