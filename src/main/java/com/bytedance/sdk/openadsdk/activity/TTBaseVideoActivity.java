/*
 * Runs the screen of a full-screen video or playable ad: it binds the layout, drives two web views
 * (the main one loads videoUrl, the second a template end card), and turns clicks, page callbacks,
 * lifecycle events and timers into page messages and reports. Reward and full-screen subclasses
 * are told apart with instanceof for event tags and finish codes. adModel steers most branches,
 * atomic flags make steps such as closing happen once, and countDownLeft and remainingSeconds
 * carry the playable countdown across handler messages and lifecycle callbacks. initViews must
 * precede initWebHelpers, which must precede initWebView; initClickListeners needs the views too.
 */
package com.bytedance.sdk.openadsdk.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.cache2.WebResourceTracker;
import com.bytedance.sdk.openadsdk.component.reward.top.TopProxyLayout;
import com.bytedance.sdk.openadsdk.component.reward.view.RewardDislikeDialog;
import com.bytedance.sdk.openadsdk.component.reward.view.RewardDislikeToast;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.WebViewCleaner;
import com.bytedance.sdk.openadsdk.core.click.TemplateClickHandler;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.listener.VideoPlayerEngine;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.playback.BaseVideoController;
import com.bytedance.sdk.openadsdk.core.video.playback.VideoPlayCallback;
import com.bytedance.sdk.openadsdk.core.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.widget.PlayableLoadingView;
import com.bytedance.sdk.openadsdk.core.widget.PopupDialog;
import com.bytedance.sdk.openadsdk.core.widget.ShadowDrawable;
import com.bytedance.sdk.openadsdk.core.widget.TTRatingBar;
import com.bytedance.sdk.openadsdk.core.widget.TTRoundRectImageView;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.core.widget.webview.TTWebChromeClient;
import com.bytedance.sdk.openadsdk.core.widget.webview.TTWebViewClient;
import com.bytedance.sdk.openadsdk.core.widget.webview.WebViewSettingsHelper;
import com.bytedance.sdk.openadsdk.downloadnew.DownloadControllerFactory;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.event.payload.ReportParams;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlConnector;
import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.HomeWatcherReceiver;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.utils.UserAgentHelper;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.bytedance.sdk.openadsdk.volume.PlayableStateCallback;
import com.bytedance.sdk.openadsdk.volume.RewardCheckCallback;
import com.bytedance.sdk.openadsdk.volume.VolumeChangeListener;
import com.bytedance.sdk.openadsdk.volume.VolumeMonitor;
import com.bytedance.sdk.openadsdk.volume.WebViewSizeProvider;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements the video-player, volume, home-key and handler callback interfaces itself, so one
 * object receives them all: mainHandler's messages arrive in handleMessage, volume changes in
 * onVolumeChanged, and home and recent-apps presses in onHomePressed and onRecentAppsPressed.
 */
