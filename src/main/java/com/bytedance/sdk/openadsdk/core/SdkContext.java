package com.bytedance.sdk.openadsdk.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.InitConfig;
import com.bytedance.sdk.config.AddressConfigProvider;
import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.openadsdk.cache2.BaseEventUploader;
import com.bytedance.sdk.openadsdk.cache2.BatchEventCache;
import com.bytedance.sdk.openadsdk.cache2.CacheRecord;
import com.bytedance.sdk.openadsdk.cache2.CacheWorker;
import com.bytedance.sdk.openadsdk.cache2.EventCache;
import com.bytedance.sdk.openadsdk.cache2.LogEventCache;
import com.bytedance.sdk.openadsdk.cache2.MultiProcessCacheWorker;
import com.bytedance.sdk.openadsdk.cache2.ProcessSyncListener;
import com.bytedance.sdk.openadsdk.cache2.SqliteCacheStore;
import com.bytedance.sdk.openadsdk.cache3.LruFileCache;
import com.bytedance.sdk.openadsdk.cache4.CacheDirUtils;
import com.bytedance.sdk.openadsdk.core.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.settings.ConfigCallback;
import com.bytedance.sdk.openadsdk.core.settings.ConfigRepository;
import com.bytedance.sdk.openadsdk.core.settings.SdkSettings;
import com.bytedance.sdk.openadsdk.core.settings.SettingsFetcher;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineWebUtils;
import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;
import com.bytedance.sdk.openadsdk.event.store.EventManager;
import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;
import com.bytedance.sdk.openadsdk.event.store.EventReporter;
import com.bytedance.sdk.openadsdk.eventreport.DatabaseEventStore;
import com.bytedance.sdk.openadsdk.eventreport.EventReporterApi;
import com.bytedance.sdk.openadsdk.eventreport.MultiProcessEventReporter;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.vivo.apk.channel.LanlaTiaReader;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;
import com.bytedance.sdk.openadsdk.proxy.LocalProxyServer;
import com.bytedance.sdk.openadsdk.proxy.ProxyManager;
import com.bytedance.sdk.openadsdk.proxy.SdkManager;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.tea.crash.AppInfoHolder;
import com.bytedance.tea.crash.CrashSdk;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ad SDK runtime's process-wide holder and its start. init(app, appId) starts the runtime
 * once: the network stack, the analytics tracker, the crash reporter, the thread pools, the
 * settings (stored copy, then a fetch), the event queues, the tracking-URL sender, the ad app
 * downloader, the offline web caches, and the local video proxy. The rest of the SDK reaches these
 * parts through the getters here.
 */
public final class SdkContext {
    private static final String TAG = "SdkContext";
    private static final AtomicBoolean started = new AtomicBoolean();

    private static volatile Context context;
    private static volatile SdkSettings settings;
    private static final ConfigRepository configRepository = new ConfigRepository();
    private static final EventUploader uploader = new EventUploader();
    private static volatile CacheWorker<CacheRecord> eventCache;
    private static volatile CacheWorker<PendingEvent> eventQueue;
    private static volatile CacheWorker<PendingEvent> immediateEventQueue;
    private static volatile EventReporter eventManager;
    private static volatile EventReporterApi trackingManager;

    /** The fetched settings go to the SDK settings and to the url rules. */
    private static final ConfigCallback configCallback = new ConfigCallback() {
        @Override
        public void onConfigLoaded(JSONObject root) {
            getSettings().onConfigLoaded(root);
            configRepository.onConfigLoaded(root);
        }

        @Override
        public void loadStoredConfig() {
            getSettings().loadStoredConfig();
            configRepository.loadStoredConfig();
        }
    };

    private SdkContext() {
    }

    /** Gives the runtime a context (an activity's is replaced by its application's). */
    public static void init(Context ctx) {
        if (context == null && ctx != null) {
            setContext(ctx);
        }
    }

    /** Starts the runtime for the app with its SDK app id; later calls do nothing. */
    public static void init(Application app, String appId) {
        if (app == null) {
            return;
        }
        setContext(app);
        if (!started.compareAndSet(false, true)) {
            return;
        }
        AdConfigHolder.getInstance().setAppId(appId);

        // The app's channel, as its APK carries it ("" when it carries none).
        String channel = LanlaTiaReader.getChannel(app);

        // The network stack: its config provider, then its start (host failover, refreshes).
        FeatureSwitch.setProvider(new AddressConfigProvider(appId, channel, AppUtils.getAppVersion(app),
                DeviceUtils.getDeviceId(app)));
        FeatureSwitch.init(app, app, false);

        // The analytics tracker and the crash reporter, with the same app id.
        AppLog.init(app, new InitConfig(appId, channel));
        CrashSdk.init(app, crashAppInfo(appId), true, true);

        ExecutorManager.init(true);
        RemoteSpClient.init(app);
        CacheDirUtils.setAppContext(app);

        getSettings().loadStoredConfig();
        configRepository.registerResolver();
        configRepository.loadStoredConfig();

        startEventComponents();
        AdConfigHolder.getInstance().watchLifecycle(app);

        // The ad app downloader (its version goes with the settings request), then the offline
        // web resources and the web resource packages.
        DownloadUtils.init(app);
        OfflineWebUtils.initOffline();
        WebResourceCache.getInstance().initCache();

        SettingsFetcher.getInstance(null).requestSettings();

        startProxy(app);
        Log.i(TAG, "ad SDK runtime started: settings fetch, event queues, tracking sender, video proxy,"
                + " app downloader, offline web cache");
    }

