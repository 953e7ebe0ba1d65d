/*
 * Relays each pending event as JSON to MultiProcessProvider, tagged with the syncFlag given at
 * construction, and does so only after start has run.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;
import com.bytedance.sdk.openadsdk.multipro.provider2.MultiProcessProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards pending events to the multi-process provider once started.
 */
public class ProcessSyncListener extends CacheWorker<PendingEvent> {

    /**
     * Set once by start and never cleared. stop leaves it set, so forwarding continues after stop.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    private boolean syncFlag = true;

    public ProcessSyncListener(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    @Override
    public void enqueue(PendingEvent pendingEvent) {
        if (enabled.get()) {
            MultiProcessProvider.putStringFlag(pendingEvent.toJson(), syncFlag);
        }
    }

    @Override
    public void start() {
        // getAndSet makes putFlag run only on the first start, even when calls happen at the same
        // time.
        if (!enabled.getAndSet(true)) {
            MultiProcessProvider.putFlag(syncFlag);
        }
    }

    @Override
    public void stop() {
    }
}
