package com.vivo.ad.video;

/**
 * Callbacks of a rewarded video ad, from loading to closing.
 */
public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String code);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int code);

    void onVideoCloseAfterComplete();

    void onVideoError(String info);

    void onFrequency();

    void onNetError(String error);

    void onRequestLimit();
}
