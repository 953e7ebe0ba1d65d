/*
 * Keeps process-wide in-memory caches keyed by long ids for download requests, info sources,
 * component info and download records, and mirrors the record cache to DownloadModelStore. Records
 * enter through putModel or saveTaskModel, which also write to the store, or through
 * loadFromStorage, which fills the cache once from the store on the DownloadExecutor. Lookups by
 * index, URL or path scan every cached record, while the other three caches are read together by
 * buildCacheEntry and cleared together by removeAll.
 */
package com.ss.android.downloadlib.cache;

import android.text.TextUtils;

import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.download.model.DownloadOptions;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 缓存任务相关内容
 */
public class DownloadCacheManager {
    /**
     * 下载任务缓存
     */
    private final ConcurrentHashMap<Long, DownloadRequestSource> taskCache;

    /**
     * 下载Extra缓存
     */
    private final ConcurrentHashMap<Long, DownloadInfoSource> extraCache;

    /**
     * ComponentInfo缓存
     */
    private final ConcurrentHashMap<Long, ComponentInfo> infoCache;

    /**
     * Keyed by start time, both by putModel and by entries loaded from the store, so getModel
     * needs a start time rather than an index.
     */
    private final ConcurrentHashMap<Long, DownloadRecord> modelCache;

    /**
     * Becomes true on the first load, so later loadFromStorage calls never read the store again.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * An index equal to the task id wins at once; otherwise the first URL match in iteration order
     * is kept. With records A (index 5, url u) and B (index 7, url u), task id 7 gets B, while
     * task id 9 with url u gets whichever of A or B is iterated first.
     */
    public DownloadRecord findModelByTask(DownloadInfo2 task) {
        if (task == null) {
            return null;
        }
        Collection<DownloadRecord> records = modelCache.values();
        DownloadRecord urlMatch = null;
        for (DownloadRecord record : records) {
            if (record == null) continue;
            if (record.getIndex() == task.getId()) {
                return record;
            } else if (urlMatch == null && TextUtils.equals(record.getUrl(), task.getUrl())) {
                urlMatch = record;
            }
        }
        return urlMatch;
    }

    /**
     * Runs on the executor, so the cache may still be empty when this returns, and putAll replaces
     * entries already cached under the same keys.
     */
    public void loadFromStorage() {
        DownloadExecutor.getInstance().executeSafely(new Runnable() {
            @Override
            public void run() {
                if (loaded.compareAndSet(false, true)) {
                    modelCache.putAll(DownloadModelStore.getInstance().loadAll());
                }
            }
        });
    }

