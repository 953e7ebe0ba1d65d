package com.welvarix.app.cache;

import android.util.Log;

/**
 * The reporter's log.
 */
public final class Logger {
    private static final String TAG = "Reporter";

    private Logger() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
