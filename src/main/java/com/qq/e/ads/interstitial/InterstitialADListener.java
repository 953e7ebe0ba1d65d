package com.qq.e.ads.interstitial;

/**
 * Events of an interstitial ad.
 */
public interface InterstitialADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADLeftApplication();

    void onADOpened();
}
