package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.ResponseHandler;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadResult;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

/**
 * The worker of one chunk of a multi-chunk download: it requests the chunk's byte range and
 * writes it through a ResponseHandler, retrying through the task; when done it takes another
 * chunk that the task hands out.
 */
public class ProgressListener implements Runnable {
    private final DownloadInfo2 info;
    private final TaskCallback callback;
    private final int threadIndex;
    private DownloadInfo chunk;
    private DownloadConnection connection;
    private volatile ResponseHandler handler;
    private volatile boolean paused;
    private volatile boolean canceled;

    public ProgressListener(DownloadInfo chunk, TaskStore store, TaskCallback callback) {
        this(chunk, store, null, callback);
    }

    /** connection, when given, is the already opened response of this chunk's range. */
    public ProgressListener(DownloadInfo chunk, TaskStore store, DownloadConnection connection, TaskCallback callback) {
        this.chunk = chunk;
        this.info = store.getDownloadInfo();
        this.connection = connection;
        this.callback = callback;
        this.threadIndex = chunk.getChunkIndex();
    }

    @Override
    public void run() {
        try {
            while (chunk != null && !isStopped()) {
                chunk.setProgressListener(this);
                if (!download(chunk)) {
                    return;
                }
                chunk.setFinished(true);
                chunk = isStopped() ? null : callback.getReusableChunk(threadIndex);
            }
        } finally {
            callback.onChunkCompleted(this);
        }
    }

    /** Downloads one chunk, trying again while the task allows; false stops this worker. */
    private boolean download(DownloadInfo target) {
        while (!isStopped()) {
            ResponseHandler current = null;
            try {
                if (connection == null) {
                    connection = DownloadComponents.requestResponse(info.getConnectionStrategy(), info.getId(), info.getCurrentUrl(),
                            DownloadUtils.buildRequestHeaders(info.getHeaders(), info.getETag(), target));
                }
                callback.recordResponseCode(connection);
                int code = connection.getResponseCode();
                if (code != 206 && !(code == 200 && target.getCurrentBytes() == 0)) {
                    throw new DownloadException(1004, "chunk " + target.getChunkIndex() + ": HTTP " + code);
                }
                if (isStopped()) {
                    return false;
                }
                current = new ResponseHandler(info, connection, target, callback);
                handler = current;
                current.startDownload();
                return true;
            } catch (Throwable t) {
                DownloadException e = t instanceof DownloadException ? (DownloadException) t
                        : new DownloadException(1045, t);
                if (isStopped()) {
                    return false;
                }
                long unsaved = current == null ? 0 : current.getCurrentOffset() - Math.max(current.getLastSavedOffset(), target.getStartOffset());
                if (!callback.shouldRetry(e)) {
                    callback.onError(e);
                    return false;
                }
                if (callback.onChunkRetry(target, e, Math.max(0, unsaved)) == DownloadResult.RETURN) {
                    return false;
                }
            } finally {
                if (connection != null) {
                    connection.end();
                    connection = null;
                }
                handler = null;
            }
        }
        return false;
    }

    /** The chunk being downloaded was split: this worker now ends at endOffset. */
    public void onSplit(long endOffset, long length) {
        ResponseHandler current = handler;
        if (current != null) {
            current.setExpectedOffsets(endOffset, length);
        }
    }

    public void pause() {
        paused = true;
        ResponseHandler current = handler;
        if (current != null) {
            current.pause();
        }
    }

    public void cancel() {
        canceled = true;
        ResponseHandler current = handler;
        if (current != null) {
            current.cancel();
        }
    }

    private boolean isStopped() {
        return paused || canceled;
    }
}
