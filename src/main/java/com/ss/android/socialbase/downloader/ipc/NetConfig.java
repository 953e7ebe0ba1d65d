package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

/**
 * The host's handler of a task's events (notification clicks, installs).
 */
public interface NetConfig {
    void onEvent(int event, DownloadInfo2 info, String packageName, String extra);

    /** True when the host takes over the install of the downloaded file. */
    boolean interceptInstall(boolean clear);

    String getConfig();
}
