/*
 * Runs on the UI thread once UiThreadCallback.onReady fires. It asks PayRouter to start a page for
 * the activity held by the originating ActivityTask, using a stored string and request code 0. It
 * then reports an event for that same activity.
 */
package com.vivo.unionsdk.facade;

import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.report.EventReporter;

class ReportTask implements Runnable {

    final UiThreadCallback parent;

    @Override
    public void run() {
        // The activity is reached through parent.task, so this task only works when built by the
        // UiThreadCallback that an ActivityTask registered.
        PayRouter.getInstance().startPage(parent.task.activity, decode(0, 47, -20546), 0);
        EventReporter.report(parent.task.activity, decode(47, 50, -20511), decode(50, 51, -19353));
    }

    ReportTask(UiThreadCallback uiThreadCallback) {
        parent = uiThreadCallback;
    }

    /**
     * Call sites take the consecutive slices 0–47, 47–50 and 50–51 of encodedStrings, each with
     * its own XOR key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {-20522, -20534, -20534, -20530, -20531, -20604, -20591, -20591, -20524, -20527, -20521, -20528, -20534, -20592, -20536, -20521, -20536, -20527, -20592, -20515, -20527, -20525, -20592, -20515, -20528, -20591, -20519, -20513, -20525, -20517, -20589, -20531, -20533, -20516, -20513, -20515, -20515, -20527, -20533, -20528, -20534, -20589, -20526, -20527, -20519, -20521, -20528, -20528, -20520, -20521, -19370};
}
