package com.bytedance.sdk.openadsdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener of a reward or full-screen video ad's screen, registered with the listener manager
 * (IListenerManager) under the ad's key.
 */
public interface ITTVideoAdListener extends IInterface {
    void onAdShow() throws RemoteException;

    void onAdVideoBarClick() throws RemoteException;

    void onAdClose() throws RemoteException;

    void onVideoComplete() throws RemoteException;

    void onVideoError() throws RemoteException;

    /** The user earned the ad's reward. */
    void onRewardVerify() throws RemoteException;
}
