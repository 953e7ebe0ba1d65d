package com.bytedance.sdk.openadsdk.core.video.renderview;

import android.view.View;

/** The view the video is drawn on (a SurfaceView or a TextureView). */
public interface RenderView {
    View getView();
}
