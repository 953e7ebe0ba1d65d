/*
 * Holds download tasks until the service is alive and hands them to the task manager once it is,
 * while tracking the alive and foreground state of a Service held by weak reference. dispatchTask
 * is the entry point: when alive is false it stores the task in pendingTasks and asks
 * onServiceBound to bind, which this base class leaves empty. When alive is true it drops any
 * stored copy, schedules the task on the manager from DownloadComponents, then flushTasks drains
 * everything still stored. startForeground2 and stopForeground2 act through serviceRef, so
 * setService must come first or they return without effect. Log text is rebuilt at run time from
 * XOR-masked short arrays.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.impls.AbstractDownloadTaskManager;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;

import java.lang.ref.WeakReference;

/**
 * 抽象服务基类
 * 管理服务的前台状态、存活状态以及待处理任务的调度。
 */
public abstract class AbstractDownloadService implements IServiceController {
    /**
     * Masked characters for all log text of the outer class; each decode call reads the slice from
     * start up to but not including end, so every range passed must stay inside this array.
     */
    private static short[] encoded = {5018, 5019, 5047, 5020, 5019, 5009, 5077, 5044, 5015, 4998, 81, 86, 67, 80, 86, 100, 77,
            80, 71, 69, 80, 77, 87, 76, 70, 2, 2, 75, 70, 2, 31, 2, 2923, 2919, 2868, 2850, 2869, 2865, 2862, 2852,
            2850, 2919, 2938, 2919, 8638, 8626, 8626, 8699, 8673, 8641, 8695, 8672, 8676, 8699, 8689, 8695, 8659, 8702,
            8699, 8676, 8695, 8626, 8623, 8626, 4243, 4244, 4225, 4242, 4244, 4262, 4239, 4242, 4229, 4231, 4242, 4239,
            4245, 4238, 4228, 4314, 4288, 4228, 4239, 4247, 4238, 4236, 4239, 4225, 4228, 4275, 4229, 4242, 4246, 4233,
            4227, 4229, 4288, 4233, 4243, 4288, 4238, 4245, 4236, 4236, 4300, 4288, 4228, 4239, 4288, 4238, 4239, 4244,
            4232, 4233, 4238, 4231, 4289, 2646, 2627, 2632, 2626, 2658, 2633, 2641, 2632, 2634, 2633, 2631, 2626, 2674,
            2631, 2645, 2637, 2566, 2646, 2627, 2632, 2626, 2639, 2632, 2625, 2674, 2631, 2645, 2637, 2645, 2568, 2645,
            2639, 2652, 2627, 2588, 5668, 5728, 5739, 5747, 5738, 5736, 5739, 5733, 5728, 5712, 5733, 5751, 5743, 5674,
            5731, 5729, 5744, 5696, 5739, 5747, 5738, 5736, 5739, 5733, 5728, 5709, 5728, 5676, 5677, 5694, 1172, 1171,
            1153, 1168, 1159, 1237, 1157, 1168, 1179, 1169, 1201, 1178, 1154, 1179, 1177, 1178, 1172, 1169, 1185, 1172,
            1158, 1182, 1237, 1157, 1168, 1179, 1169, 1180, 1179, 1170, 1185, 1172, 1158, 1182, 1158, 1243, 1158, 1180,
            1167, 1168, 1231, 3681, 3686, 3709, 3682, 3668, 3709, 3680, 3703, 3701, 3680, 3709, 3687, 3708, 3702, 3634,
            3634, 3681, 3703, 3680, 3684, 3707, 3697, 3703, 3634, 3631, 3634, 5564, 5552, 5552, 5625, 5603, 5571, 5621,
            5602, 5606, 5625, 5619, 5621, 5585, 5628, 5625, 5606, 5621, 5552, 5549, 5552, 5422, 5416, 5411, 5406, 5429,
            5421, 5428, 5430, 5429, 5435, 5438, 5498, 5432, 5423, 5422, 5498, 5417, 5439, 5416, 5420, 5427, 5433, 5439,
            5498, 5427, 5417, 5498, 5428, 5429, 5422, 5498, 5435, 5430, 5427, 5420, 5439, 5568, 5574, 5581, 5616, 5595,
            5571, 5594, 5592, 5595, 5589, 5584, 5518, 5524, 5509, 5124, 5150, 5182, 5128, 5151, 5147, 5124, 5134, 5128,
            5163, 5122, 5151, 5128, 5130, 5151, 5122, 5144, 5123, 5129, 5197, 5200, 5197, 9765, 9778, 9764, 9762, 9786,
            9778, 9735, 9778, 9785, 9779, 9790, 9785, 9776, 9731, 9782, 9764, 9788, 9847, 9767, 9778, 9785, 9779, 9790,
            9785, 9776, 9731, 9782, 9764, 9788, 9764, 9849, 9764, 9790, 9773, 9778, 9837, 7641, 7646, 7627, 7640, 7646,
            7673, 7631, 7640, 7644, 7619, 7625, 7631, 8761};
    /**
     * Must be declared after encoded, because static fields initialize in textual order and decode
     * would otherwise read a null array; the range 389 to 390 yields a single character.
     */
    private final static String logTag = decode(389, 390, 8795);
    /**
     * 任务存储映射表，数据映射 task ID 与任务存储信息
     */
    protected final SparseArray<TaskStore> pendingTasks = new SparseArray<>();
    /**
     * 服务是否存活标识
     */
    protected volatile boolean alive = false;
    /**
     * 是否在前台运行标识
     */
    protected volatile boolean foreground;
    /**
     * 是否已请求绑定服务标识
     */
    protected volatile boolean scheduled = false;
    /**
     * Null until setService is called; the weak reference does not keep the Service instance
     * reachable.
     */
    private WeakReference<Service> serviceRef;
    /**
     * Bound to the main looper, so startTask always runs on the main thread whichever thread
     * posted it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 启动服务任务的 Runnable 实现
     */
    private Runnable startTask = new Runnable() {
        // The inner decode reads this array rather than the outer one because this field shadows
        // the outer encoded inside the anonymous class.
        private final short[] encoded = {-24606, -24604, -24593, -24622, -24583, -24607, -24584, -24582, -24583, -24585,
                -24590, -24660, -24650, -24668, -24650, -24606, -24604, -24593, -19664, -19658, -19651, -19712, -19669,
                -19661, -19670, -19672, -19669, -19675, -19680, -19586, -19612, -19594, -19612, -19679, -19658, -19658,
                -19669, -19658};

        @Override
        public void run() {
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.debugWithTag(
                        logTag,
                        decode(0, 18, -24682));
            }
            // alive is checked again when the delayed task runs, since it may have changed during
            // the delay; a bind is requested only if it is still false.
            if (!alive) {
                if (DownloadLogger.isDebugEnabled()) {
                    DownloadLogger.debugWithTag(
                            logTag, decode(18, 38, -19644));
                }
                onServiceBound(DownloadComponents.getAppContext(), null);
            }
        }

