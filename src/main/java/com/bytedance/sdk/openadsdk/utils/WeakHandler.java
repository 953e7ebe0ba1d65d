package com.bytedance.sdk.openadsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback weakly, so a pending message does not keep the callback's
 * owner alive; messages for a collected callback are dropped.
 */
public class WeakHandler extends Handler {
    public interface Callback {
        void handleMessage(Message message);
    }

    /** The same callback under the name its other users give it. */
    public interface HandlerCallback extends Callback {
    }

    private final WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null && msg != null) {
            callback.handleMessage(msg);
        }
    }
}
