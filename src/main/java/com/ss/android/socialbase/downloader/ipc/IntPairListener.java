package com.ss.android.socialbase.downloader.ipc;

public interface IntPairListener {
    void onChanged(int value, int downloadId);
}