    /** What the crash reporter sends about the app: the SDK app id, the device id, the start time. */
    private static AppInfoHolder crashAppInfo(final String appId) {
        final long startTime = System.currentTimeMillis();
        return new AppInfoHolder() {
            @Override
            public Map<String, Object> getCommonInfo() {
                return new HashMap<>();
            }

            @Override
            public Map<String, Object> getExtraInfo() {
                return null;
            }

            @Override
            public Map<String, Object> getBaseInfo() {
                return null;
            }

            @Override
            public Map<String, Object> getAppParams() {
                return null;
            }

            @Override
            public String getAppId() {
                return appId;
            }

            @Override
            public String getDeviceId() {
                return DeviceUtils.getDeviceId(context);
            }

            @Override
            public long getStartTime() {
                return startTime;
            }
        };
    }

    /** The local video proxy: its file cache, its index, and its server thread. */
    private static void startProxy(Application app) {
        try {
            File dir = CacheDirUtils.getAppCacheDir();
            if (dir == null) {
                dir = new File(app.getCacheDir(), "openadsdk_proxy");
            }
            CacheDirUtils.ensureDirExists(dir);
            ProxyManager.initialize(new LruFileCache(dir), app);
            LocalProxyServer.getInstance().start2();
        } catch (Throwable t) {
            Logger.error(TAG, "video proxy not started", t);
        }
    }

    /**
     * The event queues. In one process each queue stores and uploads its records itself; in
     * several processes they forward to the process that owns the provider.
     */
    private static synchronized void startEventComponents() {
        Context ctx = context;
        if (MultiProcessUtils.isMultiProcess()) {
            eventCache = new MultiProcessCacheWorker();
            eventQueue = new ProcessSyncListener(false);
            immediateEventQueue = new ProcessSyncListener(true);
            trackingManager = new MultiProcessEventReporter();
        } else {
            BaseEventUploader.CacheErrorListener network = new BaseEventUploader.CacheErrorListener() {
                @Override
                public boolean isAvailable() {
                    return NetworkUtils.isNetworkAvailable(getContext());
                }
            };
            eventCache = new CacheWorker<>(new SqliteCacheStore(ctx), uploader,
                    BaseEventUploader.CacheSuccessListener.primary(), network);
            EventCache statsStore = new EventCache(ctx);
            immediateEventQueue = new CacheWorker<>(statsStore, null, BaseEventUploader.CacheSuccessListener.primary(),
                    network, new BatchEventCache("openadsdk-stats", "StatsQueue", statsStore, null,
                    BaseEventUploader.CacheSuccessListener.primary(), network));
            LogEventCache logStore = new LogEventCache(ctx);
            eventQueue = new CacheWorker<>(logStore, null, BaseEventUploader.CacheSuccessListener.secondary(),
                    network, new BatchEventCache("openadsdk-log", "LogQueue", logStore, null,
                    BaseEventUploader.CacheSuccessListener.secondary(), network));
            trackingManager = new com.bytedance.sdk.openadsdk.eventreport.EventReporter(ctx, new DatabaseEventStore(ctx));
        }
        if (eventManager == null) {
            eventManager = new EventManager();
            eventManager.init();
        }
        eventCache.start();
        immediateEventQueue.start();
        eventQueue.start();
        uploader.start();
    }

    /** After the server turned reporting back on: new queues, started. */
    public static void restartComponents() {
        if (started.get()) {
            startEventComponents();
        }
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static SdkSettings getSettings() {
        if (settings == null) {
            synchronized (SdkContext.class) {
                if (settings == null) {
                    settings = new SdkSettings();
                }
            }
        }
        return settings;
    }

    /** The host's configuration of the runtime. */
    public static AdConfigHolder getSdkSettings() {
        return AdConfigHolder.getInstance();
    }

    public static ConfigCallback getConfigCallback() {
        return configCallback;
    }

    /** The ad (material) event queue. */
    public static CacheWorker<CacheRecord> getEventCache() {
        return eventCache;
    }

    public static EventReporter getEventManager() {
        return eventManager;
    }

    /** The stats event queue that collects before uploading. */
    public static CacheWorker<PendingEvent> getEventQueue() {
        return eventQueue;
    }

    /** The stats event queue that uploads at once. */
    public static CacheWorker<PendingEvent> getImmediateEventQueue() {
        return immediateEventQueue;
    }

    public static EventUploader getPayloadSender() {
        return uploader;
    }

    public static SdkManager getPreloader() {
        return SdkManager.getInstance();
    }

    public static DataProvider<CacheRecord> getDataProvider() {
        return uploader;
    }

    public static DataProvider<CacheRecord> getUploader() {
        return uploader;
    }

    public static CacheWorker<CacheRecord> getEventUploader() {
        return eventCache;
    }

    public static CacheWorker<PendingEvent> getStatsUploader() {
        return immediateEventQueue;
    }

    public static CacheWorker<PendingEvent> getLogUploader() {
        return eventQueue;
    }

    public static EventUploader getReportUploader() {
        return uploader;
    }

    public static EventReporterApi getTrackingManager() {
        return trackingManager;
    }
}
