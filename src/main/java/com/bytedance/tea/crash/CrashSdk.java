/*
 * Entry point that starts the crash library. init validates its arguments, switches to the
 * application context and skips all setup inside the crash upload process. Otherwise it fills
 * CrashContext, starts the collectors, and installs the crash callback and the ANR monitor as the
 * flags request. It then posts database setup, scheduled tasks and optional file cleanup to the
 * main-thread handler, so they run later on that handler's thread rather than inside init. Every
 * overload is synchronized on the class and funnels into the six-argument version.
 */
package com.bytedance.tea.crash;

import android.app.Application;
import android.content.Context;

import com.bytedance.tea.crash.bridge.DatabaseManager;
import com.bytedance.tea.crash.collect.CrashReporter;
import com.bytedance.tea.crash.collect.UncaughtCrashHandler;
import com.bytedance.tea.crash.collect2.CrashFileCleaner;
import com.bytedance.tea.crash.collect2.MainThreadHandler;
import com.bytedance.tea.crash.collector.CollectorManager;
import com.bytedance.tea.crash.device2.ProcessInfo;
import com.bytedance.tea.crash.monitor.AnrMonitor;
import com.bytedance.tea.crash.scheduler.TaskScheduler;

public final class CrashSdk {

    /**
     * In general the library should not be init more than once.
     * Duplicacy of initialization would be cancelled.
     */
    private static boolean initialized;
    private static boolean dumpEnabled;
    private static boolean uploadEnabled;
    private static boolean debugMode;

    /**
     * Debug defaults to false. For example, init(ctx, info, true, true) becomes init(ctx, info,
     * true, false, true), which then sets both enable and dump to true.
     */
    public static synchronized void init(Context context, AppInfoHolder appInfo, boolean enabled, boolean uploadEnabled) {
        init(context, appInfo, enabled, false, uploadEnabled);
    }

    public static synchronized void init(Context context, AppInfoHolder appInfo,
                                         boolean enabled, boolean debug, boolean uploadEnabled) {
        // Passes enabled as both enable and dump, so one flag turns on the crash callback and the
        // ANR monitor together.
        init(context, appInfo, enabled, enabled, debug, uploadEnabled);
    }

    public static synchronized void init(Context context, AppInfoHolder appInfo,
                                         boolean enable, boolean dump, boolean debug, boolean uploadEnabled) {
        // Repeated calls return here. The flag is set only after setup, so a call that returned
        // early for the upload process, or that threw, leaves it false.
        if (initialized) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException(decodeString(24, 49, 8824));
        }
        if (appInfo == null) {
            throw new IllegalArgumentException(decodeString(0, 24, 2558));
        }
        // Non-Application contexts are replaced by the application context, so static holders such
        // as CrashContext do not keep an Activity alive.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // In the upload process no handler, monitor or task is installed, and initialized stays
        // false.
        if (ProcessInfo.isCrashUploadProcess(context)) {
            return;
        }
        // Setup modules
        CrashContext.setup(context, appInfo);
        // Setup collector manager
        CollectorManager.initialize(context);
        // dumpEnabled becomes true whenever either flag is on, even when only enable is set.
        if (enable || dump) {
            UncaughtCrashHandler handler = UncaughtCrashHandler.getInstance();
            if (enable) {
                handler.setCallback(new CrashReporter(context));
            }
            // Setup handler
            dumpEnabled = true;
            if (dump) {
                AnrMonitor.start();
            }
        }
        CrashSdk.debugMode = debug;
        initialized = true;
        CrashSdk.uploadEnabled = uploadEnabled;
        final Context ctx = context;
        // Database initialization runs before the scheduler starts its tasks within the same
        // Runnable. The uploadEnabled inside run is the captured method parameter, which shadows
        // the static field.
        MainThreadHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                DatabaseManager.getInstance().initialize(ctx);
                TaskScheduler.create(MainThreadHandler.getHandler(), ctx).startAll();
                if (uploadEnabled) {
                    new CrashFileCleaner(ctx).cleanup(true);
                }
            }
        });
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void registerReporter(CrashFilter reporter) {
        CrashContext.getRegistry().setReporter(reporter);
    }

    private static short[] encodedStrings = {2446, 2463, 2444, 2463, 2451, 2445, 2526, 2451, 2443, 2445, 2442, 2526, 2460, 2459, 2526, 2448, 2449, 2442, 2526, 2448, 2443, 2450, 2450, 2512, 8731, 8727, 8726, 8716, 8733, 8704, 8716, 8792, 8725, 8717, 8715, 8716, 8792, 8730, 8733, 8792, 8726, 8727, 8716, 8792, 8726, 8717, 8724, 8724, 8790};

    /**
     * Builds the string from encodedStrings[astart] up to aend, exclusive, XORing each short with
     * akey. The string length is aend minus astart, so aend below astart throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int astart, int aend, int akey) {
        char[] buffer = new char[aend - astart];
        for (int index = 0; index < aend - astart; index++) buffer[index] = (char) (encodedStrings[astart + index] ^ akey);
        return new String(buffer);
    }
}
