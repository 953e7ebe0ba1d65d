package com.vivo.mobilead.manager;

/**
 * Settings of the ad formats: how often a banner refreshes at the least.
 */
public class FPSetting {
    private static final FPSetting INSTANCE = new FPSetting();
    private static final int BANNER_REFRESH_SECONDS = 30;

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    /** The shortest time between two banner ads (seconds). */
    public int getBannerRefreshSeconds() {
        return BANNER_REFRESH_SECONDS;
    }
}
