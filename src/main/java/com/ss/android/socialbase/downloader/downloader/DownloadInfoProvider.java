package com.ss.android.socialbase.downloader.downloader;

/**
 * Gives the id of the task that downloads url into path.
 */
public interface DownloadInfoProvider {
    int getValue(String url, String path);
}
