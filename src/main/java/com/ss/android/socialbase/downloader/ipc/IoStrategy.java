package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * Sees every status change of a task.
 */
public interface IoStrategy {
    void onMonitor(DownloadInfo2 info, DownloadException e, int status);
}
