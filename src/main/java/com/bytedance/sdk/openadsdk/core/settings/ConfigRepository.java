/*
 * Keeps a parsed SlotGroup of cache rules along with the JSON text it was built from, and answers
 * the image loader's string lookups from those rules. onConfigLoaded parses a fresh root object,
 * re-serializes it into cachedJson and persists it. loadStoredConfig reads that JSON back and
 * re-parses it, from the cross-process store in multi-process mode or from a local preferences
 * file otherwise. Lookups reach resolveValue only after registerResolver has been called. An
 * unmatched special key, an expired rule or an empty picked item all return the key unchanged and
 * ask SettingsFetcher for new settings, which it may throttle.
 */
package com.bytedance.sdk.openadsdk.core.settings;

import android.text.TextUtils;

import com.bytedance.sdk.net.core.UrlResolver;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.event.payload.ExtraParams;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;
import com.bytedance.sdk.openadsdk.utils.SharedPrefsHelper;

import org.json.JSONObject;

/**
 * Serves as the callback for SettingsFetcher: resolveValue passes this instance to getInstance,
 * which keeps it only if that call creates the singleton.
 */
public class ConfigRepository implements ConfigCallback {

    /**
     * Character data for the store names, keys and event labels used below; each decode call takes
     * its own slice with its own XOR key.
     */
    private static short[] ENCODED = {2125, 2135, 2058, 2135, 2122, 2135, 2135, 2112, 2127, 2058, 2119, 2123, 2121, 864,
            874, 887, 859, 886, 865, 887, 875, 872, 881, 880, 877, 875, 874, 859, 880, 877, 873, 865, 7799, 7805, 7776,
            7756, 7803, 7804, 7776, 7783, 754, 760, 741, 713, 754, 739, 740, 759, 738, 767, 761, 760, 3347, 3347, 3384,
            3331, 3337, 3348, 3384, 3348, 3330, 3347, 3347, 3342, 3337, 3328, 3348, 5607, 5613, 5616, 5610, 5613, 5605,
            5612, 6481, 6491, 6470, 6492, 6491, 6483, 6490, 7031, 7031, 7004, 7015, 7021, 7024, 7004, 7024, 7014, 7031,
            7031, 7018, 7021, 7012, 7024, 9557, 9557, 9598, 9541, 9551, 9554, 9598, 9554, 9540, 9557, 9557, 9544, 9551,
            9542, 9554, 6466, 6472, 6485, 6479, 6472, 6464, 6473, 5433, 5427, 5422, 5428, 5427, 5435, 5426};
    /**
     * Null before any successful load, or when parsing returns null; resolveValue checks for both
     * the group and its rules map being null.
     */
    private SlotGroup config;
    /**
     * Serialized form of config that gets persisted; it is left unchanged when a new parse returns
     * null, so saveToStore then writes the previous JSON again.
     */
    private String cachedJson;

    public void registerResolver() {
        // The resolver forwards every key to resolveValue, so each lookup sees whatever config
        // holds at the moment it is called.
        ImageLoaderManager.getInstance(SdkContext.getContext()).registerListener(new UrlResolver() {
            @Override
            public String resolve(String key) {
                return resolveValue(key);
            }
        });
    }

    @Override
    public void onConfigLoaded(JSONObject root) {
        config = SlotGroup.parse(root);
        if (config != null) {
            cachedJson = config.toJson().toString();
        }
        // Runs even when parsing returned null; saveToStore then skips an empty cachedJson or
        // rewrites the earlier value.
        saveToStore();
    }

    @Override
    public void loadStoredConfig() {
        // Missing data reads as an empty string, which parseCachedConfig ignores, so the current
        // config is kept.
        if (MultiProcessUtils.isMultiProcess()) {
            cachedJson = RemoteSpClient.getString(decode(96, 111, 9505),
                    decode(111, 118, 6438), "");
            parseCachedConfig();
            return;
        }
        SharedPrefsHelper store = getStore();
        cachedJson = store.getString(decode(118, 125, 5469), "");
        parseCachedConfig();
    }

    private String resolveValue(String key) {
        // Null or empty keys are handed back as they are, without reading the rules.
        if (TextUtils.isEmpty(key)) return key;
        final long start = System.currentTimeMillis();
        CacheRule matched = config != null && config.rules != null ? config.rules.get(key) : null;
        if (matched == null) {
            // Only one special key triggers a settings request when no rule matches; any other
            // unmatched key just passes through.
            if (key.equals(decode(0, 13, 2084))) {
                SettingsFetcher.getInstance(this).requestSettings();
            }
            return key;
        }
        // An expired rule is never used; the caller gets the original key while a refresh is
        // requested.
        if (matched.isExpired()) {
            SettingsFetcher.getInstance(this).requestSettings();
            return key;
        }
        String value = matched.pickItem();
        if (TextUtils.isEmpty(value)) {
            SettingsFetcher.getInstance(this).requestSettings();
            return key;
        } else {
            // Milliseconds spent on the rule lookup and the pick only, measured from start.
            long duration = System.currentTimeMillis() - start;
            reportCacheHit(matched, duration);
        }
        return value;
    }

    private void saveToStore() {
        if (MultiProcessUtils.isMultiProcess()) {
            // An empty JSON string is not written, so a failed parse cannot replace a stored copy
            // with nothing.
            if (TextUtils.isEmpty(cachedJson)) {
                return;
            }
            RemoteSpClient.putString(decode(52, 67, 3431),
                    decode(67, 74, 5507), cachedJson);
            return;
        }
        SharedPrefsHelper store = getStore();
        if (!TextUtils.isEmpty(cachedJson)) {
            store.putString(decode(74, 81, 6453), cachedJson);
        }

    }

    private void reportCacheHit(CacheRule rule, long cost) {
        // Reports at most once per rule: a rule whose isEnabled is already true is skipped, and
        // setEnabled(true) below flips it before the event is sent. Rules without an id are never
        // reported.
        if (rule == null || rule.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(rule.getId())) return;
        rule.setEnabled(true);
        ExtraParams params = new ExtraParams();
        params.setLabel(decode(13, 32, 772));
        params.put(decode(32, 40, 7699), rule.getId());
        params.put(decode(40, 52, 662), Long.valueOf(cost));
        EventReporter.getInstance().reportPlainEvent(params);

    }

    private void parseCachedConfig() {
        if (TextUtils.isEmpty(cachedJson)) {
            return;
        }

        try {
            // A malformed stored string is swallowed and the previous config is kept.
            config = SlotGroup.parse(new JSONObject(cachedJson));
        } catch (Exception e) {
        }
    }

    private SharedPrefsHelper getStore() {
        return SharedPrefsHelper.getInstance(decode(81, 96, 6915), SdkContext.getContext());
    }

    // 按异或解码字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start chars, each being ENCODED[start + i] XOR key cast to char; start and
        // end must lie within ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
