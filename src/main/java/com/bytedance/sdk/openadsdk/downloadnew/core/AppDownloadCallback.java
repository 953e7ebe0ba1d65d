package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host listeners of one ad's download: every state is handed to each of them.
 */
public class AppDownloadCallback implements TTAppDownloadListener {
    private final List<TTAppDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TTAppDownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onIdle() {
        for (TTAppDownloadListener l : listeners) {
            l.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) {
            l.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) {
            l.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) {
            l.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) {
            l.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        for (TTAppDownloadListener l : listeners) {
            l.onInstalled(fileName, appName);
        }
    }
}
