package com.bytedance.sdk.openadsdk.core.video.listener;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The platform MediaPlayer behind the player engine: its calls, and its callbacks handed to the
 * listeners of the base class.
 */
public class MediaPlayerWrapper extends BaseVideoController
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Surface surface;

    public MediaPlayerWrapper() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setDataSource(String url) throws IOException {
        mediaPlayer.setDataSource(url);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        mediaPlayer.setSurface(surface);
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        notifyRelease();
        clearListeners();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        notifyPrepare();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyStateChanged();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        notifyProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        notifySizeChanged(width, height, 1, 1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return dispatchError(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return dispatchInfo(what, extra);
    }
}
