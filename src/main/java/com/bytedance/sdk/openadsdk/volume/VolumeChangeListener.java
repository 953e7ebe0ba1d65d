package com.bytedance.sdk.openadsdk.volume;

/** Told the music stream's new volume index. */
public interface VolumeChangeListener {
    void onVolumeChanged(int volume);
}
