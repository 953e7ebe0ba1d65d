package com.bytedance.sdk.openadsdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Keeps the download listeners and the video screen listeners of each ad (by its key) and calls
 * them by callback name.
 */
public interface IListenerManager extends IInterface {
    void registerTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    void unregisterTTAppDownloadListener(String key, ITTAppDownloadListener listener) throws RemoteException;

    /** Calls the named ITTAppDownloadListener callback of every listener of the key. */
    void executeAppDownloadCallback(String key, String method, long totalBytes, long currBytes,
            String fileName, String appName) throws RemoteException;

    void registerVideoAdListener(String key, ITTVideoAdListener listener) throws RemoteException;

    void unregisterVideoAdListener(String key, ITTVideoAdListener listener) throws RemoteException;

    /** Calls the named ITTVideoAdListener callback of every video listener of the key. */
    void executeVideoAdCallback(String key, String method) throws RemoteException;
}
