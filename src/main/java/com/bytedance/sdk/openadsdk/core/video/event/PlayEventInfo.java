package com.bytedance.sdk.openadsdk.core.video.event;

/**
 * What the player engine is to play: the media url, the ad's video key and ad type, and the play
 * mode.
 */
public class PlayEventInfo {
    public String url;
    public String videoKey;
    public String adType;
    public int mode;
}
