package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.cache.CacheServiceClient;
import com.ss.android.socialbase.downloader.cache.SqliteDownloadStore;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheApi;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadRetryManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The default DownloadCacheSource: tasks and chunks in memory, written through to the database.
 * Until the database has been loaded (initialize), reads fall back to it.
 */
public class DefaultDownloadCacheSource implements DownloadCacheSource {
    private final SparseArray<DownloadInfo2> tasks = new SparseArray<>();
    private final SparseArray<List<DownloadInfo>> chunks = new SparseArray<>();
    /** The database itself, or in the download service's process the main process's through its binder. */
    private final DownloadCacheApi store = DownloadUtils.isServiceProcess() ? new CacheServiceClient() : new SqliteDownloadStore();
    private volatile boolean loading;
    private volatile boolean loaded;

    public DownloadCacheApi getCacheApi() {
        return store;
    }

    /** The tasks held in memory, by id. */
    public SparseArray<DownloadInfo2> getDownloadInfoMap() {
        return tasks;
    }

    /**
     * A separate writer for the progress of each read; there is none, so a running download
     * stores its chunk progress only when it saves (ResponseHandler.saveProgress).
     */
    public DownloadCacheSource getSpeedCalculator() {
        return null;
    }

    /** Hands the interrupted tasks (status -5) to the host's retry manager, once loaded. */
    public void refreshStatusListener() {
        DownloadRetryManager retryManager = DownloadComponents.getDownloadStatusListener();
        if (retryManager == null || !loaded) {
            return;
        }
        List<DownloadInfo2> interrupted = new ArrayList<>();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadInfo2 info = tasks.valueAt(i);
                if (info != null && info.getRawStatus() == -5) {
                    interrupted.add(info);
                }
            }
        }
        if (!interrupted.isEmpty()) {
            retryManager.onTasksAdded(interrupted);
        }
    }

    @Override
    public void initialize() {
        if (loading) {
            return;
        }
        loading = true;
        SparseArray<DownloadInfo2> storedTasks = new SparseArray<>();
        SparseArray<List<DownloadInfo>> storedChunks = new SparseArray<>();
        store.initialize(storedTasks, storedChunks, () -> {
            synchronized (tasks) {
                for (int i = 0; i < storedTasks.size(); i++) {
                    if (tasks.get(storedTasks.keyAt(i)) == null) {
                        tasks.put(storedTasks.keyAt(i), storedTasks.valueAt(i));
                    }
                }
                for (int i = 0; i < storedChunks.size(); i++) {
                    if (chunks.get(storedChunks.keyAt(i)) == null) {
                        chunks.put(storedChunks.keyAt(i), storedChunks.valueAt(i));
                    }
                }
                loaded = true;
            }
            refreshStatusListener();
        });
    }

    @Override
    public boolean isRecovered() {
        return loaded;
    }

    @Override
    public void clearData() {
        synchronized (tasks) {
            tasks.clear();
            chunks.clear();
        }
        store.clearData();
    }

    // ---- tasks

    @Override
    public DownloadInfo2 getDownloadInfo(int downloadId) {
        synchronized (tasks) {
            DownloadInfo2 info = tasks.get(downloadId);
            if (info != null || loaded) {
                return info;
            }
        }
        DownloadInfo2 stored = store.getDownloadInfo(downloadId);
        if (stored != null) {
            synchronized (tasks) {
                DownloadInfo2 info = tasks.get(downloadId);
                if (info != null) {
                    return info;
                }
                tasks.put(downloadId, stored);
            }
        }
        return stored;
    }

    @Override
    public boolean hasDownloadInfo(int downloadId) {
        return getDownloadInfo(downloadId) != null;
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo2 info) {
        if (info == null) {
            return false;
        }
        synchronized (tasks) {
            tasks.put(info.getId(), info);
        }
        return store.updateDownloadInfo(info);
    }

    @Override
    public boolean removeDownloadInfo(int downloadId) {
        synchronized (tasks) {
            tasks.remove(downloadId);
        }
        return store.removeDownloadInfo(downloadId);
    }

    @Override
    public boolean removeDownloadTask(int downloadId) {
        synchronized (tasks) {
            tasks.remove(downloadId);
            chunks.remove(downloadId);
        }
        return store.removeDownloadTask(downloadId);
    }

    @Override
    public void removeTaskInfo(DownloadInfo2 info) {
        if (info != null) {
            removeDownloadTask(info.getId());
        }
    }

    @Override
    public List<DownloadInfo2> getDownloadInfoList(String url) {
        return collect(url, 0);
    }

    @Override
    public List<DownloadInfo2> getFailedDownloadInfos(String mimeType) {
        return collect(mimeType, 1);
    }

    @Override
    public List<DownloadInfo2> getSuccessfulDownloadInfos(String mimeType) {
        return collect(mimeType, 2);
    }

    @Override
    public List<DownloadInfo2> getUnfinishedDownloadInfos(String mimeType) {
        return collect(mimeType, 3);
    }

    /** Tasks with the url (what 0), or failed, successful or unfinished tasks of a MIME type. */
    private List<DownloadInfo2> collect(String key, int what) {
        List<DownloadInfo2> list = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return list;
        }
        if (!loaded) {
            if (what == 0) {
                return store.getDownloadInfoList(key);
            }
            initialize();
        }
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadInfo2 info = tasks.valueAt(i);
                if (info == null) {
                    continue;
                }
                int status = info.getStatusCode();
                boolean match;
                if (what == 0) {
                    match = key.equals(info.getUrl());
                } else {
                    match = key.equals(info.getMimeType())
                            && (what == 1 ? status == -1 : what == 2 ? status == -3 : status != -3 && status != -1);
                }
                if (match) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    // ---- status changes

    private DownloadInfo2 update(int downloadId, int status, long curBytes) {
        DownloadInfo2 info;
        synchronized (tasks) {
            info = tasks.get(downloadId);
        }
        if (info != null) {
            info.setStatus(status);
            if (curBytes >= 0) {
                info.setCurBytes(curBytes);
            }
        }
        return info;
    }

    @Override
    public DownloadInfo2 onDownloadStart(int downloadId) {
        store.onDownloadStart(downloadId);
        synchronized (tasks) {
            return tasks.get(downloadId);
        }
    }

    @Override
    public DownloadInfo2 onDownloadRetry(int downloadId) {
        store.onDownloadRetry(downloadId);
        return update(downloadId, 5, -1);
    }

    @Override
    public DownloadInfo2 onDownloadPrepare(int downloadId) {
        store.onDownloadPrepare(downloadId);
        return update(downloadId, 1, -1);
    }

    @Override
    public DownloadInfo2 updateStatus(int downloadId, int status) {
        store.updateStatus(downloadId, status);
        return update(downloadId, status, -1);
    }

    @Override
    public DownloadInfo2 onDownloadConnected(int downloadId, long totalBytes, String eTag, String name) {
        store.onDownloadConnected(downloadId, totalBytes, eTag, name);
        DownloadInfo2 info = update(downloadId, 3, -1);
        if (info != null) {
            info.setTotalBytes(totalBytes);
            info.setETag(eTag);
        }
        return info;
    }

    @Override
    public DownloadInfo2 onDownloadWaiting(int downloadId) {
        store.onDownloadWaiting(downloadId);
        return update(downloadId, -7, -1);
    }

    @Override
    public DownloadInfo2 onDownloadProgress(int downloadId, long currentBytes) {
        store.onDownloadProgress(downloadId, currentBytes);
        return update(downloadId, 4, currentBytes);
    }

    @Override
    public DownloadInfo2 onDownloadError(int downloadId, long currentBytes) {
        store.onDownloadError(downloadId, currentBytes);
        return update(downloadId, -1, currentBytes);
    }

    @Override
    public DownloadInfo2 onDownloadSuccess(int downloadId, long currentBytes) {
        store.onDownloadSuccess(downloadId, currentBytes);
        return update(downloadId, -3, currentBytes);
    }

    @Override
    public DownloadInfo2 onDownloadPause(int downloadId, long currentBytes) {
        store.onDownloadPause(downloadId, currentBytes);
        return update(downloadId, -2, currentBytes);
    }

    @Override
    public DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes) {
        store.onDownloadCancel(downloadId, currentBytes);
        return update(downloadId, -4, currentBytes);
    }

    // ---- chunks

    @Override
    public List<DownloadInfo> getChunks(int downloadId) {
        synchronized (tasks) {
            List<DownloadInfo> list = chunks.get(downloadId);
            if (list != null) {
                return new ArrayList<>(list);
            }
            if (loaded) {
                return new ArrayList<>();
            }
        }
        List<DownloadInfo> stored = store.getChunks(downloadId);
        if (stored != null && !stored.isEmpty()) {
            synchronized (tasks) {
                if (chunks.get(downloadId) == null) {
                    chunks.put(downloadId, new ArrayList<>(stored));
                }
                return new ArrayList<>(chunks.get(downloadId));
            }
        }
        return stored == null ? new ArrayList<>() : stored;
    }

    @Override
    public void addSegment(DownloadInfo chunk) {
        insertChunk(chunk);
    }

    @Override
    public void insertChunk(DownloadInfo chunk) {
        if (chunk == null) {
            return;
        }
        synchronized (tasks) {
            List<DownloadInfo> list = chunks.get(chunk.getDownloadId());
            if (list == null) {
                list = new ArrayList<>();
                chunks.put(chunk.getDownloadId(), list);
            }
            list.add(chunk);
        }
        store.insertChunk(chunk);
    }

    @Override
    public void removeChunks(int downloadId) {
        synchronized (tasks) {
            chunks.remove(downloadId);
        }
        store.removeChunks(downloadId);
    }

    @Override
    public void replaceChunks(int downloadId, List<DownloadInfo> list) {
        synchronized (tasks) {
            chunks.put(downloadId, list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
        store.replaceChunks(downloadId, list);
    }

    @Override
    public void syncChunks(int downloadId, List<DownloadInfo> list) {
        replaceChunks(downloadId, list);
    }

    @Override
    public void updateSegmentOffset(int downloadId, int chunkIndex, long offset) {
        DownloadInfo chunk = findChunk(downloadId, chunkIndex, -1);
        if (chunk != null) {
            chunk.setDownloadedBytes(offset);
        }
        store.updateSegmentOffset(downloadId, chunkIndex, offset);
    }

    @Override
    public void updateChunkOffset(int downloadId, int chunkIndex, int hostIndex, long offset) {
        DownloadInfo chunk = findChunk(downloadId, chunkIndex, hostIndex);
        if (chunk != null) {
            chunk.setDownloadedBytes(offset);
        }
        store.updateChunkOffset(downloadId, chunkIndex, hostIndex, offset);
    }

    @Override
    public void updateChunkThreads(int downloadId, int chunkIndex, int hostIndex, int threadIndex) {
        store.updateChunkThreads(downloadId, chunkIndex, hostIndex, threadIndex);
    }

    /** A stored chunk by index, or a child of the host chunk hostIndex. */
    private DownloadInfo findChunk(int downloadId, int chunkIndex, int hostIndex) {
        synchronized (tasks) {
            List<DownloadInfo> list = chunks.get(downloadId);
            if (list == null) {
                return null;
            }
            for (DownloadInfo chunk : list) {
                if (chunk == null) {
                    continue;
                }
                if (hostIndex < 0 && chunk.getChunkIndex() == chunkIndex) {
                    return chunk;
                }
                if (hostIndex >= 0 && chunk.getChunkIndex() == hostIndex && chunk.hasChildren()) {
                    for (DownloadInfo child : chunk.getChildInfos()) {
                        if (child != null && child.getChunkIndex() == chunkIndex) {
                            return child;
                        }
                    }
                }
            }
            return null;
        }
    }
}
