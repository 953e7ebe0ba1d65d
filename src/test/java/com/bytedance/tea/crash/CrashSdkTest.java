package com.bytedance.tea.crash;

import static com.bytedance.tea.crash.CrashTestSupport.DEVICE_ID;
import static com.bytedance.tea.crash.CrashTestSupport.appInfo;
import static com.bytedance.tea.crash.CrashTestSupport.crashOnThread;
import static com.bytedance.tea.crash.CrashTestSupport.crashRequests;
import static com.bytedance.tea.crash.CrashTestSupport.crashServerPath;
import static com.bytedance.tea.crash.CrashTestSupport.newProcess;
import static com.bytedance.tea.crash.CrashTestSupport.runPostedTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.bytedance.tea.crash.collect.UncaughtCrashHandler;
import com.bytedance.tea.crash.collect2.CrashFileCleaner;
import com.bytedance.tea.crash.device2.PathUtils;
import com.bytedance.tea.crash.upload.CrashUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class CrashSdkTest {
    private final List<Throwable> passedOn = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private Application app;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        newProcess();
        app = RuntimeEnvironment.getApplication();
        runningAs(app.getPackageName());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void initInstallsHandlerOnceAndNotInUploadProcess() throws Exception {
        runningAs(app.getPackageManager()
                .getServiceInfo(new ComponentName(app, CrashUploadService.class), 0).processName);
        CrashSdk.init(app, appInfo(), true, false);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtCrashHandler);

        newProcess();
        runningAs(app.getPackageName());
        AppInfoHolder first = appInfo();
        CrashSdk.init(app, first, true, false);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(UncaughtCrashHandler.getInstance(), installed);
        CrashSdk.init(app, appInfo(), true, false);
        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(first, CrashContext.getCrashHandler().getConfig());
        // The posted id poll stores the host's device id in the session store.
        runPostedTasks();
        assertTrue(CrashContext.getDetailsProvider().getDetails().containsValue(DEVICE_ID));
    }

    @Test
    public void uncaughtExceptionSendsReportAndDropsSecondWithin20s() throws Exception {
        CrashSdk.init(app, appInfo(), true, false);
        String path = crashServerPath();
        int before = crashRequests(path).size();

        crashOnThread(new IllegalStateException("first crash"));
        crashOnThread(new IllegalStateException("second crash"));

        List<StandInServer.Request> sent = new ArrayList<>(crashRequests(path).subList(before, crashRequests(path).size()));
        assertEquals(1, sent.size());
        String report = sent.get(0).bodyText();
        assertTrue(report.contains("java.lang.IllegalStateException: first crash"));
        assertTrue(report.contains(CrashTestSupport.BASE_MARK));
        assertTrue(report.contains(DEVICE_ID));
        assertTrue(report.contains(app.getPackageName()));
        // Both crashes go on to the handler it displaced; the second is only not reported.
        assertEquals(2, passedOn.size());
        assertEquals("first crash", passedOn.get(0).getMessage());
    }

    @Test
    public void reportQueuedWhileServerDownIsResentAndDeletedLater() throws Exception {
        String path = crashServerPath();
        String address = System.getProperty("address.crash");
        System.setProperty("address.crash", closedAddress());
        try {
            CrashSdk.init(app, appInfo(), true, false);
            crashOnThread(new IllegalStateException("crash while offline"));
        } finally {
            System.setProperty("address.crash", address);
        }
        File queue = PathUtils.getCrashFile(app);
        assertEquals(1, queue.listFiles().length);
        int before = crashRequests(path).size();

        newProcess();
        CrashSdk.init(app, appInfo(), true, true);
        runPostedTasks();

        assertEquals(0, queue.listFiles().length);
        assertEquals(before + 1, crashRequests(path).size());
        assertTrue(crashRequests(path).get(before).bodyText().contains("crash while offline"));
    }

    @Test
    public void crashRecordsAreWipedOnceADay() throws Exception {
        crashServerPath();
        CrashSdk.init(app, appInfo(), true, true);
        runPostedTasks();
        crashOnThread(new IllegalStateException("recorded crash"));
        File records = PathUtils.getCrashDir(app);
        assertTrue(records.exists());

        newProcess();
        CrashSdk.init(app, appInfo(), true, true);
        runPostedTasks();
        assertTrue(records.exists());

        // A day later: the cleaner's stored check time (its own prefs name and key) moves back 25 h.
        SharedPreferences prefs = app.getSharedPreferences(cleanerString(29, 33, 7449), Context.MODE_PRIVATE);
        String lastCheck = cleanerString(33, 45, 6035);
        prefs.edit().putLong(lastCheck, prefs.getLong(lastCheck, -1L) - Duration.ofHours(25).toMillis()).commit();
        newProcess();
        CrashSdk.init(app, appInfo(), true, true);
        runPostedTasks();
        assertFalse(records.exists());
    }

    @Test
    public void registeredFilterRejectsCrash() throws Exception {
        CrashSdk.init(app, appInfo(), true, false);
        String path = crashServerPath();
        int before = crashRequests(path).size();
        List<Throwable> filtered = new CopyOnWriteArrayList<>();
        CrashSdk.registerReporter((throwable, thread) -> filtered.add(throwable) && false);

        crashOnThread(new IllegalStateException("filtered crash"));

        assertEquals(1, filtered.size());
        assertEquals(before, crashRequests(path).size());
        assertEquals(1, passedOn.size());
    }

    private void runningAs(String processName) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private static String cleanerString(int from, int to, int key) throws Exception {
        Method decode = CrashFileCleaner.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, from, to, key);
    }

    private static String closedAddress() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
