package com.bytedance.sdk.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.sdk.volley.api.ResponseCache;

import java.util.Collections;
import java.util.Map;

/**
 * Base of every request sent through a {@link RequestQueue}. Method codes: -1 GET, or POST when
 * there is a body, then 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
 * Subclasses parse the response on a worker thread and deliver it on the main thread.
 */
public abstract class RequestInfo<T> implements Comparable<RequestInfo<T>> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /** Posts a request's own callbacks (such as partial data) to the main thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private final VolleyLog.MarkerLog eventLog = VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;
    private final int method;
    private String url;
    private String ipAddrStr;
    private final Object lock = new Object();
    private Response2.Listener<T> listener;
    private int sequence;
    private RequestQueue requestQueue;
    private boolean shouldCache = true;
    private boolean responseOnMain = true;
    private boolean canceled;
    private boolean responseDelivered;
    private RetryPolicy retryPolicy = new RetryPolicy();
    private ResponseCache.CacheEntry cacheEntry;
    private Object tag;
    private long startTime;

    public RequestInfo(String url, Response2.Listener<T> listener) {
        this(-1, url, listener);
    }

    public RequestInfo(int method, String url, Response2.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIpAddrStr() {
        return ipAddrStr;
    }

    public void setIpAddrStr(String ipAddrStr) {
        this.ipAddrStr = ipAddrStr;
    }

    /** Requests of other methods than GET keep apart in the cache. */
    public String getCacheKey() {
        return method == 0 || method == -1 ? url : method + "-" + url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setStartTime() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void addMarker(String marker) {
        if (eventLog != null) {
            eventLog.add(marker, Thread.currentThread().getId());
        }
    }

    /** Ends the request: the queue forgets it and the marker log is written. */
    void finish(String marker) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
        if (eventLog != null) {
            eventLog.add(marker, Thread.currentThread().getId());
            eventLog.finish(url + " " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Null: the stack's own user agent is sent. */
    public String getUserAgent() {
        return null;
    }

    /** Form parameters of the body; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    /** The body of a POST, PUT or PATCH: the form parameters, url-encoded; null for none. */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(android.net.Uri.encode(e.getKey())).append('=').append(android.net.Uri.encode(e.getValue()));
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The body of a method -1 request; a body turns it into a POST. */
    public byte[] getPostBody() {
        return getBody();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public RequestInfo<T> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** False: the listener is called on the network thread instead of the main thread. */
    public RequestInfo<T> setResponseOnMain(boolean responseOnMain) {
        this.responseOnMain = responseOnMain;
        return this;
    }

    public boolean isResponseOnMain() {
        return responseOnMain;
    }

    public RequestInfo<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    ResponseCache.CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    void setCacheEntry(ResponseCache.CacheEntry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /** Adds the request to the queue. */
    public RequestInfo<T> build(RequestQueue queue) {
        queue.add(this);
        return this;
    }

    /** After cancel no callback is delivered. */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
            listener = null;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    void markDelivered() {
        synchronized (lock) {
            responseDelivered = true;
        }
    }

    boolean hasHadResponseDelivered() {
        synchronized (lock) {
            return responseDelivered;
        }
    }

    /** Download progress, reported by requests that stream their body. */
    protected void onProgress(long transferredBytes, long totalBytes) {
    }

    /** Parses the response on a worker thread. */
    protected abstract Response2<T> parseNetworkResponse(NetResponse response);

    /** Hands a successful response to the listener, on the delivery thread. */
    protected abstract void deliverResponse(Response2<T> response);

    /** Hands a failed response to the listener, on the delivery thread. */
    protected void deliverError(Response2<T> response) {
        Response2.Listener<T> copy;
        synchronized (lock) {
            copy = listener;
        }
        if (copy != null) {
            copy.onErrorResponse(response);
        }
    }

    /** Higher priority first, then in the order of adding. */
    @Override
    public int compareTo(RequestInfo<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? sequence - other.sequence : right.ordinal() - left.ordinal();
    }
}
