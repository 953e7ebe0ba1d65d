package com.ss.android.socialbase.downloader.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its eldest entry beyond maxSize entries.
 */
public class LruCache2<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LruCache2() {
        this(4, 4);
    }

    public LruCache2(int initialCapacity, int maxSize) {
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
