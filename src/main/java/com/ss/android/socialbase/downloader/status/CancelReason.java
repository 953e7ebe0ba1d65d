package com.ss.android.socialbase.downloader.status;

/**
 * Why the data of a download was dropped.
 */
public enum CancelReason {
    INCOMPLETE
}
