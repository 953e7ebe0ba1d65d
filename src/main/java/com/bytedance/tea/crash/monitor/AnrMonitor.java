package com.bytedance.tea.crash.monitor;

import android.app.ActivityManager;
import android.os.FileObserver;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.collect2.TickFlags;
import com.bytedance.tea.crash.collector.CollectorManager;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.ProcessInfo;
import com.bytedance.tea.crash.device2.StackTraceUtil;
import com.bytedance.tea.crash.upload.CrashUploader;

/**
 * ANR monitoring: MessageMonitor times the main looper's messages, and a FileEventWatcher watches
 * the system's ANR trace directory. When a trace file is written, the process in error state is
 * looked up; unless it is another process, the main thread's state is reported.
 */
public final class AnrMonitor implements EventReporter {
    private static final String ANR_DIR = "/data/anr/";

    static AnrMonitor instance;

    final FileEventWatcher watcher = new FileEventWatcher(this, ANR_DIR, FileObserver.CLOSE_WRITE);

    private AnrMonitor() {
    }

    /** Starts the monitor once per process. */
    public static synchronized void start() {
        if (instance != null) {
            return;
        }
        MessageMonitor.init(100, 100);
        instance = new AnrMonitor();
        try {
            instance.watcher.startWatching();
        } catch (Throwable e) {
            CrashLog.logWarning(e);
        }
    }

    @Override
    public void report(int code, String text, int flags) {
        ActivityManager.ProcessErrorStateInfo info = ProcessInfo.findAnrProcess(CrashContext.getAppContext(), 20);
        if (info != null && info.pid != Process.myPid()) {
            return;
        }
        CrashReportBuilder builder = new CrashReportBuilder();
        builder.put("anr_trace", text);
        if (info != null) {
            builder.put("anr_info", AnrInfoFormatter.formatProcessError(info));
        }
        builder.put("main_stack", StackTraceUtil.formatStackTrace(Looper.getMainLooper().getThread().getStackTrace()));
        builder.put("main_status", MessageMonitor.buildStatus(0));
        builder.put("main_history", MessageMonitor.getRecordsJson());
        builder.put("main_pending", MessageMonitor.getPendingMessages(100, SystemClock.uptimeMillis()));
        builder.put("monitor_flags", TickFlags.getFlags());
        CrashUploader.getInstance().upload(CollectorManager.getInstance().collect(CrashType.HEADER, builder).toJson());
    }
}
