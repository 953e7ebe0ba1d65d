/*
 * Gives interstitial ads a shared event flow and leaves loading and showing to subclasses. Show
 * and click handlers pass events to BaseAd reporting and then to the InterstitialAdListener.
 * ADMarkInfo flags make sure the third-party show and click reports go out at most once for each
 * ad item. Failures reach the listener at most once until handleAdClosed or resetFailureState
 * clears failureNotified.
 */
package com.vivo.ad.card;

import android.app.Activity;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.model.Constants;

public abstract class AbstractInterstitialAd extends BaseAd {
    private static short[] encodedChars = new short[]{(short) 30673};
    protected ADItemData adItemData;
    protected InterstitialAdListener listener;
    /**
     * Set by handleAdFailed and cleared by resetFailureState, so that repeated failures during one
     * attempt produce a single onAdFailed.
     */
    private boolean failureNotified = false;

    public abstract void loadAd();

    public abstract void showAd();

    // XOR-decodes a slice of the encoded character table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    @Override
    protected String getReportAdType() {
        return decode(0, 1, 30688);
    }

    protected void handleAdShow(ADItemData data, int left, int top, int right, int bottom) {
        if (this.listener != null) {
            // data and its ADMarkInfo must be non-null here. The whole method, reporting included,
            // is skipped when there is no listener.
            if (!data.getADMarkInfo().isReportShow()) {
                data.getADMarkInfo().setReportShow(true);
                // The first four coordinate slots carry click points and the last four carry view
                // bounds. A show event has no click, so those four slots get -999.
                reportAdThirdPartyEvent(data, Constants.AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom);
            }
            reportAdShow(data, left, top, right, bottom);
            this.listener.onAdShow();
        }
    }

    protected void handleAdClick(ADItemData data, int x1, int y1, int x2, int y2, boolean isButtonClick) {
        boolean autoDownload;
        // Auto-download is off when the item or its app info is missing. Otherwise the app info
        // decides, based on whether the button was the click target.
        if (data == null || data.getNormalAppInfo() == null) {
            autoDownload = false;
        } else {
            autoDownload = data.getNormalAppInfo().isAutoDownLoad(isButtonClick);
        }
        // The click is acted on even without a listener; only reporting and the callback depend on
        // one.
        dealClick(data, autoDownload);
        if (this.listener != null) {
            reportAdClick(data, isButtonClick, x1, y1, x2, y2);
            if (!(data == null || data.getADMarkInfo().isReportClick())) {
                // A click event fills the click slots and passes -999 for the bounds slots, the
                // reverse of the show report.
                reportAdThirdPartyEvent(data, Constants.AdEventType.CLICK, x1, y1, x2, y2, -999, -999, -999, -999);
                data.getADMarkInfo().setReportClick(true);
            }
            this.listener.onAdClick();
        }
    }

    protected void handleAdClosed() {
        // Clearing the flag first lets a later load attempt report its own failure.
        resetFailureState();
        if (this.listener != null) {
            this.listener.onAdClose();
        }
        // The close report is sent even when no listener is set.
        reportAdClosed(this.adItemData, 6);
    }

    protected void resetFailureState() {
        this.failureNotified = false;
    }

    // Reports a failure to the listener only once until the state is reset
    protected void handleAdFailed(AdError adError) {
        if (this.listener != null && !this.failureNotified) {
            this.failureNotified = true;
            this.listener.onAdFailed(adError);
        }
    }

    protected void notifyAdReady() {
        if (this.listener != null) {
            this.listener.onAdReady();
        }
    }

    protected void notifyAdLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    public AbstractInterstitialAd(Activity activity, InterstitialAdParams interstitialAdParams, InterstitialAdListener interstitialAdListener) {
        super(activity, interstitialAdParams);
        this.listener = interstitialAdListener;
    }
}
