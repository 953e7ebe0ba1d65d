package com.ss.android.download.api.model.callback;

import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * A global listener of the layer's downloads, added through DownloadLib.sendAppEvent.
 */
public interface DownloadTaskCallback {
    void onDownloadStart(DownloadInfo2 info, String tag);

    void onDownloadSuccess(DownloadInfo2 info, String tag);

    void onDownloadCreated(DownloadInfo2 info);

    void onDownloadEvent(DownloadRequestSource request, ComponentInfo options, DownloadInfoSource info);

    void onDownloadError(DownloadInfo2 info, DownloadException error, String tag);
}
