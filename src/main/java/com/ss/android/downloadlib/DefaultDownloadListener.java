package com.ss.android.downloadlib;

import com.ss.android.ad.api.DownloadListener;

/**
 * The download listener DownloadLib hands out while the host has set none: it keeps the mode.
 */
public class DefaultDownloadListener implements DownloadListener {
    private static final DefaultDownloadListener INSTANCE = new DefaultDownloadListener();
    private volatile int mode;

    public static DefaultDownloadListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
