package com.ss.android.socialbase.downloader.status;

/**
 * How a task enters the task manager: at once (NONE), appended to the serial queue (NORMAL) or at
 * the head of the serial queue, pausing the running one (HIGH). Stored by ordinal.
 */
public enum DownloadOptions {
    NONE, NORMAL, HIGH;

    public static final DownloadOptions DEFAULT = NONE;
    public static final DownloadOptions ENQUEUE_NONE = NONE;
    public static final DownloadOptions ENQUEUE_TAIL = NORMAL;
}
