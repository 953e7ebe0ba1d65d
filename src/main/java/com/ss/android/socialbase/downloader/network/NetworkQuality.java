package com.ss.android.socialbase.downloader.network;

/**
 * Rough quality of the current network, used to adjust the number of download threads.
 */
public enum NetworkQuality {
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}
