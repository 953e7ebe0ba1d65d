/*
 * Tracks download tasks by download id and hands them to the shared download pool. schedule
 * prepares a task, records it in the id-keyed map and then either submits it, keeping its Future,
 * or executes it. When the pool is missing or throws, it reports error 1003 through the result
 * notifier. cancel and pause look a task up, stop it, pull it from the pool's queue and drop it
 * from the map. Every access to the map takes the TaskScheduler class lock, and dead tasks are
 * purged lazily inside that lock.
 */
package com.ss.android.socialbase.downloader.listener;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskScheduler {
    /**
     * Packed character data read by DECODE; each range of entries yields one string when XORed
     * with a per-call key.
     */
    private static short[] DECODE_KEYS = {304, 289, 309, 307, 293, 287, 311, 297, 308, 296, 287, 297, 302, 308, 293, 306, 306, 309, 304, 308, 5947, 5930, 5950, 5944, 5934, 5908, 5948, 5922, 5951, 5923, 5908, 5922, 5925, 5951, 5934, 5945, 5945, 5950, 5947, 5951, 9706, 9719, 9706, 9708, 9722, 9723, 9706, 9647, 9705, 9710, 9702, 9699, 9706, 9707, 9647, 9708, 9727, 9722, 9647, 9723, 9703, 9725, 9706, 9710, 9707, 9647, 9706, 9719, 9706, 9708, 9722, 9723, 9696, 9725, 9647, 9724, 9706, 9725, 9721, 9702, 9708, 9706, 9647, 9702, 9724, 9647, 9697, 9722, 9699, 9699, 6826, 6839, 6826, 6828, 6842, 6843, 6826, 6895, 6784, 6784, 6786, 1027, 1064, 1072, 1065, 1067, 1064, 1062, 1059, 1043, 1071, 1077, 1058, 1062, 1059, 1047, 1064, 1064, 1067, 1026, 1087, 1058, 1060, 1074, 1075, 1058};

    private int scheduleCount = 0;

    /**
     * Maps download id to task, and put replaces any earlier task with the same id. Every method
     * that touches it holds the class lock.
     */
    private volatile SparseArray<DownloadTask> tasks = new SparseArray<>();

    public void schedule(DownloadTask downloadTask) {
        // onPrepare runs outside the lock, before the task is visible in the map or the pool.
        downloadTask.onPrepare();
        synchronized (TaskScheduler.class) {
            // Dead tasks are purged once every 500 schedules.
            if (this.scheduleCount >= 500) {
                removeDeadTasks();
                this.scheduleCount = 0;
            } else {
                this.scheduleCount++;
            }
            this.tasks.put(downloadTask.getDownloadId(), downloadTask);
        }
        TaskStore taskStore = downloadTask.getTaskStore();
        try {
            ExecutorService executor = DownloadComponents.getDownloadPool();
            if (executor != null) {
                // With this per-id setting on, submit is used so the Future is stored on the task
                // for removeFromExecutor to cancel later; execute leaves no handle.
                if (DownloadSettings.getForId(downloadTask.getDownloadId()).getBoolean(DECODE(20, 40, 5963), false)) {
                    downloadTask.setFuture(executor.submit(downloadTask));
                    return;
                } else {
                    executor.execute(downloadTask);
                    return;
                }
            }
            // Reached only when no pool exists; the status code passed on is the info's current
            // one, or 0 when there is no info.
            DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), taskStore.getDownloadInfo(), new DownloadException(1003, DECODE(40, 90, 9615)), taskStore.getDownloadInfo() != null ? taskStore.getDownloadInfo().getStatusCode() : 0);
        } catch (OutOfMemoryError e) {
            if (taskStore != null) {
                DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), taskStore.getDownloadInfo(), new DownloadException(1003, DECODE(90, 101, 6863)), taskStore.getDownloadInfo() != null ? taskStore.getDownloadInfo().getStatusCode() : 0);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (taskStore != null) {
                // The exception text is folded into the error message through buildErrorMessage.
                DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), taskStore.getDownloadInfo(), new DownloadException(1003, DownloadUtils.buildErrorMessage(e, DECODE(101, 126, 1095))), taskStore.getDownloadInfo() != null ? taskStore.getDownloadInfo().getStatusCode() : 0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Stops the task with this id, pulls it from the pool queue and forgets it; an unknown id does
     * nothing.
     */
    public void cancel(int id) {
        synchronized (TaskScheduler.class) {
            // Purging first means a task that already finished is no longer found, so cancel is
            // not called on it.
            removeDeadTasks();
            DownloadTask downloadTask = this.tasks.get(id);
            if (downloadTask != null) {
                downloadTask.cancel();
                removeFromExecutor(downloadTask);
                this.tasks.remove(id);
            }
        }
    }

    /**
     * Drops a task from the map without touching the task or the pool; null input is ignored and
     * any failure is only printed.
     */
    public void remove(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        synchronized (TaskScheduler.class) {
            try {
                // With capability 524288 the entry is matched by instance identity, so a newer
                // task stored under the same id stays in place; otherwise whatever task holds that
                // id is removed.
                if (CapabilityUtils.hasCapability(524288)) {
                    int index = this.tasks.indexOfValue(downloadTask);
                    if (index >= 0) {
                        this.tasks.removeAt(index);
                    }
                } else {
                    this.tasks.remove(downloadTask.getDownloadId());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Gathers the keys of tasks whose isAlive is false, then removes them in a second pass,
     * because removing during the index walk would shift later entries and skip them.
     */
    private void removeDeadTasks() {
        try {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.tasks.size(); i++) {
                int key = this.tasks.keyAt(i);
                if (!this.tasks.get(key).isAlive()) {
                    arrayList.add(Integer.valueOf(key));
                }
            }
            int j = 0;
            while (j < arrayList.size()) {
                try {
                    Integer num = (Integer) arrayList.get(j);
                    if (num != null) {
                        int id = num.intValue();
                        this.tasks.remove(id);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                j++;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same steps as cancel, but calls pause and returns the task it found, or null when the id had
     * no live entry.
     */
    public DownloadTask pause(int id) {
        DownloadTask downloadTask;
        synchronized (TaskScheduler.class) {
            removeDeadTasks();
            downloadTask = this.tasks.get(id);
            if (downloadTask != null) {
                downloadTask.pause();
                removeFromExecutor(downloadTask);
                this.tasks.remove(id);
            }
        }
        return downloadTask;
    }

    /**
     * Returns a fresh list of live task ids after purging; each id is read from the task itself
     * rather than from the map key.
     */
    public List<Integer> getDownloadIds() {
        List<Integer> arrayList;
        synchronized (TaskScheduler.class) {
            removeDeadTasks();
            arrayList = new ArrayList<>();
            int i = 0;
            while (true) {
                if (i >= this.tasks.size()) {
                    break;
                }
                int key = this.tasks.keyAt(i);
                DownloadTask downloadTask = this.tasks.get(key);
                if (downloadTask != null) {
                    arrayList.add(Integer.valueOf(downloadTask.getDownloadId()));
                }
                i++;
            }
        }
        return arrayList;
    }

    /**
     * ThreadPoolExecutor.remove only drops work still waiting in the queue; running work is left
     * to the task's own pause or cancel. Pools of other types are left alone.
     */
    private void removeFromExecutor(DownloadTask downloadTask) {
        try {
            ExecutorService executor = DownloadComponents.getDownloadPool();
            if (executor == null) {
                return;
            }
            if (!(executor instanceof ThreadPoolExecutor)) {
                return;
            }
            ((ThreadPoolExecutor) executor).remove(downloadTask);
            if (downloadTask == null) {
                return;
            }
            // A submitted task is queued as its Future rather than as itself, so when this per-id
            // setting is on the Future is cancelled too, interrupting the worker if it has
            // started.
            if (DownloadSettings.getForId(downloadTask.getDownloadId()).getBoolean(DECODE(0, 20, 320), false)) {
                Future future = downloadTask.getFuture();
                if (future != null) {
                    future.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the map holds a task for the id and that task reports alive; an empty map
     * answers false. Unlike the other lookups, this one does not purge.
     */
    public boolean isTaskAlive(int id) {
        synchronized (TaskScheduler.class) {
            SparseArray<DownloadTask> sparseArray = this.tasks;
            if (sparseArray != null && this.tasks.size() > 0) {
                DownloadTask downloadTask = this.tasks.get(id);
                boolean alive = true;
                if (downloadTask == null || !downloadTask.isAlive()) {
                    alive = false;
                }
                return alive;
            }
            return false;
        }
    }

    /**
     * Builds a string of end minus start chars, each the XOR of one DECODE_KEYS entry from start
     * onward with key.
     */
    private static String DECODE(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (DECODE_KEYS[start + j] ^ key);
        }
        return new String(chars);
    }
}