        // 按区间与密钥还原字符串
        private String decode(int start, int end, int key) {
            // The result length is end minus start; decode(18, 38, -19644) gives 20 characters,
            // each being one element XOR the key, cut to a char.
            char[] chars = new char[end - start];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (encoded[start + j] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * 增加待处理任务到任务存储映射表中
     * 使用同步锁保证多线程环境下不会重复添加相同 ID 的任务。
     * @param taskStore 任务存储信息对象
     */
    public void addTask(final TaskStore taskStore) {
        // A null task is ignored without logging.
        if (taskStore == null) {
            return;
        }
        DownloadLogger.debugWithTag(logTag, decode(117, 152, 2598) + pendingTasks.size() + decode(152, 182, 5636) + taskStore.getTaskId());
        // The unlocked check skips the lock when the ID is already stored; the second check under
        // the lock keeps the first entry when two threads add the same ID, so a later TaskStore
        // with an existing ID never replaces the earlier one.
        if (pendingTasks.get(taskStore.getTaskId()) == null) {
            synchronized (pendingTasks) {
                if (pendingTasks.get(taskStore.getTaskId()) == null) {
                    pendingTasks.put(taskStore.getTaskId(), taskStore);
                }
            }
        }
        DownloadLogger.debugWithTag(logTag, decode(182, 223, 1269) + pendingTasks.size());
    }

    /**
     * 服务未存活时重新请求绑定服务
     */
    @Override
    public void ensureStarted() {
        // Unlike dispatchTask, this binds on every call while alive is false, with no coalescing
        // through scheduled.
        if (!alive) {
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.debugWithTag(
                        logTag, decode(377, 389, 7594));
            }
            onServiceBound(DownloadComponents.getAppContext(), null);
        }
    }

    /**
     * 设置服务引用
     * 使用弱引用避免内存泄漏。
     * @param service 服务实例
     */
    @Override
    public void setService(WeakReference<Service> service) {
        serviceRef = service;
    }

    /**
     * 分发任务方法
     * 服务未存活时缓存任务并请求绑定服务，否则交给任务管理器处理
     */
    @Override
    public void dispatchTask(TaskStore taskStore) {
        if (taskStore == null) {
            return; // empty task store
        }
        if (!alive) {
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.debugWithTag(logTag, decode(269, 305, 5466));
            }
            // When CapabilityUtils reports capability 262144, repeated dispatches are coalesced:
            // only the first call binds directly, and later ones cancel and repost startTask with
            // a 10 ms delay, so a burst of calls leads to one retry.
            if (CapabilityUtils.hasCapability(262144)) {
                synchronized (pendingTasks) {
                    // addTask takes the pendingTasks lock again; Java monitors are reentrant, so
                    // this nesting does not deadlock.
                    addTask(taskStore);

                    if (!scheduled) {
                        if (DownloadLogger.isDebugEnabled()) {
                            DownloadLogger.debugWithTag(
                                    logTag, decode(305, 319, 5556));
                        }
                        onServiceBound(DownloadComponents.getAppContext(), null);
                        // Set only after onServiceBound returns; once true, later calls go to the
                        // delayed path.
                        scheduled = true;
                    } else {
                        mainHandler.removeCallbacks(startTask);
                        mainHandler.postDelayed(startTask, 10L);
                    }
                }
            } else {
                // Without that capability, each dispatch while not alive requests a bind.
                addTask(taskStore);
                onServiceBound(DownloadComponents.getAppContext(), null);
            }
        } else {
            // Removing the stored copy first keeps flushTasks below from scheduling the same ID a
            // second time.
            if (pendingTasks.get(taskStore.getTaskId()) != null) {
                synchronized (pendingTasks) {
                    if (pendingTasks.get(taskStore.getTaskId()) != null) {
                        pendingTasks.remove(taskStore.getTaskId());
                    }
                }
            }
            AbstractDownloadTaskManager downloadTdManager =
                    DownloadComponents.getDownloadStorage();
            if (downloadTdManager != null) {
                downloadTdManager.scheduleTask(taskStore);
            }
            // Drains tasks stored while the service was not alive, so they run after this one.
            flushTasks();
        }
    }

