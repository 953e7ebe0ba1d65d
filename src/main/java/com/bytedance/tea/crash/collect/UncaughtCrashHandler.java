/*
 * Reports uncaught Java crashes, then passes each crash on to the handlers it displaced. One
 * instance is created lazily. Creating it installs it as the default handler and starts a thread
 * that reinstalls it at random intervals under five seconds, so a handler set later is captured
 * and chained. On a crash, uncaughtException throttles by uptime, applies the registry filter,
 * notifies listeners and calls the callback. It then runs the extra handlers and finally the first
 * displaced handler.
 */
package com.bytedance.tea.crash.collect;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashFilter;
import com.bytedance.tea.crash.CrashListener;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.StackTraceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;//从别处被设置的异常捕获器
    private HashSet<Thread.UncaughtExceptionHandler> extraHandlers = new HashSet<>();   //额外异常捕获器
    private long lastCrashTime = -1; //最后一次发生crash的时间
    /**
     * Set through setCallback. While it is null, crashes are still filtered, sent to listeners and
     * chained, but nothing reaches onCrash.
     */
    private CrashCallback callback;

    private static UncaughtCrashHandler instance;

    private UncaughtCrashHandler() {
        installHandler();
        startReinstallThread();
    }

    /**
     * When another handler has taken the default slot, this one is put back. The first handler it
     * displaces becomes defaultHandler, even if that is null, and later ones go into
     * extraHandlers. The set is locked because the reinstall thread and chainHandlers both use it.
     */
    private void installHandler(){
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            if (defaultHandler == null) {
                defaultHandler = handler;
            } else {
                synchronized (extraHandlers) {
                    extraHandlers.add(handler);
                }
            }
        }
    }

    /**
     * The constructor's side effects, installing the handler and starting the reinstall thread,
     * happen only on the call that creates the instance.
     */
    public static UncaughtCrashHandler getInstance() {
        if (instance == null) {
            instance = new UncaughtCrashHandler();
        }
        return instance;
    }


    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        long now;
        boolean shouldReport;
        // lastCrashTime starts at -1, so the first crash always passes; a second crash within 20
        // seconds of uptime skips reporting but is still chained to the other handlers.
        if ((SystemClock.uptimeMillis() - lastCrashTime) < 20 * 1000) {
            // 20s内只允许一次
            chainHandlers(thread, throwable);
            return;
        }
        now = System.currentTimeMillis();
        try {

            // Stamped before any reporting work, so a crash thrown from inside the reporting path
            // within 20 seconds is not reported.
            lastCrashTime = SystemClock.uptimeMillis();

            shouldReport = shouldReport(thread, throwable);

            if (shouldReport) {
                // 设置当前的Crash类型
                CrashType crashType = CrashType.JAVA;
                // 触发crash listeners
                notifyListeners(thread, throwable);

                if (shouldReport && callback != null && callback.shouldHandle(throwable)) {
                    callback.onCrash(now, thread, throwable);
                    Log.i(decode(0, 16, -24592), decode(16, 28, -25770) + throwable);
                    // Returning here still runs the finally block, so the other handlers are
                    // chained after a reported crash too.
                    return;
                }
            }
        } catch (Throwable t) {
            // A failure in filtering, listeners or the callback is logged, and the crash is still
            // chained in finally.
            CrashLog.logError(t);
        } finally {
            // 传递回其他异常处理器
            chainHandlers(thread, throwable);
        }

    }

    /**
     * Each listener gets the crash type and the full stack trace string. A listener that throws is
     * logged and the remaining listeners still run.
     */
    private void notifyListeners(Thread thread, Throwable throwable) {
        // 触发crash listeners
        List<CrashListener> listeners = CrashContext.getRegistry().getListeners();
        CrashType crashType = CrashType.JAVA;
        for (CrashListener listener : listeners) {
            try {
                listener.onCrash(
                        crashType,
                        StackTraceUtil.getStackTraceString(throwable), thread);
            } catch (Throwable listenerError) {
                CrashLog.logWarning(listenerError);
            }
        }
    }

    /**
     * Copies the set under the lock so the reinstall thread can add handlers while this loop runs.
     * Each extra handler runs first, with its failures swallowed, and defaultHandler runs last.
     * Any error there, including a null defaultHandler, is swallowed by the outer catch.
     */
    private void chainHandlers(Thread thread, Throwable throwable) {
        try {
            HashSet<Thread.UncaughtExceptionHandler> handlers;
            synchronized (extraHandlers) {
                handlers = new HashSet<>(extraHandlers);
            }
            for (Thread.UncaughtExceptionHandler han : handlers) {
                try {
                    han.uncaughtException(thread, throwable);
                } catch (Throwable t) {
                    //no ops
                }
            }
            defaultHandler.uncaughtException(thread, throwable);
        } catch (Throwable t) {
            //no ops
        }
    }

    /**
     * A crash is suppressed only when a registered filter returns false. It is reported when there
     * is no filter or when the filter throws.
     */
    private boolean shouldReport(Thread thread, Throwable throwable) {
        // 判断是否应该上报
        boolean shouldReport = true;
        CrashFilter filter = CrashContext.getRegistry().getReporter();
        if (filter != null) {
            try {
                shouldReport = filter.accept(throwable, thread);
            } catch (Throwable e) {
                shouldReport = true;
            }
        }
        return shouldReport;
    }

    private static short[] keys = {-24685, -24702, -24687, -24701, -24680, -24657, -24684, -24679, -24701, -24704, -24687,
            -24700, -24685, -24680, -24683, -24702, -25805, -25800, -25806, -25738, -25806, -25793, -25819, -25818,
            -25799, -25819, -25805, -25738};

    /**
     * Builds a string of to minus from chars, each being keys[from + i] XOR flag cast to char. For
     * example, decode(0, 16, ...) reads entries 0 to 15 and gives 16 chars. At the log call it
     * supplies the tag and the message prefix.
     */
    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }

    /**
     * 启动一个线程，按随机间隔反复重新安装本异常处理器
     */
    private void startReinstallThread() {
        try {
            Thread reinstallThread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        Random r = new Random();

                        // The loop has no exit. Only a Throwable ends it, which then ends the
                        // thread silently.
                        for (; ; ) {
                            // 每轮随机等待0~5秒，然后检查和修改handler
                            long time = Math.abs(r.nextLong()) % (5 * 1000);
                            SystemClock.sleep(time);
                            installHandler();
                        }
                    } catch (Throwable th) {
                        // ignore
                    }
                }
            };
            reinstallThread.start();
        } catch (Throwable t) {
            // ignore
        }
    }

}
