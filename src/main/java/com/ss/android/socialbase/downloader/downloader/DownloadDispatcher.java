package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.impls.DownloadManagerFactory;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.List;

/**
 * Routes each call about a task to the engine that runs the task: the engine of this process, or
 * that of the download service's process for the tasks that setNetworkAllowed marked as its own.
 * A new task goes there while this process is connected to that service.
 */
public class DownloadDispatcher {
    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    private final SparseArray<Boolean> remoteTasks = new SparseArray<>();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    private DownloadDispatcher() {
    }

    public DownloadEngine getEngine(int downloadId) {
        if (getQueueState(downloadId) == 1 && !DownloadUtils.isServiceProcess()) {
            return DownloadManagerFactory.getEngine(true);
        }
        return DownloadManagerFactory.getEngine(false);
    }

    /**
     * The download service's process is connected. Nothing waits for it here: the controller
     * sends the tasks it holds, and calls made before answered their neutral values.
     */
    public void onServiceReady() {
    }

    /** Starts a task built by TaskStore.start. */
    public void register(TaskStore task) {
        DownloadInfo2 info = task == null ? null : task.getDownloadInfo();
        if (info == null) {
            return;
        }
        if (!DownloadUtils.isServiceProcess() && DownloadManagerFactory.getManager(true).isAlive()) {
            setNetworkAllowed(info.getId(), true);
        }
        DownloadEngine engine = getEngine(info.getId());
        if (engine != null) {
            engine.enqueueDownload(task);
        }
    }

    public boolean addTask(DownloadInfo2 info) {
        DownloadEngine engine = info == null ? null : getEngine(info.getId());
        return engine != null && engine.checkTask(info);
    }

    public void pauseTask(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.pauseTask(downloadId);
        }
    }

    /** Resumes a paused task, or restarts a failed one. */
    public void resumeTask(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.resumeTask(downloadId);
        }
    }

    public void stopTask(int downloadId) {
        stopTask(downloadId, false);
    }

    /** Cancels a task and deletes its data; deleteTarget also deletes a finished file. */
    public void stopTask(int downloadId, boolean deleteTarget) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.cancelTask(downloadId, deleteTarget);
        }
    }

    /** Deletes a task's record and temporary file. */
    public void removeTask(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.deleteTask(downloadId);
        }
    }

    /** Deletes a task's record and files; flag also deletes the finished file. */
    public void setTaskFlag(int downloadId, boolean flag) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.setTaskEnabled(downloadId, flag);
        }
    }

    public void removeTask(int downloadId, DownloadListener2 listener, SegmentKind kind, boolean keep) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null) {
            engine.removeTaskListener(downloadId, listener == null ? 0 : listener.hashCode(), listener, kind, keep);
        }
    }

    public void addListener(int downloadId, DownloadListener2 listener, SegmentKind kind, boolean keep) {
        DownloadEngine engine = getEngine(downloadId);
        if (engine != null && listener != null) {
            engine.addTaskListener(downloadId, listener.hashCode(), listener, kind, keep);
        }
    }

    public void pauseAll() {
        DownloadEngine engine = getEngine(0);
        if (engine != null) {
            engine.clearAll();
        }
    }

    /** Starts again the failed tasks of the given MIME types. */
    public void deleteTasks(List<String> mimeTypes) {
        DownloadEngine engine = getEngine(0);
        if (engine != null) {
            engine.removeTasks(mimeTypes);
        }
    }

    public int getStatus(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine == null ? 0 : engine.getTaskStatus(downloadId);
    }

    public boolean isDownloading(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine != null && engine.isTaskRunning(downloadId);
    }

    public boolean hasTask(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine != null && engine.hasTask(downloadId);
    }

    public DownloadInfo2 getTaskInfo(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine == null ? null : engine.getDownloadInfo(downloadId);
    }

    public DownloadInfo2 getTaskMeta(int downloadId) {
        return getTaskInfo(downloadId);
    }

    public DownloadInfo2 findTask(String url, String path) {
        int id = DownloadComponents.getProviderValue(url, path);
        DownloadEngine engine = getEngine(id);
        return engine == null ? null : engine.getTaskByNameAndPath(url, path);
    }

    public List<DownloadInfo2> findTasksByUrl(String url) {
        DownloadEngine engine = getEngine(0);
        return engine == null ? null : engine.getTasksByUrl(url);
    }

    public List<DownloadInfo2> findTasksByTag(String tag) {
        DownloadEngine engine = getEngine(0);
        return engine == null ? null : engine.getStoredTasks(tag);
    }

    public List<DownloadInfo2> findTasksByName(String name) {
        DownloadEngine engine = getEngine(0);
        return engine == null ? null : engine.getTasksByName(name);
    }

    public List<DownloadInfo2> findTasksByPath(String path) {
        DownloadEngine engine = getEngine(0);
        return engine == null ? null : engine.getStoredTasksByType(path);
    }

    public ExtraOptions getExtraOptions(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine == null ? null : engine.getTaskSegments(downloadId);
    }

    public NetConfig getTaskDetail(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine == null ? null : engine.getTaskInfo(downloadId);
    }

    public TaskChecker getTaskChecker(int downloadId) {
        DownloadEngine engine = getEngine(downloadId);
        return engine == null ? null : engine.getDownloadSpec(downloadId);
    }

    /** Records whether a task runs in the download service's process. */
    public void setNetworkAllowed(int downloadId, boolean remote) {
        synchronized (remoteTasks) {
            remoteTasks.put(downloadId, remote);
        }
    }

    /** 1 when the task runs in the download service's process, 0 when here, -1 when unknown. */
    public int getQueueState(int downloadId) {
        synchronized (remoteTasks) {
            Boolean remote = remoteTasks.get(downloadId);
            return remote == null ? -1 : remote ? 1 : 0;
        }
    }
}
