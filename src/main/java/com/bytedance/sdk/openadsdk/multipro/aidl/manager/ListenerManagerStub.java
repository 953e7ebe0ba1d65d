package com.bytedance.sdk.openadsdk.multipro.aidl.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.ITTVideoAdListener;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener manager: a binder holding, per ad key, the registered download listeners and video
 * screen listeners, and calling the callback named in executeAppDownloadCallback or
 * executeVideoAdCallback on each of them.
 */
public class ListenerManagerStub extends Binder implements IListenerManager {
    private static final String DESCRIPTOR = IListenerManager.class.getName();
    private static volatile ListenerManagerStub instance;

    private final ConcurrentHashMap<String, RemoteCallbackList<ITTAppDownloadListener>> listeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, RemoteCallbackList<ITTVideoAdListener>> videoListeners = new ConcurrentHashMap<>();

    private ListenerManagerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ListenerManagerStub getInstance() {
        if (instance == null) {
            synchronized (ListenerManagerStub.class) {
                if (instance == null) {
                    instance = new ListenerManagerStub();
                }
            }
        }
        return instance;
    }

    /** The manager behind the binder, or null when there is none. */
    public static IListenerManager asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IListenerManager ? (IListenerManager) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void registerTTAppDownloadListener(String key, ITTAppDownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        RemoteCallbackList<ITTAppDownloadListener> list = listeners.get(key);
        if (list == null) {
            listeners.putIfAbsent(key, new RemoteCallbackList<ITTAppDownloadListener>());
            list = listeners.get(key);
        }
        list.register(listener);
    }

    @Override
    public void unregisterTTAppDownloadListener(String key, ITTAppDownloadListener listener) {
        RemoteCallbackList<ITTAppDownloadListener> list = key == null ? null : listeners.get(key);
        if (list != null && listener != null) {
            list.unregister(listener);
        }
    }

    @Override
    public synchronized void executeAppDownloadCallback(String key, String method, long totalBytes, long currBytes,
            String fileName, String appName) {
        RemoteCallbackList<ITTAppDownloadListener> list = key == null ? null : listeners.get(key);
        Method callback = findCallback(method);
        if (list == null || callback == null) {
            return;
        }
        Object[] args;
        switch (callback.getParameterTypes().length) {
            case 4:
                args = new Object[]{totalBytes, currBytes, fileName, appName};
                break;
            case 3:
                args = new Object[]{totalBytes, fileName, appName};
                break;
            case 2:
                args = new Object[]{fileName, appName};
                break;
            default:
                args = new Object[0];
                break;
        }
        int n = list.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    callback.invoke(list.getBroadcastItem(i), args);
                } catch (Throwable t) {
                    Logger.error("ListenerManager", "download callback failed: " + method, t);
                }
            }
        } finally {
            list.finishBroadcast();
        }
    }

    @Override
    public void registerVideoAdListener(String key, ITTVideoAdListener listener) {
        if (key == null || listener == null) {
            return;
        }
        RemoteCallbackList<ITTVideoAdListener> list = videoListeners.get(key);
        if (list == null) {
            videoListeners.putIfAbsent(key, new RemoteCallbackList<ITTVideoAdListener>());
            list = videoListeners.get(key);
        }
        list.register(listener);
    }

    @Override
    public void unregisterVideoAdListener(String key, ITTVideoAdListener listener) {
        RemoteCallbackList<ITTVideoAdListener> list = key == null ? null : videoListeners.get(key);
        if (list != null && listener != null) {
            list.unregister(listener);
        }
    }

    @Override
    public synchronized void executeVideoAdCallback(String key, String method) {
        RemoteCallbackList<ITTVideoAdListener> list = key == null ? null : videoListeners.get(key);
        Method callback = findCallback(ITTVideoAdListener.class, method);
        if (list == null || callback == null) {
            return;
        }
        int n = list.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    callback.invoke(list.getBroadcastItem(i));
                } catch (Throwable t) {
                    Logger.error("ListenerManager", "video ad callback failed: " + method, t);
                }
            }
        } finally {
            list.finishBroadcast();
        }
    }

    /** The ITTAppDownloadListener callback of that name. */
    private static Method findCallback(String name) {
        return findCallback(ITTAppDownloadListener.class, name);
    }

    /** The callback of that name declared by the listener type. */
    private static Method findCallback(Class<?> type, String name) {
        if (name == null) {
            return null;
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getDeclaringClass() == type) {
                return m;
            }
        }
        return null;
    }
}
