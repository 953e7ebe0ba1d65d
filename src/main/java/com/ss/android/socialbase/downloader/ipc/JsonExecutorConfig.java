package com.ss.android.socialbase.downloader.ipc;

/**
 * A monitor that also names the status codes it wants events for.
 */
public interface JsonExecutorConfig extends ExecutorConfig {
    int[] getIntValues();
}
