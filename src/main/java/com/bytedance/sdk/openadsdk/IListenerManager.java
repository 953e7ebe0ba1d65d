package com.bytedance.sdk.openadsdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Keeps the download listeners of each ad (by its key) and calls them by callback name.
 */
public interface IListenerManager extends IInterface {
    void registerTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    void unregisterTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    /** Calls the named ITTAppDownloadListener callback of every listener of the key. */
    void executeAppDownloadCallback(String key, String method, long totalBytes, long currBytes,
            String fileName, String appName) throws RemoteException;
}
