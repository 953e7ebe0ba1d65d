/*
 * Android Handler that forwards each non-null message to a callback held only weakly, so pending
 * messages cannot keep the callback alive. Once the callback is collected, messages are silently
 * dropped.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<Callback2> callbackRef;

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        Callback2 callback2 = this.callbackRef.get();
        if (callback2 == null || message == null) {
            return;
        }
        callback2.onMessage(message);
    }

    public interface Callback2 {
        void onMessage(Message message);
    }

    public WeakHandler(Looper looper, Callback2 callback2) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback2);
    }
}
