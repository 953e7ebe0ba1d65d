package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the ad manager's delayed work.
 */
public class WorkerThread {
    private static Handler handler;

    /** Runs the task on the worker thread after the delay (milliseconds). */
    public static synchronized void runOnWorkerThread(Runnable task, long delayMs) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("VivoAdWorker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(task, delayMs);
    }
}
