package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import com.bytedance.sdk.openadsdk.core.video.listener.VideoPlayerEngine;

import java.util.List;
import java.util.Map;

/**
 * Plays an ad's video in its controls: the player engine, the position and duration, and the
 * listener told of progress, completion, errors and timeouts.
 */
public interface NativeVideoController {
    /** Told of the video's progress and end; times in ms, percent 0..100. */
    interface PlaybackListener {
        void onTimeout();

        void onProgressUpdate(long position, long duration);

        void onError(long playedTime, int percent);

        void onComplete(long playedTime, int percent);
    }

    /** A listener of the play state that the controller keeps no use for. */
    interface StateListener {
    }

    boolean playVideo(String url, String key, int width, int height, List<String> extraUrls, String path,
            long startPosition, boolean muted);

    void release();

    void releaseResources();

    void destroy();

    void stopVideo(boolean release);

    void pause();

    void resume();

    void continuePlay();

    VideoPlayerEngine getPlayerEngine();

    NativeVideoControls getControls();

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    void setDuration(long duration);

    void setPosition(long position);

    long getLastPosition();

    long getPlayerDuration();

    int getProgress();

    void setOffset(long offset);

    void setMuted(boolean muted);

    void setUserPaused(boolean userPaused);

    void setEnabled(boolean enabled);

    boolean isActive();

    boolean isBuffering();

    boolean isFinished();

    void setFinished(boolean finished);

    void setExtraInfo(Map<String, Object> extraInfo);

    void onVisibleChanged(boolean visible);

    void setStateListener(VideoStateListener listener);

    void setPlaybackListener(PlaybackListener listener);

    void setProgressListener(StateListener listener);

    /** Whether the video is open in the player. */
    boolean canPlay();

    /** Stops the video where it is. */
    void stopPlayback();

    void hideVideoView();

    /** The position the video is at, in ms. */
    long getCurrentPlayTime();

    /** How long the video has played, in ms. */
    long getElapsedTime();

    /** The time from the start of loading to the video's end, in ms. */
    long getPlayedTime();
}
