/*
 * Relays a banner ad's lifecycle to a BannerAdListener and reports each event. Flags on the item's
 * mark info make the show event, the third-party click event and the close report happen once per
 * item. Subclasses supply the view and the start, refresh and destroy steps, and onAdClose
 * notifies the listener, reports, then calls destroy. A failure reaches the listener only once
 * until resetErrorState clears the flag.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.model.Constants;

public abstract class BannerAdBase extends BaseAd {
    private static short[] encodedChars = new short[]{(short) 28336};
    /**
     * Set by the first failure passed to the listener; while it is true, onAdError drops later
     * failures.
     */
    private boolean errorReported = false;
    protected BannerAdListener callback;
    protected boolean windowFocused = true;

    public void onAdClick(ADItemData data, int x1, int y1, int x2, int y2, boolean clickFlag) {
        // dealClick runs even when data or callback is null; auto-download is false when the item
        // has no normal app info.
        dealClick(data, data != null && data.getNormalAppInfo() != null ? data.getNormalAppInfo().isAutoDownLoad(clickFlag) : false);
        if (this.callback != null && data != null) {
            reportAdClick(data, clickFlag, x1, y1, x2, y2);
            // The own click report runs on every click, the third-party event only once per item;
            // -999 fills the four show-coordinate slots.
            if (!data.getADMarkInfo().isReportClick()) {
                reportAdThirdPartyEvent(data, Constants.AdEventType.CLICK, x1, y1, x2, y2, -999, -999, -999, -999);
                data.getADMarkInfo().setReportClick(true);
            }
            this.callback.onAdClick();
        }
    }

    protected void reportAdClose(ADItemData data) {
        if (data != null && !data.getADMarkInfo().isReportClose()) {
            reportAdClosed(data, 4);
            data.getADMarkInfo().setReportClose(true);
        }
    }

    public void onAdShow(ADItemData data, int x1, int y1, int x2, int y2) {
        if (this.callback != null && data != null && !data.getADMarkInfo().isReportShow()) {
            // The flag is set before any reporting, so a repeated call arriving during reporting
            // is skipped as well.
            data.getADMarkInfo().setReportShow(true);
            reportAdThirdPartyEvent(data, Constants.AdEventType.SHOW, -999, -999, -999, -999, x1, y1, x2, y2);
            reportAdShow(data, x1, y1, x2, y2);
            this.callback.onAdShow();
        }
    }

    public BannerAdBase(Activity activity, BannerAdParams bannerAdParams, BannerAdListener bannerAdListener) {
        super(activity, bannerAdParams);
        this.callback = bannerAdListener;
    }

    public void onAdReady() {
        if (this.callback != null) {
            this.callback.onAdReady();
        }
    }

    public void setWindowFocused(boolean focused) {
        this.windowFocused = focused;
    }

    public void onAdClose(ADItemData data) {
        if (this.callback != null) {
            this.callback.onAdClose();
        }
        // The close report and destroy run even without a callback; reportAdClose ignores null
        // data.
        reportAdClose(data);
        destroy();
    }

    public void onAdError(AdError adError) {
        if (this.callback != null && !this.errorReported) {
            this.errorReported = true;
            this.callback.onAdFailed(adError);
        }
    }

    protected void resetErrorState() {
        this.errorReported = false;
    }

    @Override
    protected String getReportAdType() {
        return decodeString(0, 1, 28290);
    }

    /**
     * XORs each entry of encodedChars in [start, end) with key; this table has a single entry, so
     * only the range (0, 1) fits.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public abstract View getView();

    public abstract void refresh(int i);

    public abstract void start();

    public abstract void destroy();
}
