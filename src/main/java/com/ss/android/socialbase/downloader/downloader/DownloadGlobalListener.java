package com.ss.android.socialbase.downloader.downloader;

/**
 * A host object handed in through the builder and kept for it.
 */
public interface DownloadGlobalListener {
}
