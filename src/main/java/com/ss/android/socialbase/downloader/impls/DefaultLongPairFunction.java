package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.LongPairFunction;

/**
 * Retry delays that double with each round: 1 s, 2 s, 4 s ... up to 32 s.
 */
public class DefaultLongPairFunction implements LongPairFunction {
    @Override
    public long getOffset(int round, int base) {
        int shift = Math.max(0, Math.min(round, 5));
        return 1000L << shift;
    }
}
