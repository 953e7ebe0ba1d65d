package com.vivo.unionsdk.utils;

import android.util.Log;

/**
 * The store SDK's log, on android.util.Log. Debug messages show only while DEBUG is on (the init's
 * debug flag); setLevel raises the lowest level shown.
 */
public class LogUtils {
    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    public static boolean DEBUG = false;
    private static LogLevel level = LogLevel.DEBUG;

    public static void setLevel(LogLevel lowest) {
        level = lowest;
    }

    private static boolean shows(LogLevel messageLevel) {
        return messageLevel.ordinal() >= level.ordinal() && (messageLevel != LogLevel.DEBUG || DEBUG);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (shows(LogLevel.DEBUG)) {
            Log.d(tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (shows(LogLevel.INFO)) {
            Log.i(tag, msg, t);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (shows(LogLevel.WARN)) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
