/*
 * Implements the DownloadEngine facade by forwarding each call to one of three collaborators. The
 * task manager from DownloadComponents.getDownloadStorage() handles task lifecycle, listeners and
 * status. The cache source from getDispatcher() holds stored DownloadInfo2 records and their
 * DownloadInfo chunk lists. An IServiceController handles foreground notifications and hands tasks
 * to a service. Every task-manager and service call is null-checked and falls back to false, 0,
 * null or doing nothing, while most cache-source calls are not checked. The constructor picks the
 * controller from its remote flag and reads a foreground setting once, and both stay fixed for the
 * object's life.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.ipc.IntPairListener;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.IServiceController;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;

import java.util.List;

public class DownloadManagerImpl implements DownloadEngine {

    /**
     * Task manager fetched once when the object is built; it may be null, which is why each caller
     * checks it before use.
     */
    private final AbstractDownloadTaskManager engine = DownloadComponents.getDownloadStorage();
    /**
     * Store of task records and per-task chunk lists; only four callers check it for null before
     * use.
     */
    private final DownloadCacheSource taskStore = DownloadComponents.getDispatcher();
    /**
     * Read once from DownloadSettings in the constructor; when false, isForegroundRunning answers
     * false without asking the service.
     */
    private final boolean foregroundEnabled;
    /**
     * Chosen by the constructor's remote flag; used for foreground notifications, dispatching
     * tasks and reporting service liveness.
     */
    private final IServiceController remoteService;

    @Override
    public void addTaskListener(int requestId, int taskId, DownloadListener2 listener, SegmentKind taskType, boolean serial) {
        if (engine != null) {
            // Registration goes through the task manager; if that is null the listener is dropped
            // without any error.
            engine.addTaskListener(requestId, taskId, listener, taskType, serial);
        }
    }

    @Override
    public void addChunk(DownloadInfo download) {
        // addChunk, addChunks and setChunks all write to the same chunk store, through
        // insertChunk, syncChunks and replaceChunks; getTaskChunks reads it back.
        taskStore.insertChunk(download);
    }

    @Override
    public boolean hasTask(int downloadId) {
        if (engine != null) {
            return engine.isTaskActive(downloadId);
        }
        return false;
    }

    @Override
    public void deleteTask(int downloadId) {
        if (engine == null) return;
        // Passes false as the second argument; setTaskEnabled reaches the same deleteTaskAsync
        // call with its own flag.
        engine.deleteTaskAsync(downloadId, false);
    }

    @Override
    public void cancelTask(int downloadId, boolean force) {
        if (engine != null) {
            engine.cancelTask(downloadId, force);
        }
    }

    @Override
    public boolean isTaskCompleted(int downloadId) {
        if (engine != null) {
            // Completion means a status code of -3; getTaskStatus returns 0 for an unknown id, so
            // an unknown task reads as not completed.
            return getTaskStatus(downloadId) == -3;
        }
        return false;
    }

    @Override
    public boolean isForegroundRunning() {
        if (!foregroundEnabled) {
            return false;
        }
        // Both the setting and a live controller are needed; with either missing the answer is
        // false.
        return remoteService != null && remoteService.isForeground();
    }

    @Override
    public void removeTaskListener(int requestId, int taskId, DownloadListener2 listener, SegmentKind taskType, boolean serial) {
        if (engine != null) {
            engine.removeTaskListener(requestId, taskId, listener, taskType, serial);
        }
    }

    @Override
    public DownloadInfo2 getDownloadInfo(int downloadId) {
        if (engine != null) {
            return engine.findDownloadInfo(downloadId);
        }
        return null;
    }

    @Override
    public void clearAll() {
        if (engine != null) {
            engine.restartAllTasks();
        }
    }

    @Override
    public List<DownloadInfo2> getTasksByUrl(String url) {
        if (taskStore != null) {
            return taskStore.getDownloadInfoList(url);
        }
        return null;
    }

    @Override
    public List<DownloadInfo2> getStoredTasks(String key) {
        if (taskStore != null) {
            return taskStore.getFailedDownloadInfos(key);
        }
        return null;
    }

    @Override
    public List<DownloadInfo2> getStoredTasksByType(String type) {
        if (taskStore != null) {
            return taskStore.getSuccessfulDownloadInfos(type);
        }
        return null;
    }

    @Override
    public void dispatchProgress(int downloadId, int progress) {
        // Fans out to every registered IntPairListener, skipping null entries; onChanged receives
        // (progress, downloadId), the reverse of this method's parameter order.
        if (DownloadComponents.getTaskList() != null) {
            for (IntPairListener listener : DownloadComponents.getTaskList()) {
                if (listener != null) {
                    listener.onChanged(progress, downloadId);
                }
            }
        }
    }

    @Override
    public void removeNotification(int downloadId) {
        DownloadLogger.setLevel(downloadId);
    }

    @Override
    public void addChunks(int downloadId, List<DownloadInfo> downloads) {
        taskStore.syncChunks(downloadId, downloads);
    }

    @Override
    public void registerListener(IntPairListener listener) {
        DownloadComponents.addTask(listener);
    }

    @Override
    public void removeTasks(List<String> urls) {
        if (engine != null) {
            engine.resumeFailedTasks(urls);
        }
    }

    @Override
    public void pauseTask(int downloadId) {
        if (engine != null) {
            engine.restartTask(downloadId);
        }
    }

    @Override
    public void setForeground(boolean enabled, boolean notify) {
        if (remoteService != null) {
            remoteService.stopForeground2(notify);
        }
    }

    @Override
    public void updateTaskRange(int downloadId, int index, int start, int end) {
        taskStore.updateChunkThreads(downloadId, index, start, end);
    }

    @Override
    public List<DownloadInfo> getTaskChunks(int downloadId) {
        return taskStore.getChunks(downloadId);
    }

    @Override
    public DownloadInfo2 getTaskByNameAndPath(String name, String path) {
        // Resolves name and path to an id, then reuses getDownloadInfo, so a missing task manager
        // yields null here too.
        int id = DownloadComponents.getProviderValue(name, path);
        return getDownloadInfo(id);
    }

    @Override
    public void setTaskNetworkAllowed(int downloadId, boolean allowed) {
        // Network permission per id is kept on the DownloadDispatcher singleton, not in this
        // object's collaborators.
        DownloadDispatcher.getInstance().setNetworkAllowed(downloadId, allowed);
    }

    @Override
    public void showNotification(int downloadId, Notification notification) {
        if (remoteService != null) {
            remoteService.startForeground2(downloadId, notification);
        }
    }

    @Override
    public void setChunks(int downloadId, List<DownloadInfo> downloads) {
        taskStore.replaceChunks(downloadId, downloads);
    }

    @Override
    public boolean isTaskRunning(int downloadId) {
        if (engine != null) {
            return engine.isTaskSupported(downloadId);
        }
        return false;
    }

    @Override
    public void enqueueDownload(TaskStore downloadTask) {
        // Without a controller the task cannot be dispatched, so the failure is reported through
        // DownloadResultNotifier with error code 1003 instead; a null task is dropped silently.
        if (remoteService != null) {
            remoteService.dispatchTask(downloadTask);
        } else if (downloadTask != null) {
            // The status code passed along comes from the task's DownloadInfo2, or is 0 when the
            // task has none.
            DownloadResultNotifier.notifyError(
                    downloadTask.getExecutorConfig(),
                    downloadTask.getDownloadInfo(),
                    new DownloadException(1003, decode(19, 49, 830)),
                    downloadTask.getDownloadInfo() != null ? downloadTask.getDownloadInfo().getStatusCode() : 0
            );
        }
    }

    @Override
    public boolean checkTask(DownloadInfo2 downloadInfo) {
        // Returns whatever updateDownloadInfo reports, so checking a task also writes it to the
        // store; updateTaskInfo(DownloadInfo2) makes the same call and discards the result.
        return taskStore.updateDownloadInfo(downloadInfo);
    }

    @Override
    public void updateTaskInfo(DownloadInfo2 downloadInfo) {
        taskStore.updateDownloadInfo(downloadInfo);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ExtraOptions getTaskSegments(int downloadId) {
        if (engine != null) {
            return engine.getDownloadInfo(downloadId);
        }
        return null;
    }

    @Override
    public void setTaskEnabled(int downloadId, boolean enabled) {
        if (engine != null) {
            // Reaches the same deleteTaskAsync call as deleteTask, passing enabled as its second
            // argument.
            engine.deleteTaskAsync(downloadId, enabled);
        }
    }

    @Override
    public NetConfig getTaskInfo(int downloadId) {
        if (engine != null) {
            return engine.getTaskMeta(downloadId);
        }
        return null;
    }

    @Override
    public TaskChecker getDownloadSpec(int downloadId) {
        TaskChecker taskChecker = null;
        if (engine != null) {
            taskChecker = engine.getTaskChecker(downloadId);
        }
        // Falls back to the shared listener from DownloadComponents when the manager is absent or
        // has no checker for this id, so null is returned only if that shared value is also null.
        if (taskChecker != null) {
            return taskChecker;
        }
        return DownloadComponents.getListener();
    }

    @Override
    public void stopTask(int downloadId) {
        if (engine != null) {
            engine.stopTask(downloadId);
        }
    }

    @Override
    public void updateTaskBytes(int downloadId, int chunkCount, long totalBytes) {
        taskStore.updateSegmentOffset(downloadId, chunkCount, totalBytes);
    }

    @Override
    public void updateSubChunkBytes(int downloadId, int chunkIndex, int subIndex, long bytes) {
        taskStore.updateChunkOffset(downloadId, chunkIndex, subIndex, bytes);
    }

    public DownloadManagerImpl(boolean remote) {
        // remote=false picks getScheduler(); remote=true picks getBackupScheduler().
        if (!remote) {
            remoteService = DownloadComponents.getScheduler();
        } else {
            remoteService = DownloadComponents.getBackupScheduler();
        }
        // The foreground flag defaults to false when the setting is absent.
        foregroundEnabled = DownloadSettings.getEmpty().getBoolean(decode(0, 19, 7153), false);
    }

    public DownloadManagerImpl() {
        // Defaults to the non-remote scheduler.
        this(false);
    }

    @Override
    public boolean isTaskPaused(int downloadId) {
        // True when the cache source holds a record for this id; isChunkLoaded asks the same
        // question.
        return taskStore.hasDownloadInfo(downloadId);
    }

    @Override
    public List<DownloadInfo2> getTasksByName(String name) {
        if (engine != null) {
            return engine.getTasksByName(name);
        }
        return null;
    }

    @Override
    public List<DownloadInfo2> getTasksByPath(String path) {
        if (engine != null) {
            return engine.getTasksByUrl(path);
        }
        return null;
    }

    @Override
    public boolean isChunkLoaded(int downloadId) {
        return taskStore.hasDownloadInfo(downloadId);
    }

    @Override
    public boolean verifyTaskFile(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) return false;
        // Completion is judged from the status code together with the save path and file name.
        boolean verified = DownloadUtils.isDownloadComplete(
                downloadInfo.getStatusCode(),
                downloadInfo.getSavePath(),
                downloadInfo.getName()
        );
        // A verified file with capability flag 0x2000000 set triggers setTaskEnabled(id, true),
        // which reaches deleteTaskAsync with true.
        if (verified && CapabilityUtils.hasCapability(0x2000000)) {
            setTaskEnabled(downloadInfo.getId(), true);
        }
        return verified;
    }

    @Override
    public boolean isServiceRunning() {
        if (remoteService != null) {
            return remoteService.isAlive();
        }
        return false;
    }

    @Override
    public void updateTaskInfo(TaskStore downloadTask) {
        if (remoteService != null) {
            // Unlike updateTaskInfo(DownloadInfo2), this overload goes to the service controller
            // rather than the cache source.
            remoteService.onTaskCompleted(downloadTask);
        }
    }

    @Override
    public boolean hasPendingTasks() {
        return taskStore.isRecovered();
    }

    @Override
    public int findTaskId(String name, String path) {
        return DownloadComponents.getProviderValue(name, path);
    }

    @Override
    public int getTaskStatus(int downloadId) {
        // A missing manager and an unknown id both give 0, so callers cannot tell them apart from
        // a record whose status really is 0.
        if (engine == null) return 0;
        DownloadInfo2 info = engine.findDownloadInfo(downloadId);
        if (info == null) return 0;
        return info.getStatusCode();
    }

    @Override
    public void removeTaskChunks(int downloadId) {
        taskStore.removeChunks(downloadId);
    }

    @Override
    public void setTaskInfo(int downloadId, NetConfig taskSpec) {
        if (engine != null) {
            engine.setTaskMeta(downloadId, taskSpec);
        }
    }

    @Override
    public void resumeTask(int downloadId) {
        if (engine != null) {
            engine.stopTask(downloadId);
        }
    }

    @Override
    public void pauseAll() {
        taskStore.clearData();
    }

    @Override
    public int getTaskQueueState(int downloadId) {
        return DownloadDispatcher.getInstance().getQueueState(downloadId);
    }

    @Override
    public long getTaskTotalSize(int downloadId) {
        if (taskStore == null) return 0;
        DownloadInfo2 info = taskStore.getDownloadInfo(downloadId);
        if (info == null) return 0;
        int chunkCount = info.getThreadCount();
        // A task with one thread or fewer keeps its total directly on its record, so no chunk
        // lookup is needed.
        if (chunkCount <= 1) return info.getTotalBytes();
        List<DownloadInfo> chunks = taskStore.getChunks(downloadId);
        // The chunk list must match the thread count exactly; for example, threadCount 3 with only
        // 2 stored chunks returns 0 rather than a partial sum.
        if (chunks == null || chunks.size() != chunkCount) return 0;
        return DownloadUtils.getTotalBytes(chunks);
    }

    @Override
    public boolean isDebugMode() {
        return DownloadComponents.isHttpConnectorReady();
    }

    /**
     * Source data for decode; each caller reads its own slice with its own key.
     */
    private static short[] encodedChars = {7067, 7044, 7061, 7062, 7060, 7086, 7042, 7060, 7043, 7047, 7064, 7058, 7060, 7086, 7056, 7069, 7064, 7047, 7060, 858, 849, 841, 848, 850, 849, 863, 858, 877, 859, 844, 840, 855, 861, 859, 886, 863, 848, 858, 850, 859, 844, 798, 855, 845, 798, 848, 843, 850, 850};

    /**
     * Builds a string of end - start chars by XOR-ing each entry from encodedChars[start] onward
     * with key; for example, decode(0, 19, k) reads entries 0 through 18.
     */
    private String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
