/*
 * Base for Runnables posted on an Android Handler with an initial delay and a repeat interval.
 * scheduleInitial posts the first run. Nothing here reposts the task, so a subclass repeats only
 * by calling scheduleDelayed from its own run.
 */
package com.bytedance.tea.crash.scheduler;

import android.os.Handler;

public abstract class PeriodicTask implements Runnable {

    private final long initialDelayMillis;

    private final long intervalMillis;

    private Handler handler;

    PeriodicTask(Handler handler, long initialDelayMillis, long intervalMillis) {
        this.handler = handler;
        this.initialDelayMillis = initialDelayMillis;
        this.intervalMillis = intervalMillis;
    }

    /**
     * A delay of 0 or less posts the task to run as soon as the handler's queue reaches it,
     * without a delayed post.
     */
    void scheduleDelayed(long delay) {
        if (delay>0){
            handler.postDelayed(this, delay);
        }else {
            handler.post(this);
        }
    }

    long getIntervalMillis() {
        return intervalMillis;
    }

    void scheduleInitial() {
        if (getInitialDelayMillis()>0){
            handler.postDelayed(this, getInitialDelayMillis());
        }else {
            handler.post(this);
        }
    }

    long getInitialDelayMillis() {
        return initialDelayMillis;
    }
}
