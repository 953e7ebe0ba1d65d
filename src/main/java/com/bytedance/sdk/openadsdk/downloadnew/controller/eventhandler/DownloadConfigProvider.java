package com.bytedance.sdk.openadsdk.downloadnew.controller.eventhandler;

import android.content.Context;

import com.ss.android.download.api.config.ManifestParser;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;

import org.json.JSONObject;

/**
 * The downloader's settings as the ad SDK hands them over. The ad server's settings carry none
 * that this client reads, so the downloader keeps its defaults: an empty settings object, and no
 * chunk strategy of the SDK's own.
 */
public class DownloadConfigProvider implements ManifestParser {
    private static volatile DownloadConfigProvider instance;

    private DownloadConfigProvider() {
    }

    public static DownloadConfigProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadConfigProvider.class) {
                if (instance == null) {
                    instance = new DownloadConfigProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public JSONObject parse() {
        return new JSONObject();
    }

    /** The downloader's own chunk strategy stays (null keeps it). */
    public DownloadCallback getFileCreator() {
        return null;
    }
}
