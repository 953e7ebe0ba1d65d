package com.bytedance.tea.crash.collect2;

/**
 * Bit flags that mark which monitor stages have run (4: message monitor started, 8: ticker
 * started, 32: first message seen); sent with ANR reports.
 */
public final class TickFlags {
    private static long flags;

    private TickFlags() {
    }

    public static synchronized void addFlag(long flag) {
        flags |= flag;
    }

    public static synchronized long getFlags() {
        return flags;
    }
}
