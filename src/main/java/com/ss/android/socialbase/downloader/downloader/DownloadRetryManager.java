package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.List;

/**
 * The host's handler of tasks that were interrupted (status -5) and may be downloaded again.
 */
public interface DownloadRetryManager {
    void onTasksAdded(List<DownloadInfo2> tasks);

    List<String> getRequiredNames();
}
