package com.bytedance.embedapplog.util;

import android.util.Log;

/**
 * Log output of the tracker. Errors and warnings are always written; debug output only while one
 * of the debug switches is on. {@link #enabled} follows the server's log setting and
 * {@link #logEnabled} the stored one.
 */
public class Logger {
    private static final String TAG = "AppLog";

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static volatile boolean enabled = true;
    public static volatile boolean logEnabled = false;

    private static boolean verbose() {
        return DEBUG || debug || debugEnabled;
    }

    public static void d(String msg, Throwable t) {
        debug(msg, t);
    }

    public static void debug(String msg, Throwable t) {
        if (verbose()) {
            Log.d(TAG, msg, t);
        }
    }

    public static void trace(String msg, Throwable t) {
        debug(msg, t);
    }

    public static void log(String msg, Throwable t) {
        debug(msg, t);
    }

    public static void log(Throwable t) {
        debug("", t);
    }

    public static void info(String msg, Throwable t) {
        if (enabled || verbose()) {
            Log.i(TAG, msg, t);
        }
    }

    public static void warn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void logWarn(String msg, Throwable t) {
        warn(msg, t);
    }

    public static void error(Throwable t) {
        error("", t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logError(Throwable t) {
        error("", t);
    }

    public static void logException(Throwable t) {
        error("", t);
    }

    public static void logException(String msg, Throwable t) {
        error(msg, t);
    }

    /** An unexpected state; logged with the caller's stack when no throwable is given. */
    public static void reportError(Throwable t) {
        error("", t != null ? t : new IllegalStateException());
    }
}
