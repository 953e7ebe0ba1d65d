package com.bytedance.sdk.openadsdk.core.video.listener;

/**
 * A media player's events, one listener of each kind: completion, buffering progress, prepared,
 * released, video size, errors and infos.
 */
public interface VideoEventListener {
    /** Playback reached the end of the media. */
    interface PlayStateListener {
        void onStateChanged(VideoEventListener player);
    }

    /** Buffering progress in percent of the media. */
    interface ProgressListener {
        void onProgress(VideoEventListener player, int percent);
    }

    interface PrepareListener {
        void onPrepared(VideoEventListener player);
    }

    interface ReleaseListener {
        void onReleased(VideoEventListener player);
    }

    interface SizeChangeListener {
        void onSizeChanged(VideoEventListener player, int width, int height, int sarNum, int sarDen);
    }

    /** True when the error was handled. */
    interface ErrorListener {
        boolean onError(VideoEventListener player, int what, int extra);
    }

    /** True when the info was handled. */
    interface InfoListener {
        boolean onInfo(VideoEventListener player, int what, int extra);
    }

    void setPlayStateListener(PlayStateListener listener);

    void setProgressListener(ProgressListener listener);

    void setPrepareListener(PrepareListener listener);

    void setReleaseListener(ReleaseListener listener);

    void setSizeChangeListener(SizeChangeListener listener);

    void setErrorListener(ErrorListener listener);

    void setInfoListener(InfoListener listener);
}
