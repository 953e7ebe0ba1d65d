/*
 * Defers sending one ad event. schedule wraps the ad, tag and params in a ReportTask inside a
 * ReportRunnable and posts it to ExecutorManager with no delay. When it runs, handleTask either
 * dispatches it at once or loops it through scheduleRetry, which re-posts the same task until its
 * attempt count passes the DelayConfig limit and then dispatches it. Dispatch hands the task to
 * executeDispatch, and the task's run sends the event through AdEventReporter. One lazily created
 * instance serves all callers.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportScheduler {
    private static volatile ReportScheduler instance;
    private Map<String, Object> params;
    private DelayConfig config = DelayConfig.defaults();
    public static ReportScheduler getInstance() {
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null) {
                    instance = new ReportScheduler();
                }
            }
        }
        return instance;
    }
    private ReportScheduler() {

    }

    /**
     * Called from ReportRunnable on the executor. When AdUtils.isCurrentProcess is true for the
     * app's package name, the task goes to scheduleRetry, which re-posts it and so comes back
     * here. Any other process dispatches it at once, marked foreground.
     */
    private void handleTask(ReportTask task) {
        if (task == null) {
            return;
        }
        Context ctx = SdkContext.getContext();
        if (AdUtils.isCurrentProcess(ctx, ctx.getPackageName())) {
            scheduleRetry(task);
        } else {
            dispatch(task.setForeground(true));
        }
    }


    /**
     * Each call hands its own task to its runnable, so an earlier task is still handled when a
     * later schedule call comes first. The params field is never assigned here and stays null.
     */
    public void schedule(final AdInfo adInfo, final String tag) {
        ReportTask task = ReportTask.create(adInfo, tag, params);
        ReportRunnable rc= new ReportRunnable(100, task);
        ExecutorManager.getInstance().scheduleDelayed(
                rc, 0L);
    }


    private void scheduleRetry(ReportTask task) {
        if (task == null) {
            return;
        }
        task.incrementAttempts();
        int delay = config.baseDelay ;
        // The wait is the same base delay every time; only the count grows, and it is raised
        // before this check. With 500 and 5000, the task is re-posted after attempts 1 to 10 (10 ×
        // 500 = 5000 is not greater). On attempt 11 it is dispatched with foreground false.
        if (task.getAttempts() * config.baseDelay > config.maxDelay) {
            dispatch(task.setForeground(false));
            return;
        }
        ExecutorManager.getInstance().scheduleDelayed(
                (Runnable) new ReportRunnable(100, task),(long) delay);
    }

    private void dispatch(ReportTask task) {
        if (task == null) {
            return;
        }  ExecutorManager.getInstance().executeDispatch(
                task, 5);
    }

    /**
     * Only eventType 100 does anything. It handles the task it was given when it was created.
     */
    private class ReportRunnable implements Runnable {
        private int eventType;
        private final ReportTask task;
        public ReportRunnable(int eventType, ReportTask task) {
            this.eventType = eventType;
            this.task = task;
        }

        @Override
        public void run() {
            if (eventType == 100) {
                if (task != null ) {
                    handleTask(task);
                }
            }
        }
    }


    /**
     * Carries one event's ad, tag and params, plus a retry counter and a foreground flag. Each
     * retry re-posts this same object, so attemptCount adds up across runs. The atomics let
     * whichever executor thread runs it read them.
     */
    private static class ReportTask implements Serializable,Runnable {
        public final AtomicInteger attemptCount = new AtomicInteger(0);
        public final AtomicBoolean foreground = new AtomicBoolean(false);
        public ReportTask setForeground(boolean foreground) {
            this.foreground.set(foreground);
            return this;
        }
        public AdInfo adModel;
        public String tag;
        public Map<String, Object> params;
        public ReportTask(AdInfo adModel, String tag, Map<String, Object> params) {
            this.adModel = adModel;
            this.tag = tag;
            this.params = params;
        }

        @Override
        public void run() {
            // An event with no ad or an empty tag is only logged as a warning and is not sent.
            if (adModel== null || TextUtils.isEmpty(tag)) {
                Logger.w(decrypt(21, 64, -24198));
                return;
            }
            // The foreground flag picks which of two encoded labels goes to sendWrappedMapEvent as
            // the process name.
            String processName = foreground.get() ? decrypt(0, 11, -24559) : decrypt(11, 21, -25666);
            AdEventReporter.sendWrappedMapEvent(SdkContext.getContext(), adModel, tag, processName, params);
        }

        public static ReportTask create(AdInfo adModel, String tag, Map<String, Object> params) {
            return new ReportTask(adModel, tag, params);
        }

        public ReportTask() {
        }

        public void incrementAttempts() {
            attemptCount.incrementAndGet();
        }

        public int getAttempts() {
            return attemptCount.get();
        }

        /**
         * Builds end - start characters by XOR-ing each entry of encodedStrings, from index start,
         * with k. If end is below start, the array size is negative and this throws.
         */
        private static String decrypt(int start, int end, int k) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char)(encodedStrings[start + i] ^ k);
            }
            return new String(chars);
        }

        private static short[] encodedStrings = {-24459, -24479, -24451, -24498, -24478, -24476, -24462, -24462, -24460, -24478,
                -24478, -25638, -25650, -25646, -25631, -25640, -25633, -25641, -25646, -25637, -25638, -24297, -24293,
                -24306, -24289, -24312, -24301, -24293, -24298, -24265, -24289, -24306, -24293, -24230, -24299, -24312,
                -24230, -24289, -24308, -24289, -24300, -24306, -24274, -24293, -24291, -24230, -24301, -24311, -24230,
                -24300, -24305, -24298, -24298, -24234, -24230, -24310, -24298, -24311, -24230, -24295, -24302, -24289,
                -24295, -24303};
    }

    private static class DelayConfig {
        public int baseDelay = 500;
        public int maxDelay = 5000;

        public DelayConfig() {
        }

        public static DelayConfig defaults() {
            return new DelayConfig();
        }
    }
}
