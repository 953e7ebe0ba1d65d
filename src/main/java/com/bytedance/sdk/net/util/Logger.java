package com.bytedance.sdk.net.util;

import android.util.Log;

/**
 * Log of the network stack: debug lines are written only at level DEBUG.
 */
public class Logger {
    public enum LogLevel {
        DEBUG,
        INFO
    }

    private static volatile LogLevel level = LogLevel.INFO;

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void debug(String tag, String msg) {
        if (level == LogLevel.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
