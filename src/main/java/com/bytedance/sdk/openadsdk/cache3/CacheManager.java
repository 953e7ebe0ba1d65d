package com.bytedance.sdk.openadsdk.cache3;

import java.io.File;

/**
 * A directory of cached files keyed by name. acquire and release bracket a file's use, so a
 * cache that evicts can skip files in use; by default they do nothing.
 */
public abstract class CacheManager {
    public void acquire(String key) {
    }

    public void release(String key) {
    }

    /** The key's file if the cache knows it, else null. */
    public abstract File getIfCached(String key);

    /** The key's file, entered into the cache if new (the file itself is not created). */
    public abstract File getOrCreate(String key);
}
