package com.vivo.mobilead.video;

import android.app.Activity;

import com.vivo.ad.video.VideoAdListener;

/**
 * A rewarded video ad for one slot.
 */
public class VivoVideoAd {
    private final Activity activity;
    private final VideoAdParams params;
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // Holds its arguments only; the request to the ad server comes with the ad formats (V2).
    }

    public void showAd(Activity activity) {
        // Holds its arguments only; the video screen comes with the ad formats (V2).
    }
}
