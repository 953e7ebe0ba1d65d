package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.IntPairListener;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.util.DownloadAdapters;

import java.util.List;

/**
 * The engine of the download service's process, seen from another process: each call goes over
 * the binder that the backup service controller (DownloadServiceConnection) holds, to the
 * DownloadServiceBinder there, which runs the same DownloadEngine method. Until that binder is
 * connected, calls answer their neutral value (null, false, 0) and do nothing; new tasks wait in
 * the controller.
 */
public class RemoteDownloadEngine implements DownloadEngine {
    private interface Call<T> {
        T run(IDownloadService service) throws RemoteException;
    }

    private interface Send {
        void run(IDownloadService service) throws RemoteException;
    }

    private static DownloadServiceConnection connection() {
        return (DownloadServiceConnection) DownloadComponents.getBackupScheduler();
    }

    private static <T> T ask(Call<T> call, T fallback) {
        IDownloadService service = connection().getService();
        if (service == null) {
            return fallback;
        }
        try {
            T result = call.run(service);
            return result == null ? fallback : result;
        } catch (RemoteException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    private static void send(Send send) {
        ask(service -> {
            send.run(service);
            return null;
        }, null);
    }

    @Override
    public void addTaskListener(int id, int key, DownloadListener2 listener, SegmentKind kind, boolean keep) {
        send(s -> s.addTaskListener(id, key, DownloadAdapters.wrapTaskListener(listener, kind != SegmentKind.SUB), kind.ordinal(), keep));
    }

    @Override
    public void removeTaskListener(int id, int key, DownloadListener2 listener, SegmentKind kind, boolean keep) {
        send(s -> s.removeTaskListener(id, key, DownloadAdapters.wrapTaskListener(listener, kind != SegmentKind.SUB), kind.ordinal(), keep));
    }

    @Override public void addChunk(DownloadInfo chunk) { send(s -> s.addSegment(chunk)); }
    @Override public void addChunks(int id, List<DownloadInfo> chunks) { send(s -> s.updateSegments(id, chunks)); }
    @Override public void setChunks(int id, List<DownloadInfo> chunks) { send(s -> s.saveSegments(id, chunks)); }
    @Override public List<DownloadInfo> getTaskChunks(int id) { return ask(s -> s.getSegments(id), null); }
    @Override public void removeTaskChunks(int id) { send(s -> s.retry(id)); }
    @Override public boolean hasTask(int id) { return ask(s -> s.isPending(id), false); }
    @Override public void deleteTask(int id) { send(s -> s.cancel(id)); }
    @Override public void cancelTask(int id, boolean deleteTarget) { send(s -> s.setNotifyEnabled(id, deleteTarget)); }
    @Override public boolean isTaskCompleted(int id) { return ask(s -> s.isCompleted(id), false); }
    @Override public boolean isForegroundRunning() { return ask(IDownloadService::isPaused, false); }
    @Override public DownloadInfo2 getDownloadInfo(int id) { return ask(s -> s.getTask(id), null); }
    @Override public void clearAll() { send(IDownloadService::clearAllTasks); }
    @Override public List<DownloadInfo2> getTasksByUrl(String url) { return ask(s -> s.getTasksByUrl(url), null); }
    @Override public List<DownloadInfo2> getStoredTasks(String key) { return ask(s -> s.getTasksByTag(key), null); }
    @Override public List<DownloadInfo2> getStoredTasksByType(String type) { return ask(s -> s.getTasksByGroup(type), null); }
    @Override public List<DownloadInfo2> getTasksByName(String name) { return ask(s -> s.getTasksByDir(name), null); }
    @Override public List<DownloadInfo2> getTasksByPath(String path) { return ask(s -> s.getTasksByDomain(path), null); }
    @Override public DownloadInfo2 getTaskByNameAndPath(String url, String path) { return ask(s -> s.findTask(url, path), null); }
    @Override public int findTaskId(String url, String path) { return ask(s -> s.findTaskId(url, path), 0); }
    @Override public void dispatchProgress(int id, int progress) { send(s -> s.setPriority(id, progress)); }
    @Override public void removeNotification(int level) { send(s -> s.remove(level)); }
    @Override public void registerListener(IntPairListener listener) { send(s -> s.registerMonitor(DownloadAdapters.toRemoteNotifier(listener))); }
    @Override public void removeTasks(List<String> keys) { send(s -> s.removeTasks(keys)); }
    @Override public void pauseTask(int id) { send(s -> s.pause(id)); }
    @Override public void stopTask(int id) { send(s -> s.stop(id)); }
    @Override public void resumeTask(int id) { send(s -> s.resume(id)); }
    @Override public void pauseAll() { send(IDownloadService::stopAll); }
    @Override public void setForeground(boolean enabled, boolean notify) { send(s -> s.setForeground(notify)); }
    @Override public void showNotification(int id, Notification notification) { send(s -> s.showNotification(id, notification)); }
    @Override public void updateTaskRange(int id, int index, int host, int thread) { send(s -> s.updateProgress(id, index, host, thread)); }
    @Override public void updateTaskBytes(int id, int index, long offset) { send(s -> s.updateBytes(id, index, offset)); }
    @Override public void updateSubChunkBytes(int id, int index, int host, long offset) { send(s -> s.updateTaskStatus(id, index, host, offset)); }
    @Override public void setTaskNetworkAllowed(int id, boolean allowed) { send(s -> s.setSegmentEnabled(id, allowed)); }
    @Override public int getTaskQueueState(int id) { return ask(s -> s.getRetryCount(id), -1); }
    @Override public boolean isTaskRunning(int id) { return ask(s -> s.isDownloading(id), false); }
    @Override public boolean isTaskPaused(int id) { return ask(s -> s.isBlocked(id), false); }
    @Override public boolean isChunkLoaded(int id) { return ask(s -> s.isDeleted(id), false); }
    @Override public boolean hasPendingTasks() { return ask(IDownloadService::hasActiveTasks, false); }
    @Override public boolean checkTask(DownloadInfo2 info) { return ask(s -> s.addTask(info), false); }
    @Override public void updateTaskInfo(DownloadInfo2 info) { send(s -> s.addTask(info)); }
    @Override public ExtraOptions getTaskSegments(int id) { return ask(s -> DownloadAdapters.wrapUriResolver(s.getSettings(id)), null); }
    @Override public void setTaskEnabled(int id, boolean deleteTarget) { send(s -> s.setDownloadEnabled(id, deleteTarget)); }
    @Override public NetConfig getTaskInfo(int id) { return ask(s -> DownloadAdapters.wrapResultHandler(s.getCallback(id)), null); }
    @Override public void setTaskInfo(int id, NetConfig config) { send(s -> s.registerCallback(id, DownloadAdapters.wrapResultCallback(config))); }
    @Override public TaskChecker getDownloadSpec(int id) { return ask(s -> DownloadAdapters.toTaskFilter(s.getConnectionInfo(id)), null); }
    @Override public boolean verifyTaskFile(DownloadInfo2 info) { return ask(s -> s.removeTask(info), false); }
    @Override public boolean isServiceRunning() { return ask(IDownloadService::isIdle, false); }
    @Override public int getTaskStatus(int id) { return ask(s -> s.getStatus(id), 0); }
    @Override public long getTaskTotalSize(int id) { return ask(s -> s.getDownloadedBytes(id), 0L); }

    /** Hands the task to the controller, which sends it once the binder is connected. */
    @Override
    public void enqueueDownload(TaskStore task) {
        connection().dispatchTask(task);
    }

    @Override
    public void updateTaskInfo(TaskStore task) {
        send(s -> s.registerListener(DownloadAdapters.toTaskService(task)));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isDebugMode() {
        return DownloadComponents.isHttpConnectorReady();
    }
}
