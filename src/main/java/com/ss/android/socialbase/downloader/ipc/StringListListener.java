package com.ss.android.socialbase.downloader.ipc;

import java.util.List;

/**
 * Receives a refreshed list of urls; isRunning tells whether it has arrived.
 */
public abstract class StringListListener {
    private volatile boolean received;

    public void enqueueTasks(List<String> urls) {
        received = true;
    }

    public boolean isRunning() {
        return received;
    }
}
