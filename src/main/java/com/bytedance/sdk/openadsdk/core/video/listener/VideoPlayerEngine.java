package com.bytedance.sdk.openadsdk.core.video.listener;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.bytedance.sdk.openadsdk.core.video.event.PlayEventInfo;
import com.bytedance.sdk.openadsdk.utils.Logger;

/**
 * Plays one video through the platform media player, on the thread that calls it, and tells its
 * handler what happens: 108 duration and 109 position (answers to requestDuration and
 * requestPosition, as Long), 302 completion, 303 error (arg1 what, arg2 extra), 304 info (arg1
 * what, arg2 extra), 305 prepared, 306 seek done, 308 the media could not be opened, 311 video
 * size known, 314 a play request (obj: whether it starts the media over).
 */
public class VideoPlayerEngine implements VideoEventListener.PrepareListener, VideoEventListener.PlayStateListener,
        VideoEventListener.ProgressListener, VideoEventListener.SizeChangeListener,
        VideoEventListener.ErrorListener, VideoEventListener.InfoListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "VideoPlayerEngine";
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int STARTED = 3;
    private static final int PAUSED = 4;
    private static final int COMPLETED = 5;
    private static final int ERROR = 6;
    private static final int RELEASED = 7;

    private final Handler handler;
    private MediaPlayerWrapper player;
    private PlayEventInfo eventInfo;
    private int state = IDLE;
    private long pendingSeek = -1L;
    private boolean sound = true;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private int bufferedPercent;
    private long playStartedAt = -1L;
    private long playDuration;

    public VideoPlayerEngine(Handler handler) {
        this.handler = handler;
    }

    public void setEventInfo(PlayEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * Plays from the position (none when negative). restart true opens the media when it is not
     * open yet and seeks to the position; false continues a paused video where it stopped.
     */
    public void play(boolean restart, long position, boolean sound) {
        this.sound = sound;
        send(314, 0, 0, restart);
        if (state == RELEASED) {
            return;
        }
        if (isReady()) {
            applyVolume();
            if (restart || state == COMPLETED) {
                if (position >= 0) {
                    player.seekTo(position);
                }
            }
            start();
            return;
        }
        if (state == PREPARING) {
            pendingSeek = position;
            return;
        }
        open(position);
    }

    private void open(long position) {
        if (eventInfo == null || eventInfo.url == null) {
            send(308, 0, 0, null);
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayerWrapper();
                player.setPrepareListener(this);
                player.setPlayStateListener(this);
                player.setProgressListener(this);
                player.setSizeChangeListener(this);
                player.setErrorListener(this);
                player.setInfoListener(this);
                player.setOnSeekCompleteListener(this);
            } else {
                player.reset();
            }
            player.setDataSource(eventInfo.url);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                player.setSurfaceTexture(surfaceTexture);
            }
            applyVolume();
            pendingSeek = position;
            state = PREPARING;
            player.prepareAsync();
        } catch (Throwable t) {
            Logger.error(TAG, "cannot open " + eventInfo.url, t);
            state = ERROR;
            send(308, 0, 0, null);
        }
    }

    private void start() {
        player.start();
        state = STARTED;
        stopClock();
        playStartedAt = SystemClock.elapsedRealtime();
    }

    /** Adds the time played since the last start to the played duration. */
    private void stopClock() {
        if (playStartedAt >= 0) {
            playDuration += SystemClock.elapsedRealtime() - playStartedAt;
            playStartedAt = -1L;
        }
    }

    public void pause() {
        if (state == STARTED) {
            player.pause();
            stopClock();
            state = PAUSED;
        }
    }

    public void resume() {
        if (state == PAUSED || state == PREPARED) {
            start();
        }
    }

    public void seekTo(long position) {
        if (isReady()) {
            player.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    /** Back to idle: the media must be opened again by the next play. */
    public void reset() {
        stopClock();
        if (player != null && state != RELEASED) {
            player.reset();
            state = IDLE;
        }
    }

    public void release() {
        stopClock();
        if (player != null) {
            player.release();
            player = null;
        }
        state = RELEASED;
    }

    public void setMuted(boolean muted) {
        sound = !muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            player.setVolume(sound ? 1f : 0f);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null && state != RELEASED) {
            player.setDisplay(holder);
        }
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
        if (player != null && state != RELEASED) {
            player.setSurfaceTexture(texture);
        }
    }

    public void requestDuration() {
        send(108, 0, 0, isReady() ? player.getDuration() : 0L);
    }

    public void requestPosition() {
        send(109, 0, 0, getCurrentPosition());
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isPreparing() {
        return state == PREPARING;
    }

    public boolean isCompleted() {
        return state == COMPLETED;
    }

    /** Prepared: the media is open, whether playing, paused or at its end. */
    public boolean isReady() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    public long getCurrentPosition() {
        if (!isReady()) {
            return 0L;
        }
        return state == COMPLETED ? player.getDuration() : player.getCurrentPosition();
    }

    public long getBufferedPosition() {
        return isReady() ? player.getDuration() * bufferedPercent / 100 : 0L;
    }

    /** How long the video has played, in ms. */
    public long getPlayDuration() {
        long running = playStartedAt >= 0 ? SystemClock.elapsedRealtime() - playStartedAt : 0L;
        return playDuration + running;
    }

    public MediaPlayer getMediaPlayer() {
        return player == null ? null : player.getMediaPlayer();
    }

    @Override
    public void onPrepared(VideoEventListener source) {
        state = PREPARED;
        send(305, 0, 0, null);
        if (pendingSeek > 0) {
            player.seekTo(pendingSeek);
        }
        pendingSeek = -1L;
        start();
    }

    @Override
    public void onStateChanged(VideoEventListener source) {
        stopClock();
        state = COMPLETED;
        send(302, 0, 0, null);
    }

    @Override
    public void onProgress(VideoEventListener source, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onSizeChanged(VideoEventListener source, int width, int height, int sarNum, int sarDen) {
        send(311, width, height, null);
    }

    @Override
    public boolean onError(VideoEventListener source, int what, int extra) {
        stopClock();
        state = ERROR;
        send(303, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(VideoEventListener source, int what, int extra) {
        send(304, what, extra, null);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        send(306, 0, 0, null);
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
