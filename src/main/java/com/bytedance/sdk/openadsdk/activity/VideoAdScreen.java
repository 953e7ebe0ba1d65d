package com.bytedance.sdk.openadsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TargetingInfo;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.playback.FullScreenVideoController;
import com.bytedance.sdk.openadsdk.downloadnew.controller.AppDownloadController;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the reward and full-screen video screens for an ad, and their common steps: taking the
 * ad, setting the screen up, playing the video, and telling the ad's listeners (registered with
 * the listener manager, IListenerManager, under the ad's key) what happens.
 */
public final class VideoAdScreen {
    private static final String TAG = "VideoAdScreen";
    static final String EXTRA_AD_KEY = "com.bytedance.sdk.openadsdk.ad_key";
    /** The listener manager's binder type in the binder pool. */
    static final int LISTENER_MANAGER = 3;
    private static final Map<String, AdInfo> ads = new ConcurrentHashMap<>();

    private VideoAdScreen() {
    }

    /** The intent that opens the screen for the ad; the ad waits here, under its key, for the screen. */
    public static Intent intentFor(Context context, Class<? extends TTBaseVideoActivity> screen, AdInfo adInfo) {
        ads.put(adInfo.getUniqueKey(), adInfo);
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_AD_KEY, adInfo.getUniqueKey());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Takes the screen's ad and sets the screen up: its tags, sound, download controller, views,
     * page bridges, skip time and video url. False when no ad was handed in.
     */
    static boolean setUp(TTBaseVideoActivity screen) {
        String key = screen.getIntent() == null ? null : screen.getIntent().getStringExtra(EXTRA_AD_KEY);
        AdInfo adInfo = key == null ? null : ads.remove(key);
        if (adInfo == null) {
            return false;
        }
        screen.adModel = adInfo;
        // The listener manager keeps the ad's listeners under this key.
        screen.appName = key;
        screen.adTag = screen.pageTag;
        screen.sourceTag = screen.pageTag;
        screen.adType = AdUtils.getAdType(key);
        screen.materialId = AdUtils.parseCodeId(key);
        screen.orientation = adInfo.isLandscape() ? 5 : 15;
        screen.soundMuted = adInfo.isMuted();
        if (adInfo.getInteractionType() == 4) {
            screen.appDownloadController = new AppDownloadController(screen, adInfo, screen.adTag);
        }
        screen.initViews();
        screen.initWebHelpers();
        // The click listeners go on the screen's views, when its layout holds them.
        if (screen.actionText != null) {
            screen.initClickListeners();
        }
        screen.initSkipSeconds();
        screen.updateVideoUrl();
        if (!(adInfo.isPlayable() && adInfo.getPlayableType() == 1)) {
            callback(screen, "onAdShow");
        }
        return true;
    }

    /**
     * Plays the screen's video from the position, building its controller first; false when
     * there is no video or its controls cannot be built (their layout is missing).
     */
    static boolean play(TTBaseVideoActivity screen, long position, NativeVideoController.PlaybackListener listener) {
        TargetingInfo video = screen.adModel == null ? null : screen.adModel.getTargetingInfo();
        if (video == null || TextUtils.isEmpty(screen.videoUrl)) {
            return false;
        }
        if (screen.videoManager == null) {
            try {
                screen.videoManager = new FullScreenVideoController(screen, screen.videoContainer, screen.adModel);
            } catch (Resources.NotFoundException e) {
                Logger.warn(TAG, "the video's controls cannot be built", e);
                return false;
            }
            screen.videoManager.setPlaybackListener(listener);
        }
        return screen.videoManager.playVideo(screen.videoUrl, video.getVideoKey(), video.getWidth(), video.getHeight(),
                null, null, position, screen.soundMuted);
    }

    /** Calls the named ITTVideoAdListener callback of the ad's listeners. */
    static void callback(TTBaseVideoActivity screen, String method) {
        IListenerManager manager = screen.getListenerManager(LISTENER_MANAGER);
        if (manager == null) {
            return;
        }
        try {
            manager.executeVideoAdCallback(screen.appName, method);
        } catch (RemoteException e) {
            Logger.warn(TAG, "video ad callback failed: " + method, e);
        }
    }

    /** Tells the listeners the screen closes, and closes it (once). */
    static void close(TTBaseVideoActivity screen) {
        if (!screen.isFinishing()) {
            callback(screen, "onAdClose");
            screen.finish();
        }
    }
}
