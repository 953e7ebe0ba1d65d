package com.bytedance.sdk.openadsdk.activity;

import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

/**
 * The rewarded video ad's screen: plays the ad's video and grants the reward when it ends (or
 * when a playable's countdown passes its threshold). The ad's listeners hear show, click, video
 * end or error, reward and close.
 */
public class TTRewardVideoActivity extends TTBaseVideoActivity {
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
            VideoAdScreen.callback(TTRewardVideoActivity.this, "onVideoError");
            showEndCard();
        }

        @Override
        public void onComplete(long playedTime, int percent) {
            VideoAdScreen.callback(TTRewardVideoActivity.this, "onVideoComplete");
            finishWithReward(10000);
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

    /** Grants the reward once; a code other than 10000 (the playable's time is up) also closes the screen. */
    @Override
    public void finishWithReward(int code) {
        if (!isCallbackSent.getAndSet(true)) {
            VideoAdScreen.callback(this, "onRewardVerify");
        }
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
