/*
 * Watches a path through FileObserver. When a file whose name contains a fixed decoded substring
 * is closed after writing, it reports through EventReporter with code 200, a decoded prefix plus
 * the path, and 0x50. Reporting disarms the watcher, and a separate thread re-arms it after five
 * seconds, so repeated writes within that window yield one report. The armed flag is the state
 * shared between the observer's event thread and the reset thread, hence volatile.
 */
package com.bytedance.tea.crash.monitor;

import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

public class FileEventWatcher extends FileObserver {

    private final EventReporter callback;

    private final int delayMs = 5000;

    private volatile boolean armed = true;

    @Override
    public void onEvent(int event, String path) {
        if (!armed) {
            return;
        }

        // The event is compared for equality, so a CLOSE_WRITE value that carries extra flag bits
        // is ignored.
        if (event == FileObserver.CLOSE_WRITE && !TextUtils.isEmpty(path)) {
            if (path.contains(decodeString(54, 59, 23834))) {
                if (callback != null) {
                    // Disarmed before reporting, so events that arrive during the callback are
                    // dropped.
                    armed = false;
                    callback.report(200, decodeString(59, 69, 24844) + path, 0x50);
                    // Re-arm the watcher after a delay
                    new ResetThread(5000).start();
                }
            }
        }
    }

    /**
     * super runs before the checks, so the observer is built even when the arguments are rejected.
     * Watching begins only once startWatching is called, which this constructor does not do.
     */
    public FileEventWatcher(EventReporter callback, String path, int mask) {
        super(path, mask);
        if (callback == null || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException(decodeString(0, 54, 2415));
        }
        this.callback = callback;
    }

    private static short[] encodedStrings = {2335, 2318, 2333, 2318, 2306, 2332, 2383, 2310, 2332, 2383, 2305, 2304, 2331, 2383, 2333, 2310, 2312, 2311, 2331, 2383, 2335, 2318, 2331, 2311, 2383, 2310, 2332, 2383, 2305, 2330, 2307, 2307, 2383, 2304, 2333, 2383, 2350, 2337, 2365, 2338, 2318, 2305, 2318, 2312, 2314, 2333, 2383, 2310, 2332, 2383, 2305, 2330, 2307, 2307, 23918, 23912, 23931, 23929, 23935, 24867, 24936, 24941, 24952, 24941, 24867, 24941, 24930, 24958, 24867};

    private static String decodeString(int astart, int aend, int akey) {
        char[] buffer = new char[aend - astart];
        for (int index = 0; index < aend - astart; index++) buffer[index] = (char) (encodedStrings[astart + index] ^ akey);
        return new String(buffer);
    }

    /**
     * Sleeps on its own thread so the observer's thread is not blocked. SystemClock.sleep ignores
     * interrupts, so the full delay always elapses before re-arming.
     */
    private final class ResetThread extends Thread {

        private int delayMs;

        @Override
        public void run() {
            SystemClock.sleep(delayMs);
            armed = true;
        }

        ResetThread(int delayMs) {
            this.delayMs = delayMs;
        }
    }
}
