package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One named SharedPreferences file of the SDK; one instance per file name.
 */
public final class SharedPrefsHelper {
    private static final Map<String, SharedPrefsHelper> INSTANCES = new ConcurrentHashMap<>();

    private final SharedPreferences prefs;

    private SharedPrefsHelper(String name, Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper getInstance(String name, Context context) {
        SharedPrefsHelper helper = INSTANCES.get(name);
        if (helper == null) {
            synchronized (INSTANCES) {
                helper = INSTANCES.get(name);
                if (helper == null) {
                    helper = new SharedPrefsHelper(name, context);
                    INSTANCES.put(name, helper);
                }
            }
        }
        return helper;
    }

    public static SharedPrefsHelper get(String name, Context context) {
        return getInstance(name, context);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /** The string under the key, or null. */
    public String read(String key) {
        return prefs.getString(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return prefs.getStringSet(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
