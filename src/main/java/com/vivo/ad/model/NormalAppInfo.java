package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app that an app ad advertises: package, download count, score and where to download it.
 */
public class NormalAppInfo {
    private final String appPackage;
    private final String downloadCount;
    private final float score;
    private final String downloadUrl;
    private final boolean areaClickDownloads;

    public NormalAppInfo(JSONObject json) {
        appPackage = json.optString("package", null);
        downloadCount = json.optString("downloadCount", null);
        score = (float) json.optDouble("score", 0);
        downloadUrl = json.optString("downloadUrl", null);
        areaClickDownloads = json.optBoolean("areaClickDownloads");
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public float getScore() {
        return score;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Whether a click starts the download: a click on the download button always does, a click
     * elsewhere on the ad only when the server allows it.
     */
    public boolean isAutoDownLoad(boolean buttonClick) {
        return buttonClick || areaClickDownloads;
    }
}
