/*
 * Polls the crash handler's shared state on the handler thread. When a usable value is present, it
 * is saved through the details provider and polling stops; otherwise the task reposts itself after
 * the interval. With the scheduler's 15,000 ms interval, a value appearing at 40 seconds is picked
 * up by the fourth run, at about 45 seconds.
 */
package com.bytedance.tea.crash.scheduler;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.device2.CrashLog;

public class UploadTask extends PeriodicTask {
    private static short[] encoded = {-20847, -22958, -22963, -22932, -22913, -22944, -22934, -22932, -22976, -22931, -22947,
            -22936, -22918, -22942, -22956, -22999, -22931, -22944, -22931, -22999, -22944, -22918, -22999, -24069,
            -24092, -24123, -24106, -24119, -24125, -24123, -24087, -24124, -24076, -24127, -24109, -24117, -24067,
            -24192, -24124, -24119, -24124, -24192, -24119, -24109, -24192, -24114, -24107, -24116, -24116, -24180,
            -24192, -24125, -24113, -24114, -24108, -24119, -24114, -24107, -24123, -24192, -24125, -24120, -24123,
            -24125, -24117, -24178};

    UploadTask(Handler handler, long initialDelayMillis, long intervalMillis) {
        super(handler, initialDelayMillis, intervalMillis);
    }

    @Override
    public void run() {
        // Read afresh on every run; the value is only compared and saved, never fetched as a URL
        // here.
        String url = CrashContext.getCrashHandler().getSharedState();
        // A value that is null, empty or equal to a decoded one-character sentinel counts as not
        // ready yet.
        if (!TextUtils.isEmpty(url) && !decode(0, 1, -20831).equals(url)) {
            // This branch does not reschedule, so a successful save ends the polling.
            CrashContext.getDetailsProvider().saveId(url);
            CrashLog.logInfo(decode(1, 23, -23031) + url);
        } else {
            // This repost is the only thing that keeps the task repeating while no value is
            // available.
            scheduleDelayed(getIntervalMillis());
            CrashLog.logInfo(decode(23, 66, -24160));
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
