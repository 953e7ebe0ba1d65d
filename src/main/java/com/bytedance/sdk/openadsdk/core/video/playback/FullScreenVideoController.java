package com.bytedance.sdk.openadsdk.core.video.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;

/**
 * The video controller of the reward and full-screen video screens. Its playback events are only
 * logged here (the video events' names are not in the code); the screen hears of progress, end,
 * errors and timeouts through the playback listener.
 */
public class FullScreenVideoController extends BaseVideoController {
    private static final String TAG = "FullScreenVideo";

    public FullScreenVideoController(Context context, ViewGroup container, AdInfo adModel) {
        super(context, container, adModel);
    }

    /** Type 3: the buffering timeout is the ad type's. */
    @Override
    protected int getVideoType() {
        return 3;
    }

    @Override
    protected void onError(int what, int extra) {
        Logger.warn(TAG, "video error " + what + "/" + extra);
    }

    @Override
    protected void onFirstPlay() {
        Logger.debug(TAG, "video played to its end: " + buildEventParams());
    }

    @Override
    protected void onPlayPaused() {
        Logger.debug(TAG, "video paused");
    }

    @Override
    protected void onPlayResumed() {
        Logger.debug(TAG, "video resumed");
    }

    @Override
    protected void onBufferingEnd() {
        Logger.debug(TAG, "video shows its first frame: " + buildPlayParams());
    }

    @Override
    protected void onPlayCompleted() {
        Logger.debug(TAG, "video shows its first frame: " + buildPlayParams());
    }

    @Override
    public boolean canPlay() {
        return getPlayerEngine() != null && getPlayerEngine().isReady();
    }

    @Override
    public void stopPlayback() {
        if (getPlayerEngine() != null) {
            getPlayerEngine().pause();
        }
    }

    @Override
    public void hideVideoView() {
        if (getControls() != null) {
            ScreenUtils.setVisibility(getControls().getRenderView().getView(), View.GONE);
        }
    }

    @Override
    public long getCurrentPlayTime() {
        return getCurrentPosition();
    }

    @Override
    public long getElapsedTime() {
        return getPlayerDuration();
    }
}
