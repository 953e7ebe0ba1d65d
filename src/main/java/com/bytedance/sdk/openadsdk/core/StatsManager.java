package com.bytedance.sdk.openadsdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts, per app id, how often each kind of ad event happened in this process.
 */
public final class StatsManager {
    private static final Map<String, StatsManager> BY_KEY = new ConcurrentHashMap<>();

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private StatsManager() {
    }

    public static StatsManager forKey(String key) {
        StatsManager stats = BY_KEY.get(key);
        if (stats == null) {
            BY_KEY.putIfAbsent(key, new StatsManager());
            stats = BY_KEY.get(key);
        }
        return stats;
    }

    public void record(String event) {
        AtomicInteger n = counts.get(event);
        if (n == null) {
            counts.putIfAbsent(event, new AtomicInteger());
            n = counts.get(event);
        }
        n.incrementAndGet();
    }

}
