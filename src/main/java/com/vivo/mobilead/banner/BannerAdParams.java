package com.vivo.mobilead.banner;

import com.vivo.mobilead.model.AdParams;

/**
 * The slot of a banner ad and how often it should refresh (seconds; a value below the server's
 * setting is ignored).
 */
public class BannerAdParams extends AdParams {
    private final int refreshIntervalSeconds;

    private BannerAdParams(Builder builder) {
        super(builder.posId);
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public static class Builder {
        private final String posId;
        private int refreshIntervalSeconds;

        public Builder(String posId) {
            this.posId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            this.refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(this);
        }
    }
}
