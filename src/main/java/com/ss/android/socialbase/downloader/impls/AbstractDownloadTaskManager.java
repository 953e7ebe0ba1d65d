/*
 * Tracks download tasks by id in five SparseArray tables (active, pending, failed, queued and
 * finished), plus an LRU cache that holds listeners for ids that are in none of the tables.
 * Entries move between the tables as status messages arrive through the main-looper handler.
 * scheduleTask either starts a task at once through startTask or routes it through enqueueTask's
 * waiting deque. startTask removes the id from the other tables, records it in activeTasks and
 * hands it to the subclass's restoreTask. onMessage notifies listeners, moveTaskByStatus relocates
 * the entry, and pollWaitingQueue starts the next queued task; deletion cancels any retry alarm
 * and removes the notification, the files and the stored record.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskController;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.listener.DownloadTask;
import com.ss.android.socialbase.downloader.listener.WeakHandler;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.status.NetType;
import com.ss.android.socialbase.downloader.status.DataType;
import com.ss.android.socialbase.downloader.status.DownloadOptions;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.status.StatusCodes;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import com.ss.android.socialbase.downloader.util.EventDispatcher;
import com.ss.android.socialbase.downloader.util.LruCache2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Subclasses decide which ids are supported, list the known ids, and restore or load a task.
 * Handler messages come back to onMessage on the main looper.
 */
public abstract class AbstractDownloadTaskManager implements WeakHandler.Callback2 {
    /**
     * Character table read only through decode(start, end, key). Each call reads its own slice
     * with its own key.
     */
    private static short[] ENCODED = {5929, 5925, 5927, 5988, 5945, 5945, 5988, 5931, 5924, 5934, 5944, 5925, 5923, 5934,
            5988, 5934, 5925, 5949, 5924, 5926, 5925, 5931, 5934, 5935, 5944, 5988, 5931, 5929, 5950, 5923, 5925, 5924,
            5988, 5902, 5893, 5917, 5892, 5894, 5893, 5899, 5902, 5909, 5917, 5899, 5889, 5903, 5919, 5914, 305, 300,
            288, 294, 309, 267, 304, 315, 291, 314, 312, 315, 309, 304, 267, 317, 304, 7432, 7467, 7482, 7437, 7462,
            7486, 7463, 7461, 7462, 7464, 7469, 7436, 7463, 7470, 7456, 7463, 7468, 5909, 5911, 5912, 5909, 5907, 5914,
            5943, 5914, 5911, 5892, 5915, 1952, 1963, 1971, 1962, 1960, 1963, 1957, 1952, 1933, 1962, 1954, 1963, 2020,
            1965, 1975, 2020, 1933, 1962, 1970, 1957, 1960, 1965, 1952, 2024, 2020, 1969, 1974, 1960, 2020, 1965, 1975,
            2020, 9308, 9234, 9245, 9233, 9241, 9308, 9237, 9231, 9308, 1416, 1499, 1481, 1502, 1485, 1528, 1481, 1500,
            1472, 1416, 1473, 1499, 1416, 8702, 8669, 8652, 8699, 8656, 8648, 8657, 8659, 8656, 8670, 8667, 8698, 8657,
            8664, 8662, 8657, 8666, 5584, 5599, 5598, 5573, 5593, 5588, 5571, 5521, 5573, 5584, 5570, 5594, 5521, 5574,
            5592, 5573, 5593, 5521, 5570, 5584, 5596, 5588, 5521, 5592, 5589, 5521, 5592, 5570, 5521, 5589, 5598, 5574,
            5599, 5597, 5598, 5584, 5589, 5592, 5599, 5590, 5521, 5574, 5593, 5588, 5599, 5521, 5573, 5571, 5576, 5621,
            5598, 5574, 5599, 5597, 5598, 5584, 5589, 4252, 4247, 4239, 4246, 4244, 4247, 4249, 4252, 4273, 4246, 4254,
            4247, 4312, 4241, 4235, 4312, 4241, 4235, 4284, 4247, 4239, 4246, 4244, 4247, 4249, 4252, 4241, 4246, 4255,
            4312, 4249, 4246, 4252, 4312, 4249, 4252, 4252, 4276, 4241, 4235, 4236, 4253, 4246, 4253, 4234, 4268, 4247,
            4267, 4249, 4245, 4253, 4268, 4249, 4235, 4243, 4312, 4241, 4235, 4312, 4254, 4249, 4244, 4235, 4253, 9488,
            9523, 9506, 9493, 9534, 9510, 9535, 9533, 9534, 9520, 9525, 9492, 9535, 9526, 9528, 9535, 9524, 3503, 3501,
            3490, 3564, 3501, 3496, 3496, 3564, 3488, 3493, 3519, 3512, 3497, 3490, 3497, 3518, 3552, 3564, 3491, 3488,
            3496, 3480, 3501, 3519, 3495, 3487, 3512, 3501, 3512, 3513, 3519, 3564, 3493, 3519, 3564, 3574, 4056, 4049,
            4035, 3984, 4049, 4062, 4063, 4036, 4056, 4053, 4034, 3984, 4035, 4049, 4061, 4053, 3984, 4036, 4049, 4035,
            4059, 3984, 4039, 4057, 4036, 4056, 4057, 4062, 3984, 3973, 3968, 3984, 4061, 4057, 4060, 4060, 4057, 4035,
            4053, 4051, 4063, 4062, 4052, 4035, 3984, 4049, 4062, 4052, 3984, 4049, 4052, 4052, 4092, 4057, 4035, 4036,
            4053, 4062, 4053, 4034, 4068, 4063, 4067, 4049, 4061, 4053, 4068, 4049, 4035, 4059, 3984, 4057, 4035, 3984,
            4054, 4049, 4060, 4035, 4053, 7639, 7668, 7653, 7634, 7673, 7649, 7672, 7674, 7673, 7671, 7666, 7635, 7672,
            7665, 7679, 7672, 7667, 2647, 2630, 2642, 2644, 2626, 2567, 2638, 2627};
    /**
     * Holders of started tasks. startTask records each holder here before restoreTask runs, and
     * most lookups check this table first.
     */
    private final SparseArray<TaskStore> activeTasks = new SparseArray<>();
    /**
     * Receives entries from activeTasks on status -6 or -3.
     */
    private final SparseArray<TaskStore> pendingTasks = new SparseArray<>();
    /**
     * Receives entries from activeTasks on status -1 or -7. restartStoppedTask and
     * resumeFailedTasks reschedule from here.
     */
    private final SparseArray<TaskStore> failedTasks = new SparseArray<>();
    /**
     * Receives entries from activeTasks on status 7. restartQueuedTask and restartStoppedTask read
     * it.
     */
    private final SparseArray<TaskStore> queuedTasks = new SparseArray<>();
    /**
     * Status 8 copies the active holder here and leaves it in activeTasks as well, so such an id
     * sits in both tables.
     */
    private final SparseArray<TaskStore> finishedTasks = new SparseArray<>();
    /**
     * Holds listener holders that addTaskListener builds for ids found in no table. startTask
     * merges a holder into the started one and removes it. This cache is locked on itself, not on
     * the instance.
     */
    private final LruCache2<Integer, TaskStore> cachedTasks = new LruCache2<>();
    /**
     * Uptime in milliseconds of the last start of each id. startTask uses it to detect a second
     * start within 50 ms.
     */
    private final SparseArray<Long> lastNotifyTimes = new SparseArray<>();
    /**
     * Persistent source of DownloadInfo2 records by id. It is a different object from the per-task
     * TaskStore holders in the tables, and startTask's parameter shadows this name.
     */
    private final DownloadCacheSource taskStore;
    /**
     * The head is the task currently running in queue mode. pollWaitingQueue drops the head when
     * that id ends and starts the new head.
     */
    private final LinkedBlockingDeque<TaskStore> waitingQueue = new LinkedBlockingDeque<>();
    /**
     * Posts listener callbacks to the main looper and delivers status messages to onMessage.
     */
    protected final WeakHandler downloadHandler = new WeakHandler(Looper.getMainLooper(), this);

