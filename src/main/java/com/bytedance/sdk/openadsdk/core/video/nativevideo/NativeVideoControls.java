package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TargetingInfo;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderView;
import com.bytedance.sdk.openadsdk.core.video.renderview.SurfaceRenderView;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * The controls around an ad's video: the render surface and the loading spinner in the controls'
 * view, and the state of the play button, progress, full screen, network tip and end view.
 */
public class NativeVideoControls implements VideoView {
    private final View root;
    private final EnumSet<ControlMode> modes;
    private final AdInfo adInfo;
    private final NativeVideoController controller;
    private final SurfaceRenderView renderView;
    private final ProgressBar loadingView;
    private VideoSurfaceListener listener;
    private boolean paused;
    private boolean userPaused;
    private boolean controlsShown;
    private boolean topBarVisible;
    private boolean fullScreen;
    private boolean networkTipShown;
    private boolean completeShown;
    private int coverVisibility = View.VISIBLE;
    private int statusVisibility = View.GONE;
    private long position;
    private long duration;
    private long seekPosition;
    private int percent;
    private int videoWidth;
    private int videoHeight;

    public NativeVideoControls(Context context, View root, boolean simple, EnumSet<ControlMode> modes, AdInfo adInfo,
            NativeVideoController controller) {
        this.root = root;
        this.modes = modes;
        this.adInfo = adInfo;
        this.controller = controller;
        this.renderView = new SurfaceRenderView(context, this);
        this.loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            group.addView(renderView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            group.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setVideoListener(VideoSurfaceListener listener) {
        this.listener = listener;
        renderView.setListener(listener);
    }

    /** Whether the controls' view exists. */
    public boolean isViewReady() {
        return root != null;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    /** Puts the controls' view into the container (out of any other parent first). */
    public void attachTo(ViewGroup container) {
        if (container == null || root == null || root.getParent() == container) {
            return;
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void showLoading() {
        ScreenUtils.setVisibility(loadingView, View.VISIBLE);
    }

    public void hideLoading() {
        ScreenUtils.setVisibility(loadingView, View.GONE);
    }


    public void setCoverVisibility(int visibility) {
        coverVisibility = visibility;
    }

    public void setStatusVisibility(int visibility) {
        statusVisibility = visibility;
    }

    public void updateProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public void setProgressPercent(int percent) {
        this.percent = percent;
    }


    public void updateSeekPosition(long position) {
        seekPosition = position;
    }

    public void resetProgress() {
        position = 0L;
        percent = 0;
    }

    /** Whether a seek to this progress starts the controls over; any seek does. */
    public boolean shouldResetOnSeek(int progress) {
        return true;
    }

    public void setPausedState(boolean paused, boolean fromUser) {
        this.paused = paused;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    public void resetPlayState() {
        paused = false;
        completeShown = false;
    }

    public void showControls(boolean show, boolean animate, boolean fromUser) {
        controlsShown = show;
    }

    public void setControlsVisible(boolean visible, boolean animate) {
        controlsShown = visible;
    }

    public void hideControls() {
        controlsShown = false;
    }

    public void refreshControls() {
        if (controller != null && controller.getPlayerEngine() != null) {
            paused = !controller.getPlayerEngine().isPlaying();
        }
    }

    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible && !modes.contains(ControlMode.NO_TOP_BAR);
    }

    public void enterFullScreen(ViewGroup container) {
        fullScreen = true;
    }

    public void exitFullScreen(ViewGroup container) {
        fullScreen = false;
    }

    /** Shows the tip about the network; true when it is shown. */
    public boolean showNetworkTip(int type, TargetingInfo targetingInfo) {
        networkTipShown = true;
        return true;
    }

    public void hideNetworkTip() {
        networkTipShown = false;
    }

    public void showCompletion(AdInfo adInfo, WeakReference<?> contextRef, boolean show) {
        completeShown = show;
    }

    public void hideCompleteView() {
        completeShown = false;
    }


    public void release() {
        hideLoading();
        controlsShown = false;
    }
}
