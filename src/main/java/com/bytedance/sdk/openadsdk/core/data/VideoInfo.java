package com.bytedance.sdk.openadsdk.core.data;

/**
 * How an ad's video is shown: countdown, show, close and skip behaviour, display mode, and whether
 * the reward is verified.
 */
public class VideoInfo {
    private final int countdown;
    private final int showType;
    private final int closeType;
    private final int skipSeconds;
    private final int displayMode;
    private final int skipType;
    private final boolean verified;

    public VideoInfo(int countdown, int showType, int closeType, int skipSeconds, int displayMode,
                     int skipType, boolean verified) {
        this.countdown = countdown;
        this.showType = showType;
        this.closeType = closeType;
        this.skipSeconds = skipSeconds;
        this.displayMode = displayMode;
        this.skipType = skipType;
        this.verified = verified;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getShowType() {
        return showType;
    }

    public int getCloseType() {
        return closeType;
    }

    public int getSkipSeconds() {
        return skipSeconds;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getSkipType() {
        return skipType;
    }

    public boolean isVerified() {
        return verified;
    }
}
