package com.ss.android.download.api;

import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadRequestListener;
import com.ss.android.download.api.config.ManifestParser;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.config.SettingsCheck;
import com.ss.android.download.support.MediaInfo;

/**
 * Where the host hands the layer its handlers (DownloadLib.getEventConfig).
 */
public interface DownloadConfigurator {
    DownloadConfigurator setAppStatusChecker(SettingsCheck checker);

    DownloadConfigurator setDownloadSettings(DownloadListener logger);

    DownloadConfigurator setMediaInfo(MediaInfo info);

    DownloadConfigurator setDownloadConfig(DownloadRequestListener sender);

    DownloadConfigurator setNetworkConfig(PermissionHandler handler);

    DownloadConfigurator setNotificationConfig(ManifestParser settings);

    DownloadConfigurator setPermissionConfig(DialogHandler handler);

    DownloadConfigurator setAppName(String appName);
}
