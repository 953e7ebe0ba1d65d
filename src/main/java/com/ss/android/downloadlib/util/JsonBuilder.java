package com.ss.android.downloadlib.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    /**
     * The client data an ad's download carries in its extra: the ad's id, its log extra, its
     * package and its download mode, as one JSON object text.
     */
    public static String buildJsonParams(String id, String logExtra, String packageName, String mode) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id).put("log_extra", logExtra).put("package_name", packageName).put("download_mode", mode);
        } catch (JSONException e) {
            DownloadUtils.reportError(e);
        }
        return params.toString();
    }
}
