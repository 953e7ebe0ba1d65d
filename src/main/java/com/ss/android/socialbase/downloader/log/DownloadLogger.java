/*
 * Static logging front end over android.util.Log. Each method returns early on a null message, or
 * on a null message and a null throwable for the throwable variants. It writes to Log only when
 * the shared level is at or below that method's priority. info, warn, error and errorWithThrowable
 * also forward to the static listener whenever it is set, regardless of the level. Every method
 * except verbose passes its tag through buildTag.
 */
package com.ss.android.socialbase.downloader.log;

import android.text.TextUtils;
import android.util.Log;

public class DownloadLogger {

    private static short[]strings={1581,1542,1566,1543,1541,1542,1544,1549,1548,1563,1573,1542,1550,1550,1548,1563,6374,6349,6357,6348,6350,6349,6339,6342,6343,6352,6287,8241,8218,8194,8219,8217,8218,8212,8209,8208,8199,8249,8218,8210,8210,8208,8199};
    private static LogListener listener;
    /**
     * Starting at INFO suppresses verbose and debug output until setLevel lowers the level.
     */
    private static int level = Log.INFO;

    /**
     * The methods are empty defaults, so a subclass overrides only the callbacks it needs.
     */
    public abstract static class LogListener {

        public void onError(String tag, String message) {

        }

        public void onWarn(String tag, String message) {

        }

        public void onInfo(String tag, String message) {

        }

        public void onErrorWithThrowable(String tag, String message, Throwable t) {

        }
    }

    /**
     * Expects android.util.Log priority constants; a lower value lets more messages through.
     */
    public static void setLevel(int level) {
        DownloadLogger.level = level;
    }

    /**
     * Uses the tag exactly as given, with no buildTag prefix.
     */
    public static void verbose(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    /**
     * Logs under a fixed default tag.
     */
    public static void debug(String message) {
        debugWithTag(decode(0, 16, 1641), message);
    }

    public static void debugWithTag(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(buildTag(tag), message);
        }
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= Log.INFO) {
            Log.i(buildTag(tag), message);
        }

        // The listener is called even when the level has filtered out the Log call.
        if (listener != null) {
            listener.onInfo(buildTag(tag), message);
        }
    }

    public static void error(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(buildTag(tag), message);
        }
        if (listener != null) {
            listener.onError(buildTag(tag), message);
        }
    }

    /**
     * Never reaches the listener; it only writes to Log at DEBUG or lower.
     */
    public static void debugWithThrowable(String tag, String message, Throwable t) {
        if (message == null && t == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(buildTag(tag), message, t);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (message == null && t == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(buildTag(tag), message, t);
        }
        if (listener != null) {
            listener.onErrorWithThrowable(buildTag(tag), message, t);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }

        if (level <= Log.WARN) {
            Log.w(buildTag(tag), message);
        }

        if (listener != null) {
            listener.onWarn(buildTag(tag), message);
        }
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    /**
     * A non-empty tag gets a fixed prefix; a null or empty tag is replaced by a fixed fallback
     * tag.
     */
    public static String buildTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return decode(16, 27, 6306) + tag;
        }
        return decode(27, 43, 8309);
    }

    // XOR-decodes strings[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
