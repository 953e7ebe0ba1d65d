package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadListener2;
import com.ss.android.socialbase.downloader.network.NetworkQuality;

public class DefaultRetryPolicy implements DownloadListener2 {

    @Override
    public int adjustCount(int failCounts, NetworkQuality backoffPolicy) {
        int failCount;
        // Any level at or below POOR in enum order yields 1 regardless of failCounts; MODERATE yields
        // one less, e.g. 4 becomes 3, and 0 becomes -1.
        if (backoffPolicy.ordinal() <= NetworkQuality.POOR.ordinal()) {
            failCount = 1;
        } else if (backoffPolicy == NetworkQuality.MODERATE) {
            failCount = failCounts - 1;
        } else {
            failCount = failCounts;
        }
        return failCount;
    }

}
