package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.IntPairListener;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.status.SegmentKind;

import java.util.List;

/**
 * The calls a download engine answers, in this process (impls.DownloadManagerImpl) or in the
 * download service's process.
 */
public interface DownloadEngine {
    void addTaskListener(int downloadId, int listenerKey, DownloadListener2 listener, SegmentKind kind, boolean keep);

    void removeTaskListener(int downloadId, int listenerKey, DownloadListener2 listener, SegmentKind kind, boolean keep);

    void addChunk(DownloadInfo chunk);

    void addChunks(int downloadId, List<DownloadInfo> chunks);

    void setChunks(int downloadId, List<DownloadInfo> chunks);

    List<DownloadInfo> getTaskChunks(int downloadId);

    void removeTaskChunks(int downloadId);

    boolean hasTask(int downloadId);

    void deleteTask(int downloadId);

    void cancelTask(int downloadId, boolean deleteTarget);

    boolean isTaskCompleted(int downloadId);

    boolean isForegroundRunning();

    DownloadInfo2 getDownloadInfo(int downloadId);

    void clearAll();

    List<DownloadInfo2> getTasksByUrl(String url);

    List<DownloadInfo2> getStoredTasks(String key);

    List<DownloadInfo2> getStoredTasksByType(String type);

    List<DownloadInfo2> getTasksByName(String name);

    List<DownloadInfo2> getTasksByPath(String path);

    DownloadInfo2 getTaskByNameAndPath(String url, String path);

    int findTaskId(String url, String path);

    void dispatchProgress(int downloadId, int progress);

    void removeNotification(int downloadId);

    void registerListener(IntPairListener listener);

    void removeTasks(List<String> keys);

    void pauseTask(int downloadId);

    void stopTask(int downloadId);

    void resumeTask(int downloadId);

    void pauseAll();

    void setForeground(boolean enabled, boolean notify);

    void showNotification(int downloadId, Notification notification);

    void updateTaskRange(int downloadId, int chunkIndex, int hostIndex, int threadIndex);

    void updateTaskBytes(int downloadId, int chunkIndex, long offset);

    void updateSubChunkBytes(int downloadId, int chunkIndex, int hostIndex, long offset);

    void setTaskNetworkAllowed(int downloadId, boolean allowed);

    int getTaskQueueState(int downloadId);

    boolean isTaskRunning(int downloadId);

    boolean isTaskPaused(int downloadId);

    boolean isChunkLoaded(int downloadId);

    boolean hasPendingTasks();

    void enqueueDownload(TaskStore task);

    boolean checkTask(DownloadInfo2 info);

    void updateTaskInfo(DownloadInfo2 info);

    void updateTaskInfo(TaskStore task);

    void onDestroy();

    ExtraOptions getTaskSegments(int downloadId);

    void setTaskEnabled(int downloadId, boolean deleteTarget);

    NetConfig getTaskInfo(int downloadId);

    void setTaskInfo(int downloadId, NetConfig config);

    TaskChecker getDownloadSpec(int downloadId);

    boolean verifyTaskFile(DownloadInfo2 info);

    boolean isServiceRunning();

    int getTaskStatus(int downloadId);

    long getTaskTotalSize(int downloadId);

    boolean isDebugMode();
}
