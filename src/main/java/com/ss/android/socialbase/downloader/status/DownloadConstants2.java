package com.ss.android.socialbase.downloader.status;

public final class DownloadConstants2 {
    /** A chunk is split for a free thread only when more than this many bytes remain (2 MiB). */
    public static final long MIN_SPLIT_LENGTH = 2 * 1024 * 1024;

    private DownloadConstants2() {
    }
}
