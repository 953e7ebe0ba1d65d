package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * A task's status listener. util.EventDispatcher calls one method per status code.
 */
public interface DownloadListener2 {
    void onPending(DownloadInfo2 info);

    void onStarted(DownloadInfo2 info);

    void onProgress(DownloadInfo2 info);

    void onPaused(DownloadInfo2 info);

    void onSuccessful(DownloadInfo2 info);

    void onCanceled(DownloadInfo2 info);

    void onRetrying(DownloadInfo2 info);

    void onDeleted(DownloadInfo2 info);

    void onFailed(DownloadInfo2 info, DownloadException e);

    void onWarning(DownloadInfo2 info, DownloadException e);

    void onInterrupted(DownloadInfo2 info, DownloadException e);
}
