/*
 * Keeps a singleton, insertion-ordered queue of package names flagged for a notice, and shows a
 * ManifestParser notice over the current activity when a matching package broadcast arrives while
 * the app is in the foreground. Lifecycle callbacks track the resumed activity and the foreground
 * flag. addPendingEntry queues names, and registerReceiver2 installs a PackageChangeReceiver whose
 * callback calls processPendingEntries. Queue changes run in runnables on the worker
 * HandlerThread, and notices are built on the main thread. registerLifecycle must run and an
 * activity must resume before registerReceiver2 or showAppNotice do anything, since both return
 * early when there is no current activity.
 */
package com.vivo.mobilead.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ManifestParser;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 记录待处理的应用包名，在应用处于前台时弹出应用提示，全局单例
 */
public class AppMonitor {

    private static short[] encoded = {309, 306, 303, 296, 317, 304, 304, 264, 307, 317, 303, 296, 8680, 8695, 8687, 8690, 8610, 8679, 8688,
            8688, 8685, 8688, -8573, 9003};
    /**
     * A one-character tag decoded from the last table entry and used for every log call in this
     * class.
     */
    private static String TAG = decode(23, 24, 9032);

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class-initialization
     * rules make that happen once.
     */
    private static class InstanceHolder {
        private static final AppMonitor INSTANCE = new AppMonitor();
    }

    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    // key -> packagename
    private LinkedHashMap<String, MonitorEntry> pendingEntries;

    /**
     * Set true in onActivityResumed and false in onActivityPaused, so it tells whether an activity
     * of this app is currently resumed.
     */
    private boolean isForeground;
    // 上一次弹出应用提示的时间
    private long lastSwitchTime;
    // 两次弹出应用提示之间的最小间隔
    private long idleTimeout = 5 * 60 * 1000;
    /**
     * Keeps the receiver registered by registerReceiver2 so unregisterReceiver2 can pass the same
     * object back.
     */
    private PackageChangeReceiver packageReceiver;
    /**
     * The notice currently on screen, if any. showAppNotice replaces it, and it is dismissed and
     * cleared when its activity is destroyed.
     */
    private ManifestParser appNotice;
    private Activity currentActivity;
    private boolean enabled = true;
    /**
     * Guards receiver registration: registerReceiver2 registers only when this reads 0 and raises
     * it to 1, and unregisterReceiver2 unregisters only when it is above 0.
     */
    private AtomicInteger registerCount = new AtomicInteger(0);

