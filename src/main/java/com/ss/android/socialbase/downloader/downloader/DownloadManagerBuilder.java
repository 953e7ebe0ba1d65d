package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;
import com.ss.android.socialbase.downloader.network.FileInfoProvider;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * This class holds the settings for DownloadManager.build(). Only context, config JSON, flags and
 * file creator have setters. The other fields stay null, 0 or false, and their getters return
 * those values.
 */
public class DownloadManagerBuilder {

    private final Context context;
    private ExecutorService downloadExecutor;
    private ExecutorService backgroundExecutor;
    private ExecutorService serialExecutor;
    private ExecutorService callbackExecutor;
    private int maxParallelTasks;
    private int maxConcurrentCount;
    private boolean autoRetryEnabled;
    private NetworkLimiter networkLimiter;
    private InterceptorFactory interceptorFactory;
    private DownloadCacheSource downloadCallbacks;
    private TaskChecker downloadFileProvider;
    private FileInfoProvider fileInfoProvider;
    private DownloadFetcher fileCreator;
    private DownloadScheduler downloadDispatcher;
    private DownloadCallback connectionStatusProvider;
    private NetworkInterceptor networkInterceptor;
    private JSONObject configJson;
    /**
     * This is the default flag bitmask. setFlags replaces it completely instead of merging bits.
     */
    private int flags = 1023409663;

    public ExecutorService getSerialExecutor() {
        return serialExecutor;
    }

    public DownloadFetcher getFileCreator() {
        return fileCreator;
    }

    public NetworkInterceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public NetworkLimiter getNetworkLimiter() {
        return networkLimiter;
    }

    public DownloadScheduler getDownloadDispatcher() {
        return downloadDispatcher;
    }

    public int getFlags() {
        return flags;
    }

    public FileInfoProvider getFileInfoProvider() {
        return fileInfoProvider;
    }

    public DownloadCacheSource getDownloadCallbacks() {
        return downloadCallbacks;
    }

    public DownloadCallback getConnectionStatusProvider() {
        return connectionStatusProvider;
    }

    public DownloadManagerBuilder setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
        return this;
    }

    public TaskChecker getDownloadFileProvider() {
        return downloadFileProvider;
    }

    public InterceptorFactory getInterceptorFactory() {
        return interceptorFactory;
    }

    public DownloadManagerBuilder(Context context) {
        this.context = context;
    }

    public ExecutorService getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Each call builds a new manager. Only initWithBuilder stores one as the singleton.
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

    public DownloadManagerBuilder setFileCreator(DownloadFetcher fileCreator) {
        this.fileCreator = fileCreator;
        return this;
    }
}
