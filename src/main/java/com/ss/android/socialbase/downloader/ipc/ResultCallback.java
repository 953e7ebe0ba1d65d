package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.exception.DownloadException;

public interface ResultCallback {
    void onSuccess();

    void onFailed(DownloadException e);
}
