package com.bytedance.sdk.imagecache;

import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.Response2;

import java.nio.charset.Charset;

/**
 * A request whose answer is the response body as text, in the response's charset.
 */
public class HttpRequest extends RequestInfo<String> {
    private final Object lock = new Object();
    private Response2.Listener<String> listener;

    public HttpRequest(int method, String url, Response2.Listener<String> listener) {
        super(method, url, listener);
        this.listener = listener;
    }

    @Override
    protected Response2<String> parseNetworkResponse(NetResponse response) {
        String text;
        try {
            text = new String(response.data, Charset.forName(CacheHeaders.getCharset(response.headers)));
        } catch (RuntimeException e) {
            text = new String(response.data);
        }
        return Response2.success(text, CacheHeaders.buildCacheEntry(response));
    }

    @Override
    protected void deliverResponse(Response2<String> response) {
        Response2.Listener<String> copy;
        synchronized (lock) {
            copy = listener;
        }
        if (copy != null) {
            copy.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }
}
