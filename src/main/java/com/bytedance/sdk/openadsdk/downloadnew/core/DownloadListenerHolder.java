package com.bytedance.sdk.openadsdk.downloadnew.core;

/**
 * A download controller that can be given a listener of its own.
 */
public interface DownloadListenerHolder {
    /** The listener kind such a controller keeps. */
    interface DownloadListener {
    }

    void setListener(DownloadListener listener);
}
