/*
 * Download controller for one ad and URL that keeps a single listener and calls
 * setAllowMobile(true) when it is constructed.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadListenerHolder;

public class AppDownloadDelegate extends AppDownloadController implements DownloadListenerHolder
{
    /**
     * Each setListener call replaces this listener rather than adding another one.
     */
    private DownloadListener listener;

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public AppDownloadDelegate(Context context, AdInfo adInfo, String url) {
        super(context, adInfo, url);
        // This runs after the superclass constructor, so it takes precedence over any mobile
        // setting that constructor leaves.
        setAllowMobile(true);
    }
}
