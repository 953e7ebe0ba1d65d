/*
 * Writes Android log lines under the tag VNetLog. buildMessage formats each message and prefixes
 * it with the thread id and with the calling class and method, found by walking the stack.
 * MarkerLog gathers timed markers for one operation and prints their deltas once finish is called.
 */
package com.bytedance.sdk.volley;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VolleyLog {
    private static short[] encoded = {2923, 2850, 2873, 2876, 2873, 2872, 2848, 2873, 2921, 896, 908, 910, 973, 897, 922, 919, 902, 903, 898, 909, 896, 902, 973, 912, 903, 904, 973, 898, 903, 909, 902, 919, 973, 949, 941, 902, 919, 943, 908, 900, 4962, 6910, 6784, 6849, 6904, 6789, 6784, 6870, 6815, 6789, 6784, 6870};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Markers are append-only until finish; after that, add throws, and finish prints the total
     * plus each marker's gap from the previous one.
     */
    static class MarkerLog {
        private static short[] encoded = {3975, 3978, 3970, 3995, 4043, 3983, 4034, 4060, 3974, 3983, 3978, 4060, 3923, 3920, 3934, 3926, 3919, 3871, 3922, 3931, 3872, 3934, 3913, 3871, 3878, 3931, 3934, 3848, 8315, 8279, 8260, 8285, 8275, 8260, 8214, 8279, 8274, 8274, 8275, 8274, 8214, 8258, 8281, 8214, 8272, 8287, 8280, 8287, 8261, 8286, 8275, 8274, 8214, 8282, 8281, 8273, -11478, -11491, -11511, -11507, -11491, -11509, -11508, -11432, -11497, -11498, -11432, -11508, -11504, -11491, -11432, -11500, -11497, -11497, -11509, -11491, -8527, -8547, -8562, -8553, -8551, -8562, -8484, -8560, -8557, -8549, -8484, -8550, -8555, -8558, -8547, -8560, -8555, -8570, -8551, -8552, -8484, -8565, -8555, -8568, -8556, -8557, -8567, -8568, -8484, -8550, -8555, -8558, -8555, -8561, -8556, -8492, -8491, -8484, -8495, -8484, -8567, -8558, -8545, -8547, -8567, -8549, -8556, -8568, -8484, -8551, -8572, -8555, -8568, -8484, -8564, -8557, -8555, -8558, -8568, -8484, -8550, -8557, -8562, -8484, -8562, -8551, -8563, -8567, -8551, -8561, -8568};
        /**
         * Copied from DEBUG once at class load, so later changes to DEBUG do not affect it.
         */
        public static final boolean ENABLED = VolleyLog.DEBUG;
        private final List<Marker> markers = new ArrayList();
        private boolean finished = false;

        private static class Marker {
            public final String name;
            public final long duration;
            public final long time;

            /**
             * time is taken from SystemClock.elapsedRealtime when add runs, while duration is
             * whatever the caller passed.
             */
            public Marker(String name, long duration, long time) {
                this.name = name;
                this.duration = duration;
                this.time = time;
            }
        }

        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Synchronized with finish, so a marker cannot slip in after finished is set.
         */
        public void add(String str, long duration) {
            synchronized (this) {
                if (this.finished) {
                    throw new IllegalStateException(decode(28, 56, 8246));
                }
                this.markers.add(new Marker(str, duration, SystemClock.elapsedRealtime()));
            }
        }

        public void finish(String str) {
            synchronized (this) {
                this.finished = true;
                // Total is last marker time minus first, so one marker or none gives 0 and nothing
                // is logged; for markers at 100, 130 and 180 the total is 80 and the listed gaps
                // are 0, 30 and 50.
                long totalDuration = getTotalDuration();
                if (totalDuration > 0) {
                    long previousTime = this.markers.get(0).time;
                    VolleyLog.d(decode(0, 12, 4015), Long.valueOf(totalDuration), str);
                    for (Marker marker : this.markers) {
                        long time = marker.time;
                        VolleyLog.d(decode(12, 28, 3963), Long.valueOf(time - previousTime), Long.valueOf(marker.duration), marker.name);
                        previousTime = time;
                    }
                }
            }
        }

        /**
         * A log that was never finished is finished here with a decoded label, and an error is
         * also logged.
         */
        @Override
        protected void finalize() {
            if (!this.finished) {
                finish(decode(56, 76, -11400));
                VolleyLog.e(decode(76, 147, -8452));
            }
        }

        private long getTotalDuration() {
            // An empty list yields 0, which finish treats as nothing to print.
            if (this.markers.size() == 0) {
                return 0;
            }
            long firstTime = this.markers.get(0).time;
            List<Marker> list = this.markers;
            return list.get(list.size() - 1).time - firstTime;
        }
    }

    private static String TAG = "VNetLog";
    /**
     * DEBUG is true only when the tag is loggable at level VERBOSE. Only v() checks
     * it; d, e and wtf always log.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void v(String str, Object... objArr) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(str, objArr));
        }
    }

    public static void d(String str, Object... objArr) {
        Log.d(TAG, buildMessage(str, objArr));
    }

    public static void e(String str, Object... objArr) {
        Log.e(TAG, buildMessage(str, objArr));
    }

    /**
     * Same as the plain error form but passes the throwable so Log.e appends its stack trace.
     */
    public static void e(Throwable th, String str, Object... objArr) {
        Log.e(TAG, buildMessage(str, objArr), th);
    }

    public static void wtf(String str, Object... objArr) {
        Log.wtf(TAG, buildMessage(str, objArr));
    }

    /**
     * A call with no varargs passes an empty array, not null, so String.format still runs on str
     * with Locale.US.
     */
    private static String buildMessage(String str, Object... objArr) {
        String format = objArr != null ? String.format(Locale.US, str, objArr) : str;
        // Frame 0 is this method and frame 1 the public VolleyLog method, so the scan starts at 2
        // and also skips frames whose class matches a decoded name; the default caller is another
        // decoded string.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = decode(0, 9, 2903);
        int i = 2;
        while (true) {
            if (i >= stackTrace.length) {
                break;
            } else if (!stackTrace[i].getClassName().equals(decode(9, 40, 995))) {
                String className = stackTrace[i].getClassName();
                // Cuts the package at the last '.' (46) and then any outer-class prefix at the
                // last '$' (36), so com.a.Outer$Inner becomes Inner.
                String substring = className.substring(className.lastIndexOf(46) + 1);
                caller = substring.substring(substring.lastIndexOf(36) + 1) + decode(40, 41, 4940) + stackTrace[i].getMethodName();
                break;
            } else {
                i++;
            }
        }
        // Joins the thread id, the caller and the formatted message with a decoded format string.
        return String.format(Locale.US, decode(41, 52, 6821), Long.valueOf(Thread.currentThread().getId()), caller, format);
    }
}
