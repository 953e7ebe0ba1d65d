package com.bytedance.sdk.volley;

import com.bytedance.sdk.net.util.CacheHeaders;

import java.util.List;
import java.util.Map;

/**
 * A whole response as read from the network or the cache.
 */
public class NetResponse {
    public final int statusCode;
    /** The body; null when the body was streamed elsewhere (a file download). */
    public final byte[] data;
    /** Case-insensitive header map; for repeated names the last value wins. */
    public final Map<String, String> headers;
    public final List<Header> allHeaders;
    /** True for a 304 answer to a conditional request. */
    public final boolean notModified;
    public final long networkTimeMs;

    public NetResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<Header> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.allHeaders = allHeaders;
        this.headers = CacheHeaders.toHeaderMap(allHeaders);
    }
}
