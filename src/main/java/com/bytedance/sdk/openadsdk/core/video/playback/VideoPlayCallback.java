package com.bytedance.sdk.openadsdk.core.video.playback;

/** A video screen that plays its ad's video. */
public interface VideoPlayCallback {
    /**
     * Plays the video from the position (resume: after the screen came back); false when it
     * cannot play.
     */
    boolean playVideo(long position, boolean resume);
}
