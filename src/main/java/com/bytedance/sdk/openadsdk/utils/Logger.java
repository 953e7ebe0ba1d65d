package com.bytedance.sdk.openadsdk.utils;

import android.util.Log;

/**
 * The ad SDK runtime's log: android.util.Log under the caller's tag. Debug and info lines are
 * written only while debug logging is on; warnings and errors always.
 */
public final class Logger {
    private static final String TAG = "OpenAdSdk";
    private static volatile boolean debug;

    private Logger() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (debug) {
            Log.i(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void logMessage(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void b(String msg) {
        error(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (debug) {
            Log.d(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
