package com.ss.android.download.api.config;

/**
 * The host's handling of downloads that lack space.
 */
public interface AdRetryPolicy {
    void recordRetry(long id);

    void clearCache();

    boolean isInsufficient();

    boolean isFailed();

    void handleInsufficientSpace(int downloadId, String url, long requiredSpace);
}
