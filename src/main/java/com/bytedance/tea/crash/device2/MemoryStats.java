/*
 * Picks one implementation, once at class load, for reading three Debug.MemoryInfo totals. On API
 * 19 and above, calls go to the platform getters; below that, each returns -1. The public static
 * methods only forward to that shared instance, so callers need no version check of their own.
 */
package com.bytedance.tea.crash.device2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

public class MemoryStats {

    /**
     * Set once in the static initializer and never reassigned afterwards.
     */
    static MemoryStatsBase impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new MemoryStatsApi19();
        } else {
            impl = new MemoryStatsBase();
        }
    }

    public static int getSwappablePss(Debug.MemoryInfo info) {
        return impl.getSwappablePss(info);
    }

    public static int getSharedClean(Debug.MemoryInfo info) {
        return impl.getSharedClean(info);
    }

    public static int getPrivateClean(Debug.MemoryInfo info) {
        return impl.getPrivateClean(info);
    }

    /**
     * Fallback for devices below KitKat, where -1 marks the value as unavailable to callers.
     */
    private static class MemoryStatsBase {
        public int getSharedClean(Debug.MemoryInfo info) {
            return -1;
        }

        public int getSwappablePss(Debug.MemoryInfo info) {
            return -1;
        }

        public int getPrivateClean(Debug.MemoryInfo info) {
            return -1;
        }
    }

    /**
     * Only instantiated when SDK_INT is at least KITKAT, so the API 19 getters below are never
     * reached on older devices.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class MemoryStatsApi19 extends MemoryStatsBase {

        @Override
        public int getPrivateClean(Debug.MemoryInfo info) {
            return info.getTotalPrivateClean();
        }

        @Override
        public int getSharedClean(Debug.MemoryInfo info) {
            return info.getTotalSharedClean();
        }

        @Override
        public int getSwappablePss(Debug.MemoryInfo info) {
            return info.getTotalSwappablePss();
        }
    }
}
