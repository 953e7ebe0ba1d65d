package com.ss.android.socialbase.downloader.stream;

/**
 * Thrown inside a prefetching reader once it has been closed.
 */
public class ReadCancelledException extends Exception {
}
