package com.bytedance.sdk.openadsdk.db;

/**
 * A cached proxy resource: its file key (url), its content type (hash), its total length (time),
 * its cache type, and a JSON text with the request and response headers (flags). The proxy reads
 * the same values as key, length or cachedLength, and source.
 */
public class CacheEntry {
    public final String url;
    public final String hash;
    public final int time;
    public final int type;
    public final String flags;

    public final String key;
    public final int length;
    public final int cachedLength;
    public final String source;

    public CacheEntry(String url, String hash, int time, int type, String flags) {
        this.url = url;
        this.hash = hash;
        this.time = time;
        this.type = type;
        this.flags = flags;
        this.key = url;
        this.length = time;
        this.cachedLength = time;
        this.source = flags;
    }
}
