package com.bytedance.sdk.openadsdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A download listener registered with the listener manager (IListenerManager); the same callbacks
 * as TTAppDownloadListener.
 */
public interface ITTAppDownloadListener extends IInterface {
    void onIdle() throws RemoteException;

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadFinished(long totalBytes, String fileName, String appName) throws RemoteException;

    void onInstalled(String fileName, String appName) throws RemoteException;
}
