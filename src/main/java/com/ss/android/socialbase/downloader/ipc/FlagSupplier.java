package com.ss.android.socialbase.downloader.ipc;

/**
 * Intercepts a task before it runs when it returns true.
 */
public interface FlagSupplier {
    boolean get();
}
