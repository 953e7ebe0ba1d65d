package com.ss.android.socialbase.downloader.status;

/**
 * Wait state of a task that waits for free space (QUEUED), then ACTIVE while it runs after that,
 * FINISHED once it ended.
 */
public enum CleanStatus {
    NONE, QUEUED, DELETED, FINISHED;

    public static final CleanStatus ACTIVE = DELETED;
}
