package com.ss.android.socialbase.downloader.exception;

/**
 * What a retry callback tells the running download: stop this attempt or try again.
 */
public enum DownloadResult {
    RETURN, CONTINUE
}
