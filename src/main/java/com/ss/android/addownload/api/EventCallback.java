package com.ss.android.addownload.api;

/**
 * Runs the cleanup of finished ad downloads for a reason code.
 */
public interface EventCallback {
    void scheduleCleanup(int reason);
}
