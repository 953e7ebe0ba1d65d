package com.qq.e.comm.util;

import android.util.Log;

import com.qq.e.comm.services.SdkReporter;

/**
 * The ad SDK's log. report() also sends the message to the SDK's error report.
 */
public final class GDTLogger {
    private static final String TAG = "GDTLogger";

    private GDTLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void report(String msg) {
        e(msg);
        SdkReporter.reportError(msg, null);
    }
}
