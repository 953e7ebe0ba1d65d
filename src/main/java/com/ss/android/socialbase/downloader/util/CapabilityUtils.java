package com.ss.android.socialbase.downloader.util;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

/**
 * Tells whether a feature bit is set in the downloader's flags (DownloadManagerBuilder.setFlags).
 */
public final class CapabilityUtils {
    private CapabilityUtils() {
    }

    public static boolean hasCapability(int mask) {
        return (DownloadComponents.getDownloadMode() & mask) != 0;
    }
}
