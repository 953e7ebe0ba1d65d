package com.bytedance.tea.crash.collect;

/**
 * The handler's callback: builds and sends the report of a crash it accepts.
 */
public interface CrashCallback {
    boolean shouldHandle(Throwable throwable);

    void onCrash(long time, Thread thread, Throwable throwable);
}
