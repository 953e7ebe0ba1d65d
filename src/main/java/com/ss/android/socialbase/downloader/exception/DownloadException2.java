package com.ss.android.socialbase.downloader.exception;

/**
 * A download error that is never retried.
 */
public class DownloadException2 extends DownloadException {
    public DownloadException2(int code, String descriptor) {
        super(code, descriptor);
    }
}
