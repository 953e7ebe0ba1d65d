/*
 * Wraps Android SharedPreferences for the local process and keeps a soft-referenced in-memory copy
 * of values already written or read, keyed first by file name and then by key. Writes go through
 * putValue, which skips the disk when the cached value already equals the new one, applies the
 * edit and then records the value in memory. loadString serves from memory first, falls back to
 * the file, and caches what it finds. A null or empty file name is mapped to one fixed default
 * name through getPrefsName, so cache lookups and file access agree on names.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LocalSpCache {
    /**
     * The SoftReference lets the garbage collector drop the whole cache under memory pressure, so
     * every reader must check both the reference and its referent for null, as getCached and
     * clearMemory do.
     */
    private static SoftReference<ConcurrentHashMap<String, Map<String, Object>>> memoryCache;
    /**
     * Read only through decode, where each call takes a slice and XORs it with a key to produce
     * the default file name or one of the type names matched in getValue.
     */
    private static short[] codeTable = { 2956, 2959, 2967, 2970, 2963, 2959, 2970, 2957,
                    2976, 2955, 2955, 2960, 2959, 2970, 2961, 2974, 2971, 2956,
                    2971, 2964, 9007, 9000, 9006, 9013, 9010, 9019, 1257, 1252,
                    1252, 1255, 1262, 1258, 1253, 7641, 7646, 7620, 4353, 4354,
                    4355, 4362, 585, 579, 576, 590, 603, 4577, 4582, 4576,
                    4603, 4604, 4597, 4557, 4577, 4599, 4582 };

    /**
     * A null context gives null, so each typed getter below returns its default instead of
     * throwing; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(Context context, String subName) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(getPrefsName(subName), 0);
    }

    /**
     * The same fallback is applied to disk access and to cache keys, so a null name and an empty
     * name share one file and one cache map.
     */
    private static String getPrefsName(String subName) {
        return TextUtils.isEmpty(subName) ? decode(0, 20, 3071) : subName;
    }

    /**
     * Each typed getter follows one pattern: with no preferences object it returns defValue, and
     * otherwise the platform returns defValue when the key is absent.
     */
    private static boolean getBoolean(Context context, String subName, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context, subName);
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    private static String getString(Context context, String subName, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context, subName);
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    private static float getFloat(Context context, String name, String key, float defValue) {
        SharedPreferences sp = getPrefs(context, name);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    private static int getInt(Context context, String name, String key, int defValue) {
        SharedPreferences sp = getPrefs(context, name);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    private static long getLong(Context context, String name, String key, long defValue) {
        SharedPreferences sp = getPrefs(context, name);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    /**
     * The inner map is synchronized. This method holds the class lock, so putValue and loadString
     * never build or replace the cache at the same time.
     */
    private static synchronized void putCached(String subName, String key, Object value) {
        // Rebuilds the outer map when the reference was never set or its referent was collected,
        // and wraps the new map in a fresh SoftReference.
        ConcurrentHashMap<String, Map<String, Object>> mapConcurrentHashMap = memoryCache == null ? null : memoryCache.get();
        if (mapConcurrentHashMap == null) {
            mapConcurrentHashMap = new ConcurrentHashMap<>();
            memoryCache = new SoftReference<>(mapConcurrentHashMap);
        }
        String name = getPrefsName(subName);
        Map<String, Object> spCache = mapConcurrentHashMap.get(name);
        if (spCache == null) {
            // Each per-file map is synchronized because getCached reads it without holding the
            // class lock.
            spCache = Collections.synchronizedMap(new HashMap<String, Object>());
            mapConcurrentHashMap.put(name, spCache);
        }
        spCache.put(key, value);
    }

    // Reads the stored value for key as the requested type name; null if the key is absent.
    private static Object getValue(Context context, String name, String key, String type) {
        String name2 = getPrefsName(name);
        // Checking contains first makes an absent key return null rather than the false or zero
        // fallbacks below, so a caller can tell absence from a stored default.
        if (!contains(context, name2, key)) {
            return null;
        }
        // The type argument is matched case-insensitively against six fixed names in order; the
        // first and last both read the value as a string, and an unmatched name returns null.
        if (type.equalsIgnoreCase(decode(20, 26, 9052))) {
            return getString(context, name2, key, null);
        }
        if (type.equalsIgnoreCase(decode(26, 33, 1163))) {
            return getBoolean(context, name2, key, false);
        }
        if (type.equalsIgnoreCase(decode(33, 36, 7600))) {
            return getInt(context, name2, key, 0);
        }
        if (type.equalsIgnoreCase(decode(36, 40, 4461))) {
            return getLong(context, name2, key, 0L);
        }
        if (type.equalsIgnoreCase(decode(40, 45, 559))) {
            return getFloat(context, name2, key, 0.0f);
        }
        if (type.equalsIgnoreCase(decode(45, 55, 4498))) {
            return getString(context, name2, key, null);
        }
        return null;
    }

    /**
     * Only the in-memory entries for one file are cleared, and the emptied map stays registered
     * under its name; this does nothing when the cache has been collected.
     */
    private static void clearMemory(String name) {
        ConcurrentHashMap<String, Map<String, Object>> maps = memoryCache == null ? null : memoryCache.get();
        if (maps != null) {
            Map<String, Object> spCache = maps.get(getPrefsName(name));
            if (spCache != null) {
                spCache.clear();
            }
        }
    }

    /**
     * Example: writing Integer 5 where Integer 5 is already cached returns before touching disk,
     * but Integer 5 against a cached Long 5L is not equal, so that write proceeds. Because the
     * method is synchronized on the class, it cannot interleave with putCached.
     */
    static synchronized <T> void putValue(Context context, String name, String key, T value) {
        SharedPreferences prefs = getPrefs(context, name);
        // The cache check only skips redundant writes; once the cache has been collected,
        // getCached returns null and every write goes through.
        if (prefs == null || value.equals(getCached(name, key))) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        }
        if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        }
        if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the cache update that follows does not wait on I/O.
        editor.apply();
        putCached(name, key, value);
    }

    /**
     * Empties the file and then its cached map; the disk clear is applied asynchronously.
     */
    static void clear(Context context, String name) {
        SharedPreferences.Editor editor = getPrefs(context, name).edit();
        editor.clear();
        editor.apply();
        clearMemory(name);
    }

    /**
     * Removes the key from disk and from the cached map, and swallows any Throwable, so callers
     * get no signal of failure.
     */
    static void remove(Context context, String name, String key) {
        try {
            SharedPreferences preferences = getPrefs(context, name);
            if (preferences != null) {
                SharedPreferences.Editor e = preferences.edit();
                e.remove(key);
                e.apply();
                if (memoryCache != null && memoryCache.get() != null) {
                    name = getPrefsName(name);
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    Map<String, Object> stringObjectMap = memoryCache.get().get(name);
                    // An absent or empty map has nothing to remove, so the cache step is skipped.
                    if (stringObjectMap != null && stringObjectMap.size() != 0) {
                        stringObjectMap.remove(key);
                        if (memoryCache != null && memoryCache.get() != null) {
                            // Puts the same map back under the same name; the repeated reference
                            // check covers collection of the cache between the steps.
                            memoryCache.get().put(name, stringObjectMap);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }


    /**
     * Returns the platform's map of every entry stored in the file.
     */
    static Map<String, ?> getAll2(Context context, String subName) {
        SharedPreferences sp = getPrefs(context, subName);
        return sp.getAll();
    }

    /**
     * Unsynchronized read that returns null when the cache, the file's map or the key is missing,
     * so null always means not cached.
     */
    private static Object getCached(String spName, String key) {
        Map<String, Object> specialCache;
        if (memoryCache == null) {
            return null;
        }
        ConcurrentHashMap<String, Map<String, Object>> st = memoryCache.get();
        if (st == null || (specialCache = st.get(getPrefsName(spName))) == null) {
            return null;
        }
        return specialCache.get(key);
    }

    /**
     * Example: a key cached as Integer 7 returns "7" without reading the file. On a miss, defValue
     * is passed to getValue as the type name and selects the typed getter. The result is cached
     * even when it is null, and the concatenation turns null into the text "null".
     */
    static String loadString(Context context, String subName, String key, String defValue) {
        Object cachedObj = getCached(subName, key);
        if (cachedObj != null) {
            return cachedObj + "";
        }
        Object value = getValue(context, subName, key, defValue);
        putCached(subName, key, value);
        return value + "";
    }

    /**
     * Returns false for a null context as well as for an absent key.
     */
    static boolean contains(Context context, String subName, String key) {
        SharedPreferences sp = getPrefs(context, subName);
        return sp != null && sp.contains(key);
    }

    // XOR-decodes the slice [start, end) of codeTable with the given key.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XORed with key and cut to 16 bits; end must not be
        // smaller than start, or the array allocation throws.
        char[] result = new char[end - start];
        int i = 0;
        while (i < end - start) {
            result[i] = (char) (codeTable[start + i] ^ key);
            i++;
        }
        return new String(result);
    }
}
