package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadListener2;
import com.ss.android.socialbase.downloader.network.ManifestParser;

public class DefaultRetryPolicy implements DownloadListener2 {

    @Override
    public int calculateRetryCount(int failCounts, ManifestParser backoffPolicy) {
        int failCount;
        // Any level at or below LOW in enum order yields 1 regardless of failCounts; MEDIUM yields
        // one less, e.g. 4 becomes 3, and 0 becomes -1.
        if (backoffPolicy.ordinal() <= ManifestParser.LOW.ordinal()) {
            failCount = 1;
        } else if (backoffPolicy == ManifestParser.MEDIUM) {
            failCount = failCounts - 1;
        } else {
            failCount = failCounts;
        }
        return failCount;
    }

}
