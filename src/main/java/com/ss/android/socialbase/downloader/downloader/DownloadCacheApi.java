package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.cache.IDownloadCallback;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.List;

/**
 * A DownloadCacheSource backed by the database: it loads every stored task and chunk into the
 * given maps.
 */
public interface DownloadCacheApi extends DownloadCacheSource {
    void initialize(SparseArray<DownloadInfo2> tasks, SparseArray<List<DownloadInfo>> chunks, CompletionCallback callback);

    void setListener(IDownloadCallback listener);

    boolean needsResync();
}
