package com.ss.android.download.api.config;

import android.content.Context;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;

/**
 * Told when the layer hands an ad's app over: installs it, or (with a package name) reports that
 * it was opened.
 */
public interface AppInstaller {
    void install(Context context, DownloadRequestSource request, ComponentInfo options, DownloadInfoSource info, String packageName);

    void install(Context context, DownloadRequestSource request, ComponentInfo options, DownloadInfoSource info);
}
