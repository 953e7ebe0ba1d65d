/*
 * Forwards events, reporting and flushing to static calls on MultiProcessProvider instead of
 * queuing them in this process.
 */
package com.bytedance.sdk.openadsdk.event.store;

import com.bytedance.sdk.openadsdk.event.payload.ReportEvent;
import com.bytedance.sdk.openadsdk.multipro.provider2.MultiProcessProvider;

import java.util.UUID;

public class MultiProcessEventReporter implements EventReporter
{
    @Override
    public void init() {
    }

    @Override
    public void reportEvent(final ReportEvent reportEvent, final boolean immediate) {
        try {
            MultiProcessProvider.putStringFlag(new EventManager.PendingEvent(UUID.randomUUID().toString(), reportEvent.toJson()).toJson(), immediate);
        }
        catch (Throwable t) {}
    }

    @Override
    public void reportEvent(final ReportEvent reportEvent) {
        try {
            MultiProcessProvider.removeString(reportEvent.toJson().toString());
        }
        catch (Throwable t) {}
    }

    @Override
    public void flush() {
        MultiProcessProvider.clearCache();
    }
}
