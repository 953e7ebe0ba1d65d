package com.ss.android.download.info;

import java.util.List;

/**
 * What a download tells the event reports: the labels of its events and the file it describes.
 * Its two first-commit implementations each fill their own part; a getter that an implementation
 * has no value for answers null, 0 or false.
 */
public interface DownloadInfoSource {
    default String getId() { return null; }
    default String getCategory() { return null; }
    default String getLabel() { return null; }
    default String getName() { return null; }
    default String getDetail() { return null; }
    default String getExtraAction() { return null; }
    default String getExtraInfo() { return null; }
    default String getRefer() { return null; }
    default boolean isEnabled() { return true; }
    default String getSessionId() { return null; }
    default List<String> getTags() { return null; }
    default Object getMetadata() { return null; }
    default int getState() { return getStatus(); }
    default int getStatus() { return 0; }
    default String getTagDir() { return null; }
    default boolean isChunked() { return false; }
    default Object getTag() { return null; }
    default String getUrl() { return null; }
    default String getContentDisposition() { return null; }
    default String getFileExtension() { return null; }
    default String getFileName() { return null; }
    default String getMd5() { return null; }
    default String getMimeType() { return null; }
    default String getEtag() { return null; }
    default Object getExtra() { return null; }
    default String getRedirectUrl() { return null; }
    default String getReferer() { return null; }
    default int getRetryCount() { return 0; }
    default boolean isFinished() { return false; }
    default boolean isResumable() { return false; }
    default String getBackupUrl() { return null; }
    default String getVersionName() { return null; }
    default boolean isShowNotification() { return false; }
    default String getIconUrl() { return null; }
    default String getPackageName() { return null; }
    default String getDownloadUrl() { return null; }
    default String getModel() { return null; }
}
