package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.exception.ByteRangeException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadResult;
import com.ss.android.socialbase.downloader.network.ResponseInfo;

/**
 * What a running download (DownloadTask) offers the workers of its chunks.
 */
public interface TaskCallback {
    boolean shouldRetry(DownloadException e);

    /** Counts bytes written; true asks the caller to store its progress now. */
    boolean onProgress(long bytes) throws ByteRangeException;

    DownloadResult onRetry(DownloadException e, long bytes);

    DownloadResult onChunkRetry(DownloadInfo chunk, DownloadException e, long bytes);

    void onRestart(DownloadException e, boolean checkRetry);

    void onError(DownloadException e);

    void onForceRestart(DownloadException e);

    DownloadInfo getReusableChunk(int threadIndex);

    void recordResponseCode(ResponseInfo response);

    void onChunkCompleted(ProgressListener worker);
}
