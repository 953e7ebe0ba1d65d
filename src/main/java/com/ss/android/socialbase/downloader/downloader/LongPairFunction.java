package com.ss.android.socialbase.downloader.downloader;

/**
 * Gives the delay in milliseconds before retry number round, from a base delay.
 */
public interface LongPairFunction {
    long getOffset(int round, int base);
}
