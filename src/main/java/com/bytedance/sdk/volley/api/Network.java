package com.bytedance.sdk.volley.api;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;

/**
 * Performs a request over the network, with retries, and returns the whole response.
 */
public interface Network {
    NetResponse performRequest(RequestInfo<?> request) throws SdkException;
}
