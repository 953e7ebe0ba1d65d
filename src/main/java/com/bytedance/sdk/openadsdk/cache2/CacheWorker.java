/*
 * Passes records to a background dispatcher through an Android Handler. start launches the
 * dispatcher, binds a Handler to its looper with the dispatcher as callback, and queues MSG_START.
 * After that, enqueue posts each record as an MSG_ADD message. The running flag gates enqueue, and
 * stop clears it, quits the dispatcher and drops queued messages. Two static accessors return
 * shared workers that ignore every call.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.DataProvider;
import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过 Handler 把记录交给后台线程处理
 */
public class CacheWorker<T extends Identifiable> {

    private BaseEventUploader<T> dispatcher;
    private AtomicBoolean running;
    private Handler handler;

    /**
     * Leaves dispatcher, running and handler null. The shown subclasses built this way override
     * start, enqueue and stop, so they never touch those fields.
     */
    CacheWorker() {
    }

    /**
     * Records are dropped silently until start has run and after stop; only a running worker posts
     * an MSG_ADD message to the dispatcher's handler.
     */
    public void enqueue(T record) {
        if (!running.get()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = BaseEventUploader.MSG_ADD;
        message.obj = record;
        handler.sendMessage(message);
    }

    /** The name the SDK's callers use for enqueue. */
    public void add(T record) {
        enqueue(record);
    }

    /**
     * Takes an already built dispatcher. The worker starts in the stopped state until start runs.
     */
    public CacheWorker(CacheStore<T> eventStore, DataProvider<T> sender,
                       BaseEventUploader.CacheSuccessListener successListener,
                       BaseEventUploader.CacheErrorListener errorListener,
                       BaseEventUploader<T> dispatcher) {
        this.dispatcher = dispatcher;
        running = new AtomicBoolean(false);
    }

    /**
     * Builds its own dispatcher from the store, sender and listeners. The worker starts stopped.
     */
    public CacheWorker(CacheStore<T> eventStore, DataProvider<T> sender,
                       BaseEventUploader.CacheSuccessListener successListener,
                       BaseEventUploader.CacheErrorListener errorListener) {
        dispatcher =
                new BaseEventUploader<>(
                        eventStore,
                        sender,
                        successListener,
                        errorListener
                );
        running = new AtomicBoolean(false);
    }

    public synchronized void start() {
        // && binds tighter than ||, so this returns when the worker is running or the dispatcher
        // already has a looper. That keeps a repeated start from launching the dispatcher twice,
        // and the method lock makes concurrent callers check one at a time.
        if (running != null && running.get() || dispatcher.getLooper() != null) {
            return;
        }
        if (running != null && !running.get()) {
            dispatcher.start();
            // A looper handles its messages in order, so MSG_START reaches the dispatcher before
            // any MSG_ADD that enqueue posts afterwards.
            handler = new Handler(dispatcher.getLooper(), dispatcher);
            Message message = handler.obtainMessage();
            message.what = BaseEventUploader.MSG_START;
            handler.sendMessage(message);
            // running is set only after the handler exists and the MSG_START message is queued, so
            // enqueue never sees a null handler.
            running.set(true);
        }
    }

    /**
     * Clearing running first makes new enqueue calls return at once.
     * removeCallbacksAndMessages(null) then discards every message still queued on this handler,
     * so records not yet handled are dropped, not processed.
     */
    public void stop() {
        running.set(false);
        dispatcher.quit();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Both accessors return process-wide singletons whose start, enqueue and stop do nothing, so
     * callers can hold a worker without any background thread.
     */
    public static NoopCacheWorker getCacheWorker() {
        return NoopCacheWorker.getInstance();
    }

    public static NoopStatsWorker getStatsWorker() {
        return NoopStatsWorker.getInstance();
    }

    private static class NoopStatsWorker extends CacheWorker<PendingEvent> {

        private static volatile NoopStatsWorker INSTANCE;

        NoopStatsWorker() {
        }

        public static NoopStatsWorker getInstance() {
            // Double-checked locking. The volatile field publishes a fully built instance to other
            // threads, and the second null check under the lock stops two threads from each
            // creating one.
            if (INSTANCE == null) synchronized (NoopStatsWorker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoopStatsWorker();
                }
            }
            return INSTANCE;
        }

        @Override
        public synchronized void start() {
        }

        @Override
        public void enqueue(PendingEvent record) {
            // NO-OP
        }

        @Override
        public void stop() {
            // NO-OP
        }
    }

    private static class NoopCacheWorker extends CacheWorker<CacheRecord> {

        private static volatile NoopCacheWorker INSTANCE;

        NoopCacheWorker() {
        }

        public static NoopCacheWorker getInstance() {
            if (INSTANCE == null) synchronized (NoopCacheWorker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoopCacheWorker();
                }
            }
            return INSTANCE;
        }

        @Override
        public synchronized void start() {
        }

        @Override
        public void enqueue(CacheRecord record) {
            // NO-OP
        }

        @Override
        public void stop() {
            // NO-OP
        }
    }
}
