package com.bytedance.sdk.openadsdk.volume;

/** Told when a playable page reports its loading state. */
public interface PlayableStateCallback {
    void onStateChanged();
}
