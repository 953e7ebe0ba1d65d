/*
 * Base class for background jobs that a scheduler polls: getNextDelay runs the job when it is due
 * and returns how many milliseconds to wait before polling again. Subclasses supply when they are
 * next due, the work itself, a retry schedule and a name for logging. A success resets the failure
 * counter and schedules from the subclass's next run time. A failure or exception walks the retry
 * array in a cycle. The cancelled flag is only set and read here; callers decide what to do with
 * it.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.util.ConnectivityUtils;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;

abstract class PeriodicTask {
    /**
     * Context used by subclasses for network and system service calls, and by the connectivity
     * check here.
     */
    final Context context;
    private boolean cancelled;
    /**
     * Consecutive failed runs since the last success; it picks the retry interval and is reset to
     * 0 on success.
     */
    private int failureCount = 0;

    private static short[] encodedData = {(short) 8302, (short) 8249, (short) 8225, (short) 8252, (short) 8229, (short) 8235, (short) 8234, (short) 8308, (short) 2020};

    // Decodes an XOR-masked string from encodedData.
    private static String decodeString(int j, int j2, int j3) {
        char[] cArr = new char[(j2 - j)];
        for (int i = 0; i < j2 - j; i++) {
            cArr[i] = (char) (encodedData[j + i] ^ j3);
        }
        return new String(cArr);
    }

    abstract String getName();

    abstract long getNextRunTime();

    abstract long[] getRetryIntervals();

    abstract boolean isEnabled();

    abstract boolean run() throws JSONException;

    void cancel() {
        this.cancelled = true;
    }

    boolean isCancelled() {
        return this.cancelled;
    }

    PeriodicTask(Context context) {
        this.context = context;
    }

    // Runs the task when it is due and returns the delay until the next check.
    final long getNextDelay() {
        boolean run;
        // When the task reports itself enabled and no network is available, nothing runs and the
        // 60000 ms default delay is returned.
        if (isEnabled() && !ConnectivityUtils.isNetworkAvailable(this.context)) {
            run = false;
        } else {
            run = true;
        }
        long delay = 60000;
        if (run) {
            long nextRunTime = getNextRunTime();
            long currentTimeMillis = System.currentTimeMillis();
            // The one-second margin lets a task that is due within the next second run now instead
            // of forcing a very short wait.
            if (nextRunTime <= 1000 + currentTimeMillis) {
                try {
                    run = run();
                } catch (Exception e) {
                    Logger.reportError(e);
                    run = false;
                }
                if (run) {
                    this.failureCount = 0;
                    // Asks again for the run time, because a successful run usually moves it.
                    // ActivateTask returns Long.MAX_VALUE there, which gives a very large delay.
                    delay = getNextRunTime() - System.currentTimeMillis();
                } else {
                    long[] retryIntervals = getRetryIntervals();
                    int i = this.failureCount;
                    this.failureCount = i + 1;
                    // Post-increment uses the old count as the index and wraps around. For
                    // example, with three intervals and a count of 4, index 1 is used and the
                    // count becomes 5.
                    delay = retryIntervals[i % retryIntervals.length];
                }
                StringBuilder sb = new StringBuilder();
                sb.append(getName());
                sb.append(decodeString(0, 8, 8270));
                sb.append(run);
                sb.append(decodeString(8, 9, 1988));
                sb.append(delay);
                Logger.debug(sb.toString(), null);
            } else {
                // Not due yet, so the delay is exactly the time left until the task is due.
                delay = nextRunTime - currentTimeMillis;
            }
        }
        return delay;
    }
}
