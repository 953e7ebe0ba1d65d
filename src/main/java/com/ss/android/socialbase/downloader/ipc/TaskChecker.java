package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

/**
 * Lets the host intercept the deletion or the install of a downloaded task.
 */
public interface TaskChecker {
    boolean interceptDelete(DownloadInfo2 info);

    boolean interceptInstall(DownloadInfo2 info);
}
