package com.vivo.mobilead.interstitial;

import com.vivo.mobilead.model.AdParams;

/**
 * The slot of an interstitial ad.
 */
public class InterstitialAdParams extends AdParams {

    private InterstitialAdParams(Builder builder) {
        super(builder.posId);
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public InterstitialAdParams build() {
            return new InterstitialAdParams(this);
        }
    }
}
