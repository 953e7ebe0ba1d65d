package com.bytedance.tea.crash;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.bytedance.tea.crash.collect.UncaughtCrashHandler;
import com.bytedance.tea.crash.collect2.MainThreadHandler;
import com.bytedance.tea.crash.collector.CollectorManager;
import com.bytedance.tea.crash.device2.ProcessInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowSystemClock;

import standin.CrashRoutes;
import standin.StandInServer;

/** Shared steps of the crash reporter's tests. */
public final class CrashTestSupport {
    public static final String DEVICE_ID = "device-under-test";
    public static final String BASE_MARK = "base-info-under-test";

    private CrashTestSupport() {
    }

    /**
     * Robolectric keeps static fields from test to test; this clears what CrashSdk.init leaves in
     * them, as a new process would start.
     */
    public static void newProcess() throws Exception {
        setStatic(CrashSdk.class, "initialized", false);
        setStatic(UncaughtCrashHandler.class, "instance", null);
        setStatic(CollectorManager.class, "instance", null);
        setStatic(CrashContext.class, "detailsProvider", null);
        setStatic(ProcessInfo.class, "processName", null);
        CrashSdk.registerReporter(null);
        // Robolectric's uptime starts near 0, and the handler drops crashes in the first 20 s of
        // uptime (its last-crash time starts at -1); a device has been up longer than that.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
    }

    public static AppInfoHolder appInfo() {
        return new AppInfoHolder() {
            @Override
            public Map<String, Object> getCommonInfo() {
                return new HashMap<>();
            }

            @Override
            public Map<String, Object> getExtraInfo() {
                return null;
            }

            @Override
            public Map<String, Object> getBaseInfo() {
                return Collections.<String, Object>singletonMap("base_mark", BASE_MARK);
            }

            @Override
            public Map<String, Object> getAppParams() {
                return null;
            }

            @Override
            public String getAppId() {
                return "1234";
            }

            @Override
            public String getDeviceId() {
                return DEVICE_ID;
            }

            @Override
            public long getStartTime() {
                return 1000L;
            }
        };
    }

    /** Routes the crash client's upload path (read from its config) to the stand-in; returns it. */
    public static String crashServerPath() throws IOException {
        String path = Uri.parse(CrashContext.getSharedState().getConfigString()).getPath();
        CrashRoutes.route(StandInServer.shared(), path);
        return path;
    }

    public static List<StandInServer.Request> crashRequests(String path) throws IOException {
        return StandInServer.shared().requests(path);
    }

    /** Throws on a new thread and waits until the thread and its uncaught handling are done. */
    public static void crashOnThread(RuntimeException crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
    }

    /** Runs what CrashSdk.init posted to its background thread. */
    public static void runPostedTasks() {
        shadowOf(MainThreadHandler.getHandlerThread().getLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
