package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * Display settings that the ad server sends with an ad: the banner layout style and the
 * interstitial close mode.
 */
public class AdConfig {
    private final int bannerStyle;
    private final int interstitialStyle;

    public AdConfig(JSONObject json) {
        bannerStyle = json.optInt("bannerStyle");
        interstitialStyle = json.optInt("interstitialStyle");
    }

    public int getBannerStyle() {
        return bannerStyle;
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }
}