    protected AbstractDownloadTaskManager() {
        // The dispatcher is read once here, so every record lookup in this class goes to that one
        // source.
        taskStore = DownloadComponents.getDispatcher();
    }

    /**
     * The cache is searched when no live table holds the id.
     */
    public void removeTaskListener(int i, int i2, DownloadListener2 downloadListener2, SegmentKind type, boolean z) {
        synchronized (this) {
            TaskStore delegate = findTaskStore(i);
            if (delegate == null) {
                delegate = cachedTasks.get(i);
            }

            // Nothing happens if the id is in no table and not in the cache.
            if (delegate != null) {
                delegate.removeTask(i2, downloadListener2, type, z);
            }
        }
    }

    /**
     * Adds a listener to the holder for the id. For an id the subclass does not support, a MAIN or
     * NOTIFICATION listener has the current paused or failed state replayed to it on the main
     * thread. With capability 32768 and no holder in any table, the listener is parked in a cache
     * holder built from the stored record, and startTask merges that holder in later.
     */
    public void addTaskListener(int i, int i2, DownloadListener2 downloadListener2, SegmentKind type, boolean z) {
        synchronized (this) {
            final TaskStore storeDelegate = findTaskStore(i);
            if (storeDelegate != null) {
                storeDelegate.addTask(i2, downloadListener2, type, z);
                DownloadInfo2 downloadInfo;
                final DownloadInfo2 downloadInfo2;
                final DownloadListener2 downloadListener22;

                downloadInfo = storeDelegate.getDownloadInfo();
                // Replay applies only when the subclass reports the id as unsupported.
                if (downloadInfo != null && !isTaskSupported(i)) {
                    if (type == SegmentKind.MAIN || type == SegmentKind.NOTIFICATION) {
                        z = true;

                        // NOTIFICATION listeners get the replay only when needRetry is true. MAIN
                        // listeners always get it.
                        if (type == SegmentKind.NOTIFICATION && !downloadInfo.needRetry()) {
                            z = false;
                        }

                        if (z) {
                            downloadInfo2 = downloadInfo;
                            downloadListener22 = downloadListener2;

                            // Posting runs the callback on the main looper, outside the instance
                            // lock held here.
                            downloadHandler.post(new Runnable() {
                                // Character table for this runnable's own decode, separate from
                                // the class table.
                                private final short[] encoded = {-2882, 9078, -6503, -22331, -22334, -22326, -22321,
                                        -22330, -22329, -8665, -6568, -1534, -22334, -22329, -22329, -22397, -22321,
                                        -22326, -22320, -22313, -22330, -22323, -22330, -22319};

                                @Override
                                public void run() {
                                    if (downloadInfo2 != null && downloadListener22 != null) {
                                        // Status -3 calls onPaused and -1 calls onWarning with
                                        // exception code 1000. Any other status sends nothing.
                                        if (downloadInfo2.getStatusCode() == -3) {
                                            downloadListener22.onPaused(downloadInfo2);
                                        } else if (downloadInfo2.getStatusCode() == -1) {
                                            downloadListener22.onWarning(downloadInfo2, new DownloadException(1000, decode(0, 24, -22365)));
                                        }
                                    }
                                }

                                // Same slice-and-key scheme as the class decode, applied to this
                                // runnable's table.
                                private String decode(int start, int end, int key) {
                                    char[] cArr = new char[end - start];
                                    for (int i4 = 0; i4 < end - start; i4++) {
                                        cArr[i4] = (char) (encoded[start + i4] ^ key);
                                    }

                                    return new String(cArr);
                                }
                            });
                        }
                    }
                }
            } else if (CapabilityUtils.hasCapability(32768)) {
                DownloadInfo2 downloadInfo = taskStore.getDownloadInfo(i);
                // No listener is parked when there is no stored record or the record's status is
                // -3.
                if (downloadInfo == null || downloadInfo.getStatusCode() == -3) {
                    return;
                }

                TaskStore cachedDelegate = cachedTasks.get(i);
                if (cachedDelegate == null) {
                    cachedDelegate = new TaskStore(downloadInfo);
                    // startTask removes cache entries under this same lock, so the put and the
                    // merge do not interleave.
                    synchronized (cachedTasks) {
                        cachedTasks.put(i, cachedDelegate);
                    }
                }

                cachedDelegate.addTask(i2, downloadListener2, type, z);
            }
        }
    }

