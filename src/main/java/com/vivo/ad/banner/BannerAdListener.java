package com.vivo.ad.banner;

import com.vivo.ad.model.AdError;

/**
 * Callbacks of a banner ad: an ad is ready to show, shown, clicked, closed, or failed to load.
 */
public interface BannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(AdError error);
}
