package com.ss.android.downloadlib.core;

import android.content.Context;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;

/**
 * The controller of one ad's download (DownloadController).
 */
public interface DownloadActions {
    DownloadActions bindContext(Context context);

    DownloadActions addListener(int key, ManifestLoader listener);

    DownloadActions bindModel(DownloadRequestSource request);

    DownloadActions bindAdEventListener(ComponentInfo options);

    DownloadActions bindExtraParams(DownloadInfoSource info);

    void start();

    boolean removeListener(int key);

    void cancelDownload(boolean tryHard);

    void commitEvent();

    void handleAction(long id, int action);

    boolean isStarted();

    long getStartTime();
}