public abstract class TTBaseVideoActivity extends Activity
        implements VideoPlayCallback, VolumeChangeListener,
        HomeWatcherReceiver.OnHomePressedListener, WeakHandler.Callback {

    /**
     * Player controller, set to null by onDestroy after release. Every use here is guarded by a
     * null test, either directly or through isVideoPaused, hasPreloadedVideo or isVideoPlayable,
     * so it may be absent at any point.
     */
    NativeVideoController videoManager;
    /**
     * Download controller for the advertised app. When present, initClickListeners gives it to the
     * click handler and registers a status callback, and clicks on most views then wait for that
     * callback before their tracking event is reported; onResume, onPause and onDestroy pass
     * lifecycle changes to it.
     */
    DownloadController appDownloadController;
    /**
     * Bridge for the main webView, built in initWebHelpers with the size provider and both
     * callbacks. sendPlayStatus, sendVideoPageEvent, sendSizeEvent and sendSoundEvent post their
     * JSON through it and end in their catch block while it is still null.
     */
    WebJsBridge topWebHelper;
    /**
     * Bridge for secondWebView, carrying only the ad data and tags; it gets no callbacks and no
     * extra params.
     */
    WebJsBridge bottomWebHelper;
    /**
     * Home-key receiver created by registerHomeWatcher and unregistered in onDestroy; its listener
     * is this activity, so home and recent-apps presses start play-duration timing.
     */
    HomeWatcherReceiver homeWatcher;
    String adTag;
    String sourceTag;
    int adType;
    int userAgentType;
    protected String videoUrl;
    int launchState;
    /**
     * Used, as a string, as the key for each placement setting read here: skip seconds, playable
     * and end-card close delays, playable duration, reward threshold, interaction requirement and
     * the placement value for the close timer.
     */
    int materialId;
    protected PopupDialog popupDialog;
    /**
     * Loading screen for playable-style ads: updatePlayableState shows it, the web chrome client
     * pushes page progress into it, and a handled message 800 hides it.
     */
    PlayableLoadingView playableLoadingView;
    /**
     * Spinner created on first use by showLoadingProgress and added to videoContainer; null until
     * then.
     */
    ProgressBar loadingProgressBar;
    private TemplateClickHandler clickHandler;
    /**
     * True when the last click went to the play view of the loading screen; saved in
     * onSaveInstanceState and read back in onCreate before the superclass call.
     */
    private boolean clickedPlayView;
    /**
     * Volume monitor with this activity as listener; registered in onResume, unregistered with its
     * listener removed in onDestroy, and read once in onCreate to seed networkState.
     */
    private VolumeMonitor screenStateMonitor;
    /**
     * Listener manager cached by getListenerManager; getListenerManagerByProcess does not use this
     * cache.
     */
    protected IListenerManager listenerManager;
    /**
     * When non-empty, sent as an extra parameter with the top web bridge, the click handler and
     * the playable-start event; an empty or null value adds nothing.
     */
    protected String extraTag;
    LinearLayout bottomLayout;
    TTRoundRectImageView appIcon;
    TextView appNameText;
    TTRatingBar ratingBar;
    TextView downloadCountText;
    TextView actionText;
    /**
     * Turns on web-contents debugging (API 19 and above) and DOM storage for the main webView in
     * initWebView; when false, debugging is explicitly turned off there.
     */
    boolean enableDebug;
    TextView closeText;
    TopProxyLayout topLayout;
    RelativeLayout bottomContainer;
    Context context;
    protected SSWebView webView;
    SSWebView secondWebView;
    ImageView coverImage;
    RelativeLayout endCardLayout;
    TTRoundRectImageView endCardIcon;
    TextView endCardTitle;
    TextView endCardDesc;
    TextView ctaText;
    FrameLayout videoContainer;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    TTRatingBar endCardRating;
    AdInfo adModel;
    /**
     * Resource tracker for the main webView, created in initWebView with the page URL as its
     * session id; onResume marks a start, onStop reports a finish and onDestroy releases it. Both
     * web views' chrome clients share it.
     */
    WebResourceTracker jsBridge;
    String appName;
    /**
     * Playback position restored from saved state when positive, refreshed by recordPlayProgress
     * before the player is released, and passed to playVideo whenever playback restarts.
     */
    long videoPosition;
    String cacheKey;
    int playState;
    RewardDislikeDialog dislikeDialog;
    RewardDislikeToast dislikeToast;
    /**
     * When false, initViews hides bottomContainer and initSkipSeconds will not reveal it.
     */
    boolean showBottomContainer = true;
    /**
     * Passed with the player to AdUtils.getPlayStateValue when reportEvent adds its play-state
     * entry.
     */
    boolean isVideoCached = false;
    /**
     * Handler on the main looper with this activity as its callback; all four timer messages (500,
     * 600, 700, 800) are posted here and dispatched to handleMessage, and onDestroy removes
     * everything still pending.
     */
    final WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * One download controller per URL, shared by the download listeners of both web views, so a
     * second download of the same URL restarts the existing controller instead of creating
     * another. Wrapped as a synchronized map since both listeners write to it.
     */
    final Map<String, DownloadController> downloadTaskMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Saved in instance state and passed as the play-state flag of sendPlayStatus when an end card
     * appears.
     */
    boolean soundMuted = false;
    /**
     * 15 selects portrait throughout (requested orientation, end-card title, template URL key,
     * video URL suffix, title width); every other value, including the default 5, selects
     * landscape.
     */
    int orientation = 5;
    /**
     * Starts at 3 and is replaced in initSkipSeconds; the value -1 makes the bottom container
     * visible at once.
     */
    int skipSeconds = 3;
    /**
     * Set by the first call to showEndCard or showEndCardAfterComplete; any later call still hides
     * the top-bar controls but returns before touching the end card again. Once set, onResume no
     * longer resumes the video.
     */
    final AtomicBoolean isClosing = new AtomicBoolean(false);
    /**
     * Set by handleVideoFinish and consumed by resumePlaybackIfNeeded, which resets it and skips
     * that one resume.
     */
    final AtomicBoolean hasVideoStarted = new AtomicBoolean(false);
    final AtomicBoolean isRendered = new AtomicBoolean(false);
    /**
     * Set by showEndCardAfterComplete; after that, message 500 and the failed-page path stop and
     * hide the video of a full-screen activity that is still playing.
     */
    final AtomicBoolean isFinishedRecorded = new AtomicBoolean(false);
    /**
     * True while the dislike dialog is on screen; the pause and resume paths for older releases in
     * onPause and onResume leave the player alone while it is set.
     */
    final AtomicBoolean isDialogShowing = new AtomicBoolean(false);
    /**
     * Set by the first final dislike choice; afterwards showDislikeDialog shows the
     * already-disliked toast instead of the dialog.
     */
    final AtomicBoolean isDislikeSelected = new AtomicBoolean(false);
    protected final AtomicBoolean isCallbackSent = new AtomicBoolean(false);
    /**
     * Compared with three fixed model names in onPause and onResume; a match takes the same
     * release-and-restart path as API 26 and above.
     */
    protected final String deviceModel = Build.MODEL;
    /**
     * Turns on the 16:9 video box with side containers sized to topMargin, the taller
     * call-to-action of template style 5, and the banner-based click wiring in initClickListeners.
     */
    protected boolean isNewLayout = false;
    /**
     * Chooses getTitleText over getDefaultActionText for ctaText and enables the shadow background
     * in initTitleRating.
     */
    protected boolean useNewTitle = false;
    /**
     * Height left above the 16:9 video, computed in initViews and used as the height of
     * leftContainer and rightContainer. For a 1080 x 1920 screen the video is 1080 * 9 / 16 = 607
     * px tall, so this becomes (1920 - 607) / 2 = 656.
     */
    protected int topMargin = 0;
    /**
     * Starts true and is set false by a failing main page (any legacy error, an HTTP error on
     * videoUrl itself, or a main-frame error); both end-card methods then show the native end card
     * of a non-playable ad instead of the page.
     */
    AtomicBoolean isPageLoaded = new AtomicBoolean(true);
    /**
     * Code and message of the last main-page failure, sent with the render report in
     * reportAdStatus; 0 and empty when nothing failed.
     */
    int errorCode = 0;
    String errorMessage = "";
    /**
     * Index value of the render report built in reportAdStatus.
     */
    int logType = 7;
    /**
     * Time in milliseconds when the playable page first started; reportPlayDuration reports the
     * time elapsed since then.
     */
    long pageStartTime = 0L;
    /**
     * Seconds still shown on the playable countdown. Message 700 sets it to the next tick's value,
     * checkRewardReached turns it into a progress percentage, and onResume and
     * sendCountDownMessage restart the countdown from it.
     */
    int countDownLeft = 0;
    /**
     * Seconds left until message 600 reveals the end card; set from the placement value when the
     * page starts, lowered by one on each positive countdown tick, and used by onResume to repost
     * message 600.
     */
    long remainingSeconds = 0L;
    /**
     * Set together with remainingSeconds when the playable page starts.
     */
    long totalPlaySeconds = 0L;
    /**
     * Guards the one-time playable setup in onPageStarted and tells onResume that the playable
     * timers exist and can be restarted.
     */
    AtomicBoolean isWebPageStarted = new AtomicBoolean(false);
    /**
     * Event tag chosen once per instance from the activity type; used for the loading-page and
     * load-success events.
     */
    String pageTag = this instanceof TTRewardVideoActivity ? decodeString(0, 14, 824) : decodeString(14, 40, 6766);
    /**
     * Set when the home or recent-apps key is pressed; reportPlayDuration sends nothing while it
     * is false, and one particular label clears it again.
     */
    boolean isTimingRecord = false;
    /**
     * When false, loadVideoUrl does nothing, so initWebView does not load the main webView.
     */
    protected boolean autoLoadUrl = true;
    /**
     * Cleared by main-frame errors of secondWebView; while true, its page-finished callback
     * reports a successful load.
     */
    private boolean isWebPageOk = true;
    /**
     * Makes showWebView swap the two web views at most once.
     */
    private AtomicBoolean isBottomShown = new AtomicBoolean(false);
    /**
     * View of the last click, kept by onPreClick so the download status callback can report its
     * tracking event later; cleared after that replay.
     */
    View lastClickedView = null;
    /**
     * Used where the ad's statistics flags leave a view out of the click handler; it only reports
     * the view's tracking event.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TTBaseVideoActivity.this.handleViewClick(view);
        }
    };

    /**
     * Set when recordPlayProgress released an unfinished player; resumePlaybackIfNeeded then
     * rebuilds playback even without a player engine, and clears it.
     */
    private boolean needResumePlay = false;
    /**
     * Gives the web bridge the main webView's measured size, falling back to the screen size while
     * the view is missing or not yet measured.
     */
    protected WebViewSizeProvider sizeProvider = new WebViewSizeProvider() {
        private static short[] stringTable = {145, 145, 132, 171, 161, 183, 170, 172, 161, 138, 167, 175, 160, 166,
                177, 7960, 7970, 7952, 7959, 7971, 7964, 7952, 7938, 8011, 8011, 8011, 8011, 7965, 7952, 7964, 7954,
                7965, 7937, 8008, 1300, 1300, 1281, 1326, 1316, 1330, 1327, 1321, 1316, 1295, 1314, 1322, 1317, 1315,
                1332, 6298, 6304, 6290, 6293, 6305, 6302, 6290, 6272, 6345, 6345, 6345, 6345, 6272, 6302, 6291, 6275,
                6303, 6346};

        @Override
        public int getWidth() {
            // Starting at -1 lets a missing webView take the same fallback as an unmeasured one.
            int width = -1;
            if (webView != null) {
                width = webView.getMeasuredWidth();
            }
            Logger.debug(decodeString(34, 49, 1344), decodeString(49, 67, 6391) + width);
            // A width of 0 or less means no layout pass yet; e.g. a measured width of 0 returns
            // ScreenUtils.getScreenWidth instead.
            return width <= 0 ? ScreenUtils.getScreenWidth(context) : width;
        }

        @Override
        public int getHeight() {
            int height = -1;
            if (webView != null) {
                height = webView.getMeasuredHeight();
            }
            Logger.debug(decodeString(0, 15, 197), decodeString(15, 34, 8053) + height);
            return height <= 0 ? ScreenUtils.getScreenHeight(context) : height;
        }

        // Same XOR scheme as the class-level decodeString, over this object's own table.
        private static String decodeString(int offset, int end, int xor) {
            char[] buf = new char[end - offset];
            for (int i = 0; i < end - offset; i++) {
                buf[i] = (char) (stringTable[offset + i] ^ xor);
            }
            return new String(buf);
        }
    };

    /**
     * Lets the web page trigger checkRewardReached through the top bridge.
     */
    protected RewardCheckCallback closeCallback = new RewardCheckCallback() {
        @Override
        public void onCheck() {
            TTBaseVideoActivity.this.checkRewardReached();
        }
    };

    /**
     * Called when the playable page reports a state change; with the loading page and its report
     * both enabled, it reports at once with argument 1.
     */
    protected PlayableStateCallback stateCallback = new PlayableStateCallback() {
        @Override
        public void onStateChanged() {
            if (TTBaseVideoActivity.this.isFinishing()) {
                return;
            }
            // A disabled loading page has nothing to report.
            if (adModel != null && !adModel.isLoadingPageEnabled()) {
                return;
            }
            if (adModel != null && adModel.isLoadingReportEnabled()) {
                // Removing first drops a pending report, such as the 10-second one from
                // updatePlayableState, so only this one is sent.
                mainHandler.removeMessages(800);
                mainHandler.sendMessage(createTimerMessage(1));
            }
        }
    };

    /**
     * Last volume level seen, starting at -1 and read in onCreate; onVolumeChanged compares each
     * new level with it to detect changes between zero and non-zero.
     */
    private int networkState = -1;

    /**
     * Binds every view by a resource name from the string table and adapts the layout to the ad.
     * It reads adModel, isNewLayout and showBottomContainer, so those must be set before it runs,
     * and initWebHelpers, initWebView and initClickListeners depend on the views it finds.
     */
    protected void initViews() {
        playableLoadingView = findViewById(ResourceUtils.getId(this,
                decodeString(1340, 1366, 7457)));
        topLayout = findViewById(ResourceUtils.getId(this,
                decodeString(1366, 1385, 6587)));
        if (topLayout != null) {
            // Tells the top bar whether this is a reward activity, along with the ad data.
            topLayout.init(this instanceof TTRewardVideoActivity, adModel);
        }
        secondWebView = findViewById(ResourceUtils.getId(this,
                decodeString(1385, 1411, 2014)));
        webView = findViewById(ResourceUtils.getId(this,
                decodeString(1411, 1436, 6548)));
        endCardLayout = findViewById(ResourceUtils.getId(this,
                decodeString(1436, 1460, 697)));
        coverImage = findViewById(ResourceUtils.getId(this,
                decodeString(1460, 1477, 7789)));
        closeText = findViewById(ResourceUtils.getId(this,
                decodeString(1477, 1487, 4107)));
        videoContainer = findViewById(ResourceUtils.getId(this,
                decodeString(1487, 1512, 9576)));
        leftContainer = findViewById(ResourceUtils.getId(this,
                decodeString(1512, 1545, 5662)));
        rightContainer = findViewById(ResourceUtils.getId(this,
                decodeString(1545, 1578, 489)));
        bottomLayout = findViewById(ResourceUtils.getId(this,
                decodeString(1578, 1607, 3935)));
        ctaText = findViewById(ResourceUtils.getId(this,
                decodeString(1607, 1628, 2405)));
        bottomContainer = findViewById(ResourceUtils.getId(this,
                decodeString(1628, 1647, 1190)));
        endCardIcon = findViewById(ResourceUtils.getId(this,
                decodeString(1647, 1664, 8735)));
        endCardTitle = findViewById(ResourceUtils.getId(this,
                decodeString(1664, 1684, 9809)));
        endCardDesc = findViewById(ResourceUtils.getId(this,
                decodeString(1684, 1703, 5490)));
        endCardRating = findViewById(ResourceUtils.getId(this,
                decodeString(1703, 1714, 1331)));
        if (endCardRating != null) {
            // Four filled stars and one empty one at 15 x 14 dp with 4 dp gaps; refresh applies
            // the settings.
            endCardRating.setStarEmptyNum(1);
            endCardRating.setStarFillNum(4);
            endCardRating.setStarImageWidth(ScreenUtils.dpToPxInt(this, 15.0f));
            endCardRating.setStarImageHeight(ScreenUtils.dpToPxInt(this, 14.0f));
            endCardRating.setStarImagePadding(ScreenUtils.dpToPxInt(this, 4.0f));
            endCardRating.refresh();
        }
        if (adModel != null && adModel.isPlayable()) {
            // -16777216 is opaque black, so playable pages load over a black background.
            webView.setBackgroundColor(-16777216);
            secondWebView.setBackgroundColor(-16777216);
            // Playable type 1 is page-only: the values are the View visibility constants, so every
            // native video and end-card view is removed (8), the main webView stays invisible (4)
            // and still gets a size, and secondWebView is shown (0) until showWebView swaps them
            // after the main page finishes. The sound button is hidden too.
            if (adModel.getPlayableType() == 1) {
                ScreenUtils.setVisibility(videoContainer, 8);
                ScreenUtils.setVisibility(leftContainer, 8);
                ScreenUtils.setVisibility(rightContainer, 8);
                ScreenUtils.setVisibility(bottomContainer, 8);
                ScreenUtils.setVisibility(endCardTitle, 8);
                ScreenUtils.setVisibility(endCardIcon, 8);
                ScreenUtils.setVisibility(endCardDesc, 8);
                ScreenUtils.setVisibility(endCardRating, 8);
                ScreenUtils.setVisibility(coverImage, 8);
                ScreenUtils.setVisibility(endCardLayout, 8);
                ScreenUtils.setVisibility(webView, 4);
                ScreenUtils.setVisibility(secondWebView, 0);
                ScreenUtils.setVisibility(ctaText, 8);
                ScreenUtils.setVisibility(closeText, 8);
                if (topLayout != null) {
                    topLayout.setShowSound(false);
                }
            }
        }

        if (webView != null) {
            // One-shot layout listener: after the first layout it detaches itself and sends the
            // measured size to the page.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // API 16 renamed the removal method; the old name is used below that
                            // level.
                            if (Build.VERSION.SDK_INT >= 16) {
                                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            int width = webView.getMeasuredWidth();
                            int height = webView.getMeasuredHeight();
                            // An invisible webView, as in playable type 1, does not send its size
                            // here.
                            if (webView.getVisibility() == 0) {
                                sendSizeEvent(width, height);
                            }
                        }
                    }
            );
        }
        // Binds the bottom bar's icon, name, rating, count and action views.
        initBottomViews();
        if (!showBottomContainer) {
            ScreenUtils.setVisibility(bottomContainer, 4);
        }
        // Template style 5 in the new layout gets a 55 dp call-to-action 20 dp down and a 12 dp
        // bottom margin on the container; any failure, such as another layout-params type, is
        // ignored and leaves the defaults.
        try {
            if (isNewLayout && adModel != null && adModel.getTemplateStyle() == 5) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) ctaText.getLayoutParams();
                params.height = (int) ScreenUtils.dpToPx(this, 55.0f);
                params.topMargin = (int) ScreenUtils.dpToPx(this, 20.0f);
                ctaText.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 =
                        (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
                params2.bottomMargin = (int) ScreenUtils.dpToPx(this, 12.0f);
                bottomContainer.setLayoutParams(params2);
            }
        } catch (Throwable e) {
        }
        // Fits the video box to the screen width at a 16:9 ratio, then records in topMargin the
        // space left above it once centered vertically.
        if (adModel != null && isNewLayout && videoContainer != null) {
            int width = ScreenUtils.getScreenWidth((Context) this);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = width;
            int height = width * 9 / 16;
            params.height = height;
            videoContainer.setLayoutParams(params);
            topMargin = (ScreenUtils.getScreenHeight(this) - height) / 2;
            Logger.error(decodeString(1714, 1733, 5409),
                    decodeString(1733, 1754, 7872) + topMargin);
        }
    }

    /**
     * Sends a video event only when a player exists. Play parameters from the player come first,
     * entries of extra overwrite any with the same key, and the play-state entry is added last,
     * overwriting an extra entry with that key. The event carries the player's elapsed time and
     * duration.
     */
    protected void reportEvent(String label, Map<String, Object> extra) {
        if (videoManager != null) {
            Map<String, Object> extJson = AdUtils.getPlayEventParams(
                    adModel, videoManager.getPlayedTime(), videoManager.getPlayerEngine()
            );
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }
            }
            extJson.put(decodeString(1052, 1061, 2010),
                    AdUtils.getPlayStateValue(videoManager, isVideoCached));
            AdEventReporter.reportVideoEvent(context, adModel, label,
                    decodeString(1061, 1073, 1504),
                    videoManager.getElapsedTime(),
                    videoManager.getDuration(),
                    extJson
            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced with a new one, so saving never fails on it.
        if (outState == null) {
            outState = new Bundle();
        }
        // Any failure while saving, such as converting the ad to JSON, is ignored, and the
        // superclass still saves its own state below.
        try {
            outState.putString(decodeString(2157, 2170, 8447),
                    adModel != null ? adModel.toJson().toString() : null);
            outState.putString(decodeString(2170, 2192, 11613), appName);
            // With a live player its current position is saved; otherwise the last recorded
            // videoPosition.
            outState.putLong(decodeString(2192, 2205, 12515),
                    videoManager == null ? videoPosition : videoManager.getCurrentPosition());
            outState.putString(decodeString(2205, 2220, 15471), cacheKey);
            outState.putInt(decodeString(2220, 2231, 15883), playState);
            outState.putBoolean(decodeString(2231, 2238, 1148), soundMuted);
            outState.putBoolean(decodeString(2238, 2256, 921), clickedPlayView);
        } catch (Throwable e) {
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches from the video to the end card once. Dialog and top-bar cleanup runs on every call,
     * but isClosing lets only the first call go further. A failed non-playable page gets the
     * native end card and a render report; otherwise the webView is shown fully transparent, the
     * end card's reveal is scheduled, and message 500 makes everything opaque 20 ms later.
     */
    void showEndCard() {
        // isDestroyed exists from API 17; earlier releases rely on the isFinishing test below.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return;
            }
        }
        if (isFinishing()) {
            return;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        if (dislikeToast != null) {
            dislikeToast.hide();
        }
        if (topLayout != null) {
            topLayout.setShowSkip(false);
            topLayout.setShowCountDown(false);
            topLayout.setShowDislike(false);
        }
        // getAndSet makes the check and the set one step, so two calls cannot both pass.
        if (isClosing.getAndSet(true)) {
            return;
        }
        // Without a working page only native views remain: the webView is removed, the end card
        // and bottom bar are shown, and the failure is reported.
        if (!isPageLoaded.get() && adModel != null && !adModel.isPlayable()) {
            ScreenUtils.setVisibility(webView, 8);
            ScreenUtils.setVisibility(bottomLayout, 0);
            ScreenUtils.setVisibility(coverImage, 0);
            ScreenUtils.setVisibility(endCardLayout, 0);
            hideSoundButton();
            reportAdStatus();
            return;
        }
        // Transparent first so the webView, cover and end card appear together when message 500
        // restores full opacity.
        ScreenUtils.setAlpha(webView, 0.0f);
        ScreenUtils.setAlpha(coverImage, 0.0f);
        ScreenUtils.setAlpha(endCardLayout, 0.0f);
        ScreenUtils.setVisibility(webView, 0);
        if (adModel != null && adModel.isPlayable()) {
            // Delay in ms from the settings: -1 shows the cover and end card at once, 0 or more
            // posts message 600 after that long (e.g. 3000 reveals them after 3 s), and any other
            // negative value leaves them hidden.
            int delayTime = SdkContext.getSettings().getPlayableCloseDelay(String.valueOf(materialId));
            if (delayTime == -1) {
                ScreenUtils.setVisibility(coverImage, 0);
                ScreenUtils.setVisibility(endCardLayout, 0);
            } else if (delayTime >= 0) {
                mainHandler.sendEmptyMessageDelayed(600, delayTime);
            }
        } else if (adModel != null && !adModel.isPlayable()) {
            int delayTime = SdkContext.getSettings().getEndCardCloseDelay(String.valueOf(materialId));
            if (delayTime == -1) {
                ScreenUtils.setVisibility(coverImage, 0);
                ScreenUtils.setVisibility(endCardLayout, 0);
            } else if (delayTime >= 0) {
                mainHandler.sendEmptyMessageDelayed(600, delayTime);
            }
        }
        mainHandler.sendEmptyMessageDelayed(500, 20L);
        // Tells the page it is visible, with the current mute flag as the play state, then hides
        // closeText.
        sendPlayStatus(soundMuted, true);
        sendVideoPageEvent(true);
        hideCountDownText();
        if (topWebHelper != null) {
            topWebHelper.setViewVisible(true);
        }
    }

    /**
     * Dispatches mainHandler's messages by what: 500 makes the end card opaque, 600 reveals cover
     * and end card, 700 is one countdown tick of a playable page, and 800 reports the loading page
     * once and hides it. Other values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 500) {
            hideSoundButton();
            if (topLayout != null) {
                topLayout.setShowCountDown(false);
            }
            if (webView != null) {
                ScreenUtils.setAlpha(webView, 1.0f);
                ScreenUtils.setAlpha(coverImage, 1.0f);
                ScreenUtils.setAlpha(endCardLayout, 1.0f);
            }
            // For a full-screen activity whose video finished and is still playing, playback is
            // stopped and the video view hidden.
            if (this instanceof TTFullScreenVideoActivity
                    && videoManager != null && hasPreloadedVideo() &&
                    isFinishedRecorded.get()) {
                videoManager.stopPlayback();
                videoManager.hideVideoView();
            }
            return;
        }
        if (msg.what == 600) {
            ScreenUtils.setVisibility(coverImage, 0);
            ScreenUtils.setVisibility(endCardLayout, 0);
            return;
        }
        if (msg.what == 700) {
            // The countdown belongs to page-only playables (type 1); other ads ignore the tick.
            if (adModel.getPlayableType() != 1) {
                return;
            }
            // arg1 is the value to show. A positive value is displayed and the next tick, one
            // lower, is posted a second later; e.g. 3 shows 3, 2 and 1, and the tick with 0 hides
            // the countdown and finishes with 10001 (reward) or 10002 (full screen).
            // remainingSeconds drops by one per positive tick.
            int countDownTime = msg.arg1;
            if (countDownTime > 0) {
                if (topLayout != null) {
                    topLayout.setShowCountDown(true);
                    topLayout.setCountDownText(String.valueOf(countDownTime), null);
                }
                Message message = Message.obtain();
                message.what = 700;
                message.arg1 = countDownTime - 1;
                remainingSeconds--;
                mainHandler.sendMessageDelayed(message, 1000L);
                countDownLeft = countDownTime - 1;
            } else {
                if (topLayout != null) {
                    topLayout.setShowCountDown(false);
                }
                if (this instanceof TTRewardVideoActivity) {
                    finishWithReward(10001);
                } else {
                    finishWithReward(10002);
                }
            }
            // A reward activity re-checks the reward threshold after each tick, including the
            // last.
            if (this instanceof TTRewardVideoActivity) {
                checkRewardReached();
            }
            return;
        }
        if (msg.what == 800) {
            // arg1 is the source of the report: 0 from onPageFinished, 1 from stateCallback, 2
            // from the 10-second timer in updatePlayableState; the video URL is added when
            // targeting info exists.
            Map<String, Object> map = new HashMap<>();
            map.put(decodeString(885, 909, 4221), msg.arg1);
            if (adModel.getTargetingInfo() != null) {
                map.put(decodeString(909, 921, 4479), adModel.getTargetingInfo().getVideoUrl());
            }
            AdEventReporter.sendMapOrEmptyEvent(this, adModel,
                    pageTag,
                    decodeString(921, 940, 4085),
                    map);
            // Removing the rest makes this report the only one; the loading view is hidden with
            // it.
            mainHandler.removeMessages(800);
            if (playableLoadingView != null) {
                playableLoadingView.hide();
            }
        }
    }

    /**
     * Builds the two web bridges. It needs webView and secondWebView from initViews and the ad
     * data, and it must run before initWebView, which gives topWebHelper to the main web client.
     * Only the top bridge gets the size provider, the reward-check and state callbacks, the debug
     * flag and extraTag.
     */
    void initWebHelpers() {
        Map<String, Object> extraParams = new HashMap<>();
        if (!TextUtils.isEmpty(extraTag)) {
            extraParams.put(decodeString(2269, 2278, 698), extraTag);
        }
        topWebHelper = new WebJsBridge(context);
        topWebHelper.setWebView(webView).setMaterial(adModel).setAdTag(adTag).setSourceTag(sourceTag)
                .setAdType(adType).setDebug(enableDebug).setSizeProvider(sizeProvider)
                .setRewardCheckCallback(closeCallback).setPlayableStateCallback(stateCallback)
                .setEventExtra(AdUtils.getEventExtra(adModel)).setExtraParams(extraParams);
        bottomWebHelper = new WebJsBridge(this);
        bottomWebHelper.setWebView(secondWebView).setMaterial(adModel).setAdTag(adTag).setSourceTag(sourceTag)
                .setAdType(adType).setEventExtra(AdUtils.getEventExtra(adModel));
    }

    /**
     * Creates the spinner on the first call, 120 x 120 px centered (gravity 17) in videoContainer
     * with a drawable from resources; every call then shows or removes it. videoContainer must
     * exist on that first call.
     */
    protected void showLoadingProgress(boolean show) {
        if (loadingProgressBar == null) {
            loadingProgressBar = new ProgressBar(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 120);
            params.gravity = 17;
            loadingProgressBar.setLayoutParams(params);
            Drawable drawable = getResources().getDrawable(
                    ResourceUtils.getDrawableId(this, decodeString(1754, 1783, 9409)));
            loadingProgressBar.setIndeterminateDrawable(drawable);
            videoContainer.addView(loadingProgressBar);
        }
        if (show) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Wires click handling after initViews. Depending on flags in the ad's statistics, each view
     * gets either clickHandler, which takes click and touch events and runs the full ad click, or
     * defaultClickListener, which only reports a tracking event. Returns at once without ad data.
     */
    @SuppressLint("ClickableViewAccessibility")
    void initClickListeners() {
        if (adModel == null) {
            return;
        }
        // The event tag differs between reward and full-screen activities.
        String eventTag = this instanceof TTRewardVideoActivity
                ? decodeString(2278, 2292, 6006) : decodeString(2292, 2318, 1489);
        clickHandler = new TemplateClickHandler(this, adModel, eventTag, adType) {
            private static short[] stringTable = {5265, 5265, 5306, 5267, 5260, 5249, 5248, 5258, 5306, 5271, 5248,
                    5266, 5252, 5271, 5249, 5306, 5255, 5252, 5271, 4875, 4875, 4896, 4879, 4883, 4894, 4870, 4894,
                    4893, 4883, 4890, 4896, 4879, 4883, 4894, 4870, 10589, 10561, 10572, 10580, 10572, 10575, 10561,
                    10568, 10610, 10584, 10591, 10561, 6503, 6504, 6509, 6503, 6511, 6491, 6516, 6504, 6501, 6525,
                    6501, 6502, 6504, 6497, 6491, 6496, 6507, 6515, 6506, 6504, 6507, 6501, 6496, 6491, 6502, 6513,
                    6512, 6512, 6507, 6506, 6491, 6504, 6507, 6501, 6496, 6509, 6506, 6499, 7857, 7857, 7834, 7863,
                    7847, 7834, 7862, 7846, 7850, 7863, 7840, 11327, 11312, 11317, 11327, 11319, 11267, 11308, 11312,
                    11325, 11301, 11267, 11311, 11304, 11325, 11310, 11267, 11312, 11321, 11306, 11321, 11312, 1992,
                    1992, 2019, 2015, 2003, 2001, 2001, 2009, 2002, 1992, 2019, 1994, 2009, 1998, 1992, 2005, 2015,
                    2013, 2000, 2567, 2568, 2573, 2567, 2575, 2619, 2580, 2568, 2565, 2589, 2619, 2583, 2576, 2565,
                    2582, 2619, 2570, 2577, 2569, 2583, 11620, 11620, 11599, 11618, 11637, 11623, 11633, 11618, 11636,
                    11599, 11633, 11636, 11599, 11633, 11616, 11616, 11646, 11633, 11645, 11637, 11478, 11481, 11484,
                    11478, 11486, 11498, 11461, 11481, 11476, 11468, 11498, 11462, 11482, 11456, 11463, 11478, 11472,
                    3587, 3587, 3624, 3589, 3602, 3584, 3606, 3589, 3603, 3624, 3606, 3603, 3624, 3614, 3604, 3608,
                    3609, 4017, 4030, 4027, 4017, 4025, 3981, 4002, 4030, 4019, 4011, 3981, 4030, 4029, 4021, 4029};

            @Override
            public void onPreClick(View view, int downX, int downY, int upX, int upY) {
                TTBaseVideoActivity.this.onAdClicked(view, downX, downY, upX, upY);
                TTBaseVideoActivity.this.clickedPlayView = view.getId()
                        == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(0, 19, 5349));
                TTBaseVideoActivity.this.lastClickedView = view;
                if (view.getId() == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(19, 35, 4991))
                        && TTBaseVideoActivity.this.adModel.isPlayableStyle()) {
                    Map<String, Object> params = new HashMap<>();
                    if (TTBaseVideoActivity.this.adModel.getTargetingInfo() != null) {
                        params.put(decodeString(35, 47, 10541),
                                TTBaseVideoActivity.this.adModel.getTargetingInfo().getVideoUrl());
                    }
                    AdEventReporter.sendMapOrEmptyEvent(TTBaseVideoActivity.this, TTBaseVideoActivity.this.adModel,
                            eventTag, decodeString(47, 85, 6404), params);
                }
                // Without a download controller the tracking event is reported now by
                // handleViewClick. With one, four view ids report their event here and the rest
                // wait for the download status callback, which replays handleViewClick for
                // lastClickedView.
                if (TTBaseVideoActivity.this.appDownloadController == null) {
                    TTBaseVideoActivity.this.handleViewClick(view);
                } else if (view.getId() == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(85, 96, 7877))) {
                    TTBaseVideoActivity.this.reportTrackingEvent(decodeString(96, 117, 11356), (JSONObject) null);
                } else if (view.getId() == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(117, 136, 1980))) {
                    TTBaseVideoActivity.this.reportTrackingEvent(decodeString(136, 156, 2660), (JSONObject) null);
                } else if (view.getId() == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(156, 176, 11536))) {
                    TTBaseVideoActivity.this.reportTrackingEvent(decodeString(176, 193, 11445), (JSONObject) null);
                } else if (view.getId() == ResourceUtils.getId(TTBaseVideoActivity.this, decodeString(193, 210, 3703))) {
                    TTBaseVideoActivity.this.reportTrackingEvent(decodeString(210, 225, 4050), (JSONObject) null);
                }
            }

            private static String decodeString(int offset, int end, int xor) {
                char[] buf = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    buf[i] = (char) (stringTable[offset + i] ^ xor);
                }
                return new String(buf);
            }
        };
        clickHandler.setFirstView(bottomContainer);
        if (!TextUtils.isEmpty(extraTag)) {
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put(decodeString(2318, 2327, 4659), extraTag);
            clickHandler.setExtraInfo(extraParams);
        }
        // The status callback below receives events from the downloader; it is registered under id
        // 1.
        if (appDownloadController != null) {
            clickHandler.setDownloadController(appDownloadController);
            appDownloadController.registerDownloadCallback(1, new DownloadController.StatusCallback() {
                private static short[] stringTable = {2136, 2127, 2141, 2123, 2136, 2126, 2127, 2126, 2165, 2140,
                        2115, 2126, 2127, 2117, 5110, 5113, 5116, 5110, 5118, 5066, 5094, 5089, 5108, 5095, 5089, 537,
                        522, 531, 531, 524, 540, 525, 538, 538, 529, 544, 534, 529, 523, 538, 525, 524, 523, 534, 523,
                        534, 542, 531, 544, 542, 539, 3467, 3460, 3457, 3467, 3459, 3511, 3483, 3484, 3465, 3482, 3484,
                        7090, 7073, 7096, 7096, 7079, 7095, 7078, 7089, 7089, 7098, 7051, 7101, 7098, 7072, 7089, 7078,
                        7079, 7072, 7101, 7072, 7101, 7093, 7096, 7051, 7093, 7088, 2899, 2884, 2902, 2880, 2899, 2885,
                        2884, 2885, 2942, 2903, 2888, 2885, 2884, 2894, 3579, 3564, 3582, 3560, 3579, 3565, 3564, 3565,
                        3542, 3583, 3552, 3565, 3564, 3558, 3542, 3557, 3560, 3559, 3565, 3552, 3559, 3566, 3577, 3560,
                        3566, 3564, 373, 378, 383, 373, 381, 329, 377, 358, 371, 376, 3883, 3876, 3873, 3883, 3875,
                        3863, 3896, 3876, 3881, 3889, 3863, 3879, 3896, 3885, 3878, 1994, 1989, 1984, 1994, 1986, 2038,
                        2009, 1992, 2012, 2010, 1996, 7669, 7674, 7679, 7669, 7677, 7625, 7673, 7654, 7667, 7672, 7741,
                        7730, 7735, 7741, 7733, 7681, 7741, 7729, 7728, 7722, 7735, 7728, 7723, 7739, 8414, 8401, 8404,
                        8414, 8406, 8418, 8397, 8401, 8412, 8388, 8418, 8402, 8397, 8408, 8403, 2583, 2584, 2589, 2583,
                        2591, 2603, 2564, 2584, 2581, 2573, 2603, 2583, 2587, 2586, 2560, 2589, 2586, 2561, 2577, 6442,
                        6437, 6432, 6442, 6434, 6422, 6457, 6437, 6440, 6448, 6422, 6457, 6440, 6460, 6458, 6444};

                @Override
                public boolean onEvent(int type, AdInfo material, String tag, String label, Object extra) {
                    if (type != 1) {
                        return true;
                    }
                    if (material != null && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(label)) {
                        // Two tag and label pairs replay the deferred click tracking for
                        // lastClickedView, then clear it so the same click is not reported twice.
                        if (tag.equals(decodeString(0, 14, 2090)) && label.equals(decodeString(14, 25, 5013))) {
                            TTBaseVideoActivity.this.handleViewClick(TTBaseVideoActivity.this.lastClickedView);
                            TTBaseVideoActivity.this.lastClickedView = null;
                            return false;
                        }
                        if (tag.equals(decodeString(25, 51, 639)) && label.equals(decodeString(51, 62, 3560))) {
                            TTBaseVideoActivity.this.handleViewClick(TTBaseVideoActivity.this.lastClickedView);
                            TTBaseVideoActivity.this.lastClickedView = null;
                            return false;
                        }
                        // Two tags go to the label match below; a third tag with one fixed label
                        // sends an event only for page-only playables (type 1).
                        if (!tag.equals(decodeString(62, 88, 7124)) && !tag.equals(decodeString(88, 102, 2849))) {
                            if (tag.equals(decodeString(102, 128, 3465)) && decodeString(128, 138, 278).equals(label)
                                    && TTBaseVideoActivity.this.adModel.isPlayable()
                                    && TTBaseVideoActivity.this.adModel.getPlayableType() == 1) {
                                AdEventReporter.sendOptionalEvent(TTBaseVideoActivity.this.context,
                                        TTBaseVideoActivity.this.adModel, tag, decodeString(138, 153, 3912), null);
                                return false;
                            }
                        } else {
                            int eventIndex = -1;
                            // Matches the label by hash code first, then by content.
                            int hashCode = label.hashCode();
                            if (hashCode != -1297985154) {
                                if (hashCode != -777040223) {
                                    if (hashCode == 1682049151 && label.equals(decodeString(153, 164, 1961))) {
                                        eventIndex = 0;
                                    }
                                } else if (label.equals(decodeString(164, 174, 7574))) {
                                    eventIndex = 2;
                                }
                            } else if (label.equals(decodeString(174, 188, 7774))) {
                                eventIndex = 1;
                            }
                            // Each matched label sends one follow-up event and returns false; -1,
                            // no match, falls through to true.
                            switch (eventIndex) {
                                case 0:
                                    AdEventReporter.sendOptionalMapEvent((Context) TTBaseVideoActivity.this,
                                            TTBaseVideoActivity.this.adModel, tag, decodeString(222, 238, 6473),
                                            (Map) null);
                                    return false;
                                case 1:
                                    AdEventReporter.sendOptionalMapEvent((Context) TTBaseVideoActivity.this,
                                            TTBaseVideoActivity.this.adModel, tag, decodeString(203, 222, 2676),
                                            (Map) null);
                                    return false;
                                case 2:
                                    AdEventReporter.sendOptionalEvent(TTBaseVideoActivity.this.context,
                                            TTBaseVideoActivity.this.adModel, tag, decodeString(188, 203, 8381), null);
                                    return false;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                    return true;
                }

                private static String decodeString(int offset, int end, int xor) {
                    char[] buf = new char[end - offset];
                    for (int i = 0; i < end - offset; i++) {
                        buf[i] = (char) (stringTable[offset + i] ^ xor);
                    }
                    return new String(buf);
                }
            });
        }
        // Playable-style ads route the loading screen's play view through the full click handler.
        if (playableLoadingView != null && playableLoadingView.getPlayView() != null && adModel != null
                && adModel.isPlayableStyle()) {
            playableLoadingView.getPlayView().setOnClickListener(clickHandler);
            playableLoadingView.getPlayView().setOnTouchListener(clickHandler);
        }
        if (adModel != null && adModel.getStatistics() != null) {
            // showDesc decides whether the call-to-action runs the full click or only reports
            // tracking.
            if (adModel.getStatistics().showDesc) {
                ctaText.setOnClickListener(clickHandler);
                ctaText.setOnTouchListener(clickHandler);
            } else {
                ctaText.setOnClickListener(defaultClickListener);
            }
            // In the new layout showBanner decides for the bottom container and all four end-card
            // views; in the old layout showLogo decides for the bottom container only.
            if (isNewLayout) {
                if (adModel.getStatistics().showBanner) {
                    ScreenUtils.setOnClickListener((View) bottomContainer, (View.OnClickListener) clickHandler,
                            decodeString(2327, 2361, 5411));
                    ScreenUtils.setOnTouchListener((View) bottomContainer, (View.OnTouchListener) clickHandler,
                            decodeString(2361, 2395, 563));
                    endCardTitle.setOnClickListener(clickHandler);
                    endCardTitle.setOnTouchListener(clickHandler);
                    endCardDesc.setOnClickListener(clickHandler);
                    endCardDesc.setOnTouchListener(clickHandler);
                    endCardRating.setOnClickListener(clickHandler);
                    endCardRating.setOnTouchListener(clickHandler);
                    endCardIcon.setOnClickListener(clickHandler);
                    endCardIcon.setOnTouchListener(clickHandler);
                } else {
                    ScreenUtils.setOnClickListener(bottomContainer, defaultClickListener,
                            decodeString(2395, 2429, 9676));
                    endCardTitle.setOnClickListener(defaultClickListener);
                    endCardDesc.setOnClickListener(defaultClickListener);
                    endCardRating.setOnClickListener(defaultClickListener);
                    endCardIcon.setOnClickListener(defaultClickListener);
                }
            } else if (adModel.getStatistics().showLogo) {
                ScreenUtils.setOnClickListener((View) bottomContainer, (View.OnClickListener) clickHandler,
                        decodeString(2429, 2463, 6289));
                ScreenUtils.setOnTouchListener((View) bottomContainer, (View.OnTouchListener) clickHandler,
                        decodeString(2463, 2497, 6119));
            } else {
                ScreenUtils.setOnClickListener(bottomContainer, defaultClickListener,
                        decodeString(2497, 2531, 1198));
            }
        }
        if (videoContainer != null && adModel != null && adModel.getStatistics() != null) {
            // showCta makes the same choice for the video box.
            if (adModel.getStatistics().showCta) {
                videoContainer.setOnClickListener(clickHandler);
            } else {
                videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TTBaseVideoActivity.this.handleViewClick(view);
                    }
                });
            }
        }
        // In the new layout both side containers are shown and sized to topMargin, and showVideo
        // and showTitle choose their listeners.
        if (isNewLayout) {
            if (adModel.getStatistics() != null && leftContainer != null) {
                ScreenUtils.setVisibility(leftContainer, 0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
                params.height = topMargin;
                leftContainer.setLayoutParams(params);
                if (adModel.getStatistics().showVideo) {
                    leftContainer.setOnClickListener(clickHandler);
                    leftContainer.setOnTouchListener(clickHandler);
                } else {
                    leftContainer.setOnClickListener(defaultClickListener);
                }
            }
            if (adModel.getStatistics() != null && rightContainer != null) {
                ScreenUtils.setVisibility(rightContainer, 0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                params.height = topMargin;
                rightContainer.setLayoutParams(params);
                if (adModel.getStatistics().showTitle) {
                    rightContainer.setOnClickListener(clickHandler);
                    rightContainer.setOnTouchListener(clickHandler);
                } else {
                    rightContainer.setOnClickListener(defaultClickListener);
                }
            }
        }
        // Swallows clicks so they don't reach the views underneath.
        ScreenUtils.setOnClickListener(bottomLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, decodeString(2531, 2567, 8812));
        // The action text always gets the full click handler; actionText is bound by
        // initBottomViews inside initViews, so that must have run.
        actionText.setOnClickListener(clickHandler);
        actionText.setOnTouchListener(clickHandler);
    }

    /**
     * Fills the bottom bar from the ad: the icon URL or a fallback drawable, the app name or else
     * the title, a formatted count and the default action text. Requires adModel to be set.
     */
    protected void refreshBottomInfo() {
        if (appIcon != null) {
            if (adModel.getIcon() != null && !TextUtils.isEmpty(adModel.getIcon().getUrl())) {
                ImageLoaderManager.getInstance(context).display(adModel.getIcon().getUrl(), appIcon);
            } else {
                appIcon.setImageResource(ResourceUtils.getDrawableId(this, decodeString(1857, 1873, 7404)));
            }
        }
        if (appNameText != null) {
            if (adModel.getAppInfo() != null && !TextUtils.isEmpty(adModel.getAppInfo().getAppName())) {
                appNameText.setText(adModel.getAppInfo().getAppName());
            } else {
                appNameText.setText(adModel.getTitle());
            }
        }
        if (downloadCountText != null) {
            // 6870 is used when app info is absent. Above 10000 the count is shown as count /
            // 10000 plus a one-character suffix, so 25000 gives 2 and 19999 gives 1 by integer
            // division; 10000 and less are shown as they are.
            int count = 6870;
            if (adModel.getAppInfo() != null) {
                count = adModel.getAppInfo().getCommentCount();
            }
            String countString = String.format(ResourceUtils.getString(this, decodeString(1873, 1894, 742)),
                    count > 10000 ? count / 10000 + decodeString(1894, 1895, 2139) : "" + count);
            downloadCountText.setText(countString);
        }
        if (actionText != null) {
            actionText.setText(getDefaultActionText());
        }
    }

    /**
     * Stops the countdown; a pending tick is dropped, so countDownLeft keeps its last value for
     * sendCountDownMessage.
     */
    protected void removeCountDownMessage() {
        if (mainHandler != null) {
            mainHandler.removeMessages(700);
        }
    }

    /**
     * Animates two properties of bottomContainer with the same keyframes over one second: from 0
     * up to 1 at 65%, down to 0.9 at 76.5%, up to 1 at 88%, 0.95 at 95% and 1 at the end, a rise
     * followed by a short bounce.
     */
    protected void playBottomAnimation() {
        if (bottomContainer == null) {
            return;
        }
        Keyframe start = Keyframe.ofFloat(0.0F, 0.0F);
        Keyframe grow = Keyframe.ofFloat(0.65F, 1.0F);
        Keyframe shrink = Keyframe.ofFloat(0.765F, 0.9F);
        Keyframe regrow = Keyframe.ofFloat(0.88F, 1.0F);
        Keyframe settle = Keyframe.ofFloat(0.95F, 0.95F);
        Keyframe end = Keyframe.ofFloat(1.0F, 1.0F);
        PropertyValuesHolder firstHolder = PropertyValuesHolder.ofKeyframe(decodeString(1895, 1901, 8207), start, grow,
                shrink, regrow, settle, end);
        PropertyValuesHolder secondHolder = PropertyValuesHolder.ofKeyframe(decodeString(1901, 1907, 6110), start,
                grow, shrink, regrow, settle, end);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bottomContainer, firstHolder, secondHolder);
        animator.setDuration(1000L);
        animator.start();
    }

    /**
     * Returns the current play time and duration as JSON, both 0 without a player. On a failure it
     * returns what was built so far, or null if the object was not yet created.
     */
    protected JSONObject getVideoProgressJson() {
        JSONObject trackJson = null;
        try {
            long position;
            long duration;
            if (videoManager != null) {
                position = videoManager.getCurrentPlayTime();
                duration = videoManager.getDuration();
            } else {
                position = 0L;
                duration = 0;
            }
            trackJson = new JSONObject();
            trackJson.put(decodeString(2567, 2575, 9479), position);
            trackJson.put(decodeString(2575, 2582, 4273), duration);
            return trackJson;
        } catch (Throwable e) {
            return trackJson;
        }
    }

    /**
     * Tears down after the superclass: pending handler messages are removed before the views they
     * touch are released, the webView is cleaned and destroyed before the field is cleared, then
     * player, bridges, downloader, tracker, volume monitor and home watcher are released. In
     * multi-process mode a last download callback with zero bytes and empty names is sent off the
     * main thread; a failure there is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dislikeToast != null) {
            dislikeToast.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        WebViewCleaner.clearContext(context, webView);
        WebViewCleaner.destroyWebView(webView);
        if (videoManager != null) {
            videoManager.release();
            videoManager = null;
        }
        webView = null;
        if (topWebHelper != null) {
            topWebHelper.onDestroy();
        }
        if (appDownloadController != null) {
            appDownloadController.release();
        }
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (screenStateMonitor != null) {
            screenStateMonitor.unregister();
            screenStateMonitor.setListener(null);
        }
        unregisterHomeWatcher(getApplicationContext());
        if (MultiProcessUtils.isMultiProcess()) {
            try {
                executeDownloadCallback(decodeString(1992, 2002, -16388),
                        0L, 0L, "", "");
            } catch (Throwable ex) {
                Logger.debug(decodeString(2002, 2021, -21108),
                        decodeString(2021, 2074, -23202), ex);
            }
        }
    }

    /**
     * Binds the bottom bar's views and sets its rating to four filled and one empty star of 16 dp
     * with 4 dp gaps. Called from initViews.
     */
    private void initBottomViews() {
        bottomLayout = findViewById(ResourceUtils.getId(this,
                decodeString(226, 255, 1758)));
        appIcon = findViewById(ResourceUtils.getId(this,
                decodeString(255, 279, 1527)));
        appNameText = findViewById(ResourceUtils.getId(this,
                decodeString(279, 306, 9055)));
        ratingBar = findViewById(ResourceUtils.getId(this,
                decodeString(306, 324, 2088)));
        downloadCountText = findViewById(ResourceUtils.getId(this,
                decodeString(324, 341, 1011)));
        actionText = findViewById(ResourceUtils.getId(this,
                decodeString(341, 369, 8332)));
        if (ratingBar != null) {
            ratingBar.setStarEmptyNum(1);
            ratingBar.setStarFillNum(4);
            ratingBar.setStarImageWidth(ScreenUtils.dpToPxInt(this, 16.0f));
            ratingBar.setStarImageHeight(ScreenUtils.dpToPxInt(this, 16.0f));
            ratingBar.setStarImagePadding(ScreenUtils.dpToPxInt(this, 4.0f));
            ratingBar.refresh();
        }
    }

    /**
     * Does nothing while finishing. After a final dislike choice only the toast is shown;
     * otherwise the dialog is created on first use and shown.
     */
    protected void showDislikeDialog() {
        if (isFinishing()) {
            return;
        }
        if (isDislikeSelected.get()) {
            showAlreadyDislikedToast();
            return;
        }
        if (dislikeDialog == null) {
            initDislike();
        }
        dislikeDialog.show();
    }

    /**
     * Reads the skip seconds from the ad; the value -200 is replaced by the placement setting
     * keyed by materialId. A result of -1 shows the bottom container now, unless
     * showBottomContainer is false. E.g. an ad value of -200 with a setting of 5 gives 5 and
     * leaves the container as it is.
     */
    void initSkipSeconds() {
        skipSeconds = adModel.getSortOrder();
        if (skipSeconds == -200) {
            skipSeconds = SdkContext.getSettings().getSkipSeconds("" + materialId);
        }
        if (skipSeconds == -1) {
            if (showBottomContainer) {
                ScreenUtils.setVisibility(bottomContainer, 0);
            }
        }
    }

    /**
     * Only with useNewTitle: gives a container a rounded background with a 17 dp corner radius and
     * a 3 dp shadow, both colors parsed from the string table, with no vertical offset.
     */
    void initTitleRating() {
        if (useNewTitle) {
            int[] shade = new int[]{Color.parseColor(decodeString(2607, 2614, 1149))};
            int radius = ScreenUtils.dpToPxInt(this, 17.0f);
            int shadeColor = Color.parseColor(decodeString(2614, 2623, 1083));
            int shadeWidth = ScreenUtils.dpToPxInt(this, 3.0f);
            ShadowDrawable.Builder builder =
                    new ShadowDrawable.Builder()
                            .setColor(shade[0])
                            .setShadowColor(shadeColor)
                            .setGradientColors(shade)
                            .setRadius(radius)
                            .setOffsetY(0)
                            .setShadowRadius(shadeWidth);
            LinearLayout linearLayout = findViewById(ResourceUtils.getId(
                    this, decodeString(2623, 2651, 2562))
            );
            ShadowDrawable.setShadowBackground(linearLayout, builder);
        }
    }

    /**
     * Chooses the call-to-action title for the new layout. The language picks one of three texts:
     * Chinese, English or a default. Without a description the text changes unless the interaction
     * type is 4; with one, the description is used if short enough, else getActionText gives a
     * fixed text. Other languages keep the description as it is.
     */
    protected String getTitleText() {
        String titleString = decodeString(2590, 2592, 7644);
        String language = AdUtils.getLanguage(this);
        if (language == null) {
            language = "";
        }
        boolean isZh = true;
        boolean isEn;
        try {
            // All three Chinese locales report the same language code, so any Chinese variant
            // counts as Chinese.
            isZh = language.equals(Locale.CHINESE.getLanguage())
                    || language.equals(Locale.CHINA.getLanguage())
                    || language.equals(Locale.TRADITIONAL_CHINESE.getLanguage());
            isEn = language.equals(Locale.ENGLISH.getLanguage());
        } catch (Throwable ex) {
            isEn = false;
        }
        if (isZh) {
            titleString = decodeString(2592, 2594, 157);
        } else if (isEn) {
            titleString = decodeString(2594, 2601, 324);
        }
        if (adModel == null) {
            return titleString;
        }
        if (TextUtils.isEmpty(adModel.getDesc())) {
            if (adModel.getInteractionType() != 4) {
                if (isZh) {
                    titleString = decodeString(2601, 2603, 9081);
                } else if (isEn) {
                    titleString = decodeString(2603, 2607, 4168);
                }
            }
        } else {
            titleString = adModel.getDesc();
            // Length limits: Chinese text longer than 2 characters and other text longer than 7
            // are replaced; e.g. an English description of 12 characters under an English locale
            // becomes getActionText(false).
            if (titleString != null && AdUtils.isChineseText(titleString)
                    && titleString.length() > 2) {
                if (isZh) {
                    titleString = getActionText(true);
                } else if (isEn) {
                    titleString = getActionText(false);
                }
            } else if (titleString != null && !AdUtils.isChineseText(titleString)
                    && titleString.length() > 7) {
                if (isZh) {
                    titleString = getActionText(true);
                } else if (isEn) {
                    titleString = getActionText(false);
                }
            }
        }
        // A non-Chinese English title gets a 4 dp bottom margin on ctaText.
        if (isEn && !AdUtils.isChineseText(titleString)) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) ctaText.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dpToPxInt(this, 4.0f);
            ctaText.setLayoutParams(layoutParams);
        }
        return titleString;
    }

    /**
     * Reports the tracking event that belongs to the clicked view's id; a null view or an unknown
     * id reports nothing. Clicks on the video area carry play position and duration from
     * getVideoProgressJson, the others carry no data.
     */
    private void handleViewClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == ResourceUtils.getId(this, decodeString(409, 420, 167))) {
            reportTrackingEvent(decodeString(420, 441, 8497), (JSONObject) null);
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(441, 460, 8054))) {
            reportTrackingEvent(decodeString(460, 480, 9874), (JSONObject) null);
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(480, 500, 1268))) {
            reportTrackingEvent(decodeString(500, 517, 6956), (JSONObject) null);
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(517, 534, 2253))) {
            reportTrackingEvent(decodeString(534, 549, 3352), (JSONObject) null);
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(549, 568, 2428))
                || view.getId() == ResourceUtils.getId(this, decodeString(568, 601, 1715))
                || view.getId() == ResourceUtils.getId(this, decodeString(601, 634, 9476))) {
            // Three ids share one label, with play progress attached.
            reportTrackingEvent(decodeString(751, 771, 2843), getVideoProgressJson());
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(634, 655, 4034))) {
            reportTrackingEvent(decodeString(655, 671, 9173), getVideoProgressJson());
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(671, 696, 4028))) {
            reportTrackingEvent(decodeString(696, 707, 538), getVideoProgressJson());
        } else if (view.getId() == ResourceUtils.getId(this, decodeString(707, 735, 8520))) {
            reportTrackingEvent(decodeString(735, 751, 121), getVideoProgressJson());
        }
    }

    /**
     * Requests the orientation before the superclass resume, then re-registers the volume monitor,
     * resumes video unless the end card is showing, tells the page whether it is visible, and
     * notifies the downloader and resource tracker. Playable timers stopped in onStop are
     * restarted last.
     */
    @Override
    protected void onResume() {
        if (orientation == 15) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        if (screenStateMonitor != null) {
            screenStateMonitor.setListener(this);
            screenStateMonitor.register();
        }
        if (!isClosing.get()) {
            // API 26 and above and three device models restart playback through
            // resumePlaybackIfNeeded, matching the release path in onPause; others resume a paused
            // player unless the dislike dialog is up.
            if (Build.VERSION.SDK_INT >= 26
                    || decodeString(2129, 2135, -32239).equals(deviceModel)
                    || decodeString(2135, 2137, -24784).equals(deviceModel)
                    || decodeString(2137, 2140, -27149).equals(deviceModel)) {
                resumePlaybackIfNeeded();
            } else {
                if (isVideoPaused()) {
                    if (!isDialogShowing.get()) {
                        videoManager.resume();
                    }
                }
            }
        }
        if (topWebHelper != null) {
            topWebHelper.onResume();
            if (webView != null) {
                // The page's visibility follows the webView: a visible one sends visible and
                // playing, otherwise hidden and paused.
                if (webView.getVisibility() == View.VISIBLE) {
                    topWebHelper.setViewVisible(true);
                    sendVideoPageEvent(true);
                    sendPlayStatus(false, true);
                } else {
                    topWebHelper.setViewVisible(false);
                    sendVideoPageEvent(false);
                    sendPlayStatus(true, false);
                }
            }
        }
        if (appDownloadController != null) {
            appDownloadController.onActivityResumed(this);
            appDownloadController.onResume();
        }
        if (jsBridge != null) {
            jsBridge.markStart();
        }
        // Restarts the playable timers that onStop removed: the close timer with the seconds left
        // and the countdown from the saved value. After a pause without a stop they still run, so
        // they are replaced.
        if (isWebPageStarted.get() && adModel != null && adModel.getPlayableType() == 1
                && adModel.isPlayable()) {
            // Reports the time since the page started (only while timing is on), then replaces
            // both timers. E.g. remainingSeconds 8 and countDownLeft 12 give an end-card reveal in
            // 8 s and a countdown resuming at 12.
            reportPlayDuration(decodeString(2140, 2157, -18367));
            mainHandler.removeMessages(700);
            mainHandler.removeMessages(600);
            mainHandler.sendEmptyMessageDelayed(600, remainingSeconds * 1000L);
            Message message = Message.obtain();
            message.what = 700;
            message.arg1 = countDownLeft;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Registers a receiver for a system broadcast with this activity as listener; any failure is
     * ignored, which leaves home-key timing off.
     */
    protected void registerHomeWatcher(Context context) {
        try {
            this.homeWatcher = new HomeWatcherReceiver();
            this.homeWatcher.setListener(this);
            IntentFilter intentFilter = new IntentFilter(decodeString(843, 885, 7628));
            context.registerReceiver(this.homeWatcher, intentFilter);
        } catch (Throwable th) {
        }
    }

    /**
     * Only false changes anything: the icon gets a 50 dp top margin and the action text a 35 dp
     * top margin and a 342 dp width. updateLayoutForOrientation calls it with false in landscape.
     */
    private void adjustLayoutMargins(boolean simplified) {
        if (!simplified) {
            if (appIcon != null) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) appIcon.getLayoutParams();
                params.setMargins(
                        0, (int) ScreenUtils.dpToPx(this, 50.0f),
                        0, 0
                );
                appIcon.setLayoutParams(params);
            }
            if (actionText != null) {
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) actionText.getLayoutParams();
                params.setMargins(
                        0, (int) ScreenUtils.dpToPx(this, 35.0f),
                        0, 0
                );
                params.width = (int) ScreenUtils.dpToPx(this, 342.0f);
                actionText.setLayoutParams(params);
            }
        }
    }

    /**
     * clickedPlayView is read before the superclass call. The window is set up next: lock-screen
     * flags when the config asks, then no title, full screen and hardware acceleration, which must
     * come before any content view; failures there and in SdkContext.init are ignored. The saved
     * position is restored only when positive, and the volume monitor's first reading seeds
     * networkState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            clickedPlayView = savedInstanceState.getBoolean(decodeString(1907, 1925, 29641));
        }
        super.onCreate(savedInstanceState);
        if (AdConfigHolder.getInstance().isShowOnLockScreen()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Throwable th) {
        }
        try {
            SdkContext.init(this);
        } catch (Throwable th) {
        }
        if (savedInstanceState != null && savedInstanceState.getLong(decodeString(1925, 1938, 28682)) > 0L) {
            videoPosition = savedInstanceState.getLong(decodeString(1938, 1951, 32522), 0L);
        }
        context = this;
        screenStateMonitor = new VolumeMonitor(getApplicationContext());
        screenStateMonitor.setListener(this);
        networkState = screenStateMonitor.getVolume();
        Logger.info(decodeString(1951, 1966, 30922),
                decodeString(1966, 1992, 29146) + networkState);
    }

    /**
     * Sets the end-card icon from the ad's icon URL or a fallback drawable. In portrait the title
     * prefers the app name over the ad title; in landscape it always uses the ad title.
     */
    protected void refreshEndCard() {
        if (endCardIcon != null) {
            if (adModel.getIcon() == null
                    || TextUtils.isEmpty(adModel.getIcon().getUrl())) {
                endCardIcon.setImageResource(
                        ResourceUtils.getDrawableId(this, decodeString(1798, 1814, 9482))
                );
            } else {
                ImageLoaderManager.getInstance(context).display(
                        adModel.getIcon().getUrl(), endCardIcon
                );
            }
        }
        if (endCardTitle != null) {
            if (orientation == 15) {
                if (this.adModel.getAppInfo() == null
                        || TextUtils.isEmpty(adModel.getAppInfo().getAppName())) {
                    endCardTitle.setText(adModel.getTitle());
                } else {
                    endCardTitle.setText(adModel.getAppInfo().getAppName());
                }
            } else {
                endCardTitle.setText(adModel.getTitle());
            }
        }
    }

    /**
     * Restarts playback after onPause released or paused the player. A set hasVideoStarted is
     * cleared and this call skipped. With a player engine, a paused or idle one is restarted from
     * videoPosition; without one, playback is rebuilt only when recordPlayProgress set
     * needResumePlay.
     */
    protected void resumePlaybackIfNeeded() {
        if (hasVideoStarted.getAndSet(false)) {
            return;
        }
        if (videoManager == null) {
            return;
        }
        if (videoManager.getPlayerEngine() != null) {
            VideoPlayerEngine videoPlayer = videoManager.getPlayerEngine();
            if (videoPlayer.isPaused() || videoPlayer.isIdle()) {
                ((BaseVideoController) videoManager).restartPlayer();
                playVideo(videoPosition, true);
            }
        } else if (needResumePlay) {
            ((BaseVideoController) videoManager).restartPlayer();
            playVideo(videoPosition, true);
            needResumePlay = false;
        }
    }

    private void showDislikeToast() {
        dislikeToast.show(decodeString(386, 409, 9204));
    }

    /**
     * Appends the app's details as URL-encoded query parameters to the configured template URL; an
     * empty template is returned unchanged. A missing detail is sent empty.
     */
    private String buildAdUrl() {
        String adUrl = SdkContext.getSettings().getEndCardTemplateUrl();
        Logger.debug(decodeString(40, 48, 7452),
                decodeString(48, 80, 5462) + adUrl);
        if (TextUtils.isEmpty(adUrl)) {
            return adUrl;
        }
        // Without app info the template URL is returned with no parameters.
        if (adModel != null && adModel.getAppInfo() != null) {
            String paramKey =
                    orientation == 15 ? decodeString(80, 88, 3116) : decodeString(88, 97, 4760);
            String appName = adModel.getAppInfo().getAppName();
            int ratingStar = adModel.getAppInfo().getScore();
            int ratingNumbers = adModel.getAppInfo().getCommentCount();
            String iconUrl = adModel.getIcon() != null ? adModel.getIcon().getUrl() : null;
            String description = adModel.getSummary();
            String provider = adModel.getAppInfo().getDeveloperName();
            String privacyUrl = adModel.getAppInfo().getPrivacyUrl();
            String version = adModel.getAppInfo().getAppName();
            String appName2 = adModel.getTitle();
            // Each value follows a fixed key text. Numbers and the constant true go in as they
            // are; strings are URL-encoded with URLEncoder.encode, which uses the platform's
            // default charset, and all but the title are sent empty when null.
            StringBuffer buffer = new StringBuffer();
            buffer.append(decodeString(97, 105, 9149));
            buffer.append(URLEncoder.encode(appName == null ? "" : appName));
            buffer.append(decodeString(105, 112, 2475));
            buffer.append(ratingStar);
            buffer.append(decodeString(112, 122, 9170));
            buffer.append(ratingNumbers);
            buffer.append(decodeString(122, 128, 2814));
            buffer.append(URLEncoder.encode(iconUrl == null ? "" : iconUrl));
            buffer.append(decodeString(128, 141, 9514));
            buffer.append(true);
            buffer.append(decodeString(141, 145, 6674));
            buffer.append(URLEncoder.encode(description == null ? "" : description));
            buffer.append(decodeString(145, 155, 2598));
            buffer.append(URLEncoder.encode(provider == null ? "" : provider));
            buffer.append(decodeString(155, 169, 7757));
            buffer.append(URLEncoder.encode(privacyUrl == null ? "" : privacyUrl));
            buffer.append(decodeString(169, 175, 4915));
            buffer.append(URLEncoder.encode(version == null ? "" : version));
            buffer.append(decodeString(175, 188, 5001));
            buffer.append(paramKey);
            buffer.append(decodeString(188, 198, 4987));
            buffer.append(URLEncoder.encode(appName2));
            // The assembled parameters are joined to the template URL with a one-character
            // separator.
            adUrl += decodeString(198, 199, 4988) + buffer.toString();
            Logger.debug(decodeString(199, 207, 8897),
                    decodeString(207, 226, 9548) + adUrl);
            return adUrl;
        } else {
            return adUrl;
        }
    }

    /**
     * When the ad has a logo, gives the end card a 45 dp right margin; a different layout-params
     * type is ignored.
     */
    void setRightMargin() {
        if (endCardLayout != null && adModel != null && adModel.getAdLogo() != null) {
            try {
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) endCardLayout.getLayoutParams();
                params.rightMargin = ScreenUtils.dpToPxInt(this, 45.0f);
                endCardLayout.setLayoutParams(params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the time since the playable page started under an event chosen by activity type, but
     * only after the home or recent-apps key was pressed. One particular label ends timing, so
     * later calls send nothing until a key is pressed again. E.g. pressing home 20 s after the
     * start leads to a duration of about 20000 ms on stop.
     */
    void reportPlayDuration(String label) {
        if (!isTimingRecord) {
            return;
        }
        String rewardEventLabel;
        if (this instanceof TTRewardVideoActivity) {
            rewardEventLabel = decodeString(1251, 1265, 3902);
        } else {
            rewardEventLabel = decodeString(1265, 1291, 7014);
        }
        Map<String, Object> extMap = new HashMap<>();
        long duration = System.currentTimeMillis() - pageStartTime;
        extMap.put(decodeString(1291, 1299, 4491), duration);
        AdEventReporter.sendNestedEvent(this, adModel, rewardEventLabel, label, extMap);
        if (decodeString(1299, 1316, 8175).equals(label)) {
            isTimingRecord = false;
        }
    }

    /**
     * Runs from onPause on API 26 and above or the listed models: saves the position, then pauses
     * and releases a player that is preparing or not yet completed and marks it for rebuilding. A
     * completed video is left untouched.
     */
    private void recordPlayProgress() {
        if (videoManager == null || videoManager.getPlayerEngine() == null) {
            return;
        }
        videoPosition = videoManager.getCurrentPosition();
        if (this.videoManager.getPlayerEngine().isPreparing() || !this.videoManager.getPlayerEngine().isCompleted()) {
            this.videoManager.pause();
            this.videoManager.release();
            this.needResumePlay = true;
        }
    }

    /**
     * Writes the formatted count into the end-card description, with the same default and 10000
     * rule as refreshBottomInfo but its own format string. Requires adModel.
     */
    protected void setDownloadCount() {
        if (endCardDesc == null) {
            return;
        }
        int count = 6870;
        if (adModel.getAppInfo() != null) {
            count = adModel.getAppInfo().getCommentCount();
        }
        String countString = String.format(
                ResourceUtils.getString(this, decodeString(1783, 1797, 1279)
                ),
                count > 10000 ? (count / 10000) + decodeString(1797, 1798, 2) : "" + count
        );
        endCardDesc.setText(countString);
    }

    /**
     * Applies the shared settings to a web view: zoom and cache off, a user agent chosen by
     * userAgentType, and on API 21 and above mixed content in compatibility mode. A null view is
     * skipped.
     */
    private void initWebSettings(SSWebView webView) {
        if (webView == null) {
            return;
        }
        WebViewSettingsHelper
                .with(context)
                .setZoomEnabled(false)
                .setCacheEnabled(false)
                .apply(webView);
        webView.getSettings().setUserAgentString(
                UserAgentHelper.getUserAgent(webView, this.userAgentType)
        );
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Grants the reward (10000) once the countdown has used up enough of the playable duration.
     * When the placement requires interaction, nothing happens until the top bridge is ready. E.g.
     * duration 30, countDownLeft 12 and threshold 50: 1 - 12 / 30 = 0.6, and 60 >= 50, so the
     * reward is granted.
     */
    private void checkRewardReached() {
        if (SdkContext.getSettings().isInteractionRequired(String.valueOf(materialId))) {
            if (!topWebHelper.isReady()) {
                return;
            }
        }
        int limitPercent = SdkContext.getSettings().getPlacementConfig(String.valueOf(materialId)).rewardThreshold;
        int totalSeconds = SdkContext.getSettings().getPlayableDuration(String.valueOf(materialId));
        float currentPercent = 1.0F - (float) countDownLeft / totalSeconds;
        boolean reach = currentPercent * 100.0F >= limitPercent;
        if (reach) {
            finishWithReward(10000);
        }
    }

    /**
     * Variant of showEndCard for a finished video. It does not test for destruction or dismiss the
     * popup, it records completion in isFinishedRecorded, its fade-in message comes after 100 ms,
     * and on the failed-page path it also stops a playing full-screen video at once.
     */
    void showEndCardAfterComplete() {
        if (topLayout != null) {
            topLayout.setShowSkip(false);
            topLayout.setShowCountDown(false);
            topLayout.setShowDislike(false);
        }
        if (dislikeToast != null) {
            dislikeToast.hide();
        }
        if (isClosing.getAndSet(true)) {
            return;
        }
        isFinishedRecorded.set(true);
        if (!isPageLoaded.get() && adModel != null && !adModel.isPlayable()) {
            ScreenUtils.setVisibility(webView, 8);
            ScreenUtils.setVisibility(bottomLayout, 0);
            ScreenUtils.setVisibility(coverImage, 0);
            ScreenUtils.setVisibility(endCardLayout, 0);
            hideSoundButton();
            reportAdStatus();
            if (this instanceof TTFullScreenVideoActivity
                    && videoManager != null && hasPreloadedVideo() &&
                    isFinishedRecorded.get()) {
                videoManager.stopPlayback();
                videoManager.hideVideoView();
            }
            return;
        }
        // View alpha exists from API 11; earlier releases skip the fade.
        if (Build.VERSION.SDK_INT >= 11) {
            ScreenUtils.setAlpha(webView, 0.0f);
            ScreenUtils.setAlpha(coverImage, 0.0f);
            ScreenUtils.setAlpha(endCardLayout, 0.0f);
        }
        ScreenUtils.setVisibility(webView, 0);
        if (adModel != null && adModel.isPlayable()) {
            int delayTime = SdkContext.getSettings().getPlayableCloseDelay(String.valueOf(materialId));
            if (delayTime == -1) {
                ScreenUtils.setVisibility(coverImage, 0);
                ScreenUtils.setVisibility(endCardLayout, 0);
            } else if (delayTime >= 0) {
                mainHandler.sendEmptyMessageDelayed(600, delayTime);
            }
        } else if (adModel != null && !adModel.isPlayable()) {
            int delayTime = SdkContext.getSettings().getEndCardCloseDelay(String.valueOf(materialId));
            if (delayTime == -1) {
                ScreenUtils.setVisibility(coverImage, 0);
                ScreenUtils.setVisibility(endCardLayout, 0);
            } else if (delayTime >= 0) {
                mainHandler.sendEmptyMessageDelayed(600, delayTime);
            }
        }
        mainHandler.sendEmptyMessageDelayed(500, 100L);
        sendPlayStatus(soundMuted, true);
        if (topWebHelper != null) {
            topWebHelper.setViewVisible(true);
            sendVideoPageEvent(true);
        }
        hideCountDownText();
    }

    /**
     * Turns volume changes into mute events for the page, only when the level crosses zero. E.g. 5
     * to 0 sends mute, 0 to 3 sends unmute, 3 to 6 sends nothing. The starting value -1 counts as
     * silent, so the first positive level sends unmute.
     */
    @Override
    public void onVolumeChanged(int state) {
        if (state > 0) {
            if (this.networkState > 0) {
                this.networkState = state;
            } else {
                Logger.info(decodeString(1156, 1171, 2999),
                        decodeString(1171, 1204, 8053));
                sendSoundEvent(false);
                this.networkState = state;
            }
        } else {
            if (this.networkState > 0) {
                Logger.info(decodeString(1204, 1219, 5698),
                        decodeString(1219, 1251, 1213));
                sendSoundEvent(true);
                this.networkState = state;
            } else {
                this.networkState = state;
            }
        }
    }

    /**
     * Portrait limits the end-card title to 153 dp; landscape allows 404 dp and adjusts margins
     * for the icon, action text and logo. A full-screen activity shows its bottom container in
     * both.
     */
    void updateLayoutForOrientation() {
        if (orientation == 15) {
            if (endCardTitle != null) {
                endCardTitle.setMaxWidth((int) ScreenUtils.dpToPx(this, 153.0f));
            }
        } else {
            if (endCardTitle != null) {
                endCardTitle.setMaxWidth((int) ScreenUtils.dpToPx(this, 404.0f));
            }
            adjustLayoutMargins(false);
            setRightMargin();
        }
        if (this instanceof TTFullScreenVideoActivity) {
            ScreenUtils.setVisibility(bottomContainer, 0);
        }
    }

    /**
     * Fetches the listener manager through the binder of the given type once and caches it; a
     * later call with another type still returns the cached one. A null result is fetched again on
     * the next call.
     */
    protected IListenerManager getListenerManager(int type) {
        if (listenerManager == null) {
            listenerManager = ListenerManagerStub.asInterface(
                    AidlConnector.getInstance(SdkContext.getContext())
                            .getBinder(type)
            );
        }
        return listenerManager;
    }

    /**
     * Shows the main webView in place of secondWebView, only on the first call and only when both
     * exist.
     */
    private void showWebView() {
        if (isBottomShown.getAndSet(true)) {
            return;
        }
        if (webView == null || secondWebView == null) {
            return;
        }
        ScreenUtils.setVisibility(webView, 0);
        ScreenUtils.setVisibility(secondWebView, 8);
    }

    /**
     * Stops the playable timers so they do not run while the screen is hidden, and records the
     * play time; onResume restarts them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (jsBridge != null) {
            jsBridge.reportFinish();
        }
        if (adModel != null && adModel.getPlayableType() == 1 &&
                adModel.isPlayable()) {
            mainHandler.removeMessages(700);
            mainHandler.removeMessages(600);
            reportPlayDuration(decodeString(2256, 2269, -22820));
        }
    }

    /**
     * Like reportEvent, but the caller supplies the second event argument and no play-state entry
     * is added; the sent values are logged.
     */
    protected void reportEventWithData(String label, String rit, Map<String, Object> data) {
        if (videoManager != null) {
            Map<String, Object> extJson = AdUtils.getPlayEventParams(
                    adModel, videoManager.getPlayedTime(), videoManager.getPlayerEngine());
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }
            }
            AdEventReporter.reportVideoEvent(
                    context, adModel, label, rit,
                    videoManager.getElapsedTime(),
                    videoManager.getDuration(), extJson
            );
            Logger.info(decodeString(972, 991, 2885),
                    decodeString(991, 1001, 5861) + label + decodeString(1001, 1021, 2983)
                            + videoManager.getElapsedTime() + decodeString(1021, 1052, 5806)
                            + videoManager.getDuration());
        }
    }

    protected boolean isVideoPlayable() {
        return videoManager != null && videoManager.canPlay();
    }

    /**
     * Returns the video duration from the targeting info, or 0 without it.
     */
    public double getRewardScore() {
        if ((adModel != null) && (adModel.getTargetingInfo() != null)) {
            return adModel.getTargetingInfo().getVideoDuration();
        }
        return 0.0;
    }

    /**
     * Tells the page the play state and whether it is visible. Errors, including a missing top
     * bridge, are printed and otherwise ignored.
     */
    protected void sendPlayStatus(boolean playState, boolean visible) {
        try {
            JSONObject data = new JSONObject();
            data.put(decodeString(1073, 1085, 656), playState);
            data.put(decodeString(1085, 1097, 9172), visible);
            topWebHelper.sendEvent(decodeString(1097, 1118, 9771), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the player is paused.
     */
    protected boolean isVideoPaused() {
        return videoManager != null && videoManager.getPlayerEngine() != null
                && videoManager.getPlayerEngine().isPaused();
    }

    /**
     * Sets up and loads the main webView. It needs topWebHelper from initWebHelpers and videoUrl,
     * which updateVideoUrl sets. Order: resource tracker, web client, settings, the second web
     * view for page-only playables, debugging, the page load, software rendering for two special
     * URLs, then the chrome client and download listener.
     */
    protected void initWebView(String url) {
        if (webView == null) {
            return;
        }
        jsBridge = new WebResourceTracker(
                this, adModel, webView)
                .setReportingEnabled(true);
        jsBridge.setSessionId(url);
        webView.setWebViewClient(new TTWebViewClient(context, topWebHelper, adTag, jsBridge) {
            private static short[] stringTable = {4105, 4096, 4134, 4117, 4118, 4120, 4125, 4112, 4119, 4126, 4134,
                    4106, 4108, 4122, 4122, 4124, 4106, 4106, -5238, -5231, -5236, -5209, -5237, -5221, -5219, -5226,
                    -5219, -12971, -12990, -12976, -12986, -12971, -12989, -12990, -12989, -12936, -12975, -12978,
                    -12989, -12990, -12984, -5899, -5914, -5889, -5889, -5920, -5904, -5919, -5898, -5898, -5891,
                    -5940, -5894, -5891, -5913, -5898, -5919, -5920, -5913, -5894, -5913, -5894, -5902, -5889, -5940,
                    -5902, -5897, 26137, 26136, 26148, 26131, 26133, 26131, 26143, 26112, 26131, 26130, 26174, 26114,
                    26114, 26118, 26163, 26116, 26116, 26137, 26116, -8934, -8934, -8948, -8913, -8899, -8917, -8936,
                    -8921, -8918, -8917, -8927, -8945, -8915, -8902, -8921, -8904, -8921, -8902, -8905, -5804, -5809,
                    -5816, -5806, -5813, -5821, -5778, -5815, -5805, -5822, -5803, -5820, -5822, -5801, -5805, -5771,
                    -5822, -5802, -5806, -5822, -5804, -5805, -5881, -5822, -5803, -5803, -5816, -5803, -5866};

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                try {
                    if (adModel.isPlayableStyle() && !isFinishing()
                            && adModel.isLoadingPageEnabled() && !adModel.isLoadingReportEnabled()) {
                        mainHandler.sendMessageDelayed(createTimerMessage(0), 1000L);
                    }
                } catch (Throwable e) {
                }
                try {
                    if (isPageLoaded.get() && adModel.getPlayableType() == 1
                            && adModel.isPlayable()) {
                        showWebView();
                        sendVideoPageEvent(true);
                        if (webViewHelper != null) {
                            webViewHelper.setViewVisible(true);
                        }
                        reportLoadEvent(pageTag, decodeString(0, 18, 4217));
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                if (adModel != null && adModel.isPlayable()
                        && adModel.getPlayableType() == 1 && !isWebPageStarted.get()) {
                    boolean isReward = TTBaseVideoActivity.this instanceof TTRewardVideoActivity;
                    int countDownTime = SdkContext.getSettings()
                            .getPlayableDuration(String.valueOf(TTBaseVideoActivity.this.materialId));
                    int playDuration = SdkContext.getSettings()
                            .getPlacementValue(String.valueOf(TTBaseVideoActivity.this.materialId), isReward);
                    totalPlaySeconds = remainingSeconds = playDuration;
                    mainHandler.sendEmptyMessageDelayed(600, playDuration * 1000);
                    Message message = Message.obtain();
                    message.what = 700;
                    message.arg1 = countDownTime;
                    mainHandler.sendMessage(message);
                    pageStartTime = System.currentTimeMillis();
                    Map<String, Object> extMap = null;
                    if (!TextUtils.isEmpty(extraTag)) {
                        extMap = new HashMap<>();
                        extMap.put(decodeString(18, 27, -5128), extraTag);
                    }
                    if (isReward) {
                        AdEventReporter.sendAdEvent(clientContext, adModel, decodeString(27, 41, -13017), extMap);
                    } else {
                        AdEventReporter.sendAdEvent(clientContext, adModel, decodeString(41, 67, -5997), extMap);
                    }
                    onPlayablePageStarted();
                    isWebPageStarted.set(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (adModel.isPlayable()) {
                    String videoLink = adModel.getTargetingInfo().getVideoUrl();
                    String videoMd5 = adModel.getTargetingInfo().getVideoMd5();
                    return WebResourceCache.getInstance().getWebResourceResponse(videoMd5, videoLink, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int code, String description, String failingUrl) {
                // The legacy callback carries no frame, so any error marks the page failed.
                isPageLoaded.set(false);
                errorCode = code;
                errorMessage = description;
                super.onReceivedError(view, code, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // Only an HTTP error on videoUrl itself marks the page failed; errors of its files
                // do not.
                if (request != null && request.getUrl() != null
                        && videoUrl.equals(request.getUrl().toString())) {
                    isPageLoaded.set(false);
                    if (errorResponse != null) {
                        errorCode = errorResponse.getStatusCode();
                        errorMessage = decodeString(67, 86, 26230);
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // Only an error of the page itself marks it as failed; a failed file of the page is
                // ignored.
                if (request.isForMainFrame()) {
                    isPageLoaded.set(false);
                    if (error != null && error.getDescription() != null) {
                        errorCode = error.getErrorCode();
                        errorMessage = error.getDescription().toString();
                    }
                }
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Routes the newer callback through the URL version above; any failure falls back
                // to the default.
                try {
                    return shouldInterceptRequest(view, request.getUrl().toString());
                } catch (Throwable throwable) {
                    Logger.debug(decodeString(86, 105, -8882),
                            decodeString(105, 134, -5849), throwable);
                    return super.shouldInterceptRequest(view, request);
                }
            }

            private static String decodeString(int offset, int end, int xor) {
                char[] buf = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    buf[i] = (char) (stringTable[offset + i] ^ xor);
                }
                return new String(buf);
            }
        });

        initWebSettings(webView);

        // The template page is only needed for page-only playables.
        if (this.adModel.getPlayableType() == 1 && this.adModel.isPlayable()) {
            initWebSettings(secondWebView);
            loadSecondWebView();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            SSWebView.setWebContentsDebuggingEnabled(enableDebug);
            if (enableDebug) {
                webView.getSettings().setDomStorageEnabled(true);
            }
        }

        loadVideoUrl();
        // Two particular URLs are drawn in software on a white background.
        if ((decodeString(940, 954, 4411).equals(url))
                || (decodeString(954, 972, 9365)).equals(url)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setBackgroundColor(Color.WHITE);
        }
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new TTWebChromeClient(topWebHelper, jsBridge) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                try {
                    if (adModel.isPlayableStyle() && adModel.isLoadingPageEnabled()
                            && !isFinishing() && playableLoadingView != null) {
                        playableLoadingView.setProgress(progress);
                    }
                } catch (Throwable throwable) {
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            // Starts a download for the page: a URL seen before reuses its controller, a new one
            // gets a controller with the ad's icon. Either way the subclass is told afterwards.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                if (downloadTaskMap.containsKey(url)) {
                    DownloadController controller = downloadTaskMap.get(url);
                    if (controller != null) {
                        controller.startDownload();
                    }
                } else {
                    String iconUrl = adModel != null && adModel.getIcon() != null
                            ? adModel.getIcon().getUrl() : null;
                    DownloadController controller =
                            DownloadControllerFactory.create(TTBaseVideoActivity.this, url, iconUrl);
                    downloadTaskMap.put(url, controller);
                    controller.startDownload();
                }
                onWebDownloadTriggered();
            }
        });
    }

    /**
     * Sends the webView's size to the page; errors are printed.
     */
    protected void sendSizeEvent(int width, int height) {
        try {
            JSONObject json = new JSONObject();
            json.put(decodeString(826, 831, 1818), width);
            json.put(decodeString(831, 837, 159), height);
            topWebHelper.sendEvent(decodeString(837, 843, 7547), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of four fixed texts chosen by language and by whether the interaction type is 4;
     * null without ad data.
     */
    private String getActionText(boolean isZh) {
        if (adModel == null) {
            return null;
        }
        if (isZh) {
            if (adModel.getInteractionType() != 4) {
                return decodeString(811, 813, 3267);
            }
            return decodeString(813, 815, 2800);
        }
        if (adModel.getInteractionType() != 4) {
            return decodeString(815, 819, 3347);
        }
        return decodeString(819, 826, 4561);
    }

    /**
     * Same lookup as getListenerManager but uncached, so each call asks the binder again.
     */
    protected IListenerManager getListenerManagerByProcess(int type) {
        return ListenerManagerStub.asInterface(
                AidlConnector.getInstance(SdkContext.getContext())
                        .getBinder(type)
        );
    }

    /**
     * Loads the end-card template in secondWebView; returns false when the view is missing or the
     * template URL is empty, true once loading has started.
     */
    protected boolean loadSecondWebView() {
        if (secondWebView == null) {
            return false;
        }
        String adUrl = buildAdUrl();
        if (TextUtils.isEmpty(adUrl)) {
            return false;
        }
        // Passes the ad summary and no resource tracker to its web client, unlike the main
        // webView.
        secondWebView.setWebViewClient(new TTWebViewClient(context, bottomWebHelper, adModel.getSummary(), null) {
            private static short[] stringTable = {2818, 2817, 2831, 2826, 2823, 2816, 2825, 2865, 2822, 2907, 2865,
                    2845, 2843, 2829, 2829, 2827, 2845, 2845};

            @Override
            public void onPageFinished(WebView view, String s) {
                // Load success is reported only if no error of the page itself arrived before it
                // finished.
                if (isWebPageOk) {
                    reportLoadEvent(pageTag, decodeString(0, 18, 2926));
                }
                super.onPageFinished(view, s);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                // Only a main-frame HTTP error counts as a failure.
                if (request.isForMainFrame()) {
                    isWebPageOk = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int code, String description, String failingUrl) {
                super.onReceivedError(view, code, description, failingUrl);
                // The legacy callback has no frame, so any error counts.
                isWebPageOk = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    isWebPageOk = false;
                }
            }

            private static String decodeString(int offset, int end, int xor) {
                char[] buf = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    buf[i] = (char) (stringTable[offset + i] ^ xor);
                }
                return new String(buf);
            }
        });
        secondWebView.loadUrl(adUrl);
        secondWebView.getSettings().setDisplayZoomControls(false);
        secondWebView.setWebChromeClient(new TTWebChromeClient(bottomWebHelper, jsBridge));
        secondWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                if (downloadTaskMap.containsKey(url)) {
                    DownloadController controller = downloadTaskMap.get(url);
                    if (controller != null) {
                        controller.startDownload();
                    }
                } else {
                    String iconUrl = adModel != null && adModel.getIcon() != null
                            ? adModel.getIcon().getUrl() : null;
                    DownloadController controller =
                            DownloadControllerFactory.create(TTBaseVideoActivity.this, url, iconUrl);
                    downloadTaskMap.put(url, controller);
                    controller.startDownload();
                }
                onWebDownloadTriggered();
            }
        });
        return true;
    }

    /**
     * Called when a video ends; ignored for page-only playables. It calls playVideo from
     * videoPosition and sets hasVideoStarted so the next resume does not restart it. If playVideo
     * returns false, the end card is shown and the event reported with a flag of 1.
     */
    protected void handleVideoFinish(String videoReportLabel) {
        if (adModel.getPlayableType() == 1 && adModel.isPlayable()) {
            return;
        }
        boolean handled = playVideo(videoPosition, false);
        hasVideoStarted.set(true);
        if (!handled) {
            showEndCard();
            Map<String, Object> extMap = new HashMap<>();
            extMap.put(decodeString(1118, 1132, 9166), 1);
            reportEvent(videoReportLabel, extMap);
        }
    }

    /**
     * Reports a failed render with the template's id and MD5 parsed from its data, the last error
     * code and message, the template data and the summary.
     */
    private void reportAdStatus() {
        if (adModel == null) {
            return;
        }
        int templateId = AdUtils.parseTemplateId(adModel.getTemplateData());
        String templateMd5 = AdUtils.parseTemplateMd5(adModel.getTemplateData());
        ReportParams params =
                ReportParams.create()
                        .setIndex(logType)
                        .setType(String.valueOf(templateId))
                        .setTag(templateMd5);
        params.setCount(errorCode).setMessage(errorMessage);
        params.setExtra(adModel.getTemplateData()).setDetail(adModel.getSummary());
        EventReporter.getInstance().reportRenderEvent(params);
    }

    /**
     * Returns a default text, a second fixed text when there is no description and the interaction
     * type is not 4, or the description itself.
     */
    protected String getDefaultActionText() {
        String btnText = decodeString(2582, 2586, 3337);
        if (adModel == null) {
            return btnText;
        }
        if (TextUtils.isEmpty(adModel.getDesc())) {
            if (adModel.getInteractionType() != 4) {
                btnText = decodeString(2586, 2590, 7284);
            }
        } else {
            btnText = adModel.getDesc();
        }
        return btnText;
    }

    /**
     * Takes the video URL from the targeting info, or null. In portrait a suffix is appended, and
     * which one depends on whether the URL already contains a given character; an empty URL is
     * left as it is.
     */
    protected void updateVideoUrl() {
        videoUrl = adModel.getTargetingInfo() != null ? adModel.getTargetingInfo().getVideoUrl() : null;
        if (!TextUtils.isEmpty(videoUrl) && orientation == 15) {
            if (videoUrl.contains(decodeString(1814, 1815, 1261))) {
                videoUrl = videoUrl + decodeString(1815, 1836, 2008);
            } else {
                videoUrl = videoUrl + decodeString(1836, 1857, 893);
            }
        }
    }

    /**
     * Shows the loading screen for playable-style ads with a loading page, and with reporting on
     * posts message 800 with argument 2 after 10 s, which reports and hides it if no earlier
     * report did. Otherwise hides it.
     */
    protected void updatePlayableState() {
        if (playableLoadingView == null) {
            return;
        }
        if (adModel != null && adModel.isLoadingPageEnabled() && adModel.isPlayableStyle()) {
            playableLoadingView.show();
            if (adModel != null && adModel.isPlayableStyle() && adModel.isLoadingReportEnabled()) {
                mainHandler.sendMessageDelayed(createTimerMessage(2), 10000L);
            }
            return;
        }
        playableLoadingView.hide();
    }

    /**
     * Creates the dislike dialog and toast once each and adds them to the content frame. The
     * dialog pauses a playing video when shown and resumes a paused one when hidden.
     */
    void initDislike() {
        if (dislikeDialog == null) {
            dislikeDialog = new RewardDislikeDialog(this, adModel);
            dislikeDialog.setCallback(new RewardDislikeDialog.DislikeCallback() {
                @Override
                public void onShow(View view) {
                    isDialogShowing.set(true);
                    if (hasPreloadedVideo()) {
                        videoManager.pause();
                    }
                }

                @Override
                public void onSelected(int position, FilterWord filterWord) {
                    // Only the first choice without second-level options counts.
                    if (!isDislikeSelected.get() && filterWord != null && !filterWord.hasSecondOptions()) {
                        isDislikeSelected.set(true);
                        showDislikeToast();
                    }
                }

                @Override
                public void onHide(View view) {
                    isDialogShowing.set(false);
                    if (isVideoPaused()) {
                        videoManager.resume();
                    }
                }

                @Override
                public void onPersonalize(View view) {
                }
            });
            ((FrameLayout) findViewById(android.R.id.content)).addView(dislikeDialog);
        }

        if (dislikeToast == null) {
            dislikeToast = new RewardDislikeToast(this);
            ((FrameLayout) findViewById(android.R.id.content)).addView(dislikeToast);
        }
    }

    /**
     * Mirrors onResume: API 26 and above and three models save the position and release an
     * unfinished player; others pause a playing one unless the dislike dialog is up, logging any
     * failure. The page is then told it is hidden and paused, and the downloader is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 26
                || decodeString(2074, 2080, -1333).equals(deviceModel)
                || decodeString(2080, 2082, -8565).equals(deviceModel)
                || decodeString(2082, 2085, -7827).equals(deviceModel)) {
            recordPlayProgress();
        } else {
            try {
                if (hasPreloadedVideo() && !isDialogShowing.get()) {
                    videoManager.pause();
                }
            } catch (Throwable throwable) {
                Logger.error(decodeString(2085, 2104, -4215),
                        decodeString(2104, 2129, -592) + throwable.getMessage());
            }
        }
        if (topWebHelper != null) {
            topWebHelper.onPause();
            topWebHelper.setViewVisible(false);
            sendVideoPageEvent(false);
            sendPlayStatus(true, false);
        }
        if (appDownloadController != null) {
            appDownloadController.onPause();
        }
    }

    /**
     * Sends the tracking label under a tag chosen by activity type; the full-screen activity
     * always sends it without data, the reward activity with ext.
     */
    private void reportTrackingEvent(String label, JSONObject ext) {
        if (this instanceof TTFullScreenVideoActivity) {
            AdEventReporter.sendJsonEvent(context, adModel, decodeString(771, 797, 4383),
                    label, (JSONObject) null);
        }
        if (this instanceof TTRewardVideoActivity) {
            AdEventReporter.sendJsonEvent(context, adModel, decodeString(797, 811, 248),
                    label, ext);
        }
    }

    /**
     * Hides closeText for page-only playables and shows it otherwise; requires adModel.
     */
    protected void updateCloseTextVisibility() {
        if (adModel.isPlayable() && adModel.getPlayableType() == 1) {
            if (closeText != null) {
                ScreenUtils.setVisibility(closeText, 8);
            }
            return;
        }
        if (closeText != null) {
            ScreenUtils.setVisibility(closeText, 0);
        }
    }

    /**
     * Sends page visibility as 1 or 0; errors are printed.
     */
    protected void sendVideoPageEvent(boolean visible) {
        try {
            JSONObject data = new JSONObject();
            data.put(decodeString(1132, 1142, 3598), visible ? 1 : 0);
            topWebHelper.sendEvent(decodeString(1142, 1156, 9135), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message 800 with its source in arg1.
     */
    private Message createTimerMessage(int arg) {
        Message rewardMsg = Message.obtain();
        rewardMsg.what = 800;
        rewardMsg.arg1 = arg;
        return rewardMsg;
    }

    /**
     * Hides closeText; the end-card methods call it after the end card appears.
     */
    protected void hideCountDownText() {
        if (closeText != null) {
            ScreenUtils.setVisibility(closeText, 8);
        }
    }

    /**
     * Loads videoUrl into the main webView unless autoLoadUrl is false; webView must exist.
     */
    protected void loadVideoUrl() {
        if (autoLoadUrl) {
            webView.loadUrl(videoUrl);
        }
    }

    /**
     * Sends a download callback to the listener manager of type 3 on a cached executor thread. The
     * activity's appName field is passed first and the appName argument last; failures are logged.
     */
    private void executeDownloadCallback(final String url,
                                         final long totalBytes, final long currentBytes,
                                         final String fileName, final String appName) {
        ExecutorManager.getInstance().executeCached(new Runnable() {
            private static short[] stringTable = {-17257, -17257, -17279, -17246, -17232, -17242, -17259, -17238,
                    -17241, -17242, -17236, -17278, -17248, -17225, -17238, -17227, -17238, -17225, -17222, -22823,
                    -22844, -22823, -22817, -22839, -22840, -22823, -22787, -22836, -22836, -22792, -22829, -22837,
                    -22830, -22832, -22829, -22819, -22824, -22785, -22819, -22832, -22832, -22818, -22819, -22817,
                    -22825, -22884, -22823, -22844, -22823, -22817, -22839, -22840, -22823, -22884, -22840, -22828,
                    -22834, -22829, -22837, -22884, -22791, -22844, -22817, -22823, -22836, -22840, -22827, -22829,
                    -22830, -22884, -22906, -22884};

            @Override
            public void run() {
                try {
                    IListenerManager manager = getListenerManagerByProcess(3);
                    manager.executeAppDownloadCallback(TTBaseVideoActivity.this.appName,
                            url, totalBytes, currentBytes, fileName, appName);
                } catch (Throwable th) {
                    Logger.debug(decodeString(0, 19, -17213),
                            decodeString(19, 72, -22852), th);
                }
            }

            private static String decodeString(int offset, int end, int xor) {
                char[] buf = new char[end - offset];
                for (int i = 0; i < end - offset; i++) {
                    buf[i] = (char) (stringTable[offset + i] ^ xor);
                }
                return new String(buf);
            }
        }, 5);
    }

    /**
     * Sends the mute flag to the page; errors are printed.
     */
    protected void sendSoundEvent(boolean mute) {
        try {
            JSONObject data = new JSONObject();
            data.put(decodeString(1316, 1328, 6886), mute);
            topWebHelper.sendEvent(decodeString(1328, 1340, 6862), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    /**
     * Shows the mute state on the top bar, if there is one.
     */
    protected void setSoundMute(boolean mute) {
        if (topLayout != null) {
            topLayout.setSoundMute(mute);
        }
    }

    /**
     * Fills ctaText with getTitleText when useNewTitle is set, else with getDefaultActionText.
     */
    protected void refreshCtaText() {
        if (ctaText != null) {
            ctaText.setText(useNewTitle ? getTitleText() : getDefaultActionText());
        }
    }

    /**
     * True only while the engine reports playing; a paused or missing player gives false.
     */
    boolean hasPreloadedVideo() {
        return videoManager != null && videoManager.getPlayerEngine() != null
                && videoManager.getPlayerEngine().isPlaying();
    }

    /**
     * Resumes the countdown a second later from countDownLeft, for example after
     * removeCountDownMessage.
     */
    protected void sendCountDownMessage() {
        if (mainHandler != null) {
            Message rewardMsg = Message.obtain();
            rewardMsg.what = 700;
            rewardMsg.arg1 = countDownLeft;
            mainHandler.sendMessageDelayed(rewardMsg, 1000L);
        }
    }

    /**
     * Starts play-duration timing, so the next reportPlayDuration sends.
     */
    @Override
    public void onHomePressed() {
        isTimingRecord = true;
    }

    /**
     * Display height converted from pixels to dp.
     */
    protected float getDisplayHeightDp(Activity activity) {
        return ScreenUtils.pxToDp(
                activity,
                ScreenUtils.getDisplayHeight(activity)
        );
    }

    /**
     * Same as the home key.
     */
    @Override
    public void onRecentAppsPressed() {
        isTimingRecord = true;
    }

    private void hideSoundButton() {
        if (topLayout != null) {
            topLayout.setShowSound(false);
        }
    }

    /**
     * Shown when the dislike dialog is opened after a choice was already made.
     */
    private void showAlreadyDislikedToast() {
        dislikeToast.show(decodeString(369, 386, 4716));
    }

    protected float getDisplayWidthDp(Activity activity) {
        return ScreenUtils.pxToDp(
                activity,
                ScreenUtils.getDisplayWidth(activity)
        );
    }

    /**
     * Detaches and unregisters the home receiver; without a prior registration the failure is
     * ignored.
     */
    protected void unregisterHomeWatcher(Context context) {
        try {
            homeWatcher.setListener(null);
            context.unregisterReceiver(homeWatcher);
        } catch (Throwable th) {
        }
    }

    /**
     * Sends a load event with no data.
     */
    private void reportLoadEvent(String tag, String label) {
        AdEventReporter.sendJsonEvent((Context) this, adModel, tag, label, (JSONObject) null);
    }

    // Decodes an XOR-masked slice of the string table.
    private static String decodeString(int offset, int end, int xor) {
        // Builds end - offset characters, each a table entry XORed with the key and cut to 16
        // bits.
        char[] buf = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            buf[i] = (char) (stringTable[offset + i] ^ xor);
        }
        return new String(buf);
    }

    /**
     * Shared table for every decodeString call of this class; callers address slices of it by
     * offset and end.
     */
    private static short[] stringTable = {842, 861, 847, 857, 842, 860, 861, 860, 871, 846, 849, 860, 861, 855, 6664,
            6683, 6658, 6658, 6685, 6669, 6684, 6667, 6667, 6656, 6705, 6663, 6656, 6682, 6667, 6684, 6685, 6682,
            6663, 6682, 6663, 6671, 6658, 6705, 6671, 6666, 7500, 7536, 7549, 7525, 7549, 7550, 7536, 7545, 5425,
            5427, 5410, 5382, 5434, 5431, 5423, 5431, 5428, 5434, 5427, 5402, 5433, 5431, 5426, 5406, 5475, 5379,
            5412, 5434, 5499, 5480, 5434, 5433, 5431, 5426, 5406, 5475, 5379, 5412, 5434, 5483, 3164, 3139, 3166,
            3160, 3166, 3149, 3141, 3160, 4852, 4857, 4854, 4860, 4843, 4859, 4857, 4840, 4861, 9180, 9165, 9165,
            9171, 9180, 9168, 9176, 9088, 2445, 2520, 2527, 2506, 2521, 2520, 2454, 9204, 9137, 9149, 9151, 9151,
            9143, 9148, 9126, 9121, 9199, 2776, 2711, 2717, 2705, 2704, 2755, 9484, 9550, 9541, 9565, 9540, 9542,
            9541, 9547, 9550, 9539, 9540, 9549, 9495, 6708, 6779, 6774, 6703, 2560, 2646, 2637, 2625, 2681, 2632,
            2631, 2635, 2627, 2587, 7787, 7721, 7714, 7738, 7715, 7713, 7714, 7724, 7721, 7698, 7736, 7743, 7713,
            7792, 4885, 4957, 4946, 4958, 4950, 4878, 5039, 5094, 5115, 5088, 5100, 5095, 5117, 5096, 5117, 5088,
            5094, 5095, 5044, 4957, 4890, 4875, 4875, 4879, 4882, 4879, 4887, 4894, 4934, 4931, 8849, 8877, 8864,
            8888, 8864, 8867, 8877, 8868, 9500, 9504, 9517, 9525, 9517, 9518, 9504, 9513, 9569, 9504, 9507, 9517,
            9512, 9476, 9593, 9497, 9534, 9504, 9585, 1706, 1706, 1665, 1708, 1723, 1705, 1727, 1708, 1722, 1665,
            1720, 1707, 1714, 1714, 1665, 1723, 1712, 1722, 1725, 1727, 1708, 1722, 1665, 1724, 1727, 1725, 1717,
            1707, 1710, 1411, 1411, 1448, 1413, 1426, 1408, 1430, 1413, 1427, 1448, 1430, 1427, 1448, 1438, 1428,
            1432, 1433, 1448, 1429, 1430, 1428, 1436, 1410, 1415, 9003, 9003, 8960, 9005, 9018, 9000, 9022, 9005,
            9019, 8960, 9022, 9019, 8960, 9022, 9007, 9007, 9009, 9022, 9010, 9018, 8960, 9021, 9022, 9020, 9012,
            9002, 9007, 2140, 2140, 2167, 2138, 2122, 2167, 2139, 2123, 2119, 2138, 2125, 2167, 2122, 2121, 2123,
            2115, 2141, 2136, 903, 903, 940, 912, 924, 926, 926, 918, 925, 903, 940, 913, 914, 912, 920, 902, 899,
            8440, 8440, 8403, 8446, 8425, 8443, 8429, 8446, 8424, 8403, 8429, 8424, 8403, 8424, 8419, 8443, 8418,
            8416, 8419, 8429, 8424, 8403, 8430, 8429, 8431, 8423, 8441, 8444, 29380, 20382, 28796, 16627, 29116,
            23752, 16801, -29724, -4768, -26213, 16531, -31839, 19297, 29116, 23752, 18058, -4755, 17131, -20522,
            17244, 21872, 28729, -17796, -8971, 9214, 16869, 27928, 32754, 28110, 17244, 32210, 17553, 17664, 27884,
            -20772, 21872, 32139, 30654, 27815, -18056, 211, 211, 248, 213, 197, 248, 212, 196, 200, 213, 194, 8530,
            8541, 8536, 8530, 8538, 8558, 8513, 8541, 8528, 8520, 8558, 8514, 8517, 8528, 8515, 8558, 8541, 8532,
            8519, 8532, 8541, 7938, 7938, 7977, 7957, 7961, 7963, 7963, 7955, 7960, 7938, 7977, 7936, 7955, 7940,
            7938, 7967, 7957, 7959, 7962, 9969, 9982, 9979, 9969, 9977, 9933, 9954, 9982, 9971, 9963, 9933, 9953,
            9958, 9971, 9952, 9933, 9980, 9959, 9983, 9953, 1152, 1152, 1195, 1158, 1169, 1155, 1173, 1158, 1168,
            1195, 1173, 1168, 1195, 1173, 1156, 1156, 1178, 1173, 1177, 1169, 6991, 6976, 6981, 6991, 6983, 7027,
            7004, 6976, 6989, 6997, 7027, 7007, 6979, 7001, 7006, 6991, 6985, 2233, 2233, 2194, 2239, 2216, 2234,
            2220, 2239, 2217, 2194, 2220, 2217, 2194, 2212, 2222, 2210, 2211, 3451, 3444, 3441, 3451, 3443, 3399,
            3432, 3444, 3449, 3425, 3399, 3444, 3447, 3455, 3447, 2312, 2312, 2339, 2314, 2325, 2328, 2329, 2323,
            2339, 2318, 2329, 2315, 2333, 2318, 2328, 2339, 2334, 2333, 2318, 1735, 1735, 1772, 1744, 1759, 1754,
            1744, 1752, 1772, 1759, 1756, 1732, 1750, 1729, 1772, 1757, 1756, 1757, 1772, 1744, 1756, 1757, 1735,
            1750, 1757, 1735, 1772, 1759, 1746, 1738, 1756, 1734, 1735, 9584, 9584, 9563, 9575, 9576, 9581, 9575,
            9583, 9563, 9585, 9588, 9588, 9569, 9590, 9563, 9578, 9579, 9578, 9563, 9575, 9579, 9578, 9584, 9569,
            9578, 9584, 9563, 9576, 9573, 9597, 9579, 9585, 9584, 4022, 4022, 3997, 4016, 4007, 4021, 4003, 4016,
            4006, 3997, 4003, 4006, 3997, 4006, 4013, 4021, 4012, 4014, 4013, 4003, 4006, 9142, 9145, 9148, 9142,
            9150, 9098, 9126, 9121, 9140, 9127, 9121, 9098, 9125, 9145, 9140, 9132, 4040, 4040, 4067, 4042, 4053,
            4056, 4057, 4051, 4067, 4046, 4057, 4043, 4061, 4046, 4056, 4067, 4063, 4051, 4050, 4040, 4061, 4053,
            4050, 4057, 4046, 633, 630, 627, 633, 625, 581, 620, 627, 638, 639, 629, 8508, 8508, 8471, 8506, 8493,
            8511, 8489, 8506, 8492, 8471, 8489, 8492, 8471, 8492, 8487, 8511, 8486, 8484, 8487, 8489, 8492, 8471,
            8490, 8489, 8491, 8483, 8509, 8504, 26, 21, 16, 26, 18, 38, 10, 13, 24, 11, 13, 38, 9, 21, 24, 0, 2936,
            2935, 2930, 2936, 2928, 2884, 2920, 2927, 2938, 2921, 2927, 2884, 2923, 2935, 2938, 2914, 2884, 2937,
            2938, 2921, 4473, 4458, 4467, 4467, 4460, 4476, 4461, 4474, 4474, 4465, 4416, 4470, 4465, 4459, 4474,
            4461, 4460, 4459, 4470, 4459, 4470, 4478, 4467, 4416, 4478, 4475, 138, 157, 143, 153, 138, 156, 157, 156,
            167, 142, 145, 156, 157, 151, 27430, 31688, 17659, -31347, 3397, 3450, 3446, 3428, 4504, 4543, 4514,
            4517, 4528, 4541, 4541, 1901, 1907, 1918, 1902, 1906, 247, 250, 246, 248, 247, 235, 7433, 7454, 7432,
            7442, 7425, 7454, 7597, 7586, 7592, 7614, 7587, 7589, 7592, 7650, 7589, 7586, 7608, 7593, 7586, 7608,
            7650, 7597, 7599, 7608, 7589, 7587, 7586, 7650, 7567, 7552, 7555, 7583, 7561, 7571, 7583, 7573, 7583,
            7576, 7561, 7553, 7571, 7560, 7557, 7565, 7552, 7555, 7563, 7583, 4111, 4120, 4112, 4114, 4107, 4120,
            4130, 4113, 4114, 4124, 4121, 4116, 4115, 4122, 4130, 4109, 4124, 4122, 4120, 4130, 4105, 4100, 4109,
            4120, 4367, 4371, 4382, 4358, 4382, 4381, 4371, 4378, 4384, 4362, 4365, 4371, 3975, 3984, 3992, 3994,
            3971, 3984, 4010, 3993, 3994, 3988, 3985, 3996, 3995, 3986, 4010, 3973, 3988, 3986, 3984, 4425, 4446,
            4428, 4442, 4425, 4447, 4452, 4446, 4437, 4447, 4440, 4442, 4425, 4447, 9459, 9440, 9465, 9465, 9446,
            9462, 9447, 9456, 9456, 9467, 9418, 9456, 9467, 9457, 9462, 9460, 9447, 9457, 2833, 2833, 2823, 2852,
            2870, 2848, 2835, 2860, 2849, 2848, 2858, 2820, 2854, 2865, 2860, 2867, 2860, 2865, 2876, 5760, 5779,
            5760, 5771, 5777, 5829, 5777, 5764, 5762, 5855, 2955, 2951, 3059, 3016, 3027, 3014, 3019, 3063, 3019,
            3014, 3038, 3043, 3026, 3029, 3014, 3027, 3022, 3016, 3017, 2970, 5762, 5827, 5868, 5839, 5853, 5835,
            5848, 5831, 5834, 5835, 5825, 5869, 5825, 5824, 5850, 5852, 5825, 5826, 5826, 5835, 5852, 5760, 5833,
            5835, 5850, 5886, 5837, 5850, 5766, 5767, 5779, 1962, 1974, 1979, 1955, 1925, 1966, 1955, 1962, 1983,
            1413, 1422, 1412, 1411, 1409, 1426, 1412, 1471, 1427, 1419, 1417, 1424, 757, 766, 756, 755, 753, 738,
            756, 719, 765, 741, 740, 757, 9137, 9146, 9136, 9143, 9141, 9126, 9136, 9099, 9127, 9148, 9147, 9123,
            9806, 9797, 9807, 9800, 9802, 9817, 9807, 9844, 9800, 9796, 9797, 9823, 9817, 9796, 9799, 9844, 9806,
            9821, 9806, 9797, 9823, 9144, 9132, 9146, 9146, 9105, 9149, 9125, 9127, 9150, 9105, 9146, 9143, 9150,
            9131, 3704, 3687, 3691, 3705, 3677, 3706, 3695, 3706, 3707, 3709, 9177, 9158, 9162, 9176, 9166, 9165,
            9155, 9162, 9196, 9159, 9166, 9153, 9160, 9162, 3032, 3033, 3041, 3032, 3035, 3010, 3034, 3026, 3060,
            3039, 3030, 3033, 3024, 3026, 3027, 7962, 7963, 7971, 7962, 7961, 7936, 7960, 7952, 7990, 7965, 7956,
            7963, 7954, 7952, 7953, 8021, 8011, 8011, 8011, 8011, 8021, 19629, 20815, -30677, -30676, -30586, 28099,
            32628, -28817, 26768, 8021, 7965, 8000, 5677, 5676, 5652, 5677, 5678, 5687, 5679, 5671, 5633, 5674, 5667,
            5676, 5669, 5671, 5670, 1234, 1235, 1259, 1234, 1233, 1224, 1232, 1240, 1278, 1237, 1244, 1235, 1242,
            1240, 1241, 1181, 1155, 1155, 1155, 1155, 1181, 22373, 19079, -27676, -27826, 30219, 25788, -27481,
            29528, 1181, 1237, 1160, 3916, 3931, 3913, 3935, 3916, 3930, 3931, 3930, 3937, 3912, 3927, 3930, 3931,
            3921, 6912, 6931, 6922, 6922, 6933, 6917, 6932, 6915, 6915, 6920, 6969, 6927, 6920, 6930, 6915, 6932,
            6933, 6930, 6927, 6930, 6927, 6919, 6922, 6969, 6919, 6914, 4591, 4606, 4601, 4586, 4607, 4578, 4580,
            4581, 8093, 8074, 8091, 8090, 8093, 8065, 8112, 8073, 8064, 8093, 8074, 8072, 8093, 8064, 8090, 8065,
            8075, 6787, 6792, 6786, 6789, 6791, 6804, 6786, 6841, 6795, 6803, 6802, 6787, 6840, 6817, 6818, 6843,
            6819, 6827, 6797, 6822, 6831, 6816, 6825, 6827, 7509, 7509, 7550, 7507, 7492, 7510, 7488, 7507, 7493,
            7550, 7505, 7501, 7488, 7512, 7488, 7491, 7501, 7492, 7550, 7501, 7502, 7488, 7493, 7496, 7503, 7494,
            6607, 6607, 6628, 6607, 6612, 6603, 6628, 6615, 6618, 6594, 6612, 6606, 6607, 6628, 6603, 6601, 6612,
            6595, 6594, 1962, 1962, 1921, 1980, 1964, 1969, 1961, 1965, 1979, 1964, 1921, 1961, 1979, 1980, 1960,
            1975, 1979, 1961, 1921, 1970, 1969, 1983, 1978, 1975, 1968, 1977, 6624, 6624, 6603, 6630, 6641, 6627,
            6645, 6630, 6640, 6603, 6646, 6630, 6651, 6627, 6631, 6641, 6630, 6603, 6627, 6641, 6646, 6626, 6653,
            6641, 6627, 717, 717, 742, 719, 720, 733, 732, 726, 742, 728, 733, 742, 730, 725, 726, 714, 732, 742,
            725, 728, 704, 726, 716, 717, 7705, 7705, 7730, 7707, 7684, 7689, 7688, 7682, 7730, 7692, 7689, 7730,
            7694, 7681, 7682, 7710, 7688, 4223, 4223, 4180, 4202, 4207, 4180, 4199, 4196, 4204, 4196, 9500, 9500,
            9527, 9502, 9473, 9484, 9485, 9479, 9527, 9498, 9485, 9503, 9481, 9498, 9484, 9527, 9483, 9479, 9478,
            9500, 9481, 9473, 9478, 9485, 9498, 5738, 5738, 5697, 5757, 5746, 5751, 5757, 5749, 5697, 5739, 5742,
            5742, 5755, 5740, 5697, 5744, 5745, 5744, 5697, 5757, 5745, 5744, 5738, 5755, 5744, 5738, 5697, 5746,
            5759, 5735, 5745, 5739, 5738, 413, 413, 438, 394, 389, 384, 394, 386, 438, 389, 390, 414, 396, 411, 438,
            391, 390, 391, 438, 394, 390, 391, 413, 396, 391, 413, 438, 389, 392, 400, 390, 412, 413, 3883, 3883,
            3840, 3885, 3898, 3880, 3902, 3885, 3899, 3840, 3897, 3882, 3891, 3891, 3840, 3898, 3889, 3899, 3900,
            3902, 3885, 3899, 3840, 3901, 3902, 3900, 3892, 3882, 3887, 2321, 2321, 2362, 2327, 2304, 2322, 2308,
            2327, 2305, 2362, 2308, 2305, 2362, 2305, 2314, 2322, 2315, 2313, 2314, 2308, 2305, 1234, 1234, 1273,
            1232, 1231, 1218, 1219, 1225, 1273, 1236, 1219, 1233, 1223, 1236, 1218, 1273, 1220, 1223, 1236, 8811,
            8811, 8768, 8813, 8826, 8808, 8830, 8813, 8827, 8768, 8830, 8827, 8768, 8822, 8828, 8816, 8817, 9765,
            9765, 9742, 9763, 9780, 9766, 9776, 9763, 9781, 9742, 9776, 9781, 9742, 9776, 9761, 9761, 9791, 9776,
            9788, 9780, 5382, 5382, 5421, 5393, 5405, 5407, 5407, 5399, 5404, 5382, 5421, 5380, 5399, 5376, 5382,
            5403, 5393, 5395, 5406, 1351, 1351, 1388, 1345, 1361, 1388, 1344, 1360, 1372, 1345, 1366, 5493, 5493,
            5475, 5440, 5458, 5444, 5495, 5448, 5445, 5444, 5454, 5472, 5442, 5461, 5448, 5463, 5448, 5461, 5464,
            7822, 7855, 7854, 7811, 7855, 7854, 7860, 7845, 7854, 7860, 7809, 7858, 7845, 7841, 7816, 7845, 7849,
            7847, 7848, 7860, 7930, 9397, 9397, 9374, 9399, 9384, 9381, 9380, 9390, 9374, 9389, 9390, 9376, 9381,
            9384, 9391, 9382, 9374, 9393, 9395, 9390, 9382, 9395, 9380, 9394, 9394, 9374, 9379, 9376, 9395, 1163,
            1163, 1184, 1180, 1168, 1170, 1170, 1178, 1169, 1163, 1184, 1169, 1162, 1170, 19973, 9598, 9598, 9557,
            9579, 9582, 9557, 9574, 9573, 9581, 9573, 9557, 9593, 9575, 9579, 9574, 9574, 1234, 2046, 1975, 1962,
            1969, 1981, 1974, 1964, 1977, 1964, 1969, 1975, 1974, 2021, 1960, 1975, 1962, 1964, 1962, 1977, 1969,
            1964, 834, 786, 783, 788, 792, 787, 777, 796, 777, 788, 786, 787, 832, 781, 786, 783, 777, 783, 796, 788,
            777, 7320, 7320, 7347, 7309, 7304, 7347, 7296, 7299, 7307, 7299, 7347, 7327, 7297, 7309, 7296, 7296, 658,
            658, 697, 645, 649, 651, 651, 643, 648, 658, 697, 648, 659, 651, 697, 644, 647, 645, 653, 659, 662, 18012,
            8316, 8300, 8302, 8291, 8298, 8279, 6061, 6077, 6079, 6066, 6075, 6023, 29600, 29626, 29590, 29611,
            29608, 29627, 29590, 29610, 29605, 29600, 29610, 29602, 29590, 29615, 29600, 29627, 29626, 29629, 28796,
            28771, 28782, 28783, 28773, 28757, 28777, 28799, 28792, 28792, 28783, 28772, 28798, 32636, 32611, 32622,
            32623, 32613, 32597, 32617, 32639, 32632, 32632, 32623, 32612, 32638, 30885, 30884, 30876, 30885, 30886,
            30911, 30887, 30895, 30857, 30882, 30891, 30884, 30893, 30895, 30894, 29109, 29108, 29081, 29096, 29119,
            29115, 29102, 29119, 29178, 29156, 29156, 29156, 29156, 29156, 29156, 29178, 29111, 29068, 29109, 29110,
            29103, 29111, 29119, 29178, 29159, 29178, -16498, -16487, -16481, -16507, -16481, -16496, -16487, -16466,
            -16487, -16497, -21032, -21032, -21042, -21011, -20993, -21015, -21030, -21019, -21016, -21015, -21021,
            -21043, -21009, -21000, -21019, -20998, -21019, -21000, -21003, -23252, -23237, -23245, -23247, -23256,
            -23237, -23170, -23240, -23252, -23247, -23245, -23170, -23273, -23286, -23286, -23265, -23250, -23250,
            -23270, -23247, -23255, -23248, -23246, -23247, -23233, -23238, -23278, -23241, -23251, -23254, -23237,
            -23248, -23237, -23252, -23170, -23254, -23242, -23252, -23247, -23255, -23170, -23269, -23258, -23235,
            -23237, -23250, -23254, -23241, -23247, -23248, -23170, -23196, -23170, -1400, -1293, -1293, -1286,
            -1284, -1393, -8506, -8514, -7873, -7846, -7911, -4131, -4131, -4149, -4120, -4102, -4116, -4129, -4128,
            -4115, -4116, -4122, -4152, -4118, -4099, -4128, -4097, -4128, -4099, -4112, -545, -546, -544, -559,
            -571, -573, -555, -624, -572, -552, -574, -545, -569, -624, -523, -568, -557, -555, -576, -572, -551,
            -545, -546, -624, -630, -32174, -32215, -32215, -32224, -32218, -32171, -24707, -24827, -27231, -27196,
            -27257, -18381, -18396, -18379, -18380, -18381, -18385, -18402, -18393, -18386, -18381, -18396, -18394,
            -18381, -18386, -18380, -18385, -18395, 8338, 8350, 8331, 8346, 8333, 8342, 8350, 8339, 8352, 8338, 8346,
            8331, 8350, 11568, 11560, 11569, 11561, 11572, 11522, 11565, 11567, 11570, 11582, 11576, 11566, 11566,
            11522, 11568, 11576, 11561, 11580, 11522, 11568, 11577, 11624, 12437, 12426, 12423, 12422, 12428, 12476,
            12416, 12438, 12433, 12433, 12422, 12429, 12439, 15385, 15366, 15371, 15370, 15360, 15408, 15372, 15374,
            15372, 15367, 15370, 15408, 15386, 15389, 15363, 15972, 15993, 15970, 15982, 15973, 15999, 15978, 15999,
            15970, 15972, 15973, 1045, 1039, 1059, 1041, 1033, 1032, 1049, 1008, 1002, 966, 1019, 1016, 1003, 966,
            1018, 1013, 1008, 1018, 1010, 966, 1023, 1008, 1003, 1002, 1005, -22853, -22861, -22909, -22850, -22851,
            -22849, -22857, -22853, -22866, -22861, -22871, -22862, -22856, 712, 723, 718, 741, 713, 729, 735, 724,
            735, 5892, 5907, 5889, 5911, 5892, 5906, 5907, 5906, 5929, 5888, 5919, 5906, 5907, 5913, 1463, 1444,
            1469, 1469, 1442, 1458, 1443, 1460, 1460, 1471, 1422, 1464, 1471, 1445, 1460, 1443, 1442, 1445, 1464,
            1445, 1464, 1456, 1469, 1422, 1456, 1461, 4673, 4698, 4679, 4716, 4672, 4688, 4694, 4701, 4694, 5495,
            5495, 5473, 5442, 5456, 5446, 5493, 5450, 5447, 5446, 5452, 5474, 5440, 5463, 5450, 5461, 5450, 5463,
            5466, 5376, 5454, 5489, 5455, 5479, 5452, 5460, 5453, 5455, 5452, 5442, 5447, 5473, 5442, 5457, 615, 615,
            625, 594, 576, 598, 613, 602, 599, 598, 604, 626, 592, 583, 602, 581, 602, 583, 586, 528, 606, 609, 607,
            631, 604, 580, 605, 607, 604, 594, 599, 625, 594, 577, 9624, 9624, 9614, 9645, 9663, 9641, 9626, 9637,
            9640, 9641, 9635, 9613, 9647, 9656, 9637, 9658, 9637, 9656, 9653, 9711, 9633, 9630, 9632, 9608, 9635,
            9659, 9634, 9632, 9635, 9645, 9640, 9614, 9645, 9662, 6341, 6341, 6355, 6384, 6370, 6388, 6343, 6392,
            6389, 6388, 6398, 6352, 6386, 6373, 6392, 6375, 6392, 6373, 6376, 6322, 6396, 6339, 6397, 6357, 6398,
            6374, 6399, 6397, 6398, 6384, 6389, 6355, 6384, 6371, 6067, 6067, 6053, 6022, 6036, 6018, 6065, 6030,
            6019, 6018, 6024, 6054, 6020, 6035, 6030, 6033, 6030, 6035, 6046, 6084, 6026, 6069, 6027, 6051, 6024,
            6032, 6025, 6027, 6024, 6022, 6019, 6053, 6022, 6037, 1274, 1274, 1260, 1231, 1245, 1227, 1272, 1223,
            1226, 1227, 1217, 1263, 1229, 1242, 1223, 1240, 1223, 1242, 1239, 1165, 1219, 1276, 1218, 1258, 1217,
            1241, 1216, 1218, 1217, 1231, 1226, 1260, 1231, 1244, 8760, 8760, 8750, 8717, 8735, 8713, 8762, 8709,
            8712, 8713, 8707, 8749, 8719, 8728, 8709, 8730, 8709, 8728, 8725, 8783, 8705, 8736, 8736, 8745, 8706,
            8712, 8751, 8717, 8734, 8712, 8750, 8717, 8719, 8711, 8729, 8732, 9571, 9586, 9589, 9574, 9587, 9582,
            9576, 9577, 4289, 4308, 4291, 4306, 4308, 4319, 4293, 30658, 24186, 17154, -32140, 31633, 27519, -26734,
            31921, 21463, -27999, 20118, -28704, 269, 298, 311, 304, 293, 296, 296, 17564, 21618, 4126, 4129, 4141,
            4159, 1118, 1101, 1101, 1098, 1101, 1083, 1083, 1048, 1027, 1035, 1035, 1035, 1035, 1035, 1035, 1035,
            2678, 2678, 2653, 2672, 2663, 2677, 2659, 2672, 2662, 2653, 2659, 2662, 2653, 2662, 2669, 2677, 2668,
            2670, 2669, 2659, 2662, 2653, 2670, 2659, 2683, 2669, 2679, 2678};

    protected static RemoteCallbackList<ITTAppDownloadListener> appDownloadListeners;

    /**
     * Settles the reward with the code: 10000 the reward is earned, 10001 (reward) and 10002
     * (full screen) the playable's time is up.
     */
    public abstract void finishWithReward(int code);

    /** The user clicked the ad, with the touch's down and up points. */
    protected abstract void onAdClicked(View view, int downX, int downY, int upX, int upY);

    /** A page of the ad started a download. */
    protected abstract void onWebDownloadTriggered();

    /** A playable page started loading. */
    protected abstract void onPlayablePageStarted();
}
