package com.bytedance.sdk.volley;

import com.bytedance.sdk.exception.SdkException;

/**
 * Timeout and retries of a request: each retry multiplies the timeout by (1 + backoff).
 */
public class RetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private int maxRetries;
    private final float backoffMultiplier;

    public RetryPolicy() {
        this(10000, 1, 1f);
    }

    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public RetryPolicy setTimeout(int timeoutMs) {
        this.currentTimeoutMs = timeoutMs;
        return this;
    }

    public RetryPolicy setRetryCount(int retryCount) {
        this.maxRetries = retryCount;
        return this;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    public void retry(SdkException error) throws SdkException {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxRetries) {
            throw error;
        }
    }
}
