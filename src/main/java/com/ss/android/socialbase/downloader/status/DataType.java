package com.ss.android.socialbase.downloader.status;

/**
 * Wait state of a task that waits for a retry alarm (NETWORK), then ACTIVE while it runs after
 * that, FINISHED once it ended. Stored by ordinal.
 */
public enum DataType {
    NONE, NETWORK, CACHE, APP, FINISHED;

    public static final DataType ACTIVE = CACHE;
}
