package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.listener.DownloadTask;
import com.ss.android.socialbase.downloader.listener.TaskScheduler;

import java.util.List;

/**
 * The task manager of this process: each started task runs as a DownloadTask on the download
 * pool through a TaskScheduler.
 */
public class DefaultDownloadTaskManager extends AbstractDownloadTaskManager {
    private final TaskScheduler scheduler = new TaskScheduler();

    @Override
    protected void restoreTask(int downloadId, TaskStore store) {
        if (store != null) {
            scheduler.schedule(new DownloadTask(store, downloadHandler));
        }
    }

    /** Forgets a task that has finished running. */
    @Override
    public void onDownloadTask(DownloadTask downloadTask) {
        scheduler.remove(downloadTask);
    }

    @Override
    public boolean isTaskSupported(int downloadId) {
        return scheduler.isTaskAlive(downloadId);
    }

    @Override
    protected void onTaskPreRemove(int downloadId) {
        scheduler.pause(downloadId);
    }

    @Override
    protected List<Integer> getTaskIds() {
        return scheduler.getDownloadIds();
    }

    @Override
    protected DownloadTask loadTaskInfo(int downloadId) {
        return scheduler.pause(downloadId);
    }
}
