package com.bytedance.embedapplog.util;

/**
 * Switch and clock of the upload-statistics counters. The server's sample rate turns them on.
 * Counters are kept per hourly period; those of past periods are sent, at most once per period,
 * and a failed send waits one retry interval.
 */
public class Checks {
    private static final long PERIOD = 60 * 60 * 1000L;
    private static final long RETRY_INTERVAL = 60 * 1000L;

    private static volatile boolean enabled;
    private static volatile long nextSendTime;

    /** Reports a broken expectation without stopping the caller. */
    public static void check(boolean condition) {
        if (!condition) {
            Logger.debug("check failed", new IllegalStateException());
        }
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isCountEnabled() {
        return enabled;
    }

    public static boolean isSendEnabled() {
        return enabled && System.currentTimeMillis() >= nextSendTime;
    }

    /** Start of the current counting period. */
    public static long currentPeriod() {
        long now = System.currentTimeMillis();
        return now - now % PERIOD;
    }

    /** The period a counter created now belongs to. */
    public static long getTime() {
        return currentPeriod();
    }

    public static void onSendFailed() {
        nextSendTime = System.currentTimeMillis() + RETRY_INTERVAL;
    }

    public static void onNothingToSend() {
        nextSendTime = currentPeriod() + PERIOD;
    }
}
