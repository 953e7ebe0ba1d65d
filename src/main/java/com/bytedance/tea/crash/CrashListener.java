package com.bytedance.tea.crash;

/**
 * Told of every crash that the filter lets through, before the report is built.
 */
public interface CrashListener {
    void onCrash(CrashType type, String stack, Thread thread);
}
