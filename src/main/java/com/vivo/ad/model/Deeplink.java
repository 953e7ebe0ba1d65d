package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * A link that opens the advertised app or quick app directly; status 1 means it can be used.
 */
public class Deeplink {
    private final String url;
    private final int status;

    public Deeplink(JSONObject json) {
        url = json.optString("url", null);
        status = json.optInt("status");
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
