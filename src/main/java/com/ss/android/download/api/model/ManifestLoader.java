package com.ss.android.download.api.model;

import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.TaskKey;

/**
 * The status listener of an ad's download button: told the state of the download as it changes.
 */
public interface ManifestLoader {
    void onReady(TaskKey state);

    void onStart(DownloadRequestSource request, ComponentInfo options);

    /** No download (any more): the button is back at its start. */
    void onPause();

    void onDownloading(TaskKey state, int percent);

    void onPaused(TaskKey state, int percent);

    void onFailed(TaskKey state);

    void onFinished(TaskKey state);

    void onInstalled(TaskKey state);
}
