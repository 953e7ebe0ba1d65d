/*
 * Stores offline page records as rows of a table reached through MultiProcessDb, with an in-memory
 * LruCache keyed by page url in front of it. savePage writes a row by url, updating an existing
 * row or inserting a new one, and then caches the record. findPage checks memory first and falls
 * back to the table, while loadAllPages reads every row and fills the cache. Each url these three
 * handle is also added to cachedKeys, which removePagesExcept scans to choose rows to delete.
 * shouldClean limits deletion to once in seven days, using a timestamp kept in preferences.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.JsMethodInfo;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageCacheStore {

    /**
     * Singleton instance, created lazily by getInstance.
     */
    private static volatile PageCacheStore instance;

    /**
     * Source values for decodeString, which supplies the table names, column names, selections and
     * preference keys.
     */
    private static short[] encodedStrings = {841, 856, 847, 843, 862, 847, 810, 862, 843, 840, 838, 847, 810, 835, 844, 810, 836, 837, 862, 810, 847, 850, 835, 857, 862, 857, 810, 8128, 8145, 8153, 8132, 8152, 8149, 8128, 8145, 8171, 8144, 8157, 8146, 8146, 4454, 4462, 4377, 4399, 4386, 4454, 4367, 4360, 4370, 4355, 4353, 4355, 4372, 4454, 4374, 4372, 4367, 4363, 4359, 4372, 4383, 4454, 4365, 4355, 4383, 4454, 4359, 4371, 4370, 4361, 4367, 4360, 4357, 4372, 4355, 4363, 4355, 4360, 4370, 4458, 6412, 6423, 6410, 8210, 8294, 8311, 8298, 8294, 8210, 8222, 4106, 4103, 1678, 1786, 1771, 1782, 1786, 1678, 1787, 1760, 1767, 1791, 1787, 1771, 1666, 2616, 2609, 2656, 5669, 5713, 5696, 5725, 5713, 5669, 5673, 423, 416, 446, 7392, 7316, 7301, 7320, 7316, 7392, 7404, 7392, 1825, 1828, 1841, 1828, 2359, 2371, 2386, 2383, 2371, 2359, 2363, 2359, 6659, 6672, 6663, 6662, 6684, 6682, 6683, 1273, 1165, 1180, 1153, 1165, 3927, 2900, 2903, 2936, 2899, 2882, 2890, 2903, 2891, 2886, 2899, 2882, 2936, 2883, 2882, 2891, 2882, 2899, 2882, 5531, 5530, 5523, 5530, 5515, 5530, 5536, 5515, 5526, 5522, 5530, 4527, 4526, 4519, 4526, 4543, 4526, 4500, 4543, 4514, 4518, 4526, 9390, 9389, 9346, 9385, 9400, 9392, 9389, 9393, 9404, 9385, 9400, 9346, 9401, 9400, 9393, 9400, 9385, 9400, 1922, 1923, 1930, 1923, 1938, 1923, 1977, 1938, 1935, 1931, 1923, 4418, 4419, 4426, 4419, 4434, 4419, 4473, 4434, 4431, 4427, 4419, 8191, 8188, 8147, 8184, 8169, 8161, 8188, 8160, 8173, 8184, 8169, 8147, 8168, 8169, 8160, 8169, 8184, 8169, 4037, 4052, 4060, 4033, 4061, 4048, 4037, 4052, 4078, 4053, 4056, 4055, 4055, 6322, 6335, 6374, 6372, 3041, 3066, 3047, 1798, 1803, 8959, 8950, 8871, 5486, 5481, 5495, 5008, 5013, 4992, 5013, 205, 222, 201, 200, 210, 212, 213, 639, 622, 614, 635, 615, 618, 639, 622, 596, 623, 610, 621, 621, 946, 959, 998, 996, 7366, 7389, 7360, 1579, 1574, 153, 144, 193, 6513, 6518, 6504, 7531, 7534, 7547, 7534, 9747, 9728, 9751, 9750, 9740, 9738, 9739, 4711, 4726, 4734, 4707, 4735, 4722, 4711, 4726, 4684, 4727, 4730, 4725, 4725, 5314, 5327, 5270, 5268, 1873, 1856, 1864, 1877, 1865, 1860, 1873, 1856, 1914, 1857, 1868, 1859, 1859, 2123, 2138, 2130, 2127, 2131, 2142, 2123, 2138, 2144, 2139, 2134, 2137, 2137, 852, 857, 768, 770, 8215, 8198, 8206, 8211, 8207, 8194, 8215, 8198, 8252, 8199, 8202, 8197, 8197, 4319, 4292, 4313, 1335, 1338, 7906, 7915, 7866, 3160, 3167, 3137, 5398, 5395, 5382, 5395, 8199, 8212, 8195, 8194, 8216, 8222, 8223};

    private PageCacheStore() {
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create one
     * instance.
     */
    public static PageCacheStore getInstance() {
        if (instance == null) {
            synchronized (PageCacheStore.class) {
                if (instance == null) {
                    instance = new PageCacheStore();
                }
            }
        }
        return instance;
    }

    /**
     * 记录上次清理无用缓存的时间
     */
    private boolean shouldClean() {
        // Returns true only when at least 604800000 ms (7 * 24 * 60 * 60 * 1000, seven days) have
        // passed since the recorded time, and then records the current time, so any call that
        // returns true counts as a cleanup. In multi-process mode the timestamp lives in
        // RemoteSpClient, otherwise in local preferences. A missing timestamp reads as 0, so the
        // first call returns true.
        Long time;
        if (MultiProcessUtils.isMultiProcessEnabled()) {
            time = RemoteSpClient.getLong(decodeString(151, 169, 2855), decodeString(169, 180, 5631), 0L);
        } else {
            time = getPrefs().getLong(decodeString(180, 191, 4555), 0);
        }
        long now = System.currentTimeMillis();
        // Example: if the last cleanup was three days ago, the method returns false and leaves the
        // timestamp untouched.
        if (now - time < 604800000L) return false;
        if (MultiProcessUtils.isMultiProcessEnabled()) {
            RemoteSpClient.putLong(decodeString(191, 209, 9437), decodeString(209, 220, 2022), now);
        } else {
            getPrefs().edit().putLong(decodeString(220, 231, 4390), now).apply();
        }
        return true;
    }

    /**
     * Private preferences file that holds the timestamp when multi-process mode is off.
     */
    private SharedPreferences getPrefs() {
        return SdkContext.getContext().getSharedPreferences(decodeString(231, 249, 8076), Context.MODE_PRIVATE);
    }

    /**
     * 在内存中的缓存表
     */
    private LruCache<String, JsMethodInfo> pageCache = new LruCache<String, JsMethodInfo>(512 * 1024) {
        @Override
        protected int sizeOf(String key, JsMethodInfo jsMethodInfo) {
            // Sizes entries by bytes rather than by count, so the 512 * 1024 budget is measured in
            // string data. The size is the sum of the encoded byte lengths of the six fields in
            // the platform default charset, skipping empty ones. A 20-byte url plus a 32-byte
            // cache key, with the rest empty, weighs 52.
            int size = 0;
            if (jsMethodInfo != null) {
                if (!TextUtils.isEmpty(jsMethodInfo.getUrl())) {
                    try {
                        size += jsMethodInfo.getUrl().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(jsMethodInfo.getCacheKey())) {
                    try {
                        size += jsMethodInfo.getCacheKey().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(jsMethodInfo.getAdKey())) {
                    try {
                        size += jsMethodInfo.getAdKey().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(jsMethodInfo.getMethodUrl())) {
                    try {
                        size += jsMethodInfo.getMethodUrl().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(jsMethodInfo.getResources())) {
                    try {
                        size += jsMethodInfo.getResources().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
                if (!TextUtils.isEmpty(jsMethodInfo.getStaticUrl())) {
                    try {
                        size += jsMethodInfo.getStaticUrl().getBytes().length;
                    } catch (Throwable e) {
                    }
                }
            }
            // An entry whose fields are all empty would weigh 0, so LruCache's default size of 1
            // is used instead, and every entry counts against the budget.
            return size <= 0 ? super.sizeOf(key, jsMethodInfo) : size;
        }
    };

    /**
     * 现存的所有页面缓存key
     */
    private Set<String> cachedKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Joins sixteen slices from decodeString into one string; it reads no state and does no
     * lookup.
     */
    public static String getCacheKey() {
        return decodeString(0, 27, 778) + decodeString(27, 40, 8116) + decodeString(40, 80, 4422) + decodeString(80, 83, 6526) + decodeString(83, 90, 8242) + decodeString(90, 92, 4195) + decodeString(92, 105, 1710) + decodeString(105, 108, 2645) + decodeString(108, 115, 5637) + decodeString(115, 118, 466) + decodeString(118, 126, 7360) + decodeString(126, 130, 1861) + decodeString(130, 138, 2327) + decodeString(138, 145, 6773) + decodeString(145, 150, 1241) + decodeString(150, 151, 3966);
    }

    /**
     * The statement that creates the page table, with the table and column names that savePage
     * writes.
     */
    public static String getCreateTableSql() {
        // None of the six TEXT columns has a key or unique constraint, so one row per url depends
        // on savePage's query-then-update-or-insert.
        return "CREATE TABLE IF NOT EXISTS " + decodeString(288, 301, 523) + " ("
                + decodeString(305, 308, 7348) + " TEXT, "
                + decodeString(308, 310, 1602) + " TEXT, "
                + decodeString(310, 313, 244) + " TEXT, "
                + decodeString(313, 316, 6404) + " TEXT, "
                + decodeString(316, 320, 7439) + " TEXT, "
                + decodeString(320, 327, 9829) + " TEXT)";
    }

    void savePage(JsMethodInfo methodInfo) {
        // Records with an empty url are ignored.
        if (TextUtils.isEmpty(methodInfo.getUrl())) return;
        Cursor cursor = MultiProcessDb.query(SdkContext.getContext(), decodeString(288, 301, 523), null, decodeString(301, 305, 987), new String[]{methodInfo.getUrl()}, null, null, null);
        // Only the row count is used; the cursor is closed at once, and errors from close are
        // ignored.
        boolean exist = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
        ContentValues values = new ContentValues();
        values.put(decodeString(305, 308, 7348), methodInfo.getAdKey());
        values.put(decodeString(308, 310, 1602), methodInfo.getUrl());
        values.put(decodeString(310, 313, 244), methodInfo.getCacheKey());
        values.put(decodeString(313, 316, 6404), methodInfo.getMethodUrl());
        values.put(decodeString(316, 320, 7439), methodInfo.getStaticUrl());
        values.put(decodeString(320, 327, 9829), methodInfo.getResources());

        // An existing row for this url is updated in place; otherwise a new row is inserted.
        if (exist) {
            MultiProcessDb.update(SdkContext.getContext(), decodeString(327, 340, 4627), values, decodeString(340, 344, 5291), new String[]{methodInfo.getUrl()});
        } else {
            MultiProcessDb.insert(SdkContext.getContext(), decodeString(344, 357, 1829), values);
        }
        // The memory cache and cachedKeys are updated only after the database write, keyed by url.
        pageCache.put(methodInfo.getUrl(), methodInfo);
        cachedKeys.add(methodInfo.getUrl());
    }

    JsMethodInfo findPage(String key) {
        if (TextUtils.isEmpty(key)) return null;
        // A memory hit returns the cached object itself, so a caller that calls setters on it also
        // changes the cached copy.
        JsMethodInfo result = pageCache.get(String.valueOf(key));
        if (result != null) return result;
        Cursor cursor = MultiProcessDb.query(SdkContext.getContext(), decodeString(249, 262, 4017), null, decodeString(262, 266, 6363), new String[]{key}, null, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read. It becomes a JsMethodInfo and is cached
                // under the url read from that row.
                if (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(decodeString(266, 269, 2963)));
                    String newKey = cursor.getString(cursor.getColumnIndex(decodeString(269, 271, 1903)));
                    String hash = cursor.getString(cursor.getColumnIndex(decodeString(271, 274, 8850)));
                    String url = cursor.getString(cursor.getColumnIndex(decodeString(274, 277, 5403)));
                    String path = cursor.getString(cursor.getColumnIndex(decodeString(277, 281, 5108)));
                    String md5 = cursor.getString(cursor.getColumnIndex(decodeString(281, 288, 187)));
                    result = new JsMethodInfo().setAdKey(id).setUrl(newKey).setCacheKey(hash).setMethodUrl(url).setStaticUrl(path).setResources(md5);
                    pageCache.put(newKey, result);
                    cachedKeys.add(newKey);
                    return result;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Reads every row in cursor order and builds a new JsMethodInfo for each one. Each object goes
     * into the memory cache and cachedKeys, replacing any cached object with the same url. Returns
     * an empty list when the query yields null or no rows. cleanExcessPages relies on this order
     * to choose which rows to keep.
     */
    List<JsMethodInfo> loadAllPages() {
        List<JsMethodInfo> methodInfoList = new ArrayList<>();
        Cursor cursor = MultiProcessDb.query(SdkContext.getContext(), decodeString(374, 387, 8291), null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(decodeString(387, 390, 4269)));
                    String key = cursor.getString(cursor.getColumnIndex(decodeString(390, 392, 1374)));
                    String hash = cursor.getString(cursor.getColumnIndex(decodeString(392, 395, 7823)));
                    String url = cursor.getString(cursor.getColumnIndex(decodeString(395, 398, 3117)));
                    String path = cursor.getString(cursor.getColumnIndex(decodeString(398, 402, 5490)));
                    String md5 = cursor.getString(cursor.getColumnIndex(decodeString(402, 409, 8305)));
                    JsMethodInfo result = new JsMethodInfo().setAdKey(id).setUrl(key).setCacheKey(hash).setMethodUrl(url).setStaticUrl(path).setResources(md5);
                    methodInfoList.add(result);
                    // get(size - 1) is the object just added.
                    pageCache.put(key, methodInfoList.get(methodInfoList.size() - 1));
                    cachedKeys.add(key);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return methodInfoList;
    }

    void removePagesExcept(Set<String> validKeys) {
        // Returns without deleting when validKeys is null or empty. shouldClean is evaluated last,
        // so the seven-day timestamp is recorded only for a non-empty set, and once recorded it
        // stands even if nothing is deleted.
        if (validKeys == null || validKeys.isEmpty() || !shouldClean()) return;
        List<String> toRemove = new ArrayList<>();
        // Candidates come only from cachedKeys, the urls this process has saved, found or loaded.
        // For example, cachedKeys {a, b, c} with validKeys {a} gives b and c to delete.
        for (String key : cachedKeys) {
            if (!validKeys.contains(key)) {
                toRemove.add(key);
            }
        }
        // The empty array only tells toArray the element type.
        String[] whereArgs = new String[0];
        if (toRemove.size() > 0) {
            // Every url to drop goes as a selection argument of a single delete call.
            MultiProcessDb.delete(SdkContext.getContext(), decodeString(357, 370, 2111), decodeString(370, 374, 829), toRemove.toArray(whereArgs));
        }
    }

    /**
     * Builds a string of length i2 - i whose k-th char is encodedStrings[i + k] XOR i3, with i
     * inclusive and i2 exclusive.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
