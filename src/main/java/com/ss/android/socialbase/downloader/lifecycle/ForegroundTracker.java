/*
 * Tracks whether the app has a visible activity by registering lifecycle callbacks on the
 * Application and holding a weak reference to the most recently started or resumed activity. A
 * start or resume with no live tracked activity sends a foreground notification. A stop of the
 * tracked activity clears the reference and sends a background notification. Each notification
 * sets the shared state field first, then calls a snapshot of the registered listeners. Until the
 * first event arrives, isForeground works out the state lazily by reading the current activity
 * through reflection.
 */
package com.ss.android.socialbase.downloader.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.log.DownloadLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForegroundTracker {
    // 编码后的字符串数据
    private static short[] encodedStrings = new short[]{1028, 1077, 1077, 1046, 1073, 1060, 1073, 1072, 1078, 1032, 1060, 1067, 1060, 1058,
            1056, 1079, 6575, 6562, 6584, 6587, 6570, 6591, 6568, 6563, 6538, 6587, 6587, 6541, 6564, 6585, 6574, 6572,
            6585, 6564, 6590, 6565, 6575, 8262, 8311, 8311, 8276, 8307, 8294, 8307, 8306, 8308, 8266, 8294, 8297, 8294,
            8288, 8290, 8309, 1662, 1651, 1641, 1642, 1659, 1646, 1657, 1650, 1627, 1642, 1642, 1624, 1659, 1657, 1649,
            1661, 1640, 1653, 1647, 1652, 1662, 4932, 4939, 4929, 4951, 4938, 4940, 4929, 4875, 4932, 4949, 4949, 4875,
            4964, 4934, 4945, 4940, 4947, 4940, 4945, 4956, 4977, 4941, 4951, 4928, 4932, 4929, 4163, 4181, 4178, 4178,
            4165, 4174, 4180, 4193, 4163, 4180, 4169, 4182, 4169, 4180, 4185, 4212, 4168, 4178, 4165, 4161, 4164, 2746,
            2710, 2740, 2723, 2750, 2721, 2750, 2723, 2750, 2738, 2724, 6266, 6251, 6271, 6265, 6255, 6254, 1032, 1034,
            1053, 1024, 1055, 1024, 1053, 1040};
    /**
     * Guarded by its own monitor; callbacks run on a copy, so a listener can add or remove itself
     * during a callback.
     */
    private final List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
    /**
     * -1 means not yet known, 1 foreground, 0 background; volatile so isForeground reads the
     * latest write from any thread.
     */
    private volatile int state = -1;
    /**
     * Held weakly so a tracked activity can still be collected; a cleared reference counts as
     * null, so the next start reports foreground again.
     */
    private WeakReference<Activity> activityRef;
    private Application application;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Foreground fires only when nothing live was tracked: if A is tracked and B starts,
            // the reference moves to B without a notification.
            WeakReference<Activity> lastRef = activityRef;
            activityRef = new WeakReference<>(activity);
            if (lastRef == null || lastRef.get() == null) {
                notifyForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            WeakReference<Activity> lastRef = activityRef;
            Activity lastActivity = lastRef == null ? null : lastRef.get();
            if (lastActivity != activity) {
                activityRef = new WeakReference<>(activity);
            }
            // A start has already set the reference, so the resume of that same activity does not
            // notify a second time.
            if (lastActivity == null) {
                notifyForeground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            WeakReference<Activity> lastRef = activityRef;
            // Only the tracked activity's stop means background: when A opens B, B starts before A
            // stops, so A's stop finds B tracked and is ignored.
            if (lastRef == null || lastRef.get() == activity) {
                activityRef = null;
                notifyBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private ForegroundTracker() {
        register();
    }

    /**
     * Registers at most once, using the class lock and a second null check; if the app context is
     * not an Application, nothing is stored and a later call can try again.
     */
    public void register() {
        if (application != null)
            return;
        Context context = DownloadComponents.getAppContext();
        if (context instanceof Application) {
            synchronized (ForegroundTracker.class) {
                if (application != null)
                    return;
                application = (Application) context;
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called once per
     * event.
     */
    public void addListener(ForegroundListener listener) {
        if (listener == null)
            return;
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns null rather than an empty array when no listener is registered; callers check for
     * that.
     */
    private Object[] snapshotListeners() {
        synchronized (listeners) {
            return listeners.size() > 0 ? listeners.toArray() : null;
        }
    }

    private void notifyForeground() {
        DownloadLogger.info(decodeString(0, 16, 1093), decodeString(16, 37, 6603));
        // State is set before listeners run, so an isForeground call made inside a callback
        // already sees the new value.
        state = 1;
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object listener : listeners) {
                ((ForegroundListener) listener).onEnterForeground();
            }
        }
    }

    private void notifyBackground() {
        DownloadLogger.info(decodeString(37, 53, 8199), decodeString(53, 74, 1562));
        state = 0;
        Object[] listeners = snapshotListeners();
        if (listeners != null) {
            for (Object listener : listeners) {
                ((ForegroundListener) listener).onExitForeground();
            }
        }
    }

    /**
     * Writes only while state is still -1, so a lifecycle event that arrived in the meantime is
     * not overwritten; a found activity also seeds activityRef so its later stop is recognised.
     */
    private void checkInitialState() {
        Activity top = findCurrentActivity();
        if (state == -1) {
            if (top != null) {
                activityRef = new WeakReference<Activity>(top);
                state = 1;
            } else {
                state = 0;
            }
        }
    }

    public boolean isForeground() {
        int status = this.state;
        // Before any lifecycle event, the state comes from the reflective lookup, and a null
        // result counts as background.
        if (status == -1) {
            checkInitialState();
            status = this.state;
        }
        return status == 1;
    }

    // 通过反射遍历记录表，返回第一条标志位为 false 的记录所持有的 Activity
    private Activity findCurrentActivity() {
        Activity currentActivity = null;
        try {
            Class<?> targetClass = Class.forName(decodeString(74, 100, 4901));
            Method getter = targetClass.getMethod(decodeString(100, 121, 4128));
            Object instance = getter.invoke(null);
            Field mapField = targetClass.getDeclaredField(decodeString(121, 132, 2775));
            mapField.setAccessible(true);
            Map<Object, Object> entries = (Map) mapField.get(instance);
            if (entries != null && entries.size() != 0) {
                Field flagField = null;
                Class entryClass = null;
                // The entry class and flag field come from the first entry and are reused, so
                // every entry is treated as the same class.
                for (Object entry : entries.values()) {
                    if (entryClass == null) {
                        entryClass = entry.getClass();
                    }
                    if (flagField == null) {
                        flagField = entryClass.getDeclaredField(decodeString(132, 138, 6154));
                    }
                    flagField.setAccessible(true);
                    if (!flagField.getBoolean(entry)) {
                        Field activityField = entryClass.getDeclaredField(decodeString(138, 146, 1129));
                        activityField.setAccessible(true);
                        currentActivity = (Activity) activityField.get(entry);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // currentActivity is assigned only after a successful read and cast, so an empty map, no
        // entry with a false flag, or any thrown error gives null.
        return currentActivity;
    }

    public static ForegroundTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class delays construction, and with it lifecycle registration, until the first
     * getInstance call; class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    }

    public interface ForegroundListener {
        void onEnterForeground();

        void onExitForeground();
    }

    // 字符串解码方法
    private static String decodeString(int start, int end, int key) {
        // Output length is end minus start; each char is the array element XORed with key, keeping
        // the low 16 bits.
        char[] decoded = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decoded[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(decoded);
    }
}
