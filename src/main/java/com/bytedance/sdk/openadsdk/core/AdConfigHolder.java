package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.cache.CacheStrategy;
import com.bytedance.sdk.openadsdk.core.cache.CacheCleaner;
import com.bytedance.sdk.openadsdk.utils.IdentifierUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's configuration of the ad SDK runtime: the app id it was started with, the host's
 * permission controller and its network choice.
 */
public final class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    private volatile String appId;
    private volatile String sdkVersion = "";
    private volatile TTCustomController customController = new TTCustomController() {
    };
    private volatile boolean networkRestricted;
    private volatile boolean supportMultiProcess;
    private volatile TTDownloadEventLogger eventLogger;
    /** Unpacked web packages kept on disk: at most 20, trimmed back to 10. */
    private final CacheStrategy webCacheCleaner = new CacheCleaner(20, 10);
    /** The app's activities between their creation and destruction, and how many are started. */
    private final Set<Activity> liveActivities = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    private final AtomicInteger startedActivities = new AtomicInteger();
    private final AtomicInteger lifecycleWatched = new AtomicInteger();

    private AdConfigHolder() {
    }

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion == null ? "" : sdkVersion;
    }

    /** Never null: without a host controller everything is allowed. */
    public TTCustomController getCustomController() {
        return customController;
    }

    public void setCustomController(TTCustomController controller) {
        if (controller != null) {
            customController = controller;
        }
    }

    /** The SDK's install id, sent with its events. */
    public String getIdentifier() {
        return IdentifierUtils.getIdentifier(true);
    }

    /** True when the host allows the SDK's stats payloads only on Wi-Fi. */
    public boolean isNetworkRestricted() {
        return networkRestricted;
    }

    public void setNetworkRestricted(boolean restricted) {
        networkRestricted = restricted;
    }

    /** True when the host runs the SDK in several processes. */
    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void setSupportMultiProcess(boolean support) {
        supportMultiProcess = support;
    }

    /** The host's logger of the downloader's events; null when the host gives none. */
    public TTDownloadEventLogger getEventLogger() {
        return eventLogger;
    }

    public void setEventLogger(TTDownloadEventLogger logger) {
        eventLogger = logger;
    }

    /** True once the host has started the runtime with its app id. */
    public boolean isEnabled() {
        return appId != null;
    }

    /** Whether the video screens show over the lock screen; the host does not ask for it. */
    public boolean isShowOnLockScreen() {
        return false;
    }

    /** Ad apps may download over mobile data as well as Wi-Fi (the host sets no limit). */
    public boolean isMobileDownloadAllowed() {
        return true;
    }

    /** Network types (NetworkUtils.getNetworkType) on which a download starts without asking: Wi-Fi. */
    public boolean isDirectDownloadNetwork(int networkType) {
        return networkType == NetworkUtils.WIFI;
    }

    /** The limit on the web-resource packages kept on disk. */
    public CacheStrategy getWebCacheCleaner() {
        return webCacheCleaner;
    }

    /** The key that page-cache records get when their ad has none: the app id. */
    public String getDefaultAdKey() {
        return appId;
    }

    /** Starts following the app's activities; the runtime's start calls it once. */
    public void watchLifecycle(Application app) {
        if (app == null || lifecycleWatched.getAndIncrement() > 0) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                liveActivities.add(activity);
                startedActivities.incrementAndGet();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities.decrementAndGet() < 0) {
                    startedActivities.set(0);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities.remove(activity);
            }
        });
    }

    /** True while none of the app's activities is started (another app is in front). */
    public boolean isAppInBackground() {
        return startedActivities.get() <= 0;
    }

    /** True for an activity of this app that is created and not yet destroyed. */
    public boolean isActivityRegistered(Activity activity) {
        return activity != null && liveActivities.contains(activity);
    }
}
