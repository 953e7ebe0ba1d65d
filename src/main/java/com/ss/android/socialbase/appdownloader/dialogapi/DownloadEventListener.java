package com.ss.android.socialbase.appdownloader.dialogapi;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * Sees the status changes of the tasks the layer starts.
 */
public interface DownloadEventListener {
    void onDownloadEvent(DownloadInfo2 info, DownloadException error, int status);
}
