package com.bytedance.sdk.openadsdk.activity;

import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

/**
 * The full-screen video ad's screen: plays the ad's video, then shows its end card; it has no
 * reward. The ad's listeners hear show, click, video end or error, and close.
 */
public class TTFullScreenVideoActivity extends TTBaseVideoActivity {
    private final NativeVideoController.PlaybackListener playbackListener = new NativeVideoController.PlaybackListener() {
        @Override
        public void onTimeout() {
            showEndCard();
        }

        @Override
        public void onProgressUpdate(long position, long duration) {
            videoPosition = position;
        }

        @Override
        public void onError(long playedTime, int percent) {
            VideoAdScreen.callback(TTFullScreenVideoActivity.this, "onVideoError");
            showEndCard();
        }

        @Override
        public void onComplete(long playedTime, int percent) {
            VideoAdScreen.callback(TTFullScreenVideoActivity.this, "onVideoComplete");
            showEndCardAfterComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!VideoAdScreen.setUp(this)) {
            finish();
            return;
        }
        if (!playVideo(videoPosition, false)) {
            showEndCard();
        }
    }

    @Override
    public boolean playVideo(long position, boolean resume) {
        return VideoAdScreen.play(this, position, playbackListener);
    }

    /** A full-screen ad has no reward: 10000 does nothing, the other codes (time is up) close the screen. */
    @Override
    public void finishWithReward(int code) {
        if (code != 10000) {
            VideoAdScreen.close(this);
        }
    }

    @Override
    protected void onAdClicked(View view, int downX, int downY, int upX, int upY) {
        VideoAdScreen.callback(this, "onAdVideoBarClick");
    }

    @Override
    protected void onWebDownloadTriggered() {
        VideoAdScreen.callback(this, "onAdVideoBarClick");
    }

    @Override
    protected void onPlayablePageStarted() {
        VideoAdScreen.callback(this, "onAdShow");
    }
}
