package com.bytedance.tea.crash.monitor;

/**
 * Receives the events that FileEventWatcher notices.
 */
public interface EventReporter {
    void report(int code, String text, int flags);
}
