package com.bytedance.sdk.openadsdk.utils;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;

import java.io.File;

/**
 * Keeps the ad apps' download directory ready when it moves.
 */
public final class DownloadPathHelper {
    private DownloadPathHelper() {
    }

    /** Creates the new download directory when it does not exist yet. */
    public static void onPathUpdated() {
        String path = DownloadUtils.downloadPath;
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
