/*
 * Drives playback of one ad video inside a container view. It owns a player engine and a set of
 * on-screen controls, routes user actions from the controls to the engine, and turns the engine's
 * handler messages into progress, buffering, error, completion and layout changes. playVideo
 * creates the engine and queues the actual start until both the control view and a drawing surface
 * exist; the surface callbacks then run the queued work. While playing, handler tasks poll
 * duration and position, and a timeout task reports to the playback listener if buffering runs too
 * long. Shared fields such as position, duration and the render and completion flags decide which
 * abstract hooks the subclass receives, and releaseResources drops the engine and all pending
 * handler work.
 */
package com.bytedance.sdk.openadsdk.core.video.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.event.PlayEventInfo;
import com.bytedance.sdk.openadsdk.core.video.listener.VideoPlayerEngine;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoControls;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoStateListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoSurfaceListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoView;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderView;
import com.bytedance.sdk.openadsdk.core.video.utils.VideoUtils;
import com.bytedance.sdk.openadsdk.core.widget.dialog.DialogAction;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoController implements NativeVideoController, VideoSurfaceListener, WeakHandler.HandlerCallback {
   /**
    * The handler is built from this object and handed to each VideoPlayerEngine that playVideo
    * creates, so its messages land in handleMessage. The polling, timeout and duration tasks are
    * also posted on it, which lets releaseResources cancel all of them in one place.
    */
   private final WeakHandler handler = new WeakHandler(this);
   public final AdInfo adModel;
   /**
    * The context is held weakly. Most entry points return early once it has been collected,
    * through hasContext, the guard in handleMessage or getRenderView.
    */
   public final WeakReference<Context> contextRef;
   private final ViewGroup container;
   /**
    * Caller-supplied values merged into both event maps; buildEventParams and buildPlayParams
    * differ in which side wins on a shared key.
    */
   protected Map<String, Object> extraInfo;
   /**
    * Elapsed-realtime mark taken on message 314; subtracting it at the first render signal gives
    * loadDuration in milliseconds.
    */
   protected long lastElapsedRealtime;
   /**
    * Zero until the first render signal; then passed into the load event parameters by
    * buildPlayParams.
    */
   protected long loadDuration;
   /**
    * Set by playVideo from whether the URL starts with a fixed prefix from the string table.
    */
   protected boolean remoteSource;
   /**
    * Wall-clock start used to compute playedTime at completion. It is set when loading begins and
    * set again when the queued start task really runs, so time spent waiting for a surface is not
    * counted.
    */
   private long loadStartTime = 0L;
   private long playedTime = 0L;
   /**
    * Last known playback position in milliseconds, without offset. Polling, seeks, playVideo,
    * completion and release (which stores -1) all overwrite it.
    */
   private long position = 0L;
   /**
    * Target picked by dragging the seek bar in onBufferingEndVideo; it is applied to the engine in
    * onSeekComplete.
    */
   private long seekPosition;
   /**
    * Recorded by pause from getBufferedPosition, so it includes offset.
    */
   public long pausedPosition;
   public long duration;
   /**
    * Furthest position seen, kept as the larger of itself and each new position and set to
    * duration at completion; getProgress reads it instead of position.
    */
   private long maxPosition = 0L;
   private NativeVideoController.PlaybackListener playbackListener;
   private NativeVideoControls controls;
   private VideoPlayerEngine player;
   private WeakReference<VideoStateListener> stateListener;
   /**
    * Becomes true once, at the first render signal. Together with hasCompleted it limits
    * onPlayPaused and onPlayResumed to the span between first render and first completion.
    */
   private boolean renderStarted = false;
   /**
    * Set at the first completion so onFirstPlay and the forced full-progress update happen once
    * per controller.
    */
   private boolean hasCompleted = false;
   /**
    * True between surface creation and destruction; runOrQueue needs it before starting playback.
    */
   private boolean surfaceReady;
   /**
    * Starts as true, so every onVisibilityChanged call pauses playback until setUserPaused(false)
    * is called.
    */
   private boolean userPaused = true;
   private boolean muted = false;
   /**
    * Added to the engine's positions in getCurrentPosition and getBufferedPosition.
    */
   private long offset = 0L;
   /**
    * True while the network tip is up for a connected network other than Wi-Fi; reported by
    * isActive.
    */
   private boolean active = false;
   /**
    * Set when the user chooses to continue from the network tip; while true, onNetworkChanged no
    * longer re-checks the network.
    */
   private boolean manuallyStopped = false;
   private boolean finished = false;
   /**
    * True from a buffering-start info message until the next render or buffering-end info message.
    */
   private boolean buffering = false;
   /**
    * Chooses which message marks the first render: info 3 inside message 304 on API 17 and above,
    * message 305 below that.
    */
   private final boolean apiAtLeast17;
   /**
    * Derived from the ad's unique key; scheduleTimeout uses it to look up the timeout for video
    * type 3.
    */
   private int adType;

   /**
    * Fields declared further down the class have no initializers, so the constructor assigns them,
    * including the three task Runnables, before anything can post them. adModel is assigned before
    * initControls because the controls are built with it.
    */
   protected BaseVideoController(Context context, ViewGroup container, AdInfo adModel) {
      this.remoteSource = false;
      this.enabled = true;
      // One-off duration request, posted 100 ms after the queued start calls play.
      this.fetchDurationTask = new Runnable() {
         @Override
         public void run() {
            if (BaseVideoController.this.player != null) {
               BaseVideoController.this.player.requestDuration();
            }

         }
      };
      // Runs after the delay chosen by scheduleTimeout unless a render, buffering-end, 305, 306,
      // error or completion message removes it first.
      this.timeoutTask = new Runnable() {
         @Override
         public void run() {
            if (BaseVideoController.this.playbackListener != null) {
               BaseVideoController.this.playbackListener.onTimeout();
            }

         }
      };
      // Polling loop that reposts itself every 200 ms until cancelProgressUpdate removes it. It
      // asks for the duration only while that is still unknown (0 or less), then asks for the
      // position; handleMessage takes duration from message 108 and position from 109.
      this.progressUpdateTask = new Runnable() {
         @Override
         public void run() {
            if (BaseVideoController.this.player != null) {
               if (BaseVideoController.this.duration <= 0L) {
                  BaseVideoController.this.player.requestDuration();
               }

               BaseVideoController.this.player.requestPosition();
            }

            BaseVideoController.this.handler.postDelayed(this, 200L);
         }
      };
      this.fullScreen = false;
      // Reacts to two broadcast actions kept in its own string table: the first pauses playback,
      // the second re-checks the network through onNetworkChanged. Other actions are ignored.
      this.screenReceiver = new BroadcastReceiver() {
         private static short[] encryptedStrings = {28353, 28366, 28356, 28370, 28367, 28361, 28356, 28302, 28361,
               28366, 28372, 28357, 28366, 28372, 28302, 28353, 28355, 28372, 28361, 28367, 28366, 28302, 28403,
               28387, 28402, 28389, 28389, 28398, 28415, 28399, 28390, 28390, 31462, 31465, 31459, 31477, 31464,
               31470, 31459, 31401, 31465, 31458, 31475, 31401, 31460, 31464, 31465, 31465, 31401, 31428, 31432,
               31433, 31433, 31426, 31428, 31443, 31438, 31441, 31438, 31443, 31454, 31448, 31428, 31439, 31430,
               31433, 31424, 31426};

         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (decode(0, 32, 28320).equals(action)) {
               BaseVideoController.this.pause();
            } else if (decode(32, 68, 31367).equals(action)) {
               BaseVideoController.this.onNetworkChanged(context);
            }

         }

         // XOR-decodes a slice of the local string table.
         private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
               chars[index] = (char) (encryptedStrings[start + index] ^ key);
            }
            return new String(chars);
         }
      };
      this.networkType = 1;
      this.suspended = false;
      // Cached network type; onNetworkChanged compares each new reading against it so repeated
      // broadcasts with the same type do nothing.
      this.networkType = NetworkUtils.getNetworkType(context);
      this.container = container;
      this.contextRef = new WeakReference<>(context);
      this.adModel = adModel;
      this.initControls(context);
      this.adType = AdUtils.getAdType(adModel.getUniqueKey());
      this.apiAtLeast17 = Build.VERSION.SDK_INT >= 17;
   }

   /**
    * Returns the view to its initial state but keeps the engine. The controls are hidden and
    * reset, position becomes -1 through seekTo (which also calls play on a live engine), and then
    * the engine is reset.
    */
   @Override
   public void release() {
      if (this.controls != null) {
         this.controls.hideControls();
         this.controls.resetPlayState();
      }

      if (this.controls != null) {
         this.controls.hideCompleteView();
      }

      this.seekTo(-1L);
      if (this.player != null) {
         this.player.reset();
      }

   }

   /**
    * Hands the engine event info (URL, video key, ad type and mode 1) and records the load start
    * time. For a non-empty URL it also shows the cover and schedules the real start through
    * runOrQueue; playVideo has already rejected empty URLs.
    */
   private void startLoading(String url) {
      if (this.player != null) {
         PlayEventInfo eventInfo = new PlayEventInfo();
         eventInfo.url = url;
         if (this.adModel != null) {
            if (this.adModel.getTargetingInfo() != null) {
               eventInfo.videoKey = this.adModel.getTargetingInfo().getVideoKey();
            }

            eventInfo.adType = String.valueOf(AdUtils.getAdType(this.adModel.getUniqueKey()));
         }

         eventInfo.mode = 1;
         this.player.setEventInfo(eventInfo);
      }

      this.loadStartTime = System.currentTimeMillis();
      if (!TextUtils.isEmpty(url)) {
         // The cover goes to View.GONE (8) and then View.VISIBLE (0), so it ends up shown.
         this.controls.setCoverVisibility(8);
         this.controls.setCoverVisibility(0);
         // If the control view or the surface is not ready yet, this task waits in pendingTasks
         // until a surface callback runs it. It plays from the saved position (0 for a fresh
         // start, or the startPosition given to playVideo) with !muted as the sound flag, then
         // schedules the duration request and the polling loop.
         this.runOrQueue(new Runnable() {
            @Override
            public void run() {
               BaseVideoController.this.loadStartTime = System.currentTimeMillis();
               BaseVideoController.this.controls.setStatusVisibility(0);
               if (BaseVideoController.this.player != null && BaseVideoController.this.position == 0L) {
                  BaseVideoController.this.player.play(true, 0L, !BaseVideoController.this.muted);
               } else if (BaseVideoController.this.player != null) {
                  BaseVideoController.this.player.play(true, BaseVideoController.this.position, !BaseVideoController.this.muted);
               }

               if (BaseVideoController.this.handler != null) {
                  BaseVideoController.this.handler.postDelayed(BaseVideoController.this.fetchDurationTask, 100L);
               }

               BaseVideoController.this.scheduleProgressUpdate();
            }
         });
      }

   }

   /**
    * Releases the controls and then calls stopVideo, which also releases the engine and clears the
    * handler.
    */
   @Override
   public void onVideoClick(VideoView videoView, View view) {
      if (this.controls != null) {
         this.controls.release();
      }

      this.stopVideo(true);
   }

   /**
    * Sizes the render view and the container for message 311 when the ad's sequence is not 0.
    * Interaction type 15 makes the layout portrait. A video whose shape disagrees with that
    * orientation goes to applyAspectLayout; otherwise the exact 9:16 or 16:9 rule below decides,
    * and anything else fills the screen. Any failure is logged and swallowed.
    */
   private void adjustVideoLayout() {
      try {
         Logger.info(decode(0, 15, 7618), decode(15, 69, 6330) + this.adModel.getAdSlot());
         if (this.isNotReady()) {
            return;
         }

         Logger.info(decode(69, 84, 2656), decode(84, 140, 8108));
         int[] screenSize = ScreenUtils.getScreenSize(SdkContext.getContext());
         MediaPlayer mediaPlayer = this.player.getMediaPlayer();
         int interactionType = this.adModel.getInteractionType();
         boolean portrait;
         if (interactionType == 15) {
            portrait = true;
         } else {
            portrait = false;
         }

         float screenWidth = (float) screenSize[0];
         float screenHeight = (float) screenSize[1];
         float videoWidth = (float) mediaPlayer.getVideoWidth();
         float videoHeight = (float) mediaPlayer.getVideoHeight();
         if (portrait) {
            if (videoWidth > videoHeight) {
               Logger.debug(decode(140, 155, 1149), decode(155, 168, 2740));
               this.applyAspectLayout(screenWidth, screenHeight, videoWidth, videoHeight, true);
               return;
            }
         } else if (videoWidth < videoHeight) {
            Logger.debug(decode(168, 183, 9189), decode(183, 196, 1714));
            this.applyAspectLayout(screenWidth, screenHeight, videoWidth, videoHeight, false);
            return;
         }

         // Both ratios are width over height, so a 9:16 portrait shape gives 0.5625 and a 16:9
         // landscape shape gives about 1.7777778.
         float videoRatio = videoWidth / videoHeight;
         float screenRatio = screenWidth / screenHeight;
         Logger.debug(decode(196, 211, 9596), decode(211, 224, 7761) + screenHeight + decode(224, 237, 4124) + screenWidth);
         Logger.debug(decode(237, 252, 3448), decode(252, 264, 2915) + videoHeight + decode(264, 276, 5430) + videoWidth);
         Logger.debug(decode(276, 291, 7497), decode(291, 308, 2510) + videoRatio + decode(308, 327, 9945) + screenRatio + decode(327, 349, 1628) + 0.5625F + decode(349, 374, 382) + 1.7777778F);
         // An exact 9:16 (or 16:9) video on a narrower (or wider) screen is sized to 9:16 (16:9) of the screen;
         // anything else fills the whole screen.
         boolean fitted = true;
         // Portrait example: a 1080x2400 screen (ratio 0.45) and a 720x1280 video (ratio exactly
         // 0.5625) give width 9*2400/16 = 1350 and height 2400. The video is then centered and
         // overflows the screen width.
         if (portrait) {
            if (screenRatio < 0.5625F && videoRatio == 0.5625F) {
               videoWidth = 9.0F * screenHeight / 16.0F;
               videoHeight = screenHeight;
            } else {
               fitted = false;
            }
         } else if (screenRatio > 1.7777778F && videoRatio == 1.7777778F) {
            videoHeight = 9.0F * screenWidth / 16.0F;
            videoWidth = screenWidth;
         } else {
            fitted = false;
         }

         Logger.info(decode(374, 389, 8834), decode(389, 407, 503) + videoHeight + decode(407, 419, 3417) + videoWidth);
         int layoutWidth;
         int layoutHeight;
         if (!fitted) {
            Logger.info(decode(419, 434, 7531), decode(434, 475, 9389) + screenHeight + decode(475, 487, 3924) + screenWidth);
            layoutWidth = (int) screenWidth;
            layoutHeight = (int) screenHeight;
         } else {
            layoutWidth = (int) videoWidth;
            layoutHeight = (int) videoHeight;
         }

         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
         // Rule 13 is RelativeLayout.CENTER_IN_PARENT, so the view is centered in its parent.
         params.addRule(13);
         if (this.getRenderView() != null) {
            if (this.getRenderView() instanceof TextureView) {
               ((TextureView) this.getRenderView()).setLayoutParams(params);
            } else if (this.getRenderView() instanceof SurfaceView) {
               ((SurfaceView) this.getRenderView()).setLayoutParams(params);
            }

            // The container is resized to the same size only when a render view exists; its
            // existing layout params are reused.
            ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
            if (containerParams != null) {
               containerParams.height = layoutHeight;
               containerParams.width = layoutWidth;
               this.container.setLayoutParams(containerParams);
            }
         }

         Logger.debug(decode(487, 502, 2400), decode(502, 543, 6259));
      } catch (Throwable error) {
         Logger.info(decode(543, 558, 9497), decode(558, 574, 4678), error);
      }

   }

   /**
    * Fits the video to one screen dimension and keeps its aspect ratio. In portrait, a wide or
    * square video takes the full screen width; in landscape, a tall or square video takes the full
    * screen height. Any other case returns with no change. Only the render view is resized, not
    * the container.
    */
   private void applyAspectLayout(float screenWidth, float screenHeight, float videoWidth, float videoHeight, boolean portrait) {
      try {
         RelativeLayout.LayoutParams params;
         Logger.debug(decode(634, 649, 3633), decode(649, 661, 3562) + screenWidth + decode(661, 675, 3131) + screenHeight);
         Logger.debug(decode(675, 690, 5116), decode(690, 702, 5986) + videoHeight + decode(702, 714, 3774) + videoWidth);
         // When the player reports no size yet, the targeting info's width and height are used. If
         // those are not positive either, the check below skips the layout entirely.
         if (videoWidth <= 0.0F || videoHeight <= 0.0F) {
            videoWidth = this.adModel.getTargetingInfo().getWidth();
            videoHeight = this.adModel.getTargetingInfo().getHeight();
         }

         if (videoHeight > 0.0F && videoWidth > 0.0F) {
            if (portrait) {
               if (videoWidth >= videoHeight) {
                  Logger.debug(decode(714, 729, 2479), decode(729, 746, 6127));
                  // Example: a 1080-wide screen and a 1920x1080 video give height 1080*1080/1920 =
                  // 607.5, which is truncated to 607.
                  params = new RelativeLayout.LayoutParams((int) screenWidth, (int) (videoHeight * screenWidth / videoWidth));
                  params.addRule(13);
               } else {
                  return;
               }
            } else {
               if (videoWidth > videoHeight) {
                  return;
               }

               Logger.debug(decode(746, 761, 6803), decode(761, 778, 6537));
               // Example: a 1080-high screen and a 720x1280 video give width 720*1080/1280 =
               // 607.5, which is truncated to 607.
               params = new RelativeLayout.LayoutParams((int) (videoWidth * screenHeight / videoHeight), (int) screenHeight);
               params.addRule(13);
            }

            if (this.getRenderView() != null) {
               if (this.getRenderView() instanceof TextureView) {
                  ((TextureView) this.getRenderView()).setLayoutParams(params);
               } else if (this.getRenderView() instanceof SurfaceView) {
                  ((SurfaceView) this.getRenderView()).setLayoutParams(params);
               }
            }

            return;
         }
      } catch (Throwable error) {
         Logger.warn(decode(778, 793, 4724), decode(793, 809, 1200), error);
      }

   }

   @Override
   public void onVisibilityChanged(VideoView videoView, View view, boolean visible, boolean showControls) {
      // While userPaused holds, every visibility change pauses playback, whether the view became
      // visible or hidden.
      if (this.userPaused) {
         this.pause();
      }

      // Only when the view is visible, not user-paused and the engine is not ready are the
      // controls' paused state synced to isPlaying and the controls shown. The player check here
      // also meets isPlayerReady's need for a non-null engine.
      if (visible && !this.userPaused && this.player != null && !this.isPlayerReady()) {
         boolean paused;
         if (!this.isPlaying()) {
            paused = true;
         } else {
            paused = false;
         }

         this.controls.setPausedState(paused, false);
         this.controls.showControls(showControls, true, false);
      }

      // The controls are always refreshed, and also hidden while the engine is playing.
      if (this.player != null && this.player.isPlaying()) {
         this.controls.refreshControls();
         this.controls.hideControls();
      } else {
         this.controls.refreshControls();
      }

   }

   /**
    * Stops the polling loop; it restarts on the next scheduleProgressUpdate from a play, resume or
    * seek.
    */
   @Override
   public void onPlayStateChanged(VideoView videoView, int state) {
      if (this.player != null) {
         this.cancelProgressUpdate();
      }

      if (this.controls != null) {
         this.controls.refreshControls();
      }

   }

   /**
    * Delay in milliseconds. Types 1 and 2 use the settings value in seconds times 1000 (10 becomes
    * 10000 ms), type 3 uses the setting for this ad type as it is, and any other type uses 5.
    * Removing before posting keeps at most one timeout pending.
    */
   private void scheduleTimeout() {
      int videoType = this.getVideoType();
      int delay = 5;
      if (videoType != 2 && videoType != 1) {
         if (videoType == 3) {
            delay = SdkContext.getSettings().getTimeout(String.valueOf(this.adType));
         }
      } else {
         delay = SdkContext.getSettings().getVideoTimeoutSeconds() * 1000;
      }

      this.handler.removeCallbacks(this.timeoutTask);
      this.handler.postDelayed(this.timeoutTask, (long) delay);
   }

   /**
    * Dispatches the engine's messages by code. Every message is dropped once the controls, the
    * message or the context is missing.
    */
   @Override
   public void handleMessage(Message message) {
      if (this.controls == null || message == null || this.contextRef == null || this.contextRef.get() == null) {
         return;
      }

      switch (message.what) {
      case 108:
         // Non-positive or non-Long durations are ignored, so a known duration is never replaced
         // by 0.
         if (message.obj instanceof Long && (Long) message.obj > 0L) {
            this.duration = (Long) message.obj;
         }
         break;
      case 109:
         // Each position report raises maxPosition and pushes the position to the controls and the
         // playback listener.
         if (message.obj instanceof Long) {
            this.position = (Long) message.obj;
            this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
            this.updateProgress(this.position, this.duration);
         }
         break;
      case 302:
         this.handlePlayComplete(message.what);
         break;
      case 303:
         // On error the subclass hook gets arg1 and arg2, the timeout is cancelled and loading is
         // hidden. The listener then receives playedTime, which stays 0 unless a completion came
         // first, and the percentage reached.
         this.onError(message.arg1, message.arg2);
         this.handler.removeCallbacks(this.timeoutTask);
         if (this.controls != null) {
            this.controls.hideLoading();
         }

         if (this.playbackListener != null) {
            this.playbackListener.onError(this.playedTime, VideoUtils.getPercent(this.position, this.duration));
         }
         break;
      case 304: {
         // Info codes: 701 shows loading, arms the timeout and marks buffering; 3 or 702 hide
         // loading, cancel the timeout and clear buffering. Any other value leaves the controls
         // alone.
         int info = message.arg1;
         if (this.controls != null) {
            if (info != 3 && info != 702) {
               if (info == 701) {
                  this.controls.showLoading();
                  this.scheduleTimeout();
                  this.buffering = true;
               }
            } else {
               this.controls.hideLoading();
               this.handler.removeCallbacks(this.timeoutTask);
               this.buffering = false;
            }
         }

         // On API 17 and above, the first info 3 counts as the render start: load time is measured
         // from the 314 mark and onBufferingEnd runs once.
         if (this.apiAtLeast17 && info == 3 && !this.renderStarted) {
            this.loadDuration = SystemClock.elapsedRealtime() - this.lastElapsedRealtime;
            this.onBufferingEnd();
            this.renderStarted = true;
         }
         break;
      }
      case 305:
         if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
         }

         // Below API 17 the first 305 message plays that role and calls onPlayCompleted instead.
         if (!this.apiAtLeast17 && !this.renderStarted) {
            this.loadDuration = SystemClock.elapsedRealtime() - this.lastElapsedRealtime;
            this.onPlayCompleted();
            this.renderStarted = true;
         }

         if (this.controls != null) {
            this.controls.hideLoading();
         }
         break;
      case 306:
         this.handler.removeCallbacks(this.timeoutTask);
         if (this.controls != null) {
            this.controls.hideLoading();
         }
         break;
      case 308:
         this.onError(308, 0);
         break;
      case 311:
         // Sequence 0 uses only the aspect fit; any other sequence, or a missing ad, goes through
         // adjustVideoLayout.
         if (this.adModel != null && this.adModel.getSequence() == 0) {
            this.applyScreenLayout();
         } else {
            this.adjustVideoLayout();
         }
         break;
      case 314:
         // A missing or non-Boolean obj is caught here, so the time mark below is taken for every
         // 314 message.
         try {
            ((Boolean) message.obj).booleanValue();
         } catch (Throwable ignored) {
         }

         this.lastElapsedRealtime = SystemClock.elapsedRealtime();
         break;
      default:
         break;
      }

   }

   /**
    * True when anything the layout needs is missing, and also when the ad has settings or rank 1;
    * adjustVideoLayout then leaves the layout as it is.
    */
   private boolean isNotReady() {
      return this.contextRef == null || this.contextRef.get() == null || this.getRenderView() == null || this.player == null || this.player.getMediaPlayer() == null || this.adModel == null || this.adModel.getSettings() != null || this.adModel.getRank() == 1;
   }

   /**
    * Turns a seek-bar progress into a target in milliseconds: progress times duration, divided by
    * an integer resource looked up by name. With a resource value of 100, progress 25 on a 60000
    * ms video gives 15000. An unknown duration gives 0. The target only reaches the engine in
    * onSeekComplete.
    */
   @Override
   public void onBufferingEndVideo(VideoView videoView, int progress, boolean fromUser) {
      if (!this.hasContext()) {
         return;
      }

      Context context = this.contextRef.get();
      long target = (long) (progress * this.duration * 1.0F / ResourceUtils.getInteger(context, decode(881, 902, 2121)));
      if (this.duration > 0L) {
         this.seekPosition = (int) target;
      } else {
         this.seekPosition = 0L;
      }

      if (this.controls != null) {
         this.controls.updateSeekPosition(this.seekPosition);
      }

   }

   /**
    * Takes the same path as a full-screen click with normal landscape, so a close click toggles
    * full screen.
    */
   @Override
   public void onCloseClickVideo(VideoView videoView, View view) {
      this.onFullScreenClick(videoView, view, false, false);
   }

   /**
    * Adds the engine's play parameters first and extraInfo second, so extraInfo wins on shared
    * keys. Either source may be null, and each call builds a new map.
    */
   protected Map<String, Object> buildEventParams() {
      Map<String, Object> params = new HashMap<>();
      Map<String, Object> playParams = AdUtils.getPlayEventParams(this.adModel, this.getPlayerDuration(), this.getPlayerEngine());
      if (playParams != null) {
         for (Map.Entry<String, Object> entry : playParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
         }
      }

      if (this.extraInfo != null) {
         for (Map.Entry<String, Object> entry : this.extraInfo.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
         }
      }

      return params;
   }

   /**
    * Forwards to the onVideoEvent hook with fromUser false; that hook does nothing unless a
    * subclass overrides it.
    */
   @Override
   public void onVideoTouch(VideoView videoView, View view) {
      this.onVideoEvent(videoView, view, false);
   }

   /**
    * On a connected network other than Wi-Fi, it pauses, marks the controller active, clears
    * manuallyStopped and returns what showNetworkTip returns (true if controls or ad are missing).
    * On Wi-Fi it clears active and hides the tip. With no network nothing changes and it returns
    * true.
    */
   private boolean checkNetworkAndResume(int tipType) {
      int networkType = NetworkUtils.getNetworkType(SdkContext.getContext());
      if (networkType != NetworkUtils.WIFI && networkType != NetworkUtils.NONE) {
         this.pause();
         this.active = true;
         this.manuallyStopped = false;
         if (this.controls != null && this.adModel != null) {
            return this.controls.showNetworkTip(tipType, this.adModel.getTargetingInfo());
         }
      } else if (networkType == NetworkUtils.WIFI) {
         this.active = false;
         if (this.controls != null) {
            this.controls.hideNetworkTip();
         }
      }

      return true;
   }

   /**
    * Requests the orientation from the hosting Activity and does nothing for other contexts. 0 and
    * 8 are the ActivityInfo landscape and reverse-landscape values: for them the full-screen flag
    * is cleared, for any other value it is set. A failing orientation request is swallowed, so the
    * flag is still applied.
    */
   public void setOrientation(int orientation) {
      if (!this.hasContext()) {
         return;
      }

      boolean landscape = false;
      if (orientation == 0 || orientation == 8) {
         landscape = true;
      }

      Context context = this.contextRef.get();
      if (!(context instanceof Activity)) {
         return;
      }

      Activity activity = (Activity) context;

      try {
         activity.setRequestedOrientation(orientation);
      } catch (Throwable ignored) {
      }

      // 1024: WindowManager.LayoutParams.FLAG_FULLSCREEN
      if (!landscape) {
         activity.getWindow().setFlags(1024, 1024);
      } else {
         activity.getWindow().clearFlags(1024);
      }
   }

   /**
    * Completion path for message 302. playedTime is wall time since the load start; a start at T
    * and a completion at T+30500 give 30500. The end card appears when enabled. The first
    * completion also calls onFirstPlay, forces progress to full and sets position and maxPosition
    * to duration. finished is set on every completion.
    */
   private void handlePlayComplete(int what) {
      if (!this.hasContext()) {
         return;
      }

      if (this.controls == null) {
         return;
      }

      this.handler.removeCallbacks(this.timeoutTask);
      this.controls.hideLoading();
      this.playedTime = System.currentTimeMillis() - this.loadStartTime;
      if (this.playbackListener != null) {
         this.playbackListener.onComplete(this.playedTime, VideoUtils.getPercent(this.position, this.duration));
      }

      if (AdUtils.isEndCardEnabled(this.adModel)) {
         this.controls.showCompletion(this.adModel, this.contextRef, true);
      }

      if (!this.hasCompleted) {
         this.onFirstPlay();
         this.hasCompleted = true;
         this.updateProgress(this.duration, this.duration);
         this.maxPosition = this.position = this.duration;
      }

      this.finished = true;
   }

   @Override
   public void onSurfaceTextureAvailable(VideoView videoView, SurfaceTexture texture) {
      // The surface counts as ready even without an engine. Only with an engine is the texture
      // attached and the queued start run; otherwise the tasks stay queued.
      this.surfaceReady = true;
      if (this.player == null) {
         return;
      }

      this.player.setSurfaceTexture(texture);
      this.runPendingTasks();
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Builds the controls from a layout inflated with the application context, in SIMPLE and
    * NO_TOP_BAR modes, and registers this controller as their listener. It is called only from the
    * constructor and controls is never reassigned, so later methods call it without a null check.
    */
   @SuppressLint({"InflateParams"})
   private void initControls(Context context) {
      EnumSet<VideoView.ControlMode> modes = EnumSet.noneOf(VideoView.ControlMode.class);
      modes.add(VideoView.ControlMode.SIMPLE);
      modes.add(VideoView.ControlMode.NO_TOP_BAR);
      this.controls = new NativeVideoControls(context.getApplicationContext(), LayoutInflater.from(context.getApplicationContext()).inflate(ResourceUtils.getLayoutId(context, decode(852, 881, 8673)), (ViewGroup) null, false), true, modes, this.adModel, this);
      this.controls.setVideoListener(this);
   }

   /**
    * Resumes from the saved position with play(false, ...) rather than the fresh start used by
    * startLoading and seekTo, restarts polling, and reports onPlayResumed only between first
    * render and first completion.
    */
   @Override
   public void continuePlay() {
      if (this.controls != null) {
         this.controls.resetPlayState();
         this.controls.hideNetworkTip();
         this.controls.hideCompleteView();
      }

      if (this.player != null) {
         this.player.play(false, this.position, !this.muted);
         this.scheduleProgressUpdate();
      }

      if (!this.hasCompleted && this.renderStarted) {
         this.onPlayResumed();
      }

   }

   /**
    * The opposite order to buildEventParams: extraInfo goes in first and the load parameters
    * second, so the load values win on shared keys. loadDuration is 0 until the first render
    * signal.
    */
   protected Map<String, Object> buildPlayParams() {
      Map<String, Object> params = new HashMap<>();
      if (this.extraInfo != null) {
         for (Map.Entry<String, Object> entry : this.extraInfo.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
         }
      }

      Map<String, Object> loadParams = AdUtils.getLoadEventParams(this.loadDuration, this.adModel, this.getPlayerEngine());
      if (loadParams != null) {
         for (Map.Entry<String, Object> entry : loadParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
         }
      }

      return params;
   }

   /**
    * Shifts every position this controller reports from the engine.
    */
   @Override
   public void setOffset(long offset) {
      this.offset = offset;
   }

   /**
    * In full screen, back leaves full screen and requests portrait (1) instead of stopping;
    * otherwise it stops and releases everything.
    */
   @Override
   public void onBackClick(VideoView videoView, View view) {
      if (this.fullScreen) {
         this.setFullScreen(false);
         if (this.controls != null) {
            this.controls.exitFullScreen(this.container);
         }

         this.setOrientation(1);
      } else {
         this.stopVideo(true);
      }

   }

   @Override
   public void onNetworkTipAction(DialogAction action, String message) {
      switch (action) {
      case PAUSE:
         this.pause();
         break;
      case STOP:
         this.stopVideo(true);
         break;
      // Continuing also sets manuallyStopped, so later network changes no longer pause or show the
      // tip, and clears active.
      case CONTINUE:
         this.continuePlay();
         this.active = false;
         this.manuallyStopped = true;
         break;
      default:
         break;
      }
   }

   /**
    * Ignores broadcasts that report the cached type, runs the check unless the user already chose
    * to continue, then caches the new type.
    */
   private void onNetworkChanged(Context context) {
      if (!this.hasContext()) {
         return;
      }

      int networkType = NetworkUtils.getNetworkType(context);
      if (this.networkType == networkType) {
         return;
      }

      if (!this.manuallyStopped) {
         this.checkNetworkAndResume(2);
      }

      this.networkType = networkType;
   }

   /**
    * Null once the context is collected, which makes every layout path skip its work.
    */
   private RenderView getRenderView() {
      return this.contextRef != null && this.contextRef.get() != null && this.controls != null ? this.controls.getRenderView() : null;
   }

   /**
    * Start tasks waiting for a surface; the list is created on the first queued task.
    */
   private ArrayList<Runnable> pendingTasks;
   private final Runnable fetchDurationTask;
   private final Runnable timeoutTask;
   private final Runnable progressUpdateTask;
   private boolean fullScreen;
   private final BroadcastReceiver screenReceiver;
   private boolean enabled;
   private int networkType;
   private boolean suspended;

   /**
    * Runs the queued tasks in order over a snapshot copy, then clears the list.
    */
   private void runPendingTasks() {
      if (this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
         Iterator<Runnable> iterator = new ArrayList<>(this.pendingTasks).iterator();

         while (iterator.hasNext()) {
            Runnable task = iterator.next();
            task.run();
         }

         this.pendingTasks.clear();
      }
   }

   /**
    * Needs an engine and a live context. A playing engine is paused; a paused one continues; any
    * other state restarts from the saved position.
    */
   @Override
   public void onPlayPauseClick(VideoView videoView, View view) {
      if (this.player != null && this.hasContext()) {
         if (this.player.isPlaying()) {
            this.pause();
            this.controls.setPausedState(true, false);
            this.controls.refreshControls();
         } else if (!this.player.isPaused()) {
            if (this.controls != null) {
               this.controls.attachTo(this.container);
            }

            // The controls are reattached to the container first, then seekTo restarts playback
            // through play.
            this.seekTo(this.position);
            if (this.controls != null) {
               this.controls.setPausedState(false, false);
            }
         } else {
            this.continuePlay();
            if (this.controls != null) {
               this.controls.setPausedState(false, false);
            }
         }

      }
   }

   /**
    * The controls decide whether a seek to this progress resets them.
    */
   private boolean checkSeekAllowed(int progress) {
      return this.controls.shouldResetOnSeek(progress);
   }

   /**
    * Stores both values, pushes them to the controls as time and percentage, and then notifies the
    * listener. An exception from the listener is logged so the polling loop keeps running.
    */
   private void updateProgress(long position, long duration) {
      this.position = position;
      this.duration = duration;
      this.controls.updateProgress(position, duration);
      int percent = VideoUtils.getPercent(position, duration);
      this.controls.setProgressPercent(percent);

      try {
         if (this.playbackListener != null) {
            this.playbackListener.onProgressUpdate(position, duration);
         }
      } catch (Throwable error) {
         Logger.info(decode(809, 828, 3914), decode(828, 852, 4738), error);
      }

   }

   /**
    * The flag is toggled before the Activity check, so in a non-Activity context only the flag
    * changes. Entering full screen requests orientation 8 when reverseLandscape is set and 0
    * otherwise; leaving requests portrait (1). In both cases the controls move and the top bar is
    * hidden. The weakly held state listener is told the new state if it is still alive.
    */
   public void onFullScreenClick(VideoView videoView, View view, boolean reverseLandscape, boolean fromUser) {
      if (!this.hasContext()) {
         return;
      }

      this.setFullScreen(!this.fullScreen);
      if (!(this.contextRef.get() instanceof Activity)) {
         Logger.debug(decode(973, 992, 2033), decode(992, 1043, 366));
         return;
      }

      VideoStateListener listener;
      if (this.fullScreen) {
         int orientation;
         if (reverseLandscape) {
            orientation = 8;
         } else {
            orientation = 0;
         }

         this.setOrientation(orientation);
         if (this.controls != null) {
            this.controls.enterFullScreen(this.container);
            this.controls.setTopBarVisible(false);
         }
      } else {
         this.setOrientation(1);
         if (this.controls != null) {
            this.controls.exitFullScreen(this.container);
            this.controls.setTopBarVisible(false);
         }
      }

      if (this.stateListener != null) {
         listener = this.stateListener.get();
      } else {
         listener = null;
      }

      if (listener != null) {
         listener.onFullScreenChanged(this.fullScreen);
      }

   }

   /**
    * Restarts polling, then seeks the engine to the target from onBufferingEndVideo, resetting the
    * controls first when checkSeekAllowed says so.
    */
   @Override
   public void onSeekComplete(VideoView videoView, int progress) {
      if (this.player == null) {
         return;
      }

      this.scheduleProgressUpdate();
      this.seekWithReset(this.seekPosition, this.checkSeekAllowed(progress));
   }

   /**
    * Brings the controls back to a bare state: status shown, controls and top bar hidden, progress
    * cleared.
    */
   private void resetControls() {
      if (this.controls != null) {
         this.controls.setStatusVisibility(0);
         this.controls.setControlsVisible(false, false);
         this.controls.setTopBarVisible(false);
         this.controls.hideControls();
         this.controls.resetProgress();
      }
   }

   /**
    * Unlike seekWithReset, this restarts playback through play(true, position) instead of an
    * engine seek, and raises maxPosition. release calls it with -1 and onPlayPauseClick calls it
    * with the saved position.
    */
   public void seekTo(long position) {
      this.position = position;
      this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
      if (this.controls != null) {
         this.controls.resetPlayState();
      }

      if (this.player != null) {
         this.player.play(true, this.position, !this.muted);
         this.scheduleProgressUpdate();
      }
   }

   /**
    * Returns false for an empty URL or when startLoading throws; otherwise it returns true even
    * when the start is still queued. startPosition is applied only when positive, so 0 keeps the
    * earlier position. The engine is created only when absent, so after releaseResources a new one
    * is built.
    */
   @Override
   public boolean playVideo(String url, String key, int width, int height, List<String> extraUrls, String path, long startPosition, boolean muted) {
      Logger.debug(decode(902, 921, 4334), decode(921, 937, 6901) + url);
      if (TextUtils.isEmpty(url)) {
         Logger.error(decode(937, 956, 4220), decode(956, 969, 1641));
         return false;
      }

      this.remoteSource = !url.startsWith(decode(969, 973, 5658));
      this.muted = muted;
      if (startPosition > 0L) {
         this.position = startPosition;
         this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
      }

      if (this.controls != null) {
         this.controls.resetPlayState();
         this.controls.resetProgress();
         this.controls.setVideoSize(width, height);
         this.controls.attachTo(this.container);
      }

      if (this.player == null) {
         this.player = new VideoPlayerEngine(this.handler);
      }

      this.playedTime = 0L;

      try {
         this.startLoading(url);
         return true;
      } catch (Exception error) {
         return false;
      }
   }

   /**
    * The engine is released and set to null, so later calls that check it do nothing. Then the
    * controls are released, the handler is cleared of the timeout, the duration task, all other
    * messages and the polling loop, and the playback listener is dropped. controls itself stays
    * set.
    */
   @Override
   public void releaseResources() {
      if (this.player != null) {
         this.player.release();
         this.player = null;
      }

      if (this.controls != null) {
         this.controls.release();
      }

      if (this.handler != null) {
         this.handler.removeCallbacks(this.timeoutTask);
         this.handler.removeCallbacks(this.fetchDurationTask);
         this.handler.removeCallbacksAndMessages(null);
         this.cancelProgressUpdate();
      }

      this.playbackListener = null;
   }

   @Override
   public VideoPlayerEngine getPlayerEngine() {
      return this.player;
   }

   @Override
   public long getCurrentPosition() {
      // Example: offset 5000 and an engine position of 2000 give 7000. Without an engine the
      // result is 0, with no offset added.
      return this.player == null ? 0L : this.player.getCurrentPosition() + this.offset;
   }

   /**
    * Aspect-only layout for message 311 with sequence 0. It has the same readiness checks as
    * isNotReady apart from the settings and rank tests, and swallows any failure.
    */
   private void applyScreenLayout() {
      try {
         if (this.contextRef == null || this.contextRef.get() == null || this.getRenderView() == null || this.player == null || this.player.getMediaPlayer() == null || this.adModel == null) {
            return;
         }

         boolean portrait;
         if (this.adModel.getInteractionType() == 15) {
            portrait = true;
         } else {
            portrait = false;
         }

         int[] screenSize = ScreenUtils.getScreenSize(SdkContext.getContext());
         float screenWidth = (float) screenSize[0];
         float screenHeight = (float) screenSize[1];
         MediaPlayer mediaPlayer = this.player.getMediaPlayer();
         this.applyAspectLayout(screenWidth, screenHeight, (float) mediaPlayer.getVideoWidth(), (float) mediaPlayer.getVideoHeight(), portrait);
         Logger.debug(decode(574, 589, 8335), decode(589, 603, 9598));
      } catch (Throwable error) {
         Logger.warn(decode(603, 618, 3973), decode(618, 634, 7595), error);
      }

   }

   @Override
   public void resume() {
      if (this.player != null) {
         this.player.resume();
      }

   }

   @Override
   public long getBufferedPosition() {
      return this.player == null ? 0L : this.player.getBufferedPosition() + this.offset;
   }

   /**
    * Requires a non-null engine; callers check for one first.
    */
   public boolean isPlayerReady() {
      return this.player.isReady();
   }

   private void addPendingTask(Runnable task) {
      if (this.pendingTasks == null) {
         this.pendingTasks = new ArrayList<>();
      }

      this.pendingTasks.add(task);
   }

   @Override
   public void setPosition(long position) {
      this.position = position;
      this.maxPosition = this.maxPosition > this.position ? this.maxPosition : this.position;
   }

   @Override
   public long getDuration() {
      return this.duration;
   }

   /**
    * Does nothing without an engine; when asked to reset, it resets the controls before seeking.
    */
   private void seekWithReset(long position, boolean reset) {
      if (this.player == null) {
         return;
      }

      if (reset) {
         this.resetControls();
      }

      this.player.seekTo(position);
   }

   @Override
   public void onSurfaceCreated(VideoView videoView, SurfaceHolder holder) {
      // SurfaceView counterpart of onSurfaceTextureAvailable: it marks the surface ready, attaches
      // the holder and runs the queued start when an engine exists.
      this.surfaceReady = true;
      if (this.player == null) {
         return;
      }

      this.player.setSurfaceHolder(holder);
      this.runPendingTasks();
   }

   @Override
   public void onControlsShown(VideoView videoView, View view) {
   }

   /**
    * Stored for later play calls, which pass !muted, and pushed to the engine now if one exists.
    */
   @Override
   public void setMuted(boolean muted) {
      this.muted = muted;
      if (this.player != null) {
         this.player.setMuted(muted);
      }

   }

   @Override
   public void onSurfaceTextureDestroyed(VideoView videoView, SurfaceTexture texture) {
      this.surfaceReady = false;
   }

   @Override
   public boolean isActive() {
      return this.active;
   }

   /**
    * Records the buffered position, pauses any engine, and reports onPlayPaused only between first
    * render and first completion.
    */
   @Override
   public void pause() {
      this.pausedPosition = this.getBufferedPosition();
      if (this.player != null) {
         this.player.pause();
      }

      if (!this.hasCompleted && this.renderStarted) {
         this.onPlayPaused();
      }

   }

   private boolean hasContext() {
      return this.contextRef != null && this.contextRef.get() != null;
   }

   @Override
   public void setExtraInfo(Map<String, Object> extraInfo) {
      this.extraInfo = extraInfo;
   }

   @Override
   public void onVisibleChanged(boolean visible) {
   }

   /**
    * Runs the task right away on the calling thread when the control view and surface are both
    * ready; otherwise it queues the task for the next surface callback. A null task is ignored.
    */
   private void runOrQueue(Runnable task) {
      if (task == null) {
         return;
      }

      if (this.controls.isViewReady() && this.surfaceReady) {
         task.run();
      } else {
         this.addPendingTask(task);
      }

   }

   @Override
   public void setStateListener(VideoStateListener listener) {
      // A weak reference, so this controller does not keep the listener reachable.
      this.stateListener = new WeakReference<>(listener);
   }

   @Override
   public long getPlayerDuration() {
      return this.getPlayerEngine() == null ? 0L : this.getPlayerEngine().getPlayDuration();
   }

   @Override
   public void setDuration(long duration) {
      this.duration = duration;
   }

   public boolean isPlaying() {
      return this.player != null && this.player.isPlaying();
   }

   /**
    * Also forwarded to the controls, which exist from the constructor onward.
    */
   @Override
   public void setUserPaused(boolean userPaused) {
      this.userPaused = userPaused;
      this.controls.setUserPaused(userPaused);
   }

   @Override
   public void onSurfaceDestroyed(VideoView videoView, SurfaceHolder holder) {
      this.surfaceReady = false;
   }

   /**
    * The first poll runs 800 ms after the call and the loop then repeats every 200 ms; cancelling
    * first keeps a single loop.
    */
   private void scheduleProgressUpdate() {
      this.cancelProgressUpdate();
      this.handler.postDelayed(this.progressUpdateTask, 800L);
   }

   /**
    * Makes the next playVideo open the video afresh: the engine goes back to idle.
    */
   public void restartPlayer() {
      if (this.player != null) {
         this.player.reset();
      }
   }

   /**
    * The time from the start of loading to the video's end (0 until it ends).
    */
   public long getPlayedTime() {
      return this.playedTime;
   }

   /**
    * Reports a resume to the subclass without touching the engine, under the same render and
    * completion gate as continuePlay.
    */
   public void resumeIfNeeded() {
      if (!this.hasCompleted && this.renderStarted) {
         this.onPlayResumed();
      }

   }

   private void cancelProgressUpdate() {
      this.handler.removeCallbacks(this.progressUpdateTask);
   }

   private void setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
   }

   @Override
   public void onSurfaceChanged(VideoView videoView, SurfaceHolder holder, int format, int width, int height) {
   }

   /**
    * Uses the furthest position, so progress does not fall after seeking back: after watching to
    * 40000 of 60000 ms and seeking to 10000, it is still computed from 40000.
    */
   @Override
   public int getProgress() {
      return VideoUtils.getPercent(this.maxPosition, this.duration);
   }

   /**
    * The flag is not read; every call releases everything, the same as destroy.
    */
   @Override
   public void stopVideo(boolean release) {
      this.releaseResources();
   }

   @Override
   public void setPlaybackListener(NativeVideoController.PlaybackListener listener) {
      this.playbackListener = listener;
   }

   @Override
   public void destroy() {
      this.releaseResources();
   }

   @Override
   public void setProgressListener(NativeVideoController.StateListener listener) {
   }

   @Override
   public NativeVideoControls getControls() {
      return this.controls;
   }

   @Override
   public void setFinished(boolean finished) {
      // Also set to true by every completion in handlePlayComplete.
      this.finished = finished;
   }

   @Override
   public boolean isBuffering() {
      return this.buffering;
   }

   /**
    * Hook with an empty body; onVideoTouch calls it with fromUser false.
    */
   public void onVideoEvent(VideoView videoView, View view, boolean fromUser) {
   }

   @Override
   public boolean isFinished() {
      return this.finished;
   }

   /**
    * The controller's cached position, without offset, unlike getCurrentPosition.
    */
   @Override
   public long getLastPosition() {
      return this.position;
   }

   // XOR-decodes a slice of the string table.
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];

      for (int index = 0; index < end - start; ++index) {
         chars[index] = (char) (encryptedStrings[start + index] ^ key);
      }

      return new String(chars);
   }

   /**
    * Picks the timeout rule in scheduleTimeout: 1 or 2, 3, or anything else.
    */
   protected abstract int getVideoType();

   /**
    * Called with arg1 and arg2 for message 303, and with (308, 0) for message 308.
    */
   protected abstract void onError(int what, int extra);

   /**
    * Called once, at the first completion, before progress is forced to full.
    */
   protected abstract void onFirstPlay();

   /**
    * Called from pause only between first render and first completion.
    */
   protected abstract void onPlayPaused();

   /**
    * Called from continuePlay and resumeIfNeeded under the same gate as onPlayPaused.
    */
   protected abstract void onPlayResumed();

   /**
    * Called once at the first render on API 17 and above, after loadDuration is set.
    */
   protected abstract void onBufferingEnd();

   /**
    * Called once at the first 305 message below API 17, after loadDuration is set.
    */
   protected abstract void onPlayCompleted();

   /**
    * Character table that decode slices by start and end offsets; each call site passes its own
    * bounds and key.
    */
   private static short[] encryptedStrings = {7585, 7594, 7587, 7596, 7589, 7591, 7572, 7595, 7590, 7591, 7597, 7569, 7595, 7608,
         7591, 6361, 6354, 6363, 6356, 6365, 6367, 6380, 6355, 6366, 6367, 6357, 6377, 6355, 6336, 6367, 6298, 6345,
         6350, 6363, 6344, 6350, 6292, 6292, 6292, 6292, 6292, 6292, 6292, 6359, 6391, 6363, 6350, 6367, 6344, 6355,
         6363, 6358, 6391, 6367, 6350, 6363, 6292, 6365, 6367, 6350, 6395, 6366, 6377, 6358, 6357, 6350, 6290, 6291,
         6279, 2563, 2568, 2561, 2574, 2567, 2565, 2614, 2569, 2564, 2565, 2575, 2611, 2569, 2586, 2565, 8143, 8132,
         8141, 8130, 8139, 8137, 8186, 8133, 8136, 8137, 8131, 8191, 8133, 8150, 8137, 8076, 8159, 8152, 8141, 8158,
         8152, 8076, 8143, 8132, 8137, 8143, 8135, 8076, 8143, 8131, 8130, 8136, 8133, 8152, 8133, 8131, 8130, 8076,
         8143, 8131, 8129, 8156, 8128, 8137, 8152, 8137, 8076, 8066, 8066, 8066, 8076, 8139, 8131, 8076, 8066, 8066,
         1054, 1045, 1052, 1043, 1050, 1048, 1067, 1044, 1049, 1048, 1042, 1070, 1044, 1031, 1048, 24734, -31272,
         28770, 22267, 23009, 30808, -25930, -25607, 2714, 2714, 2714, 2714, 2714, 9094, 9101, 9092, 9099, 9090,
         9088, 9139, 9100, 9089, 9088, 9098, 9142, 9100, 9119, 9088, 31844, 23293, -30242, 27800, 21991, 29790,
         -26960, -26625, 1692, 1692, 1692, 1692, 1692, 9503, 9492, 9501, 9490, 9499, 9497, 9514, 9493, 9496, 9497,
         9491, 9519, 9493, 9478, 9497, 7714, 7730, 7715, 7732, 7732, 7743, 7705, 7732, 7736, 7734, 7737, 7717, 7788,
         4144, 4207, 4223, 4206, 4217, 4217, 4210, 4171, 4213, 4216, 4200, 4212, 4129, 3355, 3344, 3353, 3350, 3359,
         3357, 3374, 3345, 3356, 3357, 3351, 3371, 3345, 3330, 3357, 2837, 2826, 2823, 2822, 2828, 2859, 2822, 2826,
         2820, 2827, 2839, 2910, 5402, 5440, 5471, 5458, 5459, 5465, 5473, 5471, 5458, 5442, 5470, 5387, 7466, 7457,
         7464, 7463, 7470, 7468, 7455, 7456, 7469, 7468, 7462, 7450, 7456, 7475, 7468, -32760, -28321, 21107, -27882,
         25114, 2530, 2488, 2471, 2474, 2475, 2465, 2461, 2477, 2479, 2466, 2475, 2547, 9973, 31382, 30860, 32100,
         -17407, 19725, 9975, 9898, 9914, 9899, 9916, 9916, 9911, 9866, 9914, 9912, 9909, 9916, 9956, 1648, 1546,
         1561, 1550, 1544, 1557, 1567, 1565, 1552, 1539, 1551, 1567, 1565, 1552, 1561, 1652, 1637, 1638, 1645, 1642,
         1653, 1633, 338, 310, 305, 300, 311, 292, 305, 304, 298, 319, 306, 289, 301, 317, 319, 306, 315, 342, 335,
         328, 324, 327, 343, 350, 323, 8929, 8938, 8931, 8940, 8933, 8935, 8916, 8939, 8934, 8935, 8941, 8913, 8939,
         8952, 8935, -28171, -28486, 22009, 23114, -25809, -275, 385, 414, 403, 402, 408, 447, 402, 414, 400, 415,
         387, 458, 3445, 3375, 3376, 3389, 3388, 3382, 3342, 3376, 3389, 3373, 3377, 3428, 7432, 7427, 7434, 7429,
         7436, 7438, 7485, 7426, 7439, 7438, 7428, 7480, 7426, 7441, 7438, 9357, 30946, 31480, 20345, 27430, 28705,
         -21141, -17348, 20345, 27430, 21077, 28833, -9311, 27208, 30567, 30171, 27259, 17512, 29976, -19376, 18340,
         21962, 30946, 31480, 32528, -16779, 16384, 16787, -9311, 9435, 9412, 9417, 9416, 9410, 9445, 9416, 9412,
         9418, 9413, 9433, 9360, -4008, 3874, 3901, 3888, 3889, 3899, 3843, 3901, 3888, 3872, 3900, 3945, 2307, 2312,
         2305, 2318, 2311, 2309, 2358, 2313, 2308, 2309, 2319, 2355, 2313, 2330, 2309, 6160, 6171, 6162, 6173, 6164,
         6166, 6181, 6170, 6167, 6166, 6172, 6176, 6170, 6153, 6166, 6227, 6237, 6237, 6237, 6237, 6227, 6160, 6172,
         6174, 6147, 6175, 6166, 6151, 6166, 6227, 6237, 6237, 6237, 6227, 6166, 6173, 6167, 6227, 6226, 6226, 6226,
         9594, 9585, 9592, 9591, 9598, 9596, 9551, 9584, 9597, 9596, 9590, 9546, 9584, 9571, 9596, 4645, 4654, 4647,
         4648, 4641, 4643, 4629, 4655, 4668, 4643, 4710, 4643, 4660, 4660, 4649, 4660, 8428, 8423, 8430, 8417, 8424,
         8426, 8409, 8422, 8427, 8426, 8416, 8412, 8422, 8437, 8426, 9501, 9494, 9503, 9488, 9497, 9499, 9517, 9495,
         9476, 9499, 9539, 9499, 9488, 9498, 4070, 4077, 4068, 4075, 4066, 4064, 4051, 4076, 4065, 4064, 4074, 4054,
         4076, 4095, 4064, 7624, 7619, 7626, 7621, 7628, 7630, 7672, 7618, 7633, 7630, 7563, 7630, 7641, 7641, 7620,
         7641, 3666, 3673, 3664, 3679, 3670, 3668, 3687, 3672, 3669, 3668, 3678, 3682, 3672, 3659, 3668, 3481, 3465,
         3480, 3471, 3471, 3460, 3517, 3459, 3470, 3486, 3458, 3543, 3095, 3144, 3160, 3145, 3166, 3166, 3157, 3187,
         3166, 3154, 3164, 3155, 3151, 3078, 5023, 5012, 5021, 5010, 5019, 5017, 5034, 5013, 5016, 5017, 5011, 5039,
         5013, 4998, 5017, 5908, 5899, 5894, 5895, 5901, 5930, 5895, 5899, 5893, 5898, 5910, 5983, 3730, 3784, 3799,
         3802, 3803, 3793, 3817, 3799, 3802, 3786, 3798, 3715, 2508, 2503, 2510, 2497, 2504, 2506, 2553, 2502, 2507,
         2506, 2496, 2556, 2502, 2517, 2506, 27961, 19360, 32206, 18656, 23012, 29926, -25047, -28802, 19538, 18761,
         -25522, 27768, 29393, 20168, 18402, 29343, 18387, 6896, 6907, 6898, 6909, 6900, 6902, 6853, 6906, 6903,
         6902, 6908, 6848, 6906, 6889, 6902, 29603, 17862, 29608, 18054, 22402, 31360, -28593, -32488, -31919, 18223,
         -28120, 25118, 31927, 16558, 18820, 31993, 18869, 4631, 4636, 4629, 4634, 4627, 4625, 4642, 4637, 4624,
         4625, 4635, 4647, 4637, 4622, 4625, 1235, 1240, 1233, 1246, 1239, 1237, 1251, 1241, 1226, 1237, 1168, 1237,
         1218, 1218, 1247, 1218, 3848, 3883, 3897, 3887, 3868, 3875, 3886, 3887, 3877, 3849, 3877, 3876, 3902, 3896,
         3877, 3878, 3878, 3887, 3896, 4845, 4844, 4818, 4848, 4845, 4837, 4848, 4839, 4849, 4849, 4823, 4850, 4838,
         4835, 4854, 4839, 4770, 4839, 4848, 4848, 4845, 4848, 4792, 4770, 8597, 8597, 8638, 8599, 8584, 8581, 8580,
         8590, 8638, 8593, 8589, 8576, 8600, 8638, 8589, 8576, 8600, 8590, 8596, 8597, 8638, 8583, 8590, 8595, 8638,
         8589, 8584, 8599, 8580, 2109, 2109, 2070, 2111, 2080, 2093, 2092, 2086, 2070, 2105, 2107, 2086, 2094, 2107,
         2092, 2106, 2106, 2070, 2084, 2088, 2097, 4268, 4239, 4253, 4235, 4280, 4231, 4234, 4235, 4225, 4269, 4225,
         4224, 4250, 4252, 4225, 4226, 4226, 4235, 4252, 6787, 6812, 6801, 6800, 6810, 6869, 6809, 6810, 6806, 6804,
         6809, 6869, 6784, 6791, 6809, 6869, 4158, 4125, 4111, 4121, 4138, 4117, 4120, 4121, 4115, 4159, 4115, 4114,
         4104, 4110, 4115, 4112, 4112, 4121, 4110, 1575, 1542, 1609, 1567, 1536, 1549, 1548, 1542, 1609, 1536, 1543,
         1551, 1542, 5746, 5742, 5742, 5738, 1971, 1936, 1922, 1940, 1959, 1944, 1941, 1940, 1950, 1970, 1950, 1951,
         1925, 1923, 1950, 1949, 1949, 1940, 1923, 269, 257, 256, 282, 267, 278, 282, 334, 263, 285, 334, 256, 257,
         282, 334, 271, 269, 282, 263, 280, 263, 282, 279, 322, 334, 256, 257, 282, 334, 285, 283, 286, 286, 257,
         284, 282, 334, 282, 262, 263, 285, 334, 264, 283, 256, 269, 282, 263, 257, 256, 320};
}
