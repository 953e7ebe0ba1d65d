package com.ss.android.downloadlib.util;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.core.DownloadGlobals;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runtime permissions asked from outside an activity: each request gets a key, TTDelegateActivity
 * asks the user and hands the answer back under that key.
 */
public class CallbackRegistry {
    private static final Map<String, Callback2> callbacks = new ConcurrentHashMap<>();
    private static final AtomicLong nextKey = new AtomicLong();

    public static boolean checkInstalled(String permission) {
        return DownloadGlobals.getPermissionHandler().hasPermission(DownloadGlobals.getAppContext(), permission);
    }

    public static void requestPermissions(String[] permissions, Callback2 callback) {
        String key = String.valueOf(nextKey.incrementAndGet());
        if (callback != null) {
            callbacks.put(key, callback);
        }
        TTDelegateActivity.startPermissionRequest(key, permissions);
    }

    public static void notifyCompleted(String key) {
        Callback2 callback = key == null ? null : callbacks.remove(key);
        if (callback != null) {
            callback.onGranted();
        }
    }

    public static void dispatchResult(String key, String permission) {
        Callback2 callback = key == null ? null : callbacks.remove(key);
        if (callback != null) {
            callback.onDenied(permission);
        }
    }

    public interface Callback2 {
        void onGranted();

        void onDenied(String permission);
    }
}
