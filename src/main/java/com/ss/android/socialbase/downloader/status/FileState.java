package com.ss.android.socialbase.downloader.status;

/**
 * Result of checking the downloaded file before it is reported complete.
 */
public enum FileState {
    VALID, INVALID, CONFLICT, DAMAGED
}
