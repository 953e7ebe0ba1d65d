package com.bytedance.tea.crash.monitor;

import static com.bytedance.tea.crash.CrashTestSupport.appInfo;
import static com.bytedance.tea.crash.CrashTestSupport.crashRequests;
import static com.bytedance.tea.crash.CrashTestSupport.crashServerPath;
import static com.bytedance.tea.crash.CrashTestSupport.newProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.bytedance.tea.crash.CrashSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AnrMonitorTest {
    private Thread.UncaughtExceptionHandler previous;
    private HandlerThread looperThread;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        newProcess();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        if (looperThread != null) {
            looperThread.quit();
        }
    }

    @Test
    public void mainLooperMonitorRecordsSlowMessageAndTraceFileIsReported() throws Exception {
        CrashSdk.init(RuntimeEnvironment.getApplication(), appInfo(), true, true, false, false);
        String path = crashServerPath();

        // Robolectric's main looper runs messages without printing the dispatch lines, so the
        // framework's own loop runs them on a thread that prints to the monitor's printer.
        looperThread = new HandlerThread("looper-under-test");
        looperThread.start();
        looperThread.getLooper().setMessageLogging(mainLooperPrinter());
        Handler handler = new Handler(looperThread.getLooper());
        CountDownLatch done = new CountDownLatch(1);
        handler.post(new Busy(150, "warm-up message"));
        handler.post(new Busy(600, "slow message"));
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        MessageMonitor.Record slow = null;
        for (MessageMonitor.Record record : MessageMonitor.copyRecords()) {
            if (record.message != null && record.message.contains("slow message")) {
                slow = record;
            }
        }
        assertNotNull(slow);
        assertTrue(slow.tickDelta >= 6);

        int before = crashRequests(path).size();
        AnrMonitor.instance.watcher.onEvent(FileObserver.CLOSE_WRITE, "traces.txt");
        assertEquals(before + 1, crashRequests(path).size());
        assertTrue(crashRequests(path).get(before).bodyText().contains("slow message"));
    }

    /** The printer that the monitor set on the main looper (found by type, the looper's only one). */
    private static Printer mainLooperPrinter() throws Exception {
        for (Field field : Looper.class.getDeclaredFields()) {
            if (field.getType() == Printer.class) {
                field.setAccessible(true);
                return (Printer) field.get(Looper.getMainLooper());
            }
        }
        throw new AssertionError("no printer field");
    }

    /** Takes the given time on the fake clock, and lets the monitor's ticker thread catch up. */
    private static final class Busy implements Runnable {
        private final long millis;
        private final String name;

        Busy(long millis, String name) {
            this.millis = millis;
            this.name = name;
        }

        @Override
        public void run() {
            SystemClock.sleep(millis);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("crash-monitor".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
