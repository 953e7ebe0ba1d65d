package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToolUtils {
    private static final Map<String, Double> START_TIMES = new ConcurrentHashMap<>();

    private ToolUtils() {
    }

    /**
     * The time, in whole seconds, at which the key was first asked for; the first call records
     * it. A null key gets the current time.
     */
    public static Double getStartTime(String key) {
        Double now = (double) (System.currentTimeMillis() / 1000L);
        if (key == null) {
            return now;
        }
        Double start = START_TIMES.putIfAbsent(key, now);
        return start == null ? now : start;
    }

    public static int getNetworkType() {
        return NetworkUtils.getNetworkType(SdkContext.getContext());
    }

    /** Memory the process may use, in MB. */
    public static int getTotalMemory() {
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    /** Memory the process may still take, in MB. */
    public static int getFreeMemory() {
        Runtime rt = Runtime.getRuntime();
        return (int) ((rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / (1024 * 1024));
    }

    public static String getCacheKey(String key) {
        return CommonUtils.hashKey(key);
    }
}
