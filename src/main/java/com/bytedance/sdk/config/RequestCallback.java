package com.bytedance.sdk.config;

import com.bytedance.sdk.volley.HttpResponse;
import com.bytedance.sdk.volley.RequestInfo;

/**
 * Told about every answer and every failed exchange of the network stack.
 */
public interface RequestCallback {
    void onError(RequestInfo info, Exception e);

    void onResponse(RequestInfo info, HttpResponse response);
}