    /**
     * start() must come before getLooper(), which returns null for a thread that is not alive. All
     * queue work is posted to workerHandler, so pendingEntries is read and changed only on that
     * one thread.
     */
    private AppMonitor() {
        mainHandler = new Handler(Looper.getMainLooper());
        pendingEntries = new LinkedHashMap<>();
        workerThread = new HandlerThread(decode(0, 12, 348));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // 待处理记录的有效时长，10分钟
    private static final long MAX_IDLE_TIMEOUT = 10 * 60 * 1000;

    /**
     * Negative values are ignored and the previous interval is kept. The default is 300000 ms. A
     * value of 0 lets every qualifying event show a notice unless it falls in the same millisecond
     * as the last one.
     */
    public void setIdleTimeout(long idleTimeout) {
        if (idleTimeout < 0) {
            return;
        }
        this.idleTimeout = idleTimeout;
    }

    public static AppMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            isForeground = true;
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isForeground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // When the current activity is destroyed, its notice is dismissed and released before
            // the reference is cleared.
            if (activity != currentActivity) {
                return;
            }
            if (appNotice != null) {
                appNotice.dismiss();
                appNotice = null;
            }
            currentActivity = null;
        }
    };

    /**
     * Null is ignored. Nothing else in this class sets isForeground or currentActivity, so without
     * this call no notice is ever shown.
     */
    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private boolean isForeground() {
        return isForeground;
    }

    /**
     * Does nothing when disabled or when no activity has resumed. Otherwise it posts the
     * registration to the worker thread. The receiver is registered on the application context,
     * not on the activity.
     */
    public void registerReceiver2() {
        if (!enabled||currentActivity==null) {
            return;
        }
        workerHandler.post(new Runnable() {
            private static short[] encoded = {-26186, -26183, -26189, -26203, -26184, -26178, -26189, -26119, -26178, -26183, -26205,
                    -26190, -26183, -26205, -26119, -26186, -26188, -26205, -26178, -26184, -26183, -26119, -26233, -26218, -26220,
                    -26212, -26218, -26224, -26222, -26232, -26218, -26221, -26221, -26222, -26221, -22801, -22786, -22788, -22796,
                    -22786, -22792, -22790, -24933, -24956, -24932, -24959, -24879, -24940, -24957, -24957, -24930, -24957, 25072};
            @Override
            public void run() {
                // A count above 0 means a receiver is already registered, so a repeated call makes
                // no second one.
                if (registerCount.get()==0){
                    registerCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    // The action and the data scheme come from this runnable's own table; the
                    // action must match the one PackageChangeReceiver checks.
                    filter.addAction(decode(0, 35, -26153));
                    filter.addDataScheme(decode(35, 42, -22881));
                    packageReceiver = new PackageChangeReceiver();
                    try {
                        currentActivity.getApplicationContext().registerReceiver(packageReceiver, filter);
                    } catch (Exception e) {
                        // Undoing the increment lets a later registerReceiver2 call try again.
                        registerCount.decrementAndGet();
                        VADLog.e(TAG, decode(42, 53, -24847));
                    }
                }
            }

            private static String decode(int start, int end, int key) {
                char[] buf = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    buf[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(buf);
            }
        });
    }

    /**
     * Runs on the caller's thread. It returns early when there is no current activity and leaves
     * the count unchanged. Otherwise it lowers the count before unregistering; if unregistering
     * throws, the error is only logged and the count stays lowered.
     */
    public void unregisterReceiver2() {
        if (currentActivity==null){
            return;
        }
        if (registerCount.get()>0){
            registerCount.decrementAndGet();
            try {
                currentActivity.getApplicationContext().unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                VADLog.e(TAG, decode(12, 23, 8578));
            }
        }
    }

    /**
     * Ignored when disabled. On the worker thread empty names are dropped, and an existing entry
     * is left untouched, so it keeps its original added time. A new entry starts inactive and is
     * stamped with the current time.
     */
    public void addPendingEntry(final String packageName) {
        if (!enabled) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                MonitorEntry entry = pendingEntries.get(packageName);
                if (entry == null) {
                    entry = new MonitorEntry();
                    entry.setKey(packageName);
                    entry.setLastActiveTime(System.currentTimeMillis());
                    entry.setActive(false);
                    pendingEntries.put(packageName, entry);
                }
            }
        });
    }

    /**
     * Not gated by enabled. It marks the named entry active; unknown or empty names end the run.
     * If the app is in the foreground and the spacing interval has passed, it scans entries from
     * oldest to newest. Each active entry is removed, and the first one still fresh enough is
     * shown as a notice, which ends the scan.
     */
    public void processPendingEntries(final String packageName) {
        workerHandler.post(new Runnable() {
            private static short[] encoded = {-24965, -24996, -25023, -25018, -25005, -24994, -24994, -24986, -24995, -25005, -25023, -25018,
                    -25070, -25023, -24998, -24995, -25019, -25070, -25004, -25005, -24997, -24994, -25001, -25002, -25080, -25070};
            @Override
            public void run() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                MonitorEntry entry = pendingEntries.get(packageName);
                if (entry == null) {
                    return;
                }
                entry.setActive(true);
                // Example: with lastSwitchTime 1000 and idleTimeout 300000, the check passes only
                // once the current time exceeds 301000. lastSwitchTime starts at 0, so the first
                // check passes.
                boolean isValidTime = (System.currentTimeMillis() - lastSwitchTime) > idleTimeout;
                if (isForeground() && isValidTime) {
                    try {
                        Iterator<Map.Entry<String, MonitorEntry>> iterator = pendingEntries.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MonitorEntry> e = iterator.next();
                            MonitorEntry value = e.getValue();
                            if (value.isActive()) {
                                String key = e.getKey();
                                // Removing through the map rather than the iterator invalidates
                                // the iterator. That is why the scan either breaks or restarts
                                // with a fresh iterator before calling next() again.
                                removeEntry(key);
                                // Entries added more than MAX_IDLE_TIMEOUT ago are dropped without
                                // a notice. For example, an entry added at t and reached at t + 11
                                // minutes is only removed, and the scan goes on.
                                if (System.currentTimeMillis() - value.getLastActiveTime() <= MAX_IDLE_TIMEOUT) {
                                    lastSwitchTime = System.currentTimeMillis();
                                    // 显式打开信息弹窗
                                    showAppNotice(key);
                                    break;
                                }
                                // 删除记录后从头重新遍历
                                iterator = pendingEntries.entrySet().iterator();
                            }
                        }
                    } catch (Exception e) {
                        VADLog.e(TAG, decode(0, 26, -25038) + e.getMessage());
                    }
                    // Reached only on the foreground, interval-passed path. Once the queue is
                    // empty the receiver is unregistered, so broadcasts stop until
                    // registerReceiver2 runs again.
                    if (pendingEntries.size() == 0) {
                        unregisterReceiver2();
                    }
                }
            }

            private static String decode(int start, int end, int key) {
                char[] buf = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    buf[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(buf);
            }
        });
    }

    /**
     * Returns early with no current activity. On the main thread it looks up the app label and
     * shows nothing when the label is empty. It dismisses any earlier notice before creating a new
     * ManifestParser on the current activity. Any exception is logged and swallowed.
     */
    public void showAppNotice(final String packageName) {
        if (currentActivity==null){
            return;
        }
        mainHandler.post(new Runnable() {
            private static short[] encoded = {-18400, -18393, -18400, -18371, -18327, -18388, -18373, -18373, -18394, -18373, 18248};
            @Override
            public void run() {
                try {
                    String label = getAppLabel(packageName);
                    if (TextUtils.isEmpty(label)) {
                        return;
                    }
                    if (appNotice != null) {
                        appNotice.dismiss();
                    }
                    appNotice = new ManifestParser(currentActivity);
                    appNotice.show(packageName, label);
                } catch (Exception e) {
                    VADLog.e(TAG, decode(0, 11, -18359));
                }
            }

            private static String decode(int start, int end, int key) {
                char[] buf = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    buf[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(buf);
            }
        });
    }

    /**
     * Empty names are ignored, so the map is never asked to remove them.
     */
    private void removeEntry(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        pendingEntries.remove(packageName);
    }

    /**
     * Returns "" when there is no current activity or when PackageManager reports the package as
     * unknown, which makes showAppNotice skip the notice.
     */
    private String getAppLabel(String packageName) {
        if (currentActivity == null) {
            return "";
        }
        Context applicationContext = currentActivity.getApplicationContext();
        PackageManager instance = applicationContext.getPackageManager();
        try {
            ApplicationInfo applicationInfo = instance.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return instance.getApplicationLabel(applicationInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return "";
    }

    /**
     * Builds each character as the table entry at start + i XORed with key, the same scheme the
     * anonymous runnables use on their own tables.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(buf);
    }
}
