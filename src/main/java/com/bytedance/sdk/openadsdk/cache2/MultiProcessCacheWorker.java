/*
 * Serializes each record to JSON and passes it to MultiProcessProvider instead of a local handler.
 * Records are ignored before start, the first start calls MultiProcessProvider.clearAll, and stop
 * changes nothing.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.multipro.provider2.MultiProcessProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多进程时的 CacheWorker
 */
public class MultiProcessCacheWorker extends CacheWorker<CacheRecord> {

    private AtomicBoolean started = new AtomicBoolean(false);

    public MultiProcessCacheWorker() {
    }

    @Override
    public void enqueue(CacheRecord record) {
        if (!started.get()) {
            return;
        }
        final String content = record.toJson();
        MultiProcessProvider.putString(content);
    }

    @Override
    public void start() {
        // getAndSet lets only the first start call clear the provider, even when calls race.
        if (!started.getAndSet(true)) {
            MultiProcessProvider.clearAll();
        }
    }

    @Override
    public void stop() {
    }
}