    /**
     * Returns the first holder found, searching active, failed, pending, queued and then finished.
     * The order matters when an id sits in more than one table, for example after status 8, when
     * activeTasks wins. Other lookups here search pending before failed.
     */
    private TaskStore findTaskStore(int i) {
        TaskStore storeDelegate = activeTasks.get(i);
        if (storeDelegate == null) {
            storeDelegate = failedTasks.get(i);
            if (storeDelegate == null) {
                storeDelegate = pendingTasks.get(i);
                if (storeDelegate == null) {
                    storeDelegate = queuedTasks.get(i);
                    if (storeDelegate == null) {
                        storeDelegate = finishedTasks.get(i);
                    }
                }
            }
        }
        return storeDelegate;
    }

    /**
     * Prefers the persistent record. Only when the source has none does it fall back to the active
     * holder's info, locking activeTasks rather than the instance.
     */
    public DownloadInfo2 findDownloadInfo(int i) {
        DownloadInfo2 downloadInfo = taskStore.getDownloadInfo(i);
        if (downloadInfo == null) {
            synchronized (activeTasks) {
                TaskStore storeDelegate = activeTasks.get(i);
                if (storeDelegate != null)
                    downloadInfo = storeDelegate.getDownloadInfo();
            }
        }
        return downloadInfo;
    }

