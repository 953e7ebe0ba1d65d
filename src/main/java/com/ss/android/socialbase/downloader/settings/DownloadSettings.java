/*
 * Resolves download settings for each task by layering the task's own JSON over a process-wide
 * global JSON taken from DownloadComponents. Lookups by task id first try the single cached
 * lastSettings, then the LruCache2 guarded by its own monitor, and finally parse the task's stored
 * setting string. The global JSON also supplies a disable switch, a map of forced keys whose
 * per-task values are ignored, and an app-level boolean map with an optional default. The static
 * block runs reloadGlobal first, so getters and forJson always have a globalJson to compare
 * against and fall back on.
 */
package com.ss.android.socialbase.downloader.settings;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.util.LruCache2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSettings {
    // Must be initialized before the static block below, which decodes keys from it.
    private static short[] encodedStrings = {
            4159, 4136, 4154, 4155, 4148, 4133,
            1561, 1550, 1564, 1565, 1554, 1539,
            737, 736, 739, 740, 752, 745, 753,
            6114, 6115, 6112, 6119, 6131, 6122,
            6130, 6962, 6963, 6960, 6967, 6947,
            6970, 6946, 458, 455, 477, 463, 460,
            450, 459, 497, 474, 463, 477, 453, 497,
            477, 459, 474, 474, 455, 448, 457,
            9903, 9890, 9912, 9898, 9897, 9895, 9902,
            9903, 9876, 9919, 9898, 9912, 9888, 9876,
            9888, 9902, 9906, 9912, 1724, 1707,
            1721, 1720, 1719, 1702, 8316, 8317,
            8318, 8313, 8301, 8308, 8300, 881,
            880, 883, 884, 864, 889, 865
    };

    /**
     * Shortcut to the most recently resolved instance. It is read outside the lock, so each reader
     * copies it into a local before testing it.
     */
    private static DownloadSettings lastSettings;
    /**
     * Shared fallback with no task JSON, so getters on it answer only from the global and app
     * layers.
     */
    private static final DownloadSettings EMPTY = new DownloadSettings((JSONObject) null);

    /**
     * Answer getBoolean gives when the app map lacks a key. A null value means no default was
     * configured.
     */
    private static Boolean appDefault;

    private static final LruCache2<Integer, DownloadSettings> settingsCache = new LruCache2<>(8, 8);
    private static JSONObject globalJson;
    /**
     * Any key whose value here is 1 makes every instance ignore its own JSON for that key.
     */
    private static JSONObject forcedKeys;
    private static JSONObject appJson;

    private static boolean disabled;
    private final Boolean overrideDefault;
    private final JSONObject overrideJson;
    private final JSONObject settingsJson;

    /**
     * Id this instance was last bound to. It is what resolve and remove compare against
     * lastSettings.
     */
    private int taskId;

    static {
        reloadGlobal();
    }

    /**
     * The nested override map is read only while the first decoded key is not forced.
     * overrideDefault is set only when that map has the checked entry and another decoded key is
     * not forced: a value of 1 gives true, any other value gives false, and otherwise it stays
     * null.
     */
    private DownloadSettings(JSONObject json) {
        settingsJson = json;
        JSONObject jt = null;
        Boolean def = null;

        if (json != null && !isForced(decode(0, 6, 4189))) {
            jt = json.optJSONObject(decode(6, 12, 1659));
            if (jt != null && jt.has(decode(12, 19, 645)) && !isForced(decode(19, 26, 6022))) {
                def = 1 == jt.optInt(decode(26, 33, 6998), 0);
            }
        }

        overrideJson = jt;
        overrideDefault = def;
    }

    public static boolean isForced(String key) {

        // Only the integer 1 counts, so a missing map or any other value means the key is not
        // forced.
        return forcedKeys != null && 1 == forcedKeys.optInt(key, 0);
    }

    public static DownloadSettings getEmpty() {
        return EMPTY;
    }

    public static DownloadSettings getForId(int id) {
        return resolve(id, null);
    }

    /**
     * Matches by reference identity, not JSON equality, so an equal but distinct object builds a
     * new instance. A miss is stored only in lastSettings and never in the cache.
     */
    public static DownloadSettings forJson(JSONObject json) {
        if (json == null || json == globalJson || disabled) {
            return EMPTY;
        }
        DownloadSettings last = lastSettings;
        if (last != null && last.settingsJson == json) {
            return last;
        }
        synchronized (settingsCache) {
            for (DownloadSettings settings : settingsCache.values()) {
                if (settings.settingsJson == json) {
                    lastSettings = settings;
                    return settings;
                }
            }
        }
        DownloadSettings result = new DownloadSettings(json);
        lastSettings = result;
        return result;
    }

    /**
     * An instance already wrapping the same object is reused and rebound to id. One instance can
     * therefore sit in the cache under several ids while its taskId holds only the latest one.
     */
    public static void putForId(int id, JSONObject json) {
        if (json == null || json == globalJson || disabled) {
            return;
        }
        synchronized (settingsCache) {
            DownloadSettings last = lastSettings;

            boolean sameAsLast = last != null && last.settingsJson == json;
            if (sameAsLast) {
                last.taskId = id;
            } else {
                last = null;
                for (DownloadSettings settings : settingsCache.values()) {
                    if (settings.settingsJson == json) {
                        last = settings;
                        last.taskId = id;
                        break;
                    }
                }

                if (last == null) {
                    last = new DownloadSettings(json);
                    last.taskId = id;
                }

                lastSettings = last;
            }
            // Runs in both branches, so the sameAsLast path also registers the instance under id.
            settingsCache.put(id, last);
        }
    }

    @Deprecated
    public static DownloadSettings fromTask(DownloadInfo2 task) {
        if (task == null) {
            return EMPTY;
        }
        return resolve(task.getId(), task);
    }

    /**
     * Whatever is produced is cached, EMPTY included, so a failed lookup is not retried until
     * remove clears that id.
     */
    private static DownloadSettings resolve(int taskId, DownloadInfo2 task) {
        DownloadSettings last = lastSettings;
        if (last != null && last.taskId == taskId) {
            return last;
        }
        DownloadSettings settings;
        synchronized (settingsCache) {
            settings = settingsCache.get(taskId);
        }

        if (settings == null) {
            if (task != null) {
                settings = parseFromTask(task);
            } else {
                settings = loadById(taskId);
            }
            synchronized (settingsCache) {
                settingsCache.put(taskId, settings);
            }
        }
        // Another thread may have replaced the entry between the two locked sections. lastSettings
        // is updated only if this instance is still the cached one, but it is returned either way.
        synchronized (settingsCache) {
            if (settingsCache.get(taskId) == settings) {
                settings.taskId = taskId;
                lastSettings = settings;
            }
        }
        return settings;
    }

    /**
     * Returns EMPTY when disabled, when no app context is registered, or when the manager has no
     * task with this id.
     */
    private static DownloadSettings loadById(int id) {
        if (disabled) {
            return EMPTY;
        }
        Context context = DownloadComponents.getAppContext();
        if (context != null) {
            DownloadInfo2 task = DownloadManager.getInstance(context).getTaskInfo(id);
            if (task != null) {
                return parseFromTask(task);
            }
        }
        return EMPTY;
    }

    private static DownloadSettings parseFromTask(DownloadInfo2 task) {
        if (disabled) {
            return EMPTY;
        }
        try {
            String jStr = task.getDownloadSettingString();
            // An empty string gives EMPTY without parsing, and a parse failure is printed and also
            // yields EMPTY.
            if (!TextUtils.isEmpty(jStr)) {
                JSONObject json = new JSONObject(jStr);

                return new DownloadSettings(json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return EMPTY;
    }

    /**
     * Clears lastSettings as well, so the unlocked shortcut in resolve cannot hand back the
     * removed entry.
     */
    public static void remove(int id) {
        synchronized (settingsCache) {
            DownloadSettings last = lastSettings;
            if (last != null && last.taskId == id) {
                lastSettings = null;
            }
            settingsCache.remove(id);
        }
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public JSONObject getJsonObject(String key) {

        // A key is taken from the task JSON only if it is present there and not forced. Otherwise
        // the global JSON answers. A present value of the wrong type yields the opt default from
        // the task side and does not fall through to the global JSON.
        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optJSONObject(key) : globalJson.optJSONObject(key);
    }

    public JSONArray getJsonArray(String key) {

        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optJSONArray(key) : globalJson.optJSONArray(key);
    }

    public String getString(String key, String def) {

        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optString(key, def) : globalJson.optString(key, def);
    }

    public long getLong(String key, long def) {

        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optLong(key, def) : globalJson.optLong(key, def);
    }

    public double getDouble(String key, double def) {

        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optDouble(key, def) : globalJson.optDouble(key, def);
    }

    public int getInt(String key, int def) {

        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optInt(key, def) : globalJson.optInt(key, def);
    }

    public boolean readBoolean(String key, boolean def) {

        // Reads real JSON booleans and ignores the override and app maps that getBoolean consults.
        return settingsJson != null && settingsJson.has(key) && !isForced(key) ? settingsJson.optBoolean(key, def) : globalJson.optBoolean(key, def);
    }

    /**
     * getFlag goes through the layered getBoolean, while getBooleanValue goes through the
     * two-layer readBoolean.
     */
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean getBooleanValue(String key) {
        return readBoolean(key, false);
    }

    /**
     * Precedence runs override entry, override default, app entry, app default, then def, and a
     * forced key or absent override map skips the first two. Values are ints and only 1 means
     * true: an app entry of 2 gives false, and a missing key with a null appDefault returns def.
     */
    public boolean getBoolean(String key, boolean def) {
        if (overrideJson == null || isForced(key)) {
            if (appJson != null) {
                if (appJson.has(key)) {
                    return 1 == appJson.optInt(key, def ? 1 : 0);
                }
                if (appDefault != null) {
                    return appDefault;
                }
            }
            return def;
        }

        if (overrideJson.has(key)) {
            return 1 == overrideJson.optInt(key, def ? 1 : 0);
        }
        if (overrideDefault != null) {
            return overrideDefault;
        }

        if (appJson != null) {
            if (appJson.has(key)) {
                return 1 == appJson.optInt(key, def ? 1 : 0);
            }
            if (appDefault != null) {
                return appDefault;
            }
        }
        return def;
    }

    /**
     * Does nothing when the same object comes back, so edits made in place to it are not re-read.
     * A new object replaces appJson, which drops values written by putGlobalBoolean.
     */
    public static void reloadGlobal() {
        JSONObject json = DownloadComponents.getJsonConfig();
        if (globalJson != json) {
            globalJson = json;
            disabled = 1 == json.optInt(decode(33, 53, 430), 0);

            forcedKeys = json.optJSONObject(decode(53, 71, 9931));

            JSONObject appSettings = json.optJSONObject(decode(71, 77, 1758));
            boolean hasDefault = appSettings != null && appSettings.has(decode(77, 84, 8216));
            Boolean def = hasDefault ? 1 == appSettings.optInt(decode(84, 91, 789), 0) : null;

            appJson = appSettings;
            appDefault = def;
        }
    }

    /**
     * Stores 1 or 0 so that getBoolean can read it. When appJson came from the global config, the
     * write changes that nested object in place. A JSONException is silently ignored.
     */
    public static void putGlobalBoolean(String k, boolean v) {
        try {
            if (appJson == null) {
                appJson = new JSONObject();
            }
            appJson.put(k, (v ? 1 : 0));
        } catch (JSONException e) {
        }
    }

    // Keys are stored XOR-encoded in encodedStrings.
    private static String decode(int start, int end, int xor) {
        // Same XOR scheme as the thread factory, with an exclusive end index.
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encodedStrings[start + i] ^ xor);
        }
        return new String(buf);
    }
}
