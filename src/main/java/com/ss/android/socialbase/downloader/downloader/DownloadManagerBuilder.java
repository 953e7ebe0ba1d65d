/*
 * Collects configuration for DownloadManager. The host supplies a Context at construction and
 * chains setters, each of which returns this. build() then hands the whole object to
 * DownloadManager's package-private constructor, which applies it to DownloadComponents. The
 * getters are the read side used while those settings are applied.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;
import com.ss.android.socialbase.downloader.network.ResponseInfoFetcher;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * This class holds the settings for DownloadManager.build(). Only context, config JSON, flags,
 * file creator and url fetcher have setters. The other fields stay null, 0 or false, and their getters return
 * those values.
 */
public class DownloadManagerBuilder {

    /**
     * Final and set only by the constructor; the builder never checks it for null.
     */
    private final Context context;
    private ExecutorService downloadExecutor;
    private ExecutorService backgroundExecutor;
    private ExecutorService serialExecutor;
    private ExecutorService callbackExecutor;
    private int maxParallelTasks;
    private int maxConcurrentCount;
    private boolean autoRetryEnabled;
    private DownloadGlobalListener networkLimiter;
    private DownloadListener2 interceptorFactory;
    private TaskChecker downloadCallbacks;
    private DownloadRetryManager downloadFileProvider;
    private ResponseInfoFetcher fileInfoProvider;
    private DownloadCallback fileCreator;
    private DownloadCacheSource downloadDispatcher;
    private DownloadInfoProvider connectionStatusProvider;
    private DownloadFetcher networkInterceptor;
    private JSONObject configJson;
    /**
     * Default value used when setFlags is never called. setFlags replaces the whole value rather
     * than combining bits with it.
     */
    private int flags = 1023409663;

    public ExecutorService getSerialExecutor() {
        return serialExecutor;
    }

    public DownloadCallback getFileCreator() {
        return fileCreator;
    }

    public DownloadFetcher getNetworkInterceptor() {
        return networkInterceptor;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public DownloadGlobalListener getNetworkLimiter() {
        return networkLimiter;
    }

    public DownloadCacheSource getDownloadDispatcher() {
        return downloadDispatcher;
    }

    public int getFlags() {
        return flags;
    }

    public ResponseInfoFetcher getFileInfoProvider() {
        return fileInfoProvider;
    }

    public TaskChecker getDownloadCallbacks() {
        return downloadCallbacks;
    }

    public DownloadInfoProvider getConnectionStatusProvider() {
        return connectionStatusProvider;
    }

    /**
     * Stores the reference as given. Null is accepted and leaves getConfigJson returning null.
     */
    public DownloadManagerBuilder setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
        return this;
    }

    public DownloadRetryManager getDownloadFileProvider() {
        return downloadFileProvider;
    }

    public DownloadListener2 getInterceptorFactory() {
        return interceptorFactory;
    }

    public DownloadManagerBuilder(Context context) {
        this.context = context;
    }

    public ExecutorService getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Each call makes a new DownloadManager and reapplies these settings to DownloadComponents.
     * Only DownloadManager.initWithBuilder keeps the result as the singleton, and only when no
     * instance exists yet.
     */
    public DownloadManager build() {
        return new DownloadManager(this);
    }

    public ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public int getMaxConcurrentCount() {
        return maxConcurrentCount;
    }

    public boolean isAutoRetryEnabled() {
        return autoRetryEnabled;
    }

    public int getMaxParallelTasks() {
        return maxParallelTasks;
    }

    public Context getContext() {
        return context;
    }

    public DownloadManagerBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * Like the other setters, it overwrites any earlier value and returns this so calls can be
     * chained.
     */
    public DownloadManagerBuilder setFileCreator(DownloadCallback fileCreator) {
        this.fileCreator = fileCreator;
        return this;
    }

    /** The host's HTTP fetcher, used for downloads before the default OkHttp one. */
    public DownloadManagerBuilder setUrlFetcher(DownloadFetcher urlFetcher) {
        // Stored in the networkInterceptor field, so getNetworkInterceptor is the getter that
        // reads this fetcher back.
        this.networkInterceptor = urlFetcher;
        return this;
    }
}
