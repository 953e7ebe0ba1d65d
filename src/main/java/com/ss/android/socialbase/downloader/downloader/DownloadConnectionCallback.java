package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

public interface DownloadConnectionCallback {
    void onConnected(IBinder binder);

    void onDisconnected();
}
