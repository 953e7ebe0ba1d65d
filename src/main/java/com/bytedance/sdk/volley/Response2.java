package com.bytedance.sdk.volley;

import android.text.TextUtils;

import com.bytedance.sdk.volley.api.ResponseCache;
import com.bytedance.sdk.exception.SdkException;

import java.util.Map;

/**
 * Holds either a parsed result with its cache entry, or an error. isSuccess() depends only on
 * whether error is null, so a success may still carry a null result.
 */
public class Response2<T> {

    public long networkTimeMs = 0L;

    public long cacheTimeMs = 0L;

    public Map<String, Object> extras;

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(Response2<T> response);
        public void onErrorResponse(Response2<T> response);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response2<T> success(T result, ResponseCache.CacheEntry cacheEntry) {
        return new Response2<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response2<T> failure(SdkException error) {
        return new Response2<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    public final ResponseCache.CacheEntry cacheEntry;

    public final SdkException error;

    public boolean intermediate = false;

    public long ttl = 0;

    /**
     * Looks up header name in the cache entry and returns defaultValue when there is no entry, no
     * header map, or no such header.
     */
    public String getHeader(String name, String defaultValue) {
        String value;
        if(cacheEntry == null || cacheEntry.responseHeaders == null || (value = cacheEntry.responseHeaders.get(name)) == null){
            return defaultValue;
        }
        return value;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Response2 setCacheTimeMs(long cacheTimeMs) {
        this.cacheTimeMs = cacheTimeMs;
        return this;
    }

    public Response2 setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
        return this;
    }

    /**
     * Returns null for an empty key or when no extras were set.
     */
    public Object getExtra(String key){
        if(!TextUtils.isEmpty(key)){
            if(extras != null) {
                return extras.get(key);
            }
        }
        return null;
    }

    private Response2(SdkException error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        // ttl is still 0 here, so it is copied from the error response's network time whenever
        // that response exists.
        if(ttl == 0 && error != null && error.response != null) {
            ttl = error.response.networkTimeMs;
        }
    }

    /**
     * Returns a success response containing result.
     * @param result Parsed response, or null in the case of error
     * @param cacheEntry Cache metadata for this response, or null in the case of error
     */
    private Response2(T result, ResponseCache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
}
