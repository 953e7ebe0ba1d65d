/*
 * Holds process-wide proxy settings in static volatile fields and wires the cache layer once.
 * initialize stores the application context, records the LruFileCache, and obtains the
 * CacheDatabase. It then registers a listener that forwards evicted keys to the database and
 * passes the cache and database to LocalProxyServer and SdkManager. The remaining methods are
 * plain static setters and getters read by other proxy classes, such as the debug flag that gates
 * logging in LocalProxyServer.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.cache3.LruFileCache;
import com.bytedance.sdk.openadsdk.cache3.SimpleFileCache;
import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.Set;

/**
 * 初始化入口。
 */
public class ProxyManager {
    /**
     * Evaluated once when the class initializes, so a later change to Logger's debug mode does not
     * affect this value.
     */
    public static final boolean debug = Logger.isDebug();

    static volatile SimpleFileCache cacheConfig;

    /**
     * {@link #initialize} 中赋值。
     */
    static volatile LruFileCache config;

    /**
     * Only the application context is kept, not the caller's context, so this static reference
     * does not hold on to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    /**
     * 持久化存储，{@link #initialize} 中赋值。
     */
    private static volatile CacheDatabase storage;

    static volatile boolean serverEnabled;

    static volatile boolean active = true;

    public static volatile boolean preloadEnabled;

    static volatile int priority = 0;

    public static volatile Integer cacheLimit;

    public static volatile int maxRetries = 3;

    private static short[] encodedStrings = {5964, 5985, 6011, 5987, 5956, 6010, 6013, 5963, 5993, 5995, 5984, 5997, 5928, 17284, 5928, 5964, 5985, 6011, 5987, 5963, 5993, 5995, 5984, 5997, 5928, 22789, -26635, 22647, 25120, 25072, 17156, 24972, 25062, 18525, 9016, 8981, 8975, 8983, 9008, 8974, 8969, 9023, 8989, 8991, 8980, 8985, 9052, 8989, 8978, 8984, 9052, 9023, 8979, 8978, 8968, 8985, 8964, 8968, 9052, 8991, 8989, 8978, 9051, 8968, 9052, 8990, 8985, 9052, 8978, 8969, 8976, 8976, 9052, 9053, 9053, 9053
    };

    /**
     * 初始化。
     *
     * @param cache   传入的 LruFileCache
     * @param context 应用上下文
     * @throws IllegalArgumentException 参数为空 / 路径与 cacheConfig 冲突
     */
    public static void initialize(LruFileCache cache, Context context) {
        // Both arguments are checked before any state changes, so a rejected call leaves
        // everything untouched.
        if (cache == null || context == null) {
            throw new IllegalArgumentException(decode(34, 76, 9084));
        }

        // appContext is refreshed on every valid call, including repeat calls that return at the
        // next check.
        appContext = context.getApplicationContext();

        // Once config is set, later calls keep the first cache and skip the rest, so the eviction
        // listener is registered only once.
        if (ProxyManager.config != null) {
            return; // already initialized
        }

        SimpleFileCache legacy = ProxyManager.cacheConfig;
        // Rejects an LruFileCache whose absolute directory path matches the existing
        // SimpleFileCache, so the two caches never manage the same directory.
        if (legacy != null && legacy.directory.getAbsolutePath().equals(cache.directory.getAbsolutePath())) {
            throw new IllegalArgumentException(decode(0, 34, 5896));
        }

        ProxyManager.config = cache;
        storage = CacheDatabase.getInstance(context);
        ProxyManager.config.addListener(new LruFileCache.CacheListener() {
            private final short[] encodedStrings = {5274, 5263, 5257, 5265, 5278, 5276, 5249, 5270, 5271, 5265, 5258, 5287, 5309,
                    5285, 5250, 5308, 5307, 5261, 5295, 5293, 5286, 5291, 3052, 3047, 3061, 2978, 3041, 3043, 3041,
                    3050, 3047, 2978, 3041, 3056, 3047, 3043, 3062, 3047, 3046, 3000, 2978, 5801, 5820, 5818, 5794,
                    5805, 5807, 5810, 5797, 5796, 5794, 5817, 5780, 5774, 5782, 5809, 5775, 5768, 5822, 5788, 5790,
                    5781, 5784, 5027, 5025, 5027, 5032, 5029, 5088, 5030, 5033, 5036, 5029, 5088, 5042, 5029, 5037,
                    5039, 5046, 5029, 5028, 5100, 5088};

            @Override
            public void onFileCreated(String key) {
                if (debug) {
                    Log.i(decode(0, 22, 5326), decode(22, 41, 2946) + key);
                }
            }

            @Override
            public void onFilesEvicted(Set<String> keys) {
                // Keeps the database in step with the file cache by passing every evicted key set
                // to storage.remove with second argument 0.
                storage.remove(keys, 0);
                if (debug) {
                    Log.i(decode(41, 63, 5885), decode(63, 83, 5056) + keys);
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        // The same cache and database go to both the proxy server and SdkManager; the server
        // serves no connection until its storage is set here.
        LocalProxyServer server = LocalProxyServer.getInstance();
        server.setConfig(cache);
        server.setStorage(storage);

        SdkManager sdk = SdkManager.getInstance();
        sdk.setConfig(cache);
        sdk.setStorage(storage);
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static SimpleFileCache getCacheConfig() {
        return cacheConfig;
    }

    public static LruFileCache getConfig() {
        return config;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setPriority(int priority) {
        ProxyManager.priority = priority;
    }

    public static void setServerEnabled(boolean serverEnabled) {
        ProxyManager.serverEnabled = serverEnabled;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
