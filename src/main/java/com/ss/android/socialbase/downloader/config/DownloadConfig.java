package com.ss.android.socialbase.downloader.config;

/**
 * Download settings object kept by DownloadComponents for the host.
 */
public interface DownloadConfig {
}
