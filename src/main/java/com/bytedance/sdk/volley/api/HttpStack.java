package com.bytedance.sdk.volley.api;

import com.bytedance.sdk.volley.HttpResponse;
import com.bytedance.sdk.volley.RequestInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Performs one HTTP exchange for a request.
 */
public interface HttpStack {
    HttpResponse performRequest(RequestInfo<?> request, Map<String, String> additionalHeaders) throws IOException;
}
