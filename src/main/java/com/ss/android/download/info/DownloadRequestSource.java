package com.ss.android.download.info;

import com.ss.android.download.support.DownloadState;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * What a download request (an ad's app, a file) tells the download layer. Its two first-commit
 * implementations, DownloadTask and DownloadRequest, each fill their own part; a getter that an
 * implementation has no value for answers null, 0 or false.
 */
public interface DownloadRequestSource {
    String getUrl();
    String getName();
    String getSavePath();
    String getTag();
    Map<String, String> getHeaders();
    String getMimeType();
    boolean isResumable();
    int getPriority();

    /** The request's id (the ad's id): the key of the download layer's caches. */
    default long getId() { return getLength(); }
    default long getModelId() { return getId(); }
    /** The key under which the request's controller is kept. */
    default String getKey() { return getUrl(); }
    default String getTitle() { return null; }
    default String getPackageName() { return null; }
    default int getVersionCode() { return 0; }
    default String getVersionName() { return null; }
    /** The app's deep link: its status is the url that opens it. */
    default DownloadState getAppLink() { return getConfig(); }
    default String getDeepLink() { return getAppLink() == null ? null : getAppLink().getStatus(); }
    default long getAdId() { return getId(); }
    default long getExtraId() { return 0; }
    default int getThreadCount() { return 0; }
    default boolean isAd() { return false; }
    default long getTimestamp() { return 0; }
    default String getExtraValue() { return null; }
    default long getEventTimestamp() { return 0; }
    default boolean isOfflineEvent() { return false; }
    default String getAppId() { return null; }
    default String getAppVersion() { return null; }
    default boolean isFeatureEnabled() { return false; }
    default int getFeatureType() { return 0; }
    default boolean isNoticeEnabled() { return false; }
    default JSONObject getExtra() { return null; }
    default String getFileName() { return null; }
    default String getFilePath() { return null; }
    default String getDirectory() { return null; }
    default boolean isAllowMobile() { return true; }
    default boolean isWifiOnly() { return false; }
    default int getRetryCount() { return 0; }
    default boolean isSilent() { return false; }
    default boolean isFinished() { return false; }
    default JSONObject getParams() { return null; }
    default DownloadState getConfig() { return null; }
    default ExtraOptions getDownloadInfo() { return null; }
    default List<String> getUrls() { return null; }
    default String getUserAgent() { return null; }
    default long getLength() { return 0; }
    default long getProgress() { return 0; }
    default List<String> getSegments() { return null; }
    default boolean isPaused() { return false; }
    /** DownloadTask hands its status listener, DownloadRequest its state. */
    default Object getListener() { return null; }
    default long getTotalBytes() { return 0; }
    default boolean isForce() { return false; }
    default List<String> getExtraUrls() { return null; }
    default long getDownloadedBytes() { return 0; }
    default boolean isMobileAllowed() { return isAllowMobile(); }
    default Object getStatusListener() { return null; }
    default String getChecksum() { return null; }
    default boolean isDeleteOnFailure() { return false; }
    default int getRetryTimes() { return getRetryCount(); }
    default String getSuffix() { return null; }
    default ExtraOptions getDownloadConfig() { return getDownloadInfo(); }
    default boolean isOverwrite() { return false; }
    default JSONObject getPostBody() { return null; }
    default String getSignature() { return null; }
    default JSONObject getExtras() { return getExtra(); }
    default List<String> getBackupUrls() { return getUrls(); }
    default boolean isVerificationNeeded() { return false; }
}
