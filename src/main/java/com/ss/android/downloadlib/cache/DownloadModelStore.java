/*
 * Persists download records to a private SharedPreferences file as one JSON string per record,
 * keyed by its start time in decimal. Writes and removals are queued on the DownloadExecutor and
 * committed with apply, so they finish after the call returns. loadAll reads synchronously and
 * rebuilds the id-to-record map that DownloadCacheManager loads.
 */
package com.ss.android.downloadlib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.b.a.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 缓存 DownloadTaskModel结构的数据
 */
public class DownloadModelStore {
    private static short[] encodedStrings = {6545, 6546, 6589, 6531, 6534, 6589, 6534, 6541, 6549, 6540, 6542, 6541, 6531, 6534, 6589, 6535, 6548, 6535, 6540, 6550};

    /**
     * The lock covers only the scheduling. Records that are null or have start time 0 are skipped,
     * and an empty or null list is a no-op.
     */
    public void saveAll(final List<DownloadRecord> models) {
        synchronized (this) {
            if (models == null || models.isEmpty()) {
                return;
            }
            DownloadExecutor.getInstance().executeSafely(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = getPrefs().edit();
                    for (DownloadRecord model : models) {
                        if (model != null && model.getStartTime() != 0) {
                            editor.putString(String.valueOf(model.getStartTime()), model.toJson().toString());
                        }
                    }
                    editor.apply();
                }
            });
        }
    }

    /**
     * Each entry is parsed on its own, so a non-numeric key or bad JSON skips only that entry. Ids
     * of zero or below are dropped, and an outer failure returns whatever was collected, possibly
     * an empty map.
     */
    ConcurrentHashMap<Long, DownloadRecord> loadAll() {
        ConcurrentHashMap<Long, DownloadRecord> models = new ConcurrentHashMap<>();
        Map<String, String> map;
        try {
            map = (Map<String, String>) getPrefs().getAll();
            for (String key : map.keySet()) {
                try {
                    long id = Long.valueOf(key);
                    String jsonStr = map.get(key);
                    DownloadRecord model = DownloadRecord.fromJson(new JSONObject(jsonStr));
                    if (id > 0 && model != null) {
                        models.put(id, model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Ids must be the decimal keys that saveAll writes, and a key that is not present is removed
     * without effect.
     */
    public void removeAll(final List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        DownloadExecutor.getInstance().executeSafely(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getPrefs().edit();
                for (String id : ids) {
                    editor.remove(id);
                }
                editor.apply();
            }
        });
    }

    /**
     * A null record still schedules a write, and saveAll's loop then skips it.
     */
    public void saveModel(DownloadRecord model) {
        List<DownloadRecord> models = new ArrayList<>();
        models.add(model);
        saveAll(models);
    }

    private SharedPreferences getPrefs() {
        // The preference file is looked up through the global app context on every call, not
        // cached.
        return DownloadGlobals.getAppContext().getSharedPreferences(decode(0,20,6626), Context.MODE_PRIVATE);
    }

    public static DownloadModelStore getInstance() {
        return DownloadModelStore.InstanceHolder.instance;
    }

    private DownloadModelStore() {
    }

    private static class InstanceHolder{
        private static DownloadModelStore instance = new DownloadModelStore();
    }

    private static String decode(int x, int y, int z) {
        char[] c = new char[y - x];
        for (int i = 0; i < y - x; ++i)
            c[i] = (char)(encodedStrings[x + i] ^ z);
        return new String(c);
    }
}
