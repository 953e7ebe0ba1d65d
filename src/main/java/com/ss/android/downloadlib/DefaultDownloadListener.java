package com.ss.android.downloadlib;

import com.ss.android.ad.api.DownloadListener;

/**
 * The download listener DownloadLib hands out while the host has set none: it has no modes.
 */
public class DefaultDownloadListener implements DownloadListener {
    private static final DefaultDownloadListener INSTANCE = new DefaultDownloadListener();

    public static DefaultDownloadListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void setMode(int mode) {
    }
}
