package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.network.NetworkQuality;

/**
 * Adjusts a chunk count to the quality of the network.
 */
public interface DownloadListener2 {
    int adjustCount(int count, NetworkQuality quality);
}
