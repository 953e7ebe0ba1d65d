package com.bytedance.tea.crash.device2;

import android.app.ActivityManager;

public final class MemoryInfoUtils {
    private MemoryInfoUtils() {
    }

    /** System memory in use: total minus available. */
    public static long getUsedMemory(ActivityManager.MemoryInfo info) {
        return info.totalMem - info.availMem;
    }
}
