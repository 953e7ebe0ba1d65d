package com.ss.android.socialbase.downloader.status;

/**
 * State of one run of a download task.
 */
public enum DownloadStatus {
    RUNNING, PAUSED, CANCELED, RETRY_DELAY, WAITING_ASYNC, DUPLICATE, DUPLICATE_RENAMED, RESTART, ERROR
}
