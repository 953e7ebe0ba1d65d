package com.bytedance.tea.crash.collect2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Holds the library's shared background HandlerThread (despite the name, work posted here stays
 * off the main looper) and starts further ones.
 */
public final class MainThreadHandler {
    private static HandlerThread handlerThread;
    private static Handler handler;

    private MainThreadHandler() {
    }

    public static synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = startThread();
        }
        return handlerThread;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getHandlerThread().getLooper());
        }
        return handler;
    }

    /** A new, started thread with its own looper. */
    public static HandlerThread startThread() {
        HandlerThread thread = new HandlerThread("crash-monitor");
        thread.start();
        return thread;
    }
}
