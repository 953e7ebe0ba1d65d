package com.ss.android.download.api.model;

/**
 * The options of an ad's download: how a click acts (getClickMode: 0 or 1 opens an installed app
 * before downloading, 2 opens it when the ad asks), what a finished or opened download does
 * (getLinkMode: 2 or 3 opens the deep link first, 1 asks to install after the start) and whether
 * the download may run at all. Implemented by DownloadOptions.
 */
public interface ComponentInfo {
    int getMaxRetries();
    int getChunkSize();
    boolean isEnableResume();
    boolean isEnableNotify();
    default int getClickMode() { return getMaxRetries(); }
    default int getLinkMode() { return getChunkSize(); }
    default boolean isDownloadEnabled() { return isEnableNotify(); }
}
