package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved state (one preferences file): the report uuid, the app's channel and whether the
 * server confirmed it, and the remote config with its last sync time.
 */
public class ChannelStore {
    private static final String FILE = "unionsdk_store";
    private static final String CONFIG_PREFIX = "config.";
    private static ChannelStore instance;
    private final Context app;
    private final SharedPreferences prefs;

    private ChannelStore(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The store of the context's application. */
    public static synchronized ChannelStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new ChannelStore(app);
        }
        return instance;
    }

    public String getUuid() {
        return prefs.getString("uuid", null);
    }

    public void setUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }

    public String getChannel() {
        return prefs.getString("channel", null);
    }

    public void setChannel(String channel) {
        prefs.edit().putString("channel", channel).apply();
    }

    public int getState() {
        return prefs.getInt("state", 0);
    }

    public void setState(int state) {
        prefs.edit().putInt("state", state).apply();
    }

    public void saveConfig(String key, String value) {
        prefs.edit().putString(CONFIG_PREFIX + key, value).apply();
    }

    public String loadConfig(String key, String def) {
        return prefs.getString(CONFIG_PREFIX + key, def);
    }

    public long getLastSyncTime() {
        return prefs.getLong("config_sync_time", 0);
    }

    public void setLastSyncTime(long time) {
        prefs.edit().putLong("config_sync_time", time).apply();
    }
}
