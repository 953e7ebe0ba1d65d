/*
 * Public entry point for the downloader. It is a lazily created singleton, and most of its
 * instance methods pass task ids, urls, names or paths straight to
 * DownloadDispatcher.getInstance(). Setup runs through one of two static paths:
 * getInstance(Context) calls DownloadComponents.init, and initWithBuilder pushes builder settings
 * into DownloadComponents. Both paths lock DownloadManager.class, so they cannot create the
 * instance at the same time.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Volatile so that the unlocked null check in getInstance sees an instance published under the
     * class lock.
     */
    private static volatile DownloadManager instance;

    private DownloadManager() {
    }

    /**
     * Every instance method but getAllDownloads forwards to DownloadDispatcher.getInstance(). None
     * of them needs an initialized DownloadManager.
     */
    public ExtraOptions getDownloadInfo(int taskId) {
        return DownloadDispatcher.getInstance().getExtraOptions(taskId);
    }

    @Deprecated
    public void resetTask(int taskId) {
        DownloadDispatcher.getInstance().removeTask(taskId, null, SegmentKind.MAIN, true);
    }

    public int getTaskStatus(int taskId) {
        return DownloadDispatcher.getInstance().getStatus(taskId);
    }

    /**
     * When the capability check for this constant passes, the dispatcher query runs while holding
     * this manager's monitor, which serializes concurrent calls on the same manager. Otherwise the
     * query runs unlocked. Both paths return the same dispatcher result.
     */
    public boolean isTaskDownloading(int taskId) {
        if (CapabilityUtils.hasCapability(4194304)) {
            synchronized (DownloadManager.this) {
                return DownloadDispatcher.getInstance().isDownloading(taskId);
            }
        } else {
            return DownloadDispatcher.getInstance().isDownloading(taskId);
        }
    }

    /**
     * A null builder is ignored. The first builder creates the instance through build() and the
     * package-private constructor, which skips DownloadComponents.init. Later builders only
     * reapply their settings to DownloadComponents and do not replace the instance.
     */
    public static synchronized void initWithBuilder(DownloadManagerBuilder builder) {
        if (builder == null) {
            return;
        }
        if (instance == null) {
            instance = builder.build();
        } else {
            DownloadComponents.applyBuilder(builder);
        }
    }

    public List<DownloadInfo2> findTasksByTag(String tag) {
        return DownloadDispatcher.getInstance().findTasksByTag(tag);
    }

    /** Every task of the MIME type: the cache source's failed, successful and unfinished ones. */
    public List<DownloadInfo2> getAllDownloads(String mimeType) {
        DownloadCacheSource cache = DownloadComponents.getDispatcher();
        // The result is a new list ordered failed, then successful, then unfinished. Adding to or
        // removing from it leaves the cache source's lists alone.
        List<DownloadInfo2> all = new ArrayList<>(cache.getFailedDownloadInfos(mimeType));
        all.addAll(cache.getSuccessfulDownloadInfos(mimeType));
        all.addAll(cache.getUnfinishedDownloadInfos(mimeType));
        return all;
    }

    public List<DownloadInfo2> findTasksByUrl(String url) {
        return DownloadDispatcher.getInstance().findTasksByUrl(url);
    }

    public NetConfig getTaskDetail(int taskId) {
        return DownloadDispatcher.getInstance().getTaskDetail(taskId);
    }

    public void deleteTasks(List<String> urls) {
        DownloadDispatcher.getInstance().deleteTasks(urls);
    }

    @Deprecated
    public void registerListener(int taskId, DownloadListener2 listener) {
        // Null listeners return early, so the dispatcher never receives one; the others are
        // registered under SegmentKind.MAIN.
        if (listener == null) {
            return;
        }
        DownloadDispatcher.getInstance().addListener(taskId, listener, SegmentKind.MAIN, true);
    }

    public List<DownloadInfo2> findTasksByName(String name) {
        return DownloadDispatcher.getInstance().findTasksByName(name);
    }

    public void pauseTask(int taskId) {
        DownloadDispatcher.getInstance().pauseTask(taskId);
    }

    public boolean addTask(DownloadInfo2 info) {
        return DownloadDispatcher.getInstance().addTask(info);
    }

    public void stopTask(int taskId) {
        DownloadDispatcher.getInstance().stopTask(taskId);
    }

    /** Resumes a paused task. */
    public void resumeTask(int taskId) {
        DownloadDispatcher.getInstance().resumeTask(taskId);
    }

    /** Starts a failed task again. */
    public void retryTask(int taskId) {
        DownloadDispatcher.getInstance().resumeTask(taskId);
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops a thread that waited on the lock from running DownloadComponents.init a second
     * time.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    DownloadComponents.init(context);
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public boolean hasTask(int taskId) {
        return DownloadDispatcher.getInstance().hasTask(taskId);
    }

    public List<DownloadInfo2> findTasksByPath(String path) {
        return DownloadDispatcher.getInstance().findTasksByPath(path);
    }

    public static TaskStore createDownloader(Context context) {
        // The returned manager is discarded. The call only ensures that the manager and
        // DownloadComponents exist before the TaskStore is handed out.
        getInstance(context);
        return new TaskStore();
    }

    public DownloadInfo2 getTaskInfo(int taskId) {
        return DownloadDispatcher.getInstance().getTaskInfo(taskId);
    }

    public boolean isTaskSuccessful(int taskId) {
        return DownloadDispatcher.getInstance().getTaskMeta(taskId).isSuccessful();
    }

    public void removeTask(int taskId) {
        DownloadDispatcher.getInstance().removeTask(taskId);
    }

    public void setTaskFlag(int taskId, boolean flag) {
        DownloadDispatcher.getInstance().setTaskFlag(taskId, flag);
    }

    public void pauseAllTasks() {
        DownloadDispatcher.getInstance().pauseAll();
    }

    public DownloadInfo2 findTask(String url, String path) {
        return DownloadDispatcher.getInstance().findTask(url, path);
    }

    /**
     * Reached from DownloadManagerBuilder.build(); it applies that builder's settings to
     * DownloadComponents.
     */
    DownloadManager(DownloadManagerBuilder builder) {
        DownloadComponents.applyBuilder(builder);
    }

    public void forceStopTask(int taskId) {
        // Same dispatcher stop as stopTask, with the extra argument set to true.
        DownloadDispatcher.getInstance().stopTask(taskId, true);
    }

    public void pauseTaskSafely(int taskId) {
        // Does not call pauseTask; it only sets the task's flag to true through the dispatcher.
        setTaskFlag(taskId, true);
    }
}
