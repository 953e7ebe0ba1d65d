/*
 * Persists lists of DownloadRecord in SharedPreferences as one JSON object string per preference
 * file and key, mapping each record's adId to its toJson form. saveEntries rewrites the whole
 * value, loadEntries parses it back into a new CopyOnWriteArrayList, and clearEntries overwrites
 * it with an empty string, which loadEntries treats as no entries.
 */
package com.ss.android.downloadlib.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.downloadlib.cache.DownloadRecord;
import com.ss.android.downloadlib.core.DownloadGlobals;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 本地数据存储器。将待安装和待恢复的信息统一存储在SharedPreference 中。
 */
class EntryStore {
    CopyOnWriteArrayList<DownloadRecord> loadEntries(String spName, String spKey) {
        CopyOnWriteArrayList<DownloadRecord> entries = new CopyOnWriteArrayList<>();
        // Any failure, from reading preferences to malformed JSON, is only printed; the records
        // parsed before it are still returned, so callers never get null.
        try {
            SharedPreferences sharedPreferences = DownloadGlobals.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
            String jsonArray = sharedPreferences.getString(spKey, "");
            if (!TextUtils.isEmpty(jsonArray)) {
                JSONObject jsonObject = new JSONObject(jsonArray);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject diffJson = jsonObject.optJSONObject(key);
                    // optJSONObject yields null for a value that is not an object; anything
                    // fromJson returns null for is skipped instead of failing the load.
                    DownloadRecord model = DownloadRecord.fromJson(diffJson);
                    if (model != null) {
                        entries.add(model);
                    }
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return entries;
    }

    void clearEntries(String spName, String spKey) {
        // Empty names are ignored; the value is overwritten with an empty string rather than
        // removed, and apply() writes asynchronously.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(spKey)) {
            return;
        }
        Context context = DownloadGlobals.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(spKey, "").apply();
    }

    void saveEntries(String spName, String spKey, CopyOnWriteArrayList<DownloadRecord> models) {
        if (models == null) {
            return;
        }
        JSONObject updateDiff = new JSONObject();
        try {
            for (DownloadRecord model : models) {
                if (model == null) {
                    continue;
                }
                // Records sharing an adId collapse to the last one, because each put replaces the
                // earlier value under that key; two records with adId 7 store one entry.
                updateDiff.put(String.valueOf(model.adId), model.toJson());
            }
        } catch (Exception e) {
            // A failing put ends the loop but not the method, so the object built so far is still
            // written below.
            e.printStackTrace();
        }

        Context context = DownloadGlobals.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(spKey, updateDiff.toString()).apply();
    }
}