    /**
     * Returns the ExtraOptions of the first holder found, searching active, pending, failed,
     * queued and then finished. It returns null when none holds the id.
     */
    public ExtraOptions getDownloadInfo(int i) {
        synchronized (this) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate == null) {
                storeDelegate = pendingTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getExtraOptions();
                }
                storeDelegate = failedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getExtraOptions();
                }
                storeDelegate = queuedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getExtraOptions();
                }
                storeDelegate = finishedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getExtraOptions();
                }
                return null;
            }

            return storeDelegate.getExtraOptions();
        }
    }

    /**
     * Id 0 always gives false. Otherwise the result is true when the id is in activeTasks or
     * failedTasks, so a failed task counts as active.
     */
    public boolean isTaskActive(int i) {
        boolean z;
        synchronized (this) {
            z = i != 0 && ((activeTasks != null && activeTasks.get(i) != null) || (failedTasks != null && failedTasks.get(i) != null));
        }
        return z;
    }

    /**
     * Relocates the holder for id i according to status i2. Example: status -1 for id 5 moves 5's
     * holder into failedTasks unless one is already there, removes it from activeTasks, then
     * pollWaitingQueue(5) drops 5 if it is the head and starts the next. Status -6 moves to
     * pending without advancing the queue, -4 only removes from active, and 8 copies to finished.
     * Any other code changes nothing.
     */
    public void moveTaskByStatus(int i, int i2) {
        synchronized (this) {
            TaskStore storeDelegate;
            switch (i2) {
                case -6:
                    storeDelegate = activeTasks.get(i);
                    // The value is put even if activeTasks has no holder for the id, in which case
                    // a null entry is stored.
                    pendingTasks.put(i, storeDelegate);
                    activeTasks.remove(i);
                    return;
                case -4:
                    activeTasks.remove(i);
                    // The entry is dropped from every table view that activeTasks gives, and the
                    // queue still advances.
                    pollWaitingQueue(i);
                    return;
                case -3:
                    storeDelegate = activeTasks.get(i);
                    pendingTasks.put(i, storeDelegate);
                    activeTasks.remove(i);
                    pollWaitingQueue(i);
                    return;
                case -1:
                case -7:
                    storeDelegate = activeTasks.get(i);
                    if (storeDelegate != null) {
                        // An existing failed holder is kept, not replaced.
                        if (failedTasks.get(i) == null) {
                            failedTasks.put(i, storeDelegate);
                        }

                        activeTasks.remove(i);
                    }
                    pollWaitingQueue(i);
                    return;
                case 7:
                    storeDelegate = activeTasks.get(i);
                    if (storeDelegate != null) {
                        if (queuedTasks.get(i) == null)
                            queuedTasks.put(i, storeDelegate);
                        activeTasks.remove(i);
                    }
                    pollWaitingQueue(i);
                    return;
                case 8:
                    storeDelegate = activeTasks.get(i);
                    // The holder stays in activeTasks. Only the copy to finishedTasks happens
                    // here.
                    if (storeDelegate != null && finishedTasks.get(i) == null) {
                        finishedTasks.put(i, storeDelegate);
                    }
                    pollWaitingQueue(i);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * An active task is rescheduled through scheduleTask. Otherwise a failed or queued one is
     * rescheduled. The result is true in every case, even when no holder was found.
     */
    public boolean stopTask(int i) {
        synchronized (this) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate != null) {
                scheduleTask(storeDelegate);
            } else {
                restartStoppedTask(i);
            }
        }
        return true;
    }

    /**
     * Starts without cancelling the retry alarm, since startTask gets false, and only for tasks
     * waiting for Wi-Fi. It returns true whenever a queued holder with info exists, even if
     * nothing started. When it falls back to the stored record, it returns false even if that
     * record was started.
     */
    public boolean restartQueuedTask(int i) {
        synchronized (this) {
            TaskStore storeDelegate = queuedTasks.get(i);
            if (storeDelegate != null) {
                DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
                if (downloadInfo != null) {
                    if (downloadInfo.isWaitingWifi()) {
                        startTask(storeDelegate, false);
                    }
                    return true;
                }
            }

            DownloadInfo2 downloadInfo;
            downloadInfo = taskStore.getDownloadInfo(i);
            if (downloadInfo != null && downloadInfo.isWaitingWifi()) {
                startTask(new TaskStore(downloadInfo), false);
            }

            return false;
        }
    }

    /**
     * Checks failedTasks before queuedTasks and reschedules the first holder found. It returns
     * false when neither table has the id.
     */
    public boolean restartStoppedTask(int i) {
        synchronized (this) {
            TaskStore storeDelegate = failedTasks.get(i);
            if (storeDelegate != null) {
                scheduleTask(storeDelegate);
            } else {
                storeDelegate = queuedTasks.get(i);
                if (storeDelegate != null) {
                    scheduleTask(storeDelegate);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reschedules only a finished holder whose info is waiting for the network. It returns true
     * whenever that holder has info, started or not.
     */
    public boolean restartFinishedTask(int i) {
        synchronized (this) {
            TaskStore storeDelegate = finishedTasks.get(i);
            if (storeDelegate != null) {
                DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
                if (downloadInfo != null) {
                    if (downloadInfo.isNetworkWaiting()) {
                        scheduleTask(storeDelegate);
                    }
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Pauses rather than restarts. The subclass hook runs first. With no stored record, or with
     * record status 1, an active holder is paused through the controller. A record whose status
     * passes isSuccessful is set to status -2 with no controller call. It returns false when none
     * of these applies.
     */
    public boolean restartTask(int i) {
        DownloadLogger.debugWithTag(decode(417, 434, 7574), decode(434, 442, 2599));
        onTaskPreRemove(i);
        DownloadInfo2 downloadInfo = taskStore.getDownloadInfo(i);
        if (downloadInfo == null) {
            synchronized (activeTasks) {
                TaskStore storeDelegate = activeTasks.get(i);
                if (storeDelegate != null) {
                    new DownloadTaskController(storeDelegate, downloadHandler).pause();
                    return true;
                }
            }
        } else {
            // The retry alarm is cancelled only when a stored record exists.
            cancelRetryAlarm(downloadInfo);
            if (downloadInfo.getStatusCode() == 1) {
                // Locks activeTasks, not the instance. enqueueTask calls this method while holding
                // waitingQueue.
                synchronized (activeTasks) {
                    TaskStore storeDelegate = activeTasks.get(i);
                    if (storeDelegate != null) {
                        new DownloadTaskController(storeDelegate, downloadHandler).pause();
                        return true;
                    }
                }
            } else if (StatusCodes.isSuccessful(downloadInfo.getStatusCode())) {
                downloadInfo.setStatus(-2);
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels any retry alarm, calls loadTaskInfo, posts removal of the notification to the main
     * looper, then deletes files and records. On the main thread the deletion goes to the
     * background pool, and if that pool is null no deletion happens. On any other thread it runs
     * inline.
     */
    public void deleteTaskAsync(int i, boolean z) {
        DownloadInfo2 downloadInfo = taskStore.getDownloadInfo(i);
        if (downloadInfo != null) {
            cancelRetryAlarm(downloadInfo);
        }
        loadTaskInfo(i);
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().removeAndCancelNotification(i);
            }
        });
        if (DownloadUtils.isMainThread()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    deleteTaskFiles(i, z);
                }
            };
            Executor backgroundPool = DownloadComponents.getBackgroundPool();
            if (backgroundPool != null) {
                backgroundPool.execute(runnable);
            }
        } else {
            deleteTaskFiles(i, z);
        }
    }

    /**
     * Runs under the instance lock. When z is true it also deletes the file at savePath/name. The
     * saveDir/fileName file and the prefs are always cleared when a record exists. The id is then
     * removed from the source, from active (which advances the queue), from failed and pending,
     * and from the cache and settings.
     */
    private void deleteTaskFiles(int i, boolean z) {
        synchronized (this) {
            try {
                DownloadInfo2 downloadInfo = taskStore.getDownloadInfo(i);
                if (downloadInfo != null) {
                    if (z) {
                        DownloadUtils.deleteFile(downloadInfo.getSavePath(), downloadInfo.getName());
                    }

                    DownloadUtils.deleteFile(downloadInfo.getSaveDir(), downloadInfo.getFileName());
                    downloadInfo.clearPrefs();
                }

                try {
                    // A database error here is only logged, so cleanup of the tables still
                    // continues.
                    taskStore.removeDownloadInfo(i);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }

                // Status -4 drops the active holder and lets the waiting queue start its next
                // task.
                moveTaskByStatus(i, -4);
                if (failedTasks.get(i) != null) {
                    failedTasks.remove(i);
                }

                if (pendingTasks.get(i) != null) {
                    pendingTasks.remove(i);
                }

                synchronized (cachedTasks) {
                    cachedTasks.remove(i);
                }
                DownloadSettings.remove(i);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the status is 7 or a data type is set. The status is reset to 5 and the data
     * type to NONE before cancelling, so a repeated call finds nothing to do. Any Throwable is
     * swallowed.
     */
    private void cancelRetryAlarm(DownloadInfo2 downloadInfo) {
        try {
            if (downloadInfo != null && (downloadInfo.getStatusCode() == 7 || downloadInfo.getDataType() != DataType.NONE)) {
                downloadInfo.setStatus(5);
                downloadInfo.setDataType(DataType.NONE);

                AlarmManager alarmManager = DownloadComponents.getAlarmManager();
                // The intent targets DownloadHandleService and carries the task id as an extra.
                Intent intent = new Intent(decode(0, 48, 5962));

                intent.putExtra(decode(48, 65, 340), downloadInfo.getId());
                intent.setClass(DownloadComponents.getAppContext(), DownloadHandleService.class);
                // The request code is the task id, and the intent must match the one used to set
                // the alarm, or cancel finds nothing. The flag 1073741824 is
                // PendingIntent.FLAG_ONE_SHOT; API 31 and later also require a mutability flag.
                alarmManager.cancel(PendingIntent.getService(DownloadComponents.getAppContext(), downloadInfo.getId(), intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE));

                DownloadLogger.debugWithTag(decode(65, 82, 7497), decode(82, 93, 6006));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Marks the active task's info for file deletion and reschedules it. Ids not in activeTasks
     * are ignored.
     */
    public void markTaskPending(int i) {
        synchronized (this) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate != null) {
                DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
                if (downloadInfo != null) {
                    downloadInfo.setDeleteFile(true);
                    scheduleTask(storeDelegate);
                    return;
                }
            }
        }
    }

    /**
     * Calls restartTask, which pauses, for every id the subclass reports. A null list does
     * nothing.
     */
    public void restartAllTasks() {
        List<Integer> taskIds = getTaskIds();
        if (taskIds != null) {
            for (Integer num : taskIds) {
                restartTask(num);
            }
        }
    }

    /**
     * i is the status code, since onMessage passes message.what. MAIN listeners are always
     * notified, while NOTIFICATION listeners are notified only when the holder's enabled flag is
     * set.
     */
    private void dispatchTaskError(int i, DownloadException downloadException, TaskStore storeDelegate) {
        if (storeDelegate != null) {
            DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
            SparseArray<DownloadListener2> mainListeners = storeDelegate.getTasksByKind(SegmentKind.MAIN);
            SparseArray<DownloadListener2> subListeners = storeDelegate.getTasksByKind(SegmentKind.NOTIFICATION);
            boolean m = storeDelegate.isEnabledFlag();
            EventDispatcher.dispatch(i, mainListeners, true, downloadInfo, downloadException);
            EventDispatcher.dispatch(i, subListeners, m, downloadInfo, downloadException);
        }
    }

    private void pollWaitingQueue(int i) {
        // The emptiness check runs before the lock and is repeated inside it.
        if (!waitingQueue.isEmpty()) {
            synchronized (waitingQueue) {
                TaskStore storeDelegate = waitingQueue.getFirst();
                // Only a head whose id matches the ended task is removed. Example: queue [5, 9]
                // with task 5 ending leaves [9] and starts 9. If task 7 ends while the queue is
                // [9], nothing is removed and 9 is started again.
                if (storeDelegate != null && storeDelegate.getTaskId() == i) {
                    waitingQueue.poll();
                }

                if (!waitingQueue.isEmpty()) {
                    storeDelegate = waitingQueue.getFirst();
                    if (storeDelegate != null) {
                        // Started with the alarm cancelled while waitingQueue is locked. Callers
                        // such as moveTaskByStatus also hold the instance lock here.
                        startTask(storeDelegate, true);
                    }
                }
            }
        }
    }

    /**
     * Failed tasks whose MIME type is in the list are rescheduled. With feature 1048576 on,
     * resumable ones are rescheduled only while connected.
     */
    public void resumeFailedTasks(List<String> list) {
        synchronized (this) {
            try {
                // Without capability 1048576 the value is true, so every failed task with a
                // matching MIME type qualifies.
                boolean z = CapabilityUtils.hasCapability(1048576) ? DownloadUtils.isNetworkAvailable(DownloadComponents.getAppContext()) : true;
                // Holders are collected first because scheduleTask can reach startTask, which
                // removes entries from failedTasks and would shift the indexes of this loop.
                List<TaskStore> toSchedule = new ArrayList<>();
                for (int i = 0; i < failedTasks.size(); i++) {
                    TaskStore storeDelegate = failedTasks.get(failedTasks.keyAt(i));
                    if (storeDelegate != null) {
                        DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
                        if (downloadInfo != null && list.contains(downloadInfo.getMimeType())
                                && (!downloadInfo.isResumable() || z)) {
                            // Both flags are set before rescheduling, so the new start sees them.
                            downloadInfo.setUrlFixed(true);
                            downloadInfo.setRedirected(true);
                            toSchedule.add(storeDelegate);
                        }
                    }
                }
                for (TaskStore store : toSchedule) {
                    scheduleTask(store);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onDownloadTask(DownloadTask downloadTask);

    /**
     * Returns the TaskChecker of the first holder found, searching active, pending, failed, queued
     * and then finished. It returns null when none holds the id.
     */
    public TaskChecker getTaskChecker(int i) {
        synchronized (this) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate == null) {
                storeDelegate = pendingTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getTaskChecker();
                }
                storeDelegate = failedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getTaskChecker();
                }
                storeDelegate = queuedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getTaskChecker();
                }
                storeDelegate = finishedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getTaskChecker();
                }
                return null;
            }

            return storeDelegate.getTaskChecker();
        }
    }

    /**
     * Returns the NetConfig using the same search order as getTaskChecker, and null when no table
     * has the id.
     */
    public NetConfig getTaskMeta(int i) {
        synchronized (this) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate == null) {
                storeDelegate = pendingTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getNetConfig();
                }
                storeDelegate = failedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getNetConfig();
                }
                storeDelegate = queuedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getNetConfig();
                }
                storeDelegate = finishedTasks.get(i);
                if (storeDelegate != null) {
                    return storeDelegate.getNetConfig();
                }
                return null;
            }

            return storeDelegate.getNetConfig();
        }
    }

    /**
     * Only active holders are updated. Ids in other tables are ignored, and only activeTasks is
     * locked.
     */
    public void setTaskMeta(int i, NetConfig netConfig) {
        synchronized (activeTasks) {
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate != null) {
                storeDelegate.setNetConfig(netConfig);
            }
        }
    }

    /**
     * An empty or null url gives null. Stored records win whenever the source returns a non-empty
     * list. Otherwise only activeTasks is scanned, and the result is an empty list when nothing
     * matches.
     */
    public List<DownloadInfo2> getTasksByUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        List<DownloadInfo2> storedInfos = taskStore.getDownloadInfoList(str);
        if (storedInfos != null && !storedInfos.isEmpty()) {
            return storedInfos;
        }

        synchronized (activeTasks) {
            List<DownloadInfo2> list = new ArrayList<>();

            int size = activeTasks.size();
            for (int i = 0; i < size; i++) {
                TaskStore storeDelegate = activeTasks.valueAt(i);
                if (storeDelegate != null && storeDelegate.getDownloadInfo() != null
                        && str.equals(storeDelegate.getDownloadInfo().getUrl())) {
                    list.add(storeDelegate.getDownloadInfo());
                }
            }

            return list;
        }
    }

    /**
     * Despite the name, entries are matched on their MIME type, across every id the subclass
     * reports.
     */
    public List<DownloadInfo2> getTasksByName(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        DownloadInfo2 downloadInfo;
        List<DownloadInfo2> arrayList = new ArrayList<>();
        for (Integer taskId : getTaskIds()) {
            // Uses findDownloadInfo, so a stored record is preferred over an active holder's info.
            downloadInfo = findDownloadInfo(taskId);
            if (downloadInfo != null && str.equals(downloadInfo.getMimeType())) {
                arrayList.add(downloadInfo);
            }
        }
        return arrayList;
    }

    /**
     * With an empty queue the task is started and becomes the head. A tail-priority task replaces
     * any earlier copy of its id and goes to the back, then is started through the controller
     * directly, bypassing startTask's tables. Any other priority pauses the head and starts the
     * new task in front. Example: queue [3] with task 8 gives restartTask(3), start 8, queue [8,
     * 3].
     */
    private void enqueueTask(TaskStore storeDelegate) {
        if (storeDelegate != null) {
            DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
            if (downloadInfo != null) {
                try {
                    synchronized (waitingQueue) {
                        if (waitingQueue.isEmpty()) {
                            startTask(storeDelegate, true);
                            waitingQueue.put(storeDelegate);
                        } else if (downloadInfo.getPriority() == DownloadOptions.ENQUEUE_TAIL) {
                            // Nothing is done when the same id is already the head and the
                            // subclass supports it.
                            if (waitingQueue.getFirst().getTaskId() != storeDelegate.getTaskId() || !isTaskSupported(storeDelegate.getTaskId())) {
                                Iterator<TaskStore> it = waitingQueue.iterator();
                                while (it.hasNext()) {
                                    TaskStore storeDelegate2 = it.next();
                                    if (storeDelegate2 != null && storeDelegate2.getTaskId() == storeDelegate.getTaskId()) {
                                        it.remove();
                                        break;
                                    }
                                }

                                waitingQueue.put(storeDelegate);
                                new DownloadTaskController(storeDelegate, downloadHandler).startTask();
                            }
                        } else {
                            TaskStore first = waitingQueue.getFirst();
                            if (first.getTaskId() != storeDelegate.getTaskId() || !isTaskSupported(storeDelegate.getTaskId())) {
                                restartTask(first.getTaskId());
                                startTask(storeDelegate, true);
                                // When the task is already the head it is restarted in place and
                                // not added a second time.
                                if (first.getTaskId() != storeDelegate.getTaskId())
                                    waitingQueue.putFirst(storeDelegate);
                            }
                        }
                    }

                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Here taskStore names the holder parameter, not the field. A true z cancels the retry alarm
     * first. Missing path info reports error 1003 and changes no table. Otherwise the id is
     * cleared from the other tables, the stored listeners are merged, and the holder is recorded
     * in activeTasks and passed to restoreTask, except in the cases below.
     */
    private void startTask(TaskStore taskStore, boolean z) {
        DownloadInfo2 downloadInfo;
        int downloadId;
        boolean z2 = false;

        if (taskStore != null) {
            downloadInfo = taskStore.getDownloadInfo();
            if (downloadInfo != null) {
                if (downloadInfo.isMissingPathInfo()) {
                    DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), downloadInfo,
                            new DownloadException(1003, decode(93, 125, 1988) + downloadInfo.getUrl() + decode(125, 134, 9340) + downloadInfo.getName() + decode(134, 147, 1448) + downloadInfo.getSavePath()),
                            downloadInfo != null ? downloadInfo.getStatusCode() : 0);
                } else {
                    downloadId = downloadInfo.getId();
                    if (z) {
                        cancelRetryAlarm(downloadInfo);
                    }

                    synchronized (failedTasks) {
                        if (failedTasks.get(downloadId) != null) {
                            failedTasks.remove(downloadId);
                        }
                    }

                    synchronized (pendingTasks) {
                        if (pendingTasks.get(downloadId) != null) {
                            pendingTasks.remove(downloadId);
                        }
                    }

                    synchronized (queuedTasks) {
                        if (queuedTasks.get(downloadId) != null) {
                            queuedTasks.remove(downloadId);
                        }
                    }

                    synchronized (finishedTasks) {
                        if (finishedTasks.get(downloadId) != null) {
                            finishedTasks.remove(downloadId);
                        }
                    }

                    // With capability 512, a supported id is recorded in activeTasks at once,
                    // copying into any existing holder.
                    if (CapabilityUtils.hasCapability(512) && isTaskSupported(downloadId)) {
                        synchronized (activeTasks) {
                            TaskStore storeDelegate = activeTasks.get(downloadId);
                            if (storeDelegate != null) {
                                storeDelegate.copyFrom(taskStore);
                            } else {
                                activeTasks.put(downloadId, taskStore);
                            }
                        }
                    }

                    // A supported id that is not waiting for the network reports error 1003 and
                    // stops here, so restoreTask is never called. Its holder is first cleared when
                    // the no-Wi-Fi limit applies.
                    if (isTaskSupported(downloadId) && !downloadInfo.isNetworkWaiting()) {
                        DownloadLogger.debugWithTag(decode(147, 164, 8639), decode(164, 221, 5553));
                        if (downloadInfo.isNoWifiLimit()) {
                            taskStore.clearAll();
                        }

                        DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), downloadInfo, new DownloadException(1003, decode(221, 285, 4344)), downloadInfo != null ? downloadInfo.getStatusCode() : 0);
                        return;
                    }

                    if (downloadInfo.isNetworkWaiting()) {
                        downloadInfo.setNetType(NetType.T4G);
                    }

                    if (CapabilityUtils.hasCapability(32768)) {
                        TaskStore remove;
                        synchronized (cachedTasks) {
                            // Listeners parked by addTaskListener are taken out of the cache and
                            // merged into the holder being started.
                            remove = cachedTasks.remove(downloadId);
                        }

                        if (remove != null) {
                            taskStore.mergeFrom(remove);
                        }
                    }

                    synchronized (activeTasks) {
                        Long l1 = lastNotifyTimes.get(downloadId);
                        long longValue = l1 != null ? l1.longValue() : 0;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Example: a start at uptime 1000 then another at 1030 gives 30 < 50, so
                        // the existing active holder is checked. A start at 1060 gives 60, which
                        // starts normally. A first start compares against 0 and passes.
                        if (uptimeMillis - longValue < 50) {
                            TaskStore storeDelegate2 = activeTasks.get(downloadId);
                            int statusCode = 0;
                            DownloadInfo2 downloadInfo2;
                            if (storeDelegate2 != null && (downloadInfo2 = storeDelegate2.getDownloadInfo()) != null) {
                                statusCode = downloadInfo2.getStatusCode();
                                if (StatusCodes.isSuccessful(statusCode)) {
                                    z2 = true;
                                }
                            }

                            if (z2) {
                                DownloadLogger.debugWithTag(decode(285, 302, 9553), decode(302, 338, 3532) + statusCode);
                                // A second start within 50 ms over a running status of 0 or 1 just
                                // clears the new holder and skips restoreTask. The same happens
                                // under the no-Wi-Fi limit, while any other successful status
                                // reports error 1003 and still starts.
                                if (statusCode >= 0 && statusCode < 2) {
                                    taskStore.clearAll();
                                } else if (downloadInfo.isNoWifiLimit()) {
                                    taskStore.clearAll();
                                } else {
                                    DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), downloadInfo,
                                            new DownloadException(1003, decode(338, 417, 4016)),
                                            downloadInfo != null ? downloadInfo.getStatusCode() : 0);

                                    activeTasks.put(downloadId, taskStore);
                                    lastNotifyTimes.put(downloadId, Long.valueOf(uptimeMillis));
                                    restoreTask(downloadId, taskStore);
                                }
                            } else {
                                activeTasks.put(downloadId, taskStore);
                                lastNotifyTimes.put(downloadId, Long.valueOf(uptimeMillis));
                                restoreTask(downloadId, taskStore);
                            }
                        } else {
                            activeTasks.put(downloadId, taskStore);
                            lastNotifyTimes.put(downloadId, Long.valueOf(uptimeMillis));
                            restoreTask(downloadId, taskStore);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by startTask with activeTasks locked, after the holder and its start time have been
     * recorded.
     */
    protected abstract void restoreTask(int i, TaskStore storeDelegate);

    /**
     * Priority ENQUEUE_NONE starts at once with the alarm cancelled, and any other priority goes
     * through the waiting queue. A null holder or missing info does nothing.
     */
    public void scheduleTask(TaskStore storeDelegate) {
        if (storeDelegate != null) {
            DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
            if (downloadInfo != null) {
                if (downloadInfo.getPriority() != DownloadOptions.ENQUEUE_NONE) {
                    enqueueTask(storeDelegate);
                    return;
                } else {
                    startTask(storeDelegate, true);
                    return;
                }
            }
        }
    }

    public boolean cancelTask(final int taskId, boolean z) {
        // Reads activeTasks without a lock. Capability 65536 widens the search to all tables.
        TaskStore storeDelegate = activeTasks.get(taskId);
        if (storeDelegate == null && CapabilityUtils.hasCapability(65536)) {
            storeDelegate = findTaskStore(taskId);
        }

        if (storeDelegate != null) {
            // The controller stops the task before listeners hear about it.
            new DownloadTaskController(storeDelegate, downloadHandler).stop();

            final DownloadInfo2 downloadInfo = storeDelegate.getDownloadInfo();
            final SparseArray mainListeners = storeDelegate.getTasksByKind(SegmentKind.MAIN);

            final SparseArray subListeners = storeDelegate.getTasksByKind(SegmentKind.NOTIFICATION);
            // The callbacks run later on the main looper and use the listener arrays captured
            // here.
            downloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainListeners != null) {
                        synchronized (mainListeners) {
                            for (int i = 0; i < mainListeners.size(); i++) {
                                DownloadListener2 downloadListener = (DownloadListener2) mainListeners.get(mainListeners.keyAt(i));
                                if (downloadListener != null) {
                                    downloadListener.onRetrying(downloadInfo);
                                }
                            }
                        }
                    }

                    // NOTIFICATION listeners are called only when needRetry is true.
                    if (downloadInfo != null && downloadInfo.needRetry() && subListeners != null) {
                        synchronized (subListeners) {
                            for (int i = 0; i < subListeners.size(); i++) {
                                DownloadListener2 downloadListener = (DownloadListener2) subListeners.get(subListeners.keyAt(i));
                                if (downloadListener != null) {
                                    downloadListener.onRetrying(downloadInfo);
                                }
                            }
                        }
                    }
                }
            });
        }

        DownloadInfo2 info = taskStore.getDownloadInfo(taskId);
        // With capability 65536 any stored record gets status -4. Otherwise only a record whose
        // current status passes isSuccessful gets it.
        if (CapabilityUtils.hasCapability(65536)) {
            if (info != null) {
                info.setStatus(-4);
            }
        } else if (info != null && StatusCodes.isSuccessful(info.getStatusCode())) {
            info.setStatus(-4);
        }
        // Deletion follows in every case, and the method always returns true.
        deleteTaskAsync(taskId, z);
        return true;
    }

    @Override
    public void onMessage(Message message) {
        int i = message.arg1;
        Object obj = message.obj;
        // An Exception object is taken as the DownloadException, and any other object gives null.
        DownloadException downloadException = obj instanceof Exception ? (DownloadException) obj : null;
        // This locks on the instance, as the other methods do. The message's what
        // field carries the status code and arg1 carries the task id.
        synchronized (this) {
            // Messages for ids no longer in activeTasks are dropped without callbacks.
            TaskStore storeDelegate = activeTasks.get(i);
            if (storeDelegate == null) {
                return;
            }
            // Listeners are told before the holder moves, so they run while it is still in
            // activeTasks.
            dispatchTaskError(message.what, downloadException, storeDelegate);
            moveTaskByStatus(i, message.what);
        }
    }

    /**
     * Used by addTaskListener, enqueueTask and startTask to choose their paths.
     */
    public abstract boolean isTaskSupported(int i);

    /**
     * restartTask calls this first, before any record lookup.
     */
    protected abstract void onTaskPreRemove(int i);

    /**
     * Supplies the ids that restartAllTasks and getTasksByName iterate.
     */
    protected abstract List<Integer> getTaskIds();

    /**
     * deleteTaskAsync calls this before the notification and the files are removed.
     */
    protected abstract DownloadTask loadTaskInfo(int i);

    // Decodes a slice of the XOR-obfuscated string table.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry XORed with key, over the half-open slice from start to end,
        // giving end - start chars.
        char[] cs = new char[end - start];
        for (int i3 = 0; i3 < end - start; i3++) {
            cs[i3] = (char) (ENCODED[start + i3] ^ key);
        }
        return new String(cs);
    }
}
