package com.bytedance.sdk.openadsdk.multipro.aidl.listener;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Registers a host download listener with the listener manager: each callback is handed to the
 * host's listener on the main thread.
 */
public class ListenerWrapper extends Binder implements ITTAppDownloadListener {
    private final TTAppDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ListenerWrapper(TTAppDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private void post(Runnable r) {
        if (listener != null) {
            mainHandler.post(r);
        }
    }

    @Override
    public void onIdle() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIdle();
            }
        });
    }

    @Override
    public void onDownloadActive(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadPaused(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadFailed(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadFinished(final long totalBytes, final String fileName, final String appName) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(totalBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onInstalled(final String fileName, final String appName) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInstalled(fileName, appName);
            }
        });
    }
}
