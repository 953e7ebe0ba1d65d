package com.ss.android.socialbase.downloader.downloader;

/**
 * Decides how many chunks a download of the given length is split into.
 */
public interface DownloadCallback {
    int getLimit(long contentLength);
}
