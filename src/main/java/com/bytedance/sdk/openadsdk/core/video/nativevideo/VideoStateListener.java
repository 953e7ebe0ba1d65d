package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/** Told when the video enters or leaves full screen. */
public interface VideoStateListener {
    void onFullScreenChanged(boolean fullScreen);
}
