package com.bytedance.sdk.openadsdk.downloadnew;

import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;

/**
 * What the settings request tells the server about the downloader: its version.
 */
public class DownloadHelper {
    private DownloadHelper() {
    }

    public static String getDownloadInfo() {
        return DownloadUtils.getDownloadManager().getVersionName();
    }
}
