package com.ss.android.downloadlib;

import android.content.Context;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.api.model.callback.DownloadTaskCallback;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;

/**
 * What DownloadLib hands the ad SDK's calls to: one controller per ad key (DownloadTaskManager).
 */
public interface DownloadTaskListener {
    /** Binds an ad's button listener and request; starts looking up its existing download. */
    void bindTask(Context context, int listenerId, ManifestLoader listener, DownloadRequestSource request);

    /** A click (action 1 or 2) on the ad's button. */
    void updateTask(String key, long id, int action, DownloadInfoSource info, ComponentInfo options);

    void updateTaskProgress(String key, long id, int action);

    /** Removes a button listener; a controller with none left is kept for reuse. */
    void releaseTask(String key, int listenerId);

    void setTaskPaused(String key, boolean paused);

    void addListener(DownloadTaskCallback callback);
}
