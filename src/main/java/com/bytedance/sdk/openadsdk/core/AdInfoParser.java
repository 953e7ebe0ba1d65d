package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import org.json.JSONObject;

/**
 * Rebuilds an ad from its JSON (AdInfo.parseJson).
 */
public final class AdInfoParser {
    private AdInfoParser() {
    }

    /** The ad of the JSON; null for null. */
    public static AdInfo parseAdInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdInfo ad = new AdInfo();
        ad.parseJson(json);
        return ad;
    }
}
