package com.bytedance.sdk.volley.api;

import com.bytedance.sdk.volley.Header;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A cache of responses keyed by the request's cache key.
 */
public interface ResponseCache {
    /** Prepares the cache; called on the cache thread before the first lookup. */
    void initialize();

    /** The entry for the key, or null. */
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    class CacheEntry {
        public int statusCode;
        public byte[] data;
        public String etag;
        /** Absolute times in epoch milliseconds. */
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public List<Header> allResponseHeaders;

        /** True when the entry may no longer be served. */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /** True when the entry may be served but should be refreshed from the network. */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
