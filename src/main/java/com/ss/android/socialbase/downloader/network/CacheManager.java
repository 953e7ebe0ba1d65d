package com.ss.android.socialbase.downloader.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the downloads that are running, between prepare and release of each attempt.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final AtomicInteger running = new AtomicInteger();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private CacheManager() {
    }

    public void prepare() {
        running.incrementAndGet();
    }

    public void release() {
        if (running.decrementAndGet() < 0) {
            running.set(0);
        }
    }
}
