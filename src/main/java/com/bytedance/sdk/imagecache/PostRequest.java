package com.bytedance.sdk.imagecache;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.Response2;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Request with an optional JSON body whose answer is a JSON object.
 */
public class PostRequest extends RequestInfo<JSONObject> {
    private final Object lock = new Object();
    private Response2.Listener<JSONObject> listener;
    private final String body;

    public PostRequest(int method, String url, JSONObject body, Response2.Listener<JSONObject> listener) {
        super(method, url, listener);
        this.listener = listener;
        this.body = body == null ? null : body.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    /** A body that is not a JSON object in the answer's charset fails the request. */
    @Override
    protected Response2<JSONObject> parseNetworkResponse(NetResponse response) {
        try {
            String json = new String(response.data, CacheHeaders.getCharset(response.headers));
            return Response2.success(new JSONObject(json), CacheHeaders.buildCacheEntry(response));
        } catch (Exception e) {
            return Response2.failure(new SdkException(e));
        }
    }

    @Override
    protected void deliverResponse(Response2<JSONObject> response) {
        Response2.Listener<JSONObject> copy;
        synchronized (lock) {
            copy = listener;
        }
        if (copy != null) {
            copy.onResponse(response);
        }
    }
}
