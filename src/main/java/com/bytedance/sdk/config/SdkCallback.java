package com.bytedance.sdk.config;

/**
 * Rewrites a request URL before it is queued; returns the URL unchanged when there is nothing to
 * rewrite.
 */
public interface SdkCallback {
    String getConfigValue(String url);
}
