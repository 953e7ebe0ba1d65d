/*
 * Keeps one process-wide, static set of the downloader's pluggable parts: the context, fetchers,
 * task manager, service controllers, thread pools, listeners and JSON config. applyBuilder runs
 * once. It copies each non-null part from a DownloadManagerBuilder, fills the gaps with defaults,
 * registers a broadcast receiver, then starts or prepares the download machinery. Every other
 * getter creates its default on first use with double-checked locking on the class lock, so a part
 * set before that first call wins. Network access goes through requestConnection and
 * requestResponse, which try a primary fetcher first and fall back to a backup one. init must
 * supply a Context before the receiver, alarm manager or service start can use it.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.socialbase.downloader.ipc.IntPairListener;
import com.ss.android.socialbase.downloader.callback.StatusCallback;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.config.DownloadConfig;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.impls.AbstractDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.BackupServiceController;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCacheSource;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCallback;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadFetcher;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadInfoProvider;
import com.ss.android.socialbase.downloader.impls.DefaultRetryPolicy;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DefaultLongPairFunction;
import com.ss.android.socialbase.downloader.impls.DefaultResponseInfoFetcher;
import com.ss.android.socialbase.downloader.impls.DefaultServiceController;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.impls.DownloadManagerFactory;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.listener.NamedThreadFactory;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.network.ResponseInfoFetcher;
import com.ss.android.socialbase.downloader.cache2.CacheSettings;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.status.StatusEvent;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

public class DownloadComponents {

    /**
     * Requested number of parallel download threads. Values of zero or less, or above minPoolSize,
     * are replaced by minPoolSize before use.
     */
    private static int poolSize;
    /**
     * True once setPrimaryHttpConnector finds a primary connector present, whether the builder
     * supplied it or getHttpConnector had already created the default.
     */
    private static boolean hasHttpConnector;
    /**
     * Raw flags copied from the builder; read back through getDownloadMode.
     */
    private static int downloadMode;
    private static JSONObject jsonConfig;
    private static DownloadConfig downloadSettings;
    private static volatile Context appContext;
    private static volatile DownloadCacheSource dispatcher;
    private static volatile DownloadInfoProvider infoProvider;
    private static volatile DownloadCallback connectionFactory;
    /**
     * Has no default, so getListener returns null until a non-null checker is set.
     */
    private static volatile TaskChecker listener;
    private static volatile AbstractDownloadTaskManager downloadStorage;
    private static volatile IServiceController scheduler;
    private static volatile IServiceController backupScheduler;
    private static volatile DownloadFetcher primaryHttpConnector;
    private static volatile ResponseInfoFetcher downloadEngine;
    private static volatile DownloadFetcher backupHttpConnector;
    private static volatile ResponseInfoFetcher backupEngine;
    private static volatile DownloadRetryManager downloadStatusListener;
    private static volatile ExecutorService downloadPool;
    private static volatile ExecutorService backgroundPool;
    private static volatile ExecutorService scanPool;
    private static volatile ExecutorService ioPool;
    private static volatile DownloadListener2 downloadService;
    private static volatile DownloadActionReceiver networkReceiver;
    private static volatile LongPairFunction statsProvider;
    private static volatile DownloadGlobalListener globalListener;
    private static volatile AlarmManager alarmManager;
    /**
     * Character table read only by decode. Each caller passes a start and end index and a
     * per-range key, and the ranges sit back to back from 0 to 302.
     */
    private static short[] encodedStrings = {5104, 5119, 5109, 5091, 5118, 5112, 5109, 5055, 5119, 5108, 5093, 5055, 5106, 5118,
            5119, 5119, 5055, 5074, 5086, 5087, 5087, 5076, 5074, 5061, 5080, 5063, 5080, 5061, 5064, 5070, 5074, 5081,
            5072, 5087, 5078, 5076, 9606, 9613, 9621, 9612, 9614, 9613, 9603, 9606, 9666, 9601, 9603, 9612, 9669, 9622,
            9666, 9601, 9613, 9612, 9622, 9611, 9612, 9623, 9607, 9678, 9666, 9600, 9607, 9601, 9603, 9623, 9617, 9607,
            9666, 9610, 9622, 9622, 9618, 9649, 9607, 9616, 9620, 9611, 9601, 9607, 9666, 9612, 9613, 9622, 9666, 9607,
            9626, 9611, 9617, 9622, 4013, 4001, 4003, 4064, 4029, 4029, 4064, 4015, 4000, 4010, 4028, 4001, 4007, 4010,
            4064, 4010, 4001, 4025, 4000, 4002, 4001, 4015, 4010, 4011, 4028, 4064, 4015, 4013, 4026, 4007, 4001, 4000,
            4064, 3971, 3995, 3970, 3994, 3975, 3985, 3998, 3996, 3969, 3981, 3979, 3997, 3997, 3985, 3968, 3969, 3994,
            3975, 3976, 3991, 4747, 4768, 4792, 4769, 4771, 4768, 4782, 4779, 4748, 4768, 4770, 4799, 4768, 4769, 4778,
            4769, 4795, 4738, 4782, 4769, 4782, 4776, 4778, 4797, 8899, 8911, 8909, 8912, 8911, 8910, 8901, 8910, 8916,
            8832, 8904, 8897, 8915, 8832, 8905, 8910, 8905, 8916, 853, 856, 853, 838, 857, 8376, 8339, 8331, 8338, 8336,
            8339, 8349, 8344, 8360, 8340, 8334, 8345, 8349, 8344, 8364, 8339, 8339, 8336, 8401, 8351, 8332, 8329, 8401,
            8346, 8341, 8324, 8345, 8344, 5841, 5882, 5858, 5883, 5881, 5882, 5876, 5873, 5825, 5885, 5863, 5872, 5876,
            5873, 5829, 5882, 5882, 5881, 5816, 5884, 5882, 5816, 5875, 5884, 5869, 5872, 5873, 7976, 7939, 7963, 7938,
            7936, 7939, 7949, 7944, 7992, 7940, 7966, 7945, 7949, 7944, 7996, 7939, 7939, 7936, 8001, 7951, 7940, 7961,
            7938, 7943, 8001, 7946, 7941, 7956, 7945, 7944, 7522, 7497, 7505, 7496, 7498, 7497, 7495, 7490, 7538, 7502,
            7508, 7491, 7495, 7490, 7542, 7497, 7497, 7498, 7435, 7490, 7492, 7435, 7488, 7503, 7518, 7491, 7490};
    /**
     * Guarded by synchronizing on the list itself; addTask appends and getTaskList hands out this
     * same instance.
     */
    private static volatile List<IntPairListener> downloadTasks = new ArrayList();
    private static volatile boolean serviceStarted = false;
    private static volatile OkHttpClient okHttpClient = null;
    /**
     * Not volatile; it is only read and written inside registerNetworkReceiver, which is reached
     * from the synchronized applyBuilder.
     */
    private static boolean receiverRegistered = false;
    /**
     * Upper bound for the download pool. With 4 cores this is 5, so poolSize is clamped into 1..5.
     */
    private static final int minPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Thread count for the background and IO pools. With 4 cores this is 9.
     */
    private static final int maxPoolSize = (Runtime.getRuntime().availableProcessors() * 2) + 1;

    private static final int scanPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Defaults to 8192 and is replaced only by a builder value above 1024, so a builder value of
     * 512 leaves 8192 in place.
     */
    private static int bufferSize = 8192;

    private static volatile List<StatusCallback> callbackList = new ArrayList();
    /**
     * Set at the end of applyBuilder, so only the first builder applied in the process takes
     * effect.
     */
    private static volatile boolean initialized = false;

    public static ResponseInfo requestConnection(String url, List<HeaderPair> headers) {
        try {
            ResponseInfo responseInfo;
            ResponseInfo responseInfo2 = null;
            // getDownloadEngine creates the default fetcher if none was set, so the primary path
            // runs even without configuration.
            ResponseInfoFetcher downloadEngine = getDownloadEngine();
            IOException e = null;
            if (downloadEngine != null) {
                try {
                    responseInfo = downloadEngine.fetchResponseInfo(url, headers);
                } catch (IOException e2) {
                    // The primary failure is kept, not thrown yet, so the backup engine still gets
                    // a chance at the same url and headers.
                    e = e2;
                    responseInfo = null;
                }
            } else {
                responseInfo = null;
            }
            if (responseInfo == null) {
                // The backup is also tried when the primary returned null without an exception. An
                // IOException from the backup is not caught here and goes straight to the outer
                // handler, replacing any kept primary failure.
                ResponseInfoFetcher backupEngine = getBackupEngine();
                if (backupEngine != null) {
                    responseInfo = backupEngine.fetchResponseInfo(url, headers);
                }
            }
            // Throws the primary IOException only when no result came back at all. For example,
            // primary throws and backup returns null gives the primary exception; primary returns
            // null and backup returns null gives a plain null.
            if (responseInfo != null || e == null) {
                responseInfo2 = responseInfo;
            } else {
                throw e;
            }
            return responseInfo2;
        } catch (Throwable t) {
            // rethrow passes the throwable on unchanged, so callers see the original IOException
            // although this method declares no checked exception.
            throw rethrow(t);
        }
    }

    public static DownloadListener2 getDownloadService() {
        // Double-checked lazy init. The field is volatile, so a thread that sees it non-null also
        // sees a fully built object.
        if (downloadService == null) {
            synchronized (DownloadComponents.class) {
                if (downloadService == null) {
                    downloadService = new DefaultRetryPolicy();
                }
            }
        }
        return downloadService;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (DownloadComponents.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Timeouts are 30 s each and redirects are followed. Only HTTP/1.1 is offered,
                    // and OkHttp's calls run on the shared background pool, so they compete with
                    // other background work for its maxPoolSize threads.
                    builder.connectTimeout(30000, TimeUnit.MILLISECONDS).readTimeout(30000, TimeUnit.MILLISECONDS).writeTimeout(30000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).dispatcher(new Dispatcher(getBackgroundPool())).followRedirects(true).protocols(Collections.singletonList(Protocol.HTTP_1_1));
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }

    public static AbstractDownloadTaskManager getDownloadStorage() {
        if (downloadStorage == null) {
            synchronized (DownloadComponents.class) {
                if (downloadStorage == null) {
                    downloadStorage = new DefaultDownloadTaskManager();
                }
            }
        }
        return downloadStorage;
    }

    /**
     * allowBackup allows the backup connector. Without a primary connector and with allowBackup false, the call fails
     * with DownloadException 1022 instead of returning null.
     */
    public static DownloadConnection requestResponse(boolean allowBackup, int downloadId, String url, List<HeaderPair> headers) throws DownloadException {
        try {
            DownloadConnection downloadConnection;
            IOException e;
            // The connector is fetched once, so a fallback decision and the exception below both
            // refer to this same instance.
            DownloadFetcher httpConnector = getHttpConnector();
            if (httpConnector == null && !allowBackup) {
                throw new DownloadException(1022, new IOException(decode(36, 90, 9698)));
            }
            DownloadConnection downloadConnection2 = null;
            if (httpConnector != null) {
                try {
                    downloadConnection = httpConnector.openConnection(downloadId, url, headers);
                    // Cleared on success so a successful primary never causes a throw further
                    // down.
                    e = null;
                } catch (IOException e3) {
                    downloadConnection = null;
                    e = e3;
                }
            } else {
                e = null;
                downloadConnection = null;
            }
            // The backup connector is only tried when the primary one is not the default implementation
            if (allowBackup && downloadConnection == null && (httpConnector == null || httpConnector.getClass() != DefaultDownloadFetcher.class)) {
                DownloadFetcher backupHttpConnector = getBackupHttpConnector();
                if (backupHttpConnector != null) {
                    downloadConnection = backupHttpConnector.openConnection(downloadId, url, headers);
                }
            }
            // Mirrors requestConnection. A kept IOException is thrown only when no connection was
            // obtained. For example, a custom primary that throws and a backup that succeeds
            // returns the backup connection and drops the exception. If the primary is exactly
            // DefaultDownloadFetcher, its IOException is thrown because no backup is tried.
            if (downloadConnection != null || e == null) {
                downloadConnection2 = downloadConnection;
            } else {
                throw e;
            }
            return downloadConnection2;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int resolvePoolSize() {
        // Clamps to the range 1..minPoolSize. With minPoolSize 9: 0 becomes 9, 20 becomes 9, and 4
        // stays 4. The stored field is updated too.
        if (poolSize <= 0 || poolSize > minPoolSize) {
            poolSize = minPoolSize;
        }
        return poolSize;
    }

    public static ResponseInfoFetcher getDownloadEngine() {
        if (downloadEngine == null) {
            synchronized (DownloadComponents.class) {
                if (downloadEngine == null) {
                    downloadEngine = new DefaultResponseInfoFetcher();
                }
            }
        }
        return downloadEngine;
    }

    static synchronized void applyBuilder(DownloadManagerBuilder builder) {
        // Later calls only log an error and return, so components from a second builder are
        // ignored.
        if (initialized) {
            DownloadLogger.error(decode(143, 167, 4815), decode(167, 185, 8864));
            return;
        }
        // Captured before the builder can flip serviceStarted, so the startup branch below can
        // tell whether this call is what turned auto-retry on.
        boolean wasServiceStarted = serviceStarted;
        if (builder != null) {
            // Runs first so that appContext is available to registerNetworkReceiver and the
            // prepare steps further down.
            init(builder.getContext());
            setListener(builder.getDownloadCallbacks());
            setDispatcher(builder.getDownloadDispatcher());
            setInfoProvider(builder.getConnectionStatusProvider());
            setDownloadListener(builder.getDownloadFileProvider());
            // setPoolSize ignores values of zero or less; larger values are clamped below.
            setPoolSize(builder.getMaxParallelTasks());
            setConnectionFactory(builder.getFileCreator());
            setDownloadEngine(builder.getFileInfoProvider());
            setPrimaryHttpConnector(builder.getNetworkInterceptor());
            setDownloadPool(builder.getDownloadExecutor());
            setBackgroundPool(builder.getBackgroundExecutor());
            // The builder's callback executor becomes the scan pool and its serial executor
            // becomes the IO pool.
            setScanPool(builder.getCallbackExecutor());
            setIoPool(builder.getSerialExecutor());
            if (builder.getNetworkLimiter() != null) {
                globalListener = builder.getNetworkLimiter();
            }
            if (builder.getMaxConcurrentCount() > 1024) {
                bufferSize = builder.getMaxConcurrentCount();
            }
            setDownloadService(builder.getInterceptorFactory());
            if (builder.isAutoRetryEnabled()) {
                // Only marks the flag; no service intent is sent here. Because the flag is now
                // true, a later startDownloadService call does nothing.
                serviceStarted = true;
            }
            downloadMode = builder.getFlags();
            // Applied last. A config object different from the current one triggers
            // DownloadSettings.reloadGlobal.
            setJsonConfig(builder.getConfigJson());
        }
        // Fills every part the builder left null with its default, so the getters below return
        // these instances rather than building their own.
        if (dispatcher == null) {
            dispatcher = new DefaultDownloadCacheSource();
        }
        if (scheduler == null) {
            scheduler = new DefaultServiceController();
        }
        if (backupScheduler == null) {
            backupScheduler = new BackupServiceController();
        }
        if (infoProvider == null) {
            infoProvider = new DefaultDownloadInfoProvider();
        }
        if (downloadStorage == null) {
            downloadStorage = new DefaultDownloadTaskManager();
        }
        if (connectionFactory == null) {
            connectionFactory = new DefaultDownloadCallback();
        }
        if (downloadService == null) {
            downloadService = new DefaultRetryPolicy();
        }
        if (statsProvider == null) {
            statsProvider = new DefaultLongPairFunction();
        }
        // The same clamp as resolvePoolSize, applied now so that getPoolSize-based pools see a
        // valid value.
        if (poolSize <= 0 || poolSize > minPoolSize) {
            poolSize = minPoolSize;
        }
        registerNetworkReceiver();
        // When auto-retry was switched on by this call and this is not the service process, the
        // manager is started directly. Otherwise DownloadUtils.prepare runs, on the background
        // pool if shouldInitAsync says so, or else on the calling thread.
        if (serviceStarted && !wasServiceStarted && !DownloadUtils.isServiceProcess()) {
            DownloadManagerFactory.getManager(true).ensureStarted();
        } else if (DownloadUtils.shouldInitAsync()) {
            ExecutorService service = getBackgroundPool();
            if (service != null) {
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getAppContext();
                        if (context != null) {
                            DownloadUtils.prepare(context);
                        }
                    }
                });
            }
        } else {
            Context context = getAppContext();
            if (context != null) {
                DownloadUtils.prepare(context);
            }
        }
        CacheSettings.loadSettings();
        // Set only after every step above, including the settings load, has run.
        initialized = true;
    }

    public static ExecutorService getDownloadPool() {
        if (downloadPool == null) {
            synchronized (DownloadComponents.class) {
                if (downloadPool == null) {
                    int resolvePoolSize = resolvePoolSize();
                    // Core equals maximum and the queue is unbounded, so extra tasks wait in the
                    // queue instead of adding threads. Idle threads die after 15 s once core
                    // timeout is enabled.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(resolvePoolSize, resolvePoolSize, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(190, 218, 8444), true));
                    try {
                        // A failure here is only printed, and the pool is still published without
                        // core timeout.
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    downloadPool = threadPoolExecutor;
                }
            }
        }
        return downloadPool;
    }

    public static ExecutorService getIoPool() {
        if (ioPool == null) {
            synchronized (DownloadComponents.class) {
                if (ioPool == null) {
                    // Sized by maxPoolSize rather than the clamped poolSize, for example 9 threads
                    // on a 4-core device.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(245, 275, 8044), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    ioPool = threadPoolExecutor;
                }
            }
        }
        return ioPool;
    }

    /**
     * A null manager is ignored, leaving the previous one in place.
     */
    public static synchronized void setDownloadListener(DownloadRetryManager downloadRetryManager) {
        synchronized (DownloadComponents.class) {
            if (downloadRetryManager != null) {
                downloadStatusListener = downloadRetryManager;
                // Only the built-in cache source is told to pick up the new manager; a custom
                // dispatcher is not notified.
                if (dispatcher instanceof DefaultDownloadCacheSource) {
                    ((DefaultDownloadCacheSource) dispatcher).refreshStatusListener();
                }
            }
        }
    }

    private static void setDispatcher(DownloadCacheSource downloadCacheSource) {
        if (downloadCacheSource != null) {
            dispatcher = downloadCacheSource;
        }
    }

    public static void dispatchEvent(StatusEvent event) {
        // Callbacks run while the list's lock is held, so a callback that takes another lock or
        // blocks delays every thread waiting on this list.
        synchronized (callbackList) {
            if (callbackList == null) {
                return;
            }
            for (StatusCallback callback : callbackList) {
                if (callback != null) {
                    // Only SUCCESS and FAILURE reach the callbacks. Any other event notifies
                    // nobody but still empties the list below.
                    if (event == StatusEvent.SUCCESS) {
                        callback.onSuccess();
                    } else if (event == StatusEvent.FAILURE) {
                        callback.onFailure();
                    }
                }
            }
            // Each registered callback is therefore notified at most once; new ones must be added
            // for the next event.
            callbackList.clear();
        }
    }

    public static DownloadCallback getConnectionFactory() {
        if (connectionFactory == null) {
            synchronized (DownloadComponents.class) {
                if (connectionFactory == null) {
                    connectionFactory = new DefaultDownloadCallback();
                }
            }
        }
        return connectionFactory;
    }

    private static void setDownloadPool(ExecutorService executorService) {
        if (executorService != null) {
            downloadPool = executorService;
        }
    }

    public static IServiceController getScheduler() {
        if (scheduler == null) {
            synchronized (DownloadComponents.class) {
                if (scheduler == null) {
                    scheduler = new DefaultServiceController();
                }
            }
        }
        return scheduler;
    }

    public static synchronized void startDownloadService() {
        synchronized (DownloadComponents.class) {
            // Only the first successful call sends the start intent. The flag is set before the
            // attempt so concurrent callers cannot start twice.
            if (!serviceStarted) {
                serviceStarted = true;
                try {
                    Intent intent = new Intent(getAppContext(), DownloadHandleService.class);
                    intent.setAction(decode(90, 143, 4046));
                    // If appContext is still null this throws; the catch below resets the flag so
                    // a later call can try again.
                    getAppContext().startService(intent);
                    if (!DownloadUtils.isServiceProcess()) {
                        DownloadManagerFactory.getManager(true).ensureStarted();
                    }
                } catch (Throwable t) {
                    // Resetting lets a later call retry after a failed start.
                    serviceStarted = false;
                    t.printStackTrace();
                }
            }
        }
    }

    public static synchronized boolean isServiceStarted() {
        boolean started;
        synchronized (DownloadComponents.class) {
            started = serviceStarted;
        }
        return started;
    }

    public static ExecutorService getScanPool() {
        if (scanPool == null) {
            synchronized (DownloadComponents.class) {
                if (scanPool == null) {
                    // Uses scanPoolSize, which is cores + 1, for example 5 threads on 4 cores.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(scanPoolSize, scanPoolSize, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(275, 302, 7462), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    scanPool = threadPoolExecutor;
                }
            }
        }
        return scanPool;
    }

    public static void setJsonConfig(JSONObject config) {
        // Compares by reference, so passing the same object again after mutating it does not
        // reload settings. A null argument while the current config is also null leaves it null,
        // and getJsonConfig later supplies an empty object.
        if (jsonConfig != config) {
            if (config == null) {
                config = new JSONObject();
            }
            jsonConfig = config;
            // Runs after the field is updated so the reload reads the new config.
            DownloadSettings.reloadGlobal();
        }
    }

    public static ExecutorService getBackgroundPool() {
        if (backgroundPool == null) {
            synchronized (DownloadComponents.class) {
                if (backgroundPool == null) {
                    // This is also the dispatcher pool behind getOkHttpClient, so its size bounds
                    // the concurrent OkHttp calls.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(218, 245, 5781), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    backgroundPool = threadPoolExecutor;
                }
            }
        }
        return backgroundPool;
    }

    public static IServiceController getBackupScheduler() {
        if (backupScheduler == null) {
            synchronized (DownloadComponents.class) {
                if (backupScheduler == null) {
                    backupScheduler = new BackupServiceController();
                }
            }
        }
        return backupScheduler;
    }

    private static void setPrimaryHttpConnector(DownloadFetcher downloadFetcher) {
        // A null argument keeps any connector already present, including a default made earlier by
        // getHttpConnector.
        if (downloadFetcher != null) {
            primaryHttpConnector = downloadFetcher;
        }
        boolean connectorSet = true;
        if (primaryHttpConnector == null) {
            connectorSet = false;
        }
        // Reflects whether a primary connector exists after this call, not whether it came from
        // the builder.
        hasHttpConnector = connectorSet;
    }

    public static int resolveTaskCode(DownloadInfo2 downloadInfo) {
        // A null info yields 0, the same value getProviderValue gives when no provider exists.
        if (downloadInfo == null) {
            return 0;
        }
        return getProviderValue(downloadInfo.getUrl(), downloadInfo.getSavePath());
    }

    public static DownloadConfig getDownloadSettings() {
        return downloadSettings;
    }

    public static ResponseInfoFetcher getBackupEngine() {
        // Built as a separate DefaultResponseInfoFetcher instance from the primary default.
        if (backupEngine == null) {
            synchronized (DownloadComponents.class) {
                if (backupEngine == null) {
                    backupEngine = new DefaultResponseInfoFetcher();
                }
            }
        }
        return backupEngine;
    }

    public static DownloadCacheSource getDispatcher() {
        if (dispatcher == null) {
            synchronized (DownloadComponents.class) {
                if (dispatcher == null) {
                    dispatcher = new DefaultDownloadCacheSource();
                }
            }
        }
        return dispatcher;
    }

    public static void addTask(IntPairListener intPairListener) {
        if (intPairListener != null) {
            // Null listeners are skipped, and duplicates are kept.
            synchronized (downloadTasks) {
                downloadTasks.add(intPairListener);
            }
        }
    }

    public static synchronized DownloadGlobalListener getGlobalListener() {
        DownloadGlobalListener downloadGlobalListener;
        synchronized (DownloadComponents.class) {
            downloadGlobalListener = globalListener;
        }
        return downloadGlobalListener;
    }

    private static void setDownloadEngine(ResponseInfoFetcher fetcher) {
        if (fetcher != null) {
            downloadEngine = fetcher;
        }
    }

    /**
     * Creates the receiver once and registers it only until registration succeeds. If appContext
     * is null, the exception is caught and printed, the flag stays false, and the next call
     * retries.
     */
    private static void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new DownloadActionReceiver();
        }
        if (!receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                // Listens for the single action held in entries 0 to 36 of the string table.
                intentFilter.addAction(decode(0, 36, 5009));
                appContext.registerReceiver(networkReceiver, intentFilter);
                // Set only after registerReceiver returns, so a failed attempt is retried.
                receiverRegistered = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static DownloadFetcher getHttpConnector() {
        if (primaryHttpConnector == null) {
            synchronized (DownloadComponents.class) {
                if (primaryHttpConnector == null) {
                    primaryHttpConnector = new DefaultDownloadFetcher();
                }
            }
        }
        return primaryHttpConnector;
    }

    public static AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            synchronized (DownloadComponents.class) {
                // Stays null while no context has been set, and each later call tries again.
                if (alarmManager == null && appContext != null) {
                    // The system service name is read from entries 185 to 190 of the string table.
                    alarmManager = (AlarmManager) appContext.getSystemService(decode(185, 190, 820));
                }
            }
        }
        return alarmManager;
    }

    public static synchronized void init(Context context) {
        synchronized (DownloadComponents.class) {
            // Only the first non-null context is kept, as its application context. Later contexts
            // are ignored, and the foreground tracker is registered exactly once at that moment.
            if (context != null) {
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                    ForegroundTracker.getInstance().register();
                }
            }
        }
    }

    public static int getProviderValue(String url, String path) {
        DownloadInfoProvider infoProvider = getInfoProvider();
        if (infoProvider == null) {
            return 0;
        }
        // getInfoProvider creates a default when none is set, so the 0 above is returned only if
        // that provider is null.
        return infoProvider.getValue(url, path);
    }

    private static void setScanPool(ExecutorService executorService) {
        if (executorService != null) {
            scanPool = executorService;
        }
    }

    public static DownloadFetcher getBackupHttpConnector() {
        if (backupHttpConnector == null) {
            synchronized (DownloadComponents.class) {
                if (backupHttpConnector == null) {
                    // A separate DefaultDownloadFetcher instance; requestResponse skips it when
                    // the primary is itself of exactly that class.
                    backupHttpConnector = new DefaultDownloadFetcher();
                }
            }
        }
        return backupHttpConnector;
    }

    private static void setDownloadService(DownloadListener2 downloadListener2) {
        if (downloadListener2 != null) {
            downloadService = downloadListener2;
        }
    }

    public static List<IntPairListener> getTaskList() {
        List<IntPairListener> list;
        synchronized (downloadTasks) {
            // Returns the shared list itself, not a copy; the lock covers only this read, so
            // callers iterating it must synchronize on the list themselves.
            list = downloadTasks;
        }
        return list;
    }

    public static DownloadInfoProvider getInfoProvider() {
        if (infoProvider == null) {
            synchronized (DownloadComponents.class) {
                if (infoProvider == null) {
                    infoProvider = new DefaultDownloadInfoProvider();
                }
            }
        }
        return infoProvider;
    }

    public static synchronized Context getAppContext() {
        Context context;
        synchronized (DownloadComponents.class) {
            context = appContext;
        }
        return context;
    }

    private static void setBackgroundPool(ExecutorService executorService) {
        if (executorService != null) {
            backgroundPool = executorService;
        }
    }

    public static JSONObject getJsonConfig() {
        if (jsonConfig == null) {
            synchronized (DownloadComponents.class) {
                // Lazily supplies an empty config when none was ever set, without calling
                // DownloadSettings.reloadGlobal.
                if (jsonConfig == null) {
                    jsonConfig = new JSONObject();
                }
            }
        }
        return jsonConfig;
    }

    public static LongPairFunction getStatsProvider() {
        if (statsProvider == null) {
            synchronized (DownloadComponents.class) {
                if (statsProvider == null) {
                    statsProvider = new DefaultLongPairFunction();
                }
            }
        }
        return statsProvider;
    }

    public static void setListener(TaskChecker taskChecker) {
        // Null is ignored, so once a checker is set it cannot be cleared through this method.
        if (taskChecker != null) {
            listener = taskChecker;
        }
    }

    public static synchronized DownloadRetryManager getDownloadStatusListener() {
        DownloadRetryManager downloadRetryManager;
        synchronized (DownloadComponents.class) {
            downloadRetryManager = downloadStatusListener;
        }
        return downloadRetryManager;
    }

    private DownloadComponents() {}

    public static int getDownloadMode() {
        return downloadMode;
    }

    public static synchronized boolean isHttpConnectorReady() {
        boolean ready;
        synchronized (DownloadComponents.class) {
            ready = hasHttpConnector;
        }
        return ready;
    }

    public static synchronized int getBufferSize() {
        int i;
        synchronized (DownloadComponents.class) {
            i = bufferSize;
        }
        return i;
    }

    private static void setConnectionFactory(DownloadCallback downloadCallback) {
        if (downloadCallback != null) {
            connectionFactory = downloadCallback;
        }
    }

    private static void setInfoProvider(DownloadInfoProvider provider) {
        if (provider != null) {
            infoProvider = provider;
        }
    }

    public static void setIoPool(ExecutorService executorService) {
        if (executorService != null) {
            ioPool = executorService;
        }
    }

    private static void setPoolSize(int i) {
        // Zero and negative values leave the previous size in place; the upper clamp happens in
        // applyBuilder and resolvePoolSize.
        if (i > 0) {
            poolSize = i;
        }
    }

    public static TaskChecker getListener() {
        return listener;
    }

    // Decodes an XOR-obfuscated entry of the string table
    private static String decode(int start, int end, int key) {
        // Produces end - start characters, one per table entry. For example, decode(36, 90, key)
        // gives a 54-character string, each char being the entry XOR key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable, checked or not, is thrown as is.
        // The RuntimeException return type lets callers write throw rethrow(t), though it never
        // actually returns.
        throw (T) thrown;
    }
}
