package com.ss.android.ad.api;

/**
 * The download listener of the ad SDK (DownloadLib.getDownloadListener).
 */
public interface DownloadListener {
    void setMode(int mode);
}
