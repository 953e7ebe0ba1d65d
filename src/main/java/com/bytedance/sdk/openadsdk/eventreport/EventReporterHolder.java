package com.bytedance.sdk.openadsdk.eventreport;

import com.bytedance.sdk.openadsdk.core.SdkContext;

/**
 * The process's tracking-URL sender: in multi-process mode the one that forwards to the owning
 * process, otherwise one that sends and stores itself.
 */
public final class EventReporterHolder {
    private EventReporterHolder() {
    }

    public static EventReporterApi getInstance() {
        return SdkContext.getTrackingManager();
    }
}
