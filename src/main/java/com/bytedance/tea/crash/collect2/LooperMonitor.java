/*
 * Watches dispatch on the main looper by installing messagePrinter as its message logger. It runs
 * registered tasks at fixed delays after each message starts, on a handler backed by
 * MainThreadHandler's thread. messagePrinter sorts each logged line by prefix and calls
 * dispatchStart or dispatchEnd. These record a time, notify the start or end printers, and post
 * message 0 or 1 to mHandler. handleMessage then runs the delay-0 bucket, chains message 2 through
 * the remaining buckets at startTime plus each key, and on message 1 runs the Integer.MAX_VALUE
 * bucket. mTasks is guarded by its own monitor, while the printer lists are guarded by this.
 */
package com.bytedance.tea.crash.collect2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Printer;
import android.util.SparseArray;

import com.bytedance.tea.crash.device2.CrashLog;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LooperMonitor implements Handler.Callback {
    private static volatile LooperMonitor instance;
    /**
     * Index into mTasks of the next bucket to run for the current message; it is reset on every
     * start.
     */
    private int mTaskIndex = 0;
    // Tasks keyed by their delay in milliseconds after a message starts dispatching.
    private final SparseArray<List<Runnable>> mTasks = new SparseArray<>();
    private final List<Printer> mStartPrinters = new LinkedList<>();
    private final List<Printer> mEndPrinters = new LinkedList<>();

    public static LooperMonitor getInstance() {
        if (instance == null) {
            synchronized (LooperMonitor.class) {
                if (instance == null) {
                    instance = new LooperMonitor();
                }
            }
        }

        return instance;
    }

    private static short[] encodedChars = new short[]{8087, 8088, 8082, 8068, 8089, 8095, 8082, 8152, 8089, 8069, 8152, 8122, 8089, 8089, 8070, 8083, 8068, 9432, 9465, 9434, 9426, 9426, 9436, 9435, 9426,};
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    @Override
    public boolean handleMessage(Message message) {
        // A queued start message means a newer dispatch has begun, so this message of any kind is
        // dropped. The queued start will restart the schedule.
        if (this.mHandler.hasMessages(0)) {
            return true;
        } else {
            synchronized (this.mTasks) {
                switch (message.what) {
                    case 0:
                        // A message started dispatching: run the tasks with no delay.
                        this.mTaskIndex = 0;
                        // SparseArray keeps its keys sorted, so keyAt(0) is the smallest delay;
                        // only a key of exactly 0 runs immediately.
                        if (this.mTasks.size() != 0 && this.mTasks.keyAt(0) == 0) {
                            runTasks(this.mTasks.valueAt(0));
                            ++this.mTaskIndex;
                        }
                        break;
                    case 1:
                        // The message finished: cancel pending delays and run the end tasks.
                        this.mHandler.removeMessages(2);
                        // Integer.MAX_VALUE sorts last and is never scheduled by time, so it
                        // serves as the end-of-message bucket.
                        if (this.mTasks.size() != 0 && this.mTasks.keyAt(this.mTasks.size() - 1) == 2147483647) {
                            runTasks(this.mTasks.get(2147483647));
                        }
                        // Returns here so the end message does not schedule another delayed
                        // bucket.
                        return true;
                    case 2:
                        runTasks(this.mTasks.valueAt(this.mTaskIndex));
                        ++this.mTaskIndex;
                        break;
                    default:
                        break;
                }

                // Example with keys {0, 50, MAX}: start runs bucket 0 and sets the index to 1,
                // which schedules message 2 at startTime+50. That message runs bucket 50 and moves
                // the index to the MAX key, so nothing more is scheduled, and the end message runs
                // MAX.
                if (this.mTaskIndex >= this.mTasks.size()) {
                    return true;
                } else {
                    long delay = (long) this.mTasks.keyAt(this.mTaskIndex);
                    if (delay != 2147483647L) {
                        // startTime comes from SystemClock.uptimeMillis, which is the time base
                        // sendEmptyMessageAtTime expects.
                        this.mHandler.sendEmptyMessageAtTime(2, this.startTime + delay);
                    }

                    return true;
                }
            }
        }
    }

    public void addTask(long delay, Runnable task) {
        this.addTask(delay, task, 1, 0L);
    }

    /**
     * Adds count copies of task at delay, delay+interval, and so on. For example, delay 100, count
     * 3 and interval 50 give keys 100, 150 and 200. A negative delay or a count of 0 adds nothing.
     * Each key is the delay cast to int, and the same task can sit in one bucket more than once.
     */
    public void addTask(long delay, Runnable task, int count, long interval) {
        if (delay >= 0L) {
            synchronized (this.mTasks) {
                for (int n = 0; n < count; ++n) {
                    int key = (int) delay;
                    List<Runnable> tasks = this.mTasks.get(key);
                    if (tasks == null) {
                        tasks = new LinkedList<>();
                        this.mTasks.put(key, tasks);
                    }

                    tasks.add(task);
                    delay += interval;
                }
            }
        }

    }

    public void addStartPrinter(Printer printer) {
        synchronized (this) {
            this.mStartPrinters.add(printer);
        }

    }

    public void addEndPrinter(Printer printer) {
        synchronized (this) {
            this.mEndPrinters.add(printer);
        }
    }

    /**
     * Reads a declared field of the main Looper through reflection, with class and field names
     * from decode, and casts it to Printer. Any exception is logged as a warning and yields null.
     */
    private Printer readOriginalPrinter() {
        Printer printer = null;

        try {
            Field loggingField = Class.forName(decode(0, 17, 8182)).getDeclaredField(decode(17, 25, 9397));
            loggingField.setAccessible(true);
            printer = (Printer) loggingField.get(Looper.getMainLooper());
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }

        return printer;
    }

    /**
     * Runs on the handler thread while holding the mTasks lock. An exception from one task stops
     * the rest of that list and is logged.
     */
    private static void runTasks(List<? extends Runnable> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            try {
                Iterator<? extends Runnable> iterator = tasks.iterator();

                while (iterator.hasNext()) {
                    Runnable task = iterator.next();
                    task.run();
                }
            } catch (Exception e) {
                CrashLog.logError(e);
            }

        }
    }

    /**
     * Runs on whatever thread calls println on the main looper's logger, holding this monitor so
     * addStartPrinter and addEndPrinter cannot change the list mid-iteration.
     */
    private void dispatchPrinters(List<? extends Printer> printers, String message) {
        synchronized (this) {
            if (printers != null && !printers.isEmpty()) {
                try {
                    Iterator<? extends Printer> iterator = printers.iterator();

                    while (iterator.hasNext()) {
                        Printer printer = iterator.next();
                        printer.println(message);
                    }
                } catch (Exception e) {
                    CrashLog.logError(e);
                }

                return;
            }
        }

    }

    void dispatchStart(String message) {
        // Adds flag 32 to TickFlags once, on the first dispatch this monitor sees.
        if (!this.mStarted) {
            TickFlags.addFlag(32L);
            this.mStarted = true;
        }

        // This start time is the base for every delayed bucket scheduled in handleMessage.
        this.startTime = SystemClock.uptimeMillis();

        try {
            this.dispatchPrinters(this.mStartPrinters, message);
            this.mHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            CrashLog.logError(e);
        }

    }

    void dispatchEnd(String message) {
        this.endTime = SystemClock.uptimeMillis();

        try {
            // Pending delayed runs are removed right away on the calling thread, before the end
            // message is handled on the handler thread.
            this.mHandler.removeMessages(2);
            this.dispatchPrinters(this.mEndPrinters, message);
            this.mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }

    }

    /**
     * mInstalled makes repeat calls no-ops. The previous printer is kept so messagePrinter can
     * forward to it, and it is cleared if it is already messagePrinter, which stops println from
     * calling itself.
     */
    public void install() {
        if (!this.mInstalled) {
            this.mInstalled = true;
            originalPrinter = this.readOriginalPrinter();
            if (originalPrinter == messagePrinter) {
                originalPrinter = null;
            }
            Looper.getMainLooper().setMessageLogging(messagePrinter);
        }

    }

    /**
     * mHandler is created before install, since dispatchStart and dispatchEnd post to it as soon
     * as messagePrinter receives lines.
     */
    private LooperMonitor() {
        this.mStarted = false;
        this.mInstalled = false;
        HandlerThread handlerThread = MainThreadHandler.getHandlerThread();
        this.mHandler = new Handler(handlerThread.getLooper(), this);
        this.install();
    }
    // The main looper's previous logging printer, still fed every line.
    private static Printer originalPrinter;
    // Installed as the main looper's logging printer to detect message start and end.
    private static final Printer messagePrinter = new Printer(){
        private static short[] encodedChars = new short[]{-14369, -14369, -14369, -14369, -14369, -14399, -14427, -14456, -14446, -14447, -14464, -14443, -14462,-14455,-14456,-14449,-14458,-14361,-14361,-14361,-14361,-14361,-14341,-14435,-14414,-14411,-14414,-14424,-14413,-14402,-14401};
        private String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        @Override
        public void println(String message) {
            // Lines are checked for the start prefix first, then the end prefix. Every non-null
            // line, matched or not, is then passed on to the previous printer.
            if (message != null) {
                if (message.startsWith(decode(0,17,-14367))) {
                    LooperMonitor.getInstance().dispatchStart(message);
                } else if (message.startsWith(decode(17,31,-14373))) {
                    LooperMonitor.getInstance().dispatchEnd(message);
                }

                if (originalPrinter != null && originalPrinter != messagePrinter) {
                    originalPrinter.println(message);
                }

            }
        }
    };
    private long startTime;
    private long endTime;
    private boolean mStarted;
    private boolean mInstalled;
    private Handler mHandler;
}
