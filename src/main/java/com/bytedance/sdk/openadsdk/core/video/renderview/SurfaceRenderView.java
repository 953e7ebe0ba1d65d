package com.bytedance.sdk.openadsdk.core.video.renderview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoSurfaceListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoView;

/** The video's SurfaceView: tells the listener when its surface comes and goes. */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    private final VideoView videoView;
    private VideoSurfaceListener listener;

    public SurfaceRenderView(Context context, VideoView videoView) {
        super(context);
        this.videoView = videoView;
        getHolder().addCallback(this);
    }

    public void setListener(VideoSurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceCreated(videoView, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChanged(videoView, holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestroyed(videoView, holder);
        }
    }
}
