package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main thread, for the ad views' timed work.
 */
public class MainHandlerManager {
    private static final MainHandlerManager INSTANCE = new MainHandlerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandlerManager getInstance() {
        return INSTANCE;
    }

    public Handler getMainThreadHandler() {
        return handler;
    }
}
