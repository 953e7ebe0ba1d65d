package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.List;

/**
 * The store of task records (DownloadInfo2) and their chunk records (DownloadInfo). The on*
 * methods record a status change of a task.
 */
public interface DownloadCacheSource {
    DownloadInfo2 onDownloadStart(int downloadId);

    DownloadInfo2 onDownloadRetry(int downloadId);

    DownloadInfo2 onDownloadPrepare(int downloadId);

    DownloadInfo2 updateStatus(int downloadId, int status);

    DownloadInfo2 onDownloadConnected(int downloadId, long totalBytes, String eTag, String name);

    DownloadInfo2 onDownloadWaiting(int downloadId);

    DownloadInfo2 onDownloadProgress(int downloadId, long currentBytes);

    DownloadInfo2 onDownloadError(int downloadId, long currentBytes);

    DownloadInfo2 onDownloadSuccess(int downloadId, long currentBytes);

    DownloadInfo2 onDownloadPause(int downloadId, long currentBytes);

    DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes);

    List<DownloadInfo2> getDownloadInfoList(String url);

    List<DownloadInfo2> getFailedDownloadInfos(String mimeType);

    List<DownloadInfo2> getSuccessfulDownloadInfos(String mimeType);

    List<DownloadInfo2> getUnfinishedDownloadInfos(String mimeType);

    void initialize();

    void clearData();

    boolean updateDownloadInfo(DownloadInfo2 info);

    boolean hasDownloadInfo(int downloadId);

    DownloadInfo2 getDownloadInfo(int downloadId);

    boolean removeDownloadTask(int downloadId);

    boolean removeDownloadInfo(int downloadId);

    void removeTaskInfo(DownloadInfo2 info);

    void removeChunks(int downloadId);

    void addSegment(DownloadInfo chunk);

    void updateSegmentOffset(int downloadId, int chunkIndex, long offset);

    void updateChunkOffset(int downloadId, int chunkIndex, int hostIndex, long offset);

    void updateChunkThreads(int downloadId, int chunkIndex, int hostIndex, int threadIndex);

    void insertChunk(DownloadInfo chunk);

    List<DownloadInfo> getChunks(int downloadId);

    void replaceChunks(int downloadId, List<DownloadInfo> chunks);

    void syncChunks(int downloadId, List<DownloadInfo> chunks);

    boolean isRecovered();
}
