/*
 * Builds a fixed list of periodic tasks, here a single UploadTask, and starts each of them on the
 * given Handler. Each call to startAll posts every task again, so it is meant to be called once
 * per scheduler.
 */
package com.bytedance.tea.crash.scheduler;

import android.content.Context;
import android.os.Handler;

import com.bytedance.tea.crash.device2.CrashLog;

import java.util.ArrayList;
import java.util.List;

public final class TaskScheduler {

    private static short[] encoded = {8770, 8778, 8826, 8817, 8828, 8829, 8812, 8821, 8828, 8781, 8824, 8810, 8818, 8788,
            8824, 8823, 8824, 8830, 8828, 8811, 8772, 8761, 8828, 8801, 8828, 8826, 8812, 8813, 8828, 8757, 8761, 8813,
            8824, 8810, 8818, 8761, 8810, 8816, 8803, 8828, 8740};

    /**
     * Filled only in the constructor, so startAll always sees the same tasks.
     */
    private List<PeriodicTask> tasks = new ArrayList<>(3);

    public static TaskScheduler create(Handler handler, Context context) {
        return new TaskScheduler(handler, context);
    }

    private TaskScheduler(Handler handler, Context context) {
        // The upload task first runs with no delay and then retries every 15,000 ms until it
        // finishes.
        UploadTask uploadTask = new UploadTask(handler, 0, 15000);
        tasks.add(uploadTask);
    }

    public void startAll() {
        // Logs a decoded message followed by the number of tasks.
        CrashLog.logInfo(decode(0, 41, 8729) + tasks.size());
        for (PeriodicTask task : tasks) {
            try {
                // An exception from one task is swallowed so the remaining tasks still get
                // scheduled.
                task.scheduleInitial();
            } catch (Throwable e) {
                //mute
            }
        }
    }

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        // Decodes the slice [start, end) of this class's table by XORing each entry with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
