package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache3.CacheManager;
import com.bytedance.sdk.openadsdk.cache3.LruFileCache;
import com.bytedance.sdk.openadsdk.cache4.Md5Utils;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preloads the head of ad media into the proxy's caches, so that the proxy later serves it from
 * the file; the file key is the MD5 of the url, as the proxy's urls use. A preload of a file that
 * the proxy is streaming, or that is already being preloaded, is skipped.
 */
public class SdkManager {
    /** How much of a file a preload fetches. */
    static final int PRELOAD_BYTES = 1024 * 1024;
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();

    private volatile LruFileCache config;
    private volatile CacheDatabase storage;
    private volatile ProxyHandler handler;
    private volatile ProxyHandler fallbackHandler;
    /** The file the proxy is downloading, per cache type (0: LRU cache, 1: simple cache). */
    private final Map<Boolean, String> proxied = new ConcurrentHashMap<>();
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    void setConfig(LruFileCache config) {
        this.config = config;
    }

    void setStorage(CacheDatabase storage) {
        this.storage = storage;
    }

    ProxyHandler getHandler() {
        return handler;
    }

    ProxyHandler getFallbackHandler() {
        return fallbackHandler;
    }

    /** The proxy starts (path set) or ends (null) a network download into one of the caches. */
    void notifyDownload(boolean simpleCache, String filePath) {
        if (filePath == null) {
            proxied.remove(simpleCache);
        } else {
            proxied.put(simpleCache, filePath);
        }
    }

    /** Cancels every running preload. */
    public void cancelAll() {
        for (DownloadTask task : running.values()) {
            task.cancel();
        }
        running.clear();
    }

    /**
     * Preloads each url in the background, into the LRU cache (useLruCache) or the simple cache.
     * Without a started proxy (no cache or storage) nothing happens.
     */
    public void preloadImages(String tag, List<String> urls, boolean useLruCache) {
        CacheManager cache = useLruCache ? config : ProxyManager.cacheConfig;
        CacheDatabase db = storage;
        if (urls == null || cache == null || db == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            final String key = Md5Utils.md5(url);
            if (key.equals(proxied.get(!useLruCache)) || running.containsKey(key)) {
                continue;
            }
            final DownloadTask task = new DownloadTask.Builder()
                    .setSource(cache)
                    .setCache(db)
                    .setUrl(url)
                    .setFilePath(key)
                    .setProvider(new HostRotator(url))
                    .setLength(PRELOAD_BYTES)
                    .setTag(tag)
                    .setListener(new DownloadTask.TaskCallback() {
                        @Override
                        public void onTaskFinished(DownloadTask finished) {
                            running.remove(key);
                            Logger.debug(TAG, "preload " + (finished.isDone() ? "done " : "ended ") + key);
                        }
                    })
                    .build();
            running.put(key, task);
            ExecutorManager.getInstance().executeIo(task, 5);
        }
    }
}
