package com.vivo.ad.card;

import com.vivo.ad.model.AdError;

/**
 * Callbacks of an interstitial ad: an ad is ready to show, loaded (its card opened), shown,
 * clicked, closed, or failed to load.
 */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(AdError error);
}
