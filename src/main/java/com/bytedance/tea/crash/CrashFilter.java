package com.bytedance.tea.crash;

/**
 * Decides whether a crash is reported; registered with CrashSdk.registerReporter.
 */
public interface CrashFilter {
    boolean accept(Throwable throwable, Thread thread);
}
