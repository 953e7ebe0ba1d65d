package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.OfflineConfig;

import org.json.JSONArray;

import java.util.List;

/**
 * The offline resource config that the files on disk belong to: kept in memory and in the app's
 * preferences, so a restart knows which files it holds.
 */
class ContentValidator {
    private static final String PREFS = "openadsdk_offline_web";
    private static final String KEY = "config";
    private static volatile OfflineConfig config;

    private ContentValidator() {
    }

    private static SharedPreferences prefs() {
        return SdkContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored config. */
    static void load() {
        config = OfflineConfig.fromJson(prefs().getString(KEY, null));
    }

    static OfflineConfig getConfig() {
        return config;
    }

    static void setConfig(OfflineConfig newConfig) {
        config = newConfig;
    }

    static void saveConfig() {
        OfflineConfig current = config;
        if (current != null) {
            prefs().edit().putString(KEY, current.toJson()).apply();
        }
    }

    static void clearConfig() {
        config = null;
        prefs().edit().remove(KEY).apply();
    }

    /** True when the files on disk are not those of that version. */
    static boolean needsUpdate(int version) {
        OfflineConfig current = config;
        return current == null || current.getVersion() != version;
    }

    /** The stored config's file with that url, or null. */
    static OfflineConfig.Resource findResource(String url) {
        OfflineConfig current = config;
        if (current == null || url == null) {
            return null;
        }
        for (OfflineConfig.Resource r : current.getResources()) {
            if (url.equals(r.getUrl())) {
                return r;
            }
        }
        return null;
    }

    /** True for a JSON array of files that each have a url and an MD5. */
    static boolean isValid(String resources) {
        if (TextUtils.isEmpty(resources)) {
            return false;
        }
        try {
            List<OfflineConfig.Resource> list = OfflineConfig.parseResources(new JSONArray(resources));
            return list != null && !list.isEmpty() && new OfflineConfig(1, list).isValid();
        } catch (Exception e) {
            return false;
        }
    }
}
