package com.bytedance.sdk.openadsdk.event.store;

import com.bytedance.sdk.openadsdk.event.payload.ReportEvent;

/**
 * Takes stats events and queues them for upload; immediate ones go to the queue that uploads at
 * once. addEvent is the name the SDK's callers use.
 */
public interface EventReporter {
    void init();

    void reportEvent(ReportEvent event, boolean immediate);

    void reportEvent(ReportEvent event);

    void flush();

    default void addEvent(ReportEvent event, boolean immediate) {
        reportEvent(event, immediate);
    }

    default void addEvent(ReportEvent event) {
        reportEvent(event);
    }
}