    /**
     * Builds JSON from the task's progress fields, passes it to mergeJson along with the record's
     * current extra, makes it the new extra, changes the path only when the given one is
     * non-empty, and persists the record. A null record or task does nothing.
     */
    public void saveTaskModel(DownloadRecord record, DownloadInfo2 task, final String path) {
        synchronized (this) {
            if (record == null || task == null) {
                return;
            }
            JSONObject taskJson = new JSONObject();
            try {
                taskJson.put(decode(0,12,6926), task.getUrl());
                taskJson.put(decode(12,20,7772), task.getTitle());
                taskJson.put(decode(20,29,8498), task.getCurBytes());
                taskJson.put(decode(29,40,1049), task.getTotalBytes());
                taskJson.put(decode(40,51,3958), task.getThreadCount());
                taskJson.put(decode(51,66,4204), task.getCategory());
                taskJson.put(decode(66,79,4467), task.getDuration());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            DownloadUtils.mergeJson(record.getExtra(), taskJson);
            record.setExtra(taskJson);
            if (!TextUtils.isEmpty(path)) {
                record.setPath(path);
            }
            DownloadModelStore.getInstance().saveModel(record);
        }
    }

    private DownloadCacheManager() {
        taskCache = new ConcurrentHashMap<>();
        extraCache = new ConcurrentHashMap<>();
        infoCache = new ConcurrentHashMap<>();
        modelCache = new ConcurrentHashMap<>();
    }

    public DownloadRecord getModel(long id) {
        return modelCache.get(id);
    }

    /**
     * Uses the same lock as saveTaskModel and removeModels, and a null model is ignored.
     */
    public void putModel(DownloadRecord model) {
        synchronized (this) {
            if ((model != null)) {
                modelCache.put(model.getStartTime(), model);
                DownloadModelStore.getInstance().saveModel(model);
            }
        }
    }


    /**
     * Returns the live map, so writes made through it reach the cache but not the store.
     */
    public ConcurrentHashMap<Long, DownloadRecord> getModels() {
        return modelCache;
    }

    public ComponentInfo getInfo(long id) {
        return infoCache.get(id);
    }

    /**
     * When an app link is attached, it gets the request id as its size and the request key as its
     * path.
     */
    public void putTask(DownloadRequestSource task) {
        if (task != null) {
            taskCache.put(task.getId(), task);
            if (task.getAppLink() != null) {
                task.getAppLink().setSize(task.getId());
                task.getAppLink().setPath(task.getKey());
            }
        }
    }

    public void putInfo(long modelId, ComponentInfo Info) {
        if (Info != null) {
            infoCache.put(modelId, Info);
        }
    }

    public void putExtra(long id, DownloadInfoSource extra) {
        if (extra != null) {
            extraCache.put(id, extra);
        }
    }

    public DownloadInfoSource getExtra(long id) {
        return extraCache.get(id);
    }

    public static class CacheEntry {
        public long id;
        public DownloadRequestSource task;
        public DownloadInfoSource extra;
        public ComponentInfo info;

        public CacheEntry(long id, DownloadRequestSource task, DownloadInfoSource extra, ComponentInfo info) {
            this.id = id;
            this.task = task;
            this.extra = extra;
            this.info = info;
        }

        public CacheEntry() {
        }

        /**
         * True when the id is not positive or a part is missing, so id 0 counts as incomplete even
         * when all parts are set.
         */
        public boolean isIncomplete() {
            return id <= 0 || task == null || extra == null || info == null;
        }
    }

    /**
     * A missing component info is replaced by a new DownloadOptions, so for these entries only id,
     * task and extra can make isIncomplete true.
     */
    public CacheEntry buildCacheEntry(long id) {
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.id = id;
        cacheEntry.task = getTask(id);
        cacheEntry.extra = getExtra(id);
        cacheEntry.info = getInfo(id);
        if (cacheEntry.info == null)
            cacheEntry.info = new DownloadOptions();
        return cacheEntry;
    }

    public DownloadRequestSource getTask(long id) {
        return taskCache.get(id);
    }

    /**
     * Returns the first record whose path equals the key, and returns null for an empty or null
     * key without scanning.
     */
    public DownloadRecord findModelByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Collection<DownloadRecord> records = modelCache.values();
        for (DownloadRecord record : records) {
            if (record != null) {
                if (key.equals(record.getPath())) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Ids go to the store as decimal strings, the same form its keys are written in.
     */
    public void removeModels(final List<Long> modelIds) {
        synchronized (this) {
            List<String> modelIdStrs = new ArrayList<>();
            for (long modelId : modelIds) {
                modelIdStrs.add(String.valueOf(modelId));
                modelCache.remove(modelId);
            }
            DownloadModelStore.getInstance().removeAll(modelIdStrs);
        }
    }

    /**
     * Leaves any record in modelCache untouched.
     */
    public void removeAll(long id) {
        taskCache.remove(id);
        extraCache.remove(id);
        infoCache.remove(id);
    }

    public static DownloadCacheManager getInstance() {
        return com.ss.android.downloadlib.cache.DownloadCacheManager.InstanceHolder.instance;
    }

    private static short[] encodedStrings = {7018, 7009, 7033, 7008, 7010, 7009, 7023, 7018, 6993, 7035, 7036, 7010, 7741, 7724, 7724, 7683, 7730, 7741, 7729, 7737, 8529, 8519, 8512, 8557, 8528, 8523, 8518, 8535, 8513, 1133, 1142, 1133, 1144, 1141, 1094, 1147, 1120, 1133, 1148, 1130, 3861, 3870, 3843, 3864, 3869, 3881, 3861, 3865, 3843, 3864, 3842, 4098, 4105, 4120, 4123, 4099, 4126, 4103, 4147, 4125, 4121, 4109, 4096, 4101, 4120, 4117, 4375, 4380, 4356, 4381, 4383, 4380, 4370, 4375, 4396, 4359, 4378, 4382, 4374};

    /**
     * Builds a string from entries x to y-1 of encodedStrings, each XORed with z.
     */
    private static String decode(int x, int y, int z) {
        char[] c = new char[y - x];
        for (int i = 0; i < y - x; ++i)
            c[i] = (char)(encodedStrings[x + i] ^ z);
        return new String(c);
    }

    private static class InstanceHolder{
        private static com.ss.android.downloadlib.cache.DownloadCacheManager instance = new com.ss.android.downloadlib.cache.DownloadCacheManager();
    }
}
