package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.widget.dialog.DialogAction;

/** The video controls' callbacks: the render surface's life, and the user's taps on the controls. */
public interface VideoSurfaceListener {
    void onSurfaceCreated(VideoView videoView, SurfaceHolder holder);

    void onSurfaceChanged(VideoView videoView, SurfaceHolder holder, int format, int width, int height);

    void onSurfaceDestroyed(VideoView videoView, SurfaceHolder holder);

    void onSurfaceTextureAvailable(VideoView videoView, SurfaceTexture texture);

    void onSurfaceTextureDestroyed(VideoView videoView, SurfaceTexture texture);

    void onVideoClick(VideoView videoView, View view);

    void onPlayPauseClick(VideoView videoView, View view);

    void onSeekComplete(VideoView videoView, int progress);

    void onBackClick(VideoView videoView, View view);

    void onCloseClickVideo(VideoView videoView, View view);

    void onVideoTouch(VideoView videoView, View view);

    void onControlsShown(VideoView videoView, View view);

    void onVisibilityChanged(VideoView videoView, View view, boolean visible, boolean showControls);

    void onPlayStateChanged(VideoView videoView, int state);

    void onBufferingEndVideo(VideoView videoView, int progress, boolean fromUser);

    void onNetworkTipAction(DialogAction action, String message);
}
