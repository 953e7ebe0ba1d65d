package com.bytedance.sdk.volley.api;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.Response2;

/**
 * Hands parsed responses and errors to the requests' listeners.
 */
public interface ResponseDelivery {
    void postResponse(RequestInfo<?> request, Response2<?> response);

    /** Runs the runnable after the response has been delivered. */
    void postResponse(RequestInfo<?> request, Response2<?> response, Runnable runnable);

    void postError(RequestInfo<?> request, SdkException error);
}
