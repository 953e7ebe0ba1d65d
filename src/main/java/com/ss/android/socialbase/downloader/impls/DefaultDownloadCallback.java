package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadCallback;

/**
 * One chunk below 1 MiB, then one more per 10 MiB, at most 4.
 */
public class DefaultDownloadCallback implements DownloadCallback {
    @Override
    public int getLimit(long contentLength) {
        if (contentLength < 1024 * 1024) {
            return 1;
        }
        return (int) Math.min(4, 2 + contentLength / (10L * 1024 * 1024));
    }
}
