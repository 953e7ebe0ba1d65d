/*
 * Keeps config strings in an in-memory map in front of ChannelStore. put writes through to
 * ChannelStore only when the value differs from the cached one, get falls back to ChannelStore on
 * a miss, and putAll sends each entry of a map through put.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigStore {
    private Map cache;
    private Context context;

    public ConfigStore(Context context) {
        this.cache = new HashMap();
        this.context = context;
    }

    public void put(String tag, String content) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String value = (String) this.cache.get(tag);
        // The comparison is against the cache only, so after construction a tag's first non-null
        // put is saved even when ChannelStore already holds that value.
        if (TextUtils.equals(content, value)) {
            return;
        }
        this.cache.put(tag, content);
        ChannelStore.getInstance(this.context).saveConfig(tag, content);
    }

    public String get(String tag, String defaultContent) {
        if (TextUtils.isEmpty(tag)) {
            // An empty tag yields an empty string, not defaultContent.
            return "";
        }
        String content = (String) this.cache.get(tag);
        if (TextUtils.isEmpty(content)) {
            // A loaded value is not cached, so every later miss reads ChannelStore again; a cached
            // empty string also counts as a miss.
            content = ChannelStore.getInstance(this.context).loadConfig(tag, defaultContent);
        }
        return content;
    }

    public void putAll(Map data) {
        if (data != null) {
            Set<Map.Entry> sets = data.entrySet();
            for (Map.Entry entry : sets) {
                // Non-String keys or values throw ClassCastException partway through the map,
                // after the earlier entries have been stored.
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                put(key, value);
            }
        }
    }

}
