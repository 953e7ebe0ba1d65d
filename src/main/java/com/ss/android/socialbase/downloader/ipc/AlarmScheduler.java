package com.ss.android.socialbase.downloader.ipc;

/**
 * Frees space for a download; notifier is told once enough is free. Returns false when nothing
 * can be done.
 */
public interface AlarmScheduler {
    boolean execute(long available, long needed, ActionNotifier notifier);
}
