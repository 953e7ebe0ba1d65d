package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache2.RequestResult;

import org.json.JSONObject;

/**
 * Sends a batch of queued records (of type T) to the event server; called on the uploader's
 * thread, it waits for the answer.
 */
public interface DataProvider<T> {
    RequestResult post(JSONObject body);
}