    protected void flushTasks() {
        DownloadLogger.debugWithTag(
                logTag,
                decode(341, 377, 9815) + pendingTasks.size());
        SparseArray<TaskStore> clone;
        // Copying and clearing under the lock means tasks added meanwhile wait for the next flush,
        // and scheduleTask runs outside the lock.
        synchronized (pendingTasks) {
            clone = pendingTasks.clone();
            pendingTasks.clear();
        }
        AbstractDownloadTaskManager downloadTdManager = DownloadComponents.getDownloadStorage();
        // When the manager is null the snapshot is not scheduled, and since pendingTasks was
        // already cleared those tasks are no longer stored.
        if (downloadTdManager != null) {
            for (int i = 0; i < clone.size(); i++) {
                // keyAt walks the array in ascending task ID order, so stored tasks are scheduled
                // by ID, not by arrival.
                TaskStore taskStore = clone.get(clone.keyAt(i));
                if (taskStore != null) {
                    downloadTdManager.scheduleTask(taskStore);
                }
            }
        }
    }

    /**
     * 根据通知ID启动前台服务
     * 将服务提升为前台服务并与指定的通知关联，成功后将 foreground 标志设置为 true。
     * @param notifyId        通知ID
     * @param notification 通知
     */
    @Override
    public void startForeground2(int notifyId, final Notification notification) {
        // Returns after a warning when setService was never called or the Service has been
        // collected.
        if (serviceRef == null || serviceRef.get() == null) {
            DownloadLogger.warn(logTag, decode(64, 117, 4320));
            return;
        }
        DownloadLogger.info(
                AbstractDownloadService.logTag,
                decode(10, 32, 34)
                        + notifyId
                        + decode(32, 44, 2887)
                        + String.valueOf(serviceRef.get())
                        + decode(44, 64, 8594)
                        + alive);
        // foreground becomes true only after startForeground returns; an exception leaves the flag
        // unchanged and is only printed.
        try {
            serviceRef.get().startForeground(notifyId, notification);
            foreground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the flag straight to Service.stopForeground, where true also removes the foreground
     * notification; it does not stop the service.
     */
    @Override
    public void stopForeground2(boolean stopServiceIfAlive) {
        if (serviceRef == null || serviceRef.get() == null) {
            return;
        }
        DownloadLogger.info(
                logTag,
                decode(223, 249, 3602)
                        + String.valueOf(serviceRef.get())
                        + decode(249, 269, 5520)
                        + alive);
        try {
            // Cleared before the call, so the flag reads false even when stopForeground throws.
            foreground = false;
            serviceRef.get().stopForeground(stopServiceIfAlive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否处于前台模式
     * @return boolean - 服务是否处于前台模式的标识
     */
    @Override
    public boolean isForeground() {
        // Logs on every query, so frequent callers add log lines.
        DownloadLogger.info(logTag, decode(319, 341, 5229) + foreground);
        return foreground;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    /**
     * Only clears alive; the next dispatchTask will store its task and request a bind again.
     */
    @Override
    public void markStopped() {
        alive = false;
    }

    @Override
    public void setListener(DownloadConnectionCallback downloadConnectionCallback) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setLogLevel(int level) {
        DownloadLogger.setLevel(level);
    }

    @Override
    public void onTaskCompleted(TaskStore taskStore) {
    }

    /**
     * 请求绑定服务，默认空实现，由子类实现
     */
    protected void onServiceBound(Context context, ServiceConnection serviceConnection) {
    }

    /**
     * Each call returns a new plain Binder that exposes no methods of its own.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DownloadLogger.debugWithTag(logTag, decode(0, 10, 5109));
        return new Binder();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        // Same scheme as the inner decode, but reads the outer encoded array; decode(0, 10, 5109)
        // yields 10 characters.
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }
}
