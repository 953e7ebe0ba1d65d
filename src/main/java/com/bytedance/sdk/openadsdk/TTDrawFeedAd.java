package com.bytedance.sdk.openadsdk;

/** A draw-feed video ad. */
public interface TTDrawFeedAd extends TTNativeAd {
    /** Told of a click on the draw-feed ad's video. */
    interface DrawVideoListener {
        void onClick();
    }
}
