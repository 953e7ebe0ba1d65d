package com.ss.android.socialbase.appdownloader.dialogapi;

import android.content.Context;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

/**
 * The host's listener of the app-download layer's events (AppDownloadManager.init).
 */
public interface DeleteListener {
    /** A task event: 1 finished, 3 installed, 5 paused, 6 resumed, 7 deleted from the notification. */
    void onDownloadEvent(int downloadId, int event, String packageName, int status, long time);

    /** A package was added. */
    void onDownloadSuccess(Context context, String packageName);

    boolean isCleanupEnabled();

    boolean onAdEnabled(int downloadId, boolean isAd);

    void onBackupUrlChanged(int downloadId, int event, String downloadUrl, String backUrl, String failedUrl);

    void onDownloadCreated(DownloadInfo2 info);
}
