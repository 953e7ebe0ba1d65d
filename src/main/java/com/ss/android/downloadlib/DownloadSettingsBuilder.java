/*
 * Implements the configurator by storing each supplied collaborator in DownloadGlobals and
 * returning this, so calls can be chained. Only setAppStatusChecker does more: it also registers
 * an install checker with the app download manager. The global each setter fills is the one named
 * in its body; for example, setAppName stores its argument as the download directory.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.DownloadConfigurator;
import com.ss.android.download.api.config.DialogHandler;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadRequestListener;
import com.ss.android.download.api.config.ManifestParser;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.config.SettingsCheck;
import com.ss.android.download.support.MediaInfo;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.dialogapi.InstallChecker;

/**
 * 下载设置
 */
class DownloadSettingsBuilder implements DownloadConfigurator {

    @Override
    public DownloadConfigurator setAppStatusChecker(final SettingsCheck listener) {
        DownloadGlobals.setAppStatusListener(listener);
        // The checker forwards isEnabled to the same listener at call time, so a null listener
        // only fails when isEnabled is actually invoked.
        AppDownloadManager.getInstance().setInstallListener(new InstallChecker() {
            @Override
            public boolean isEnabled() {
                return listener.isEnabled();
            }
        });
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadSettings(DownloadListener cb) {
        DownloadGlobals.setDownloadListener(cb);
        return this;
    }

    @Override
    public DownloadConfigurator setMediaInfo(MediaInfo cb) {
        DownloadGlobals.setMediaInfo(cb);
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadConfig(DownloadRequestListener interceptor) {
        DownloadGlobals.setDownloadRequestListener(interceptor);
        return this;
    }

    @Override
    public DownloadConfigurator setNetworkConfig(PermissionHandler cb) {
        DownloadGlobals.setPermissionHandler(cb);
        return this;
    }

    @Override
    public DownloadConfigurator setNotificationConfig(ManifestParser provider) {
        DownloadGlobals.setSettingsProvider(provider);
        return this;
    }

    @Override
    public DownloadConfigurator setPermissionConfig(DialogHandler cb) {
        DownloadGlobals.setAdDownloadController(cb);
        return this;
    }

    @Override
    public DownloadConfigurator setAppName(String appName) {
        DownloadGlobals.setDownloadDir(appName);
        return this;
    }
}
