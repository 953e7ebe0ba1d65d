package com.ss.android.socialbase.downloader.callback;

public interface StatusCallback {
    void onSuccess();

    void onFailure();
}
