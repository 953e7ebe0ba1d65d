package com.ss.android.socialbase.downloader.status;

/**
 * Wait state of a task that waits for the network: WAITING, then RESTARTED when it is started
 * again, ACTIVE while it runs after that, FINISHED once it ended.
 */
public enum NetType {
    NONE, T3G, T4G, WIFI, FINISHED;

    public static final NetType WAITING = T3G;
    public static final NetType ACTIVE = WIFI;
}
