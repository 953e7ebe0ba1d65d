/*
 * Reporter whose methods all discard their input. EventManager.getDefault returns it.
 */
package com.bytedance.sdk.openadsdk.event.store;

import com.bytedance.sdk.openadsdk.event.payload.ReportEvent;

class NoOpEventReporter implements EventReporter
{
    /**
     * Volatile for the double-checked locking in getInstance. The private constructor makes that
     * method the only way to get an instance.
     */
    private static volatile NoOpEventReporter instance;

    private NoOpEventReporter() {
    }

    public static NoOpEventReporter getInstance() {
        if (NoOpEventReporter.instance == null) {
            synchronized (NoOpEventReporter.class) {
                if (NoOpEventReporter.instance == null) {
                    NoOpEventReporter.instance = new NoOpEventReporter();
                }
            }
        }
        return NoOpEventReporter.instance;
    }

    @Override
    public void init() {
    }

    @Override
    public void reportEvent(final ReportEvent reportEvent, final boolean immediate) {
    }

    @Override
    public void reportEvent(final ReportEvent reportEvent) {
    }

    @Override
    public void flush() {
    }
}
