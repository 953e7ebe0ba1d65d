/*
 * Holds the SDK's settings: onConfigLoaded copies values out of a settings JSON object into
 * fields, rebuilds the per-placement configs, rule map, whitelist and config-item list, and then
 * persists everything through syncToMultiProcess, while loadStoredConfig restores the same fields
 * from storage on a later start. Both paths pick their store by
 * MultiProcessUtils.isMultiProcessEnabled(): RemoteSpClient when it is on, a SharedPrefsHelper
 * file otherwise, so a value is only restored if it was written to the same store under the same
 * key. Lookups for one placement go through getPlacementConfig, which falls back to defaultConfig
 * for ids that have no stored entry, and many per-id getters reach it via
 * SdkContext.getSettings(). Keys and fallback strings are built at run time from the ENCODED table
 * by decode. Whitelist entries, and rules from a fresh load, are also handed to OfflineWebUtils.
 */
package com.bytedance.sdk.openadsdk.core.settings;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.JsMethodInfo;
import com.bytedance.sdk.openadsdk.core.data.OfflineConfig;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineWebUtils;
import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ConfigCallback through onConfigLoaded and loadStoredConfig; everything else is read
 * access. Many fields, such as maxQueueSize at 30 or countryTimeout at 3000, start at the same
 * value that the optInt calls in onConfigLoaded and the storage reads in loadStoredConfig fall
 * back to, so a value missing from both the JSON and storage keeps one default; change such a
 * default in all three places together.
 */
public class SdkSettings
        implements ConfigCallback {

    /**
     * Set together from one object in onConfigLoaded. When that object is absent both become null
     * and their stored copies are removed, and syncToMultiProcess writes each one only when it is
     * non-empty.
     */
    private String overrideKey;
    private String overrideValue;
    private String redirectUrl;
    /**
     * Kept as the raw string from the settings root; getOfflineConfig parses it again on each call
     * through OfflineConfig.fromJson rather than caching a parsed form.
     */
    private String extraConfig;
    /**
     * Only 0 to 3 are kept from JSON, because parseDisplayMode turns any other number into 1;
     * hasDisplayMode treats 0 as off.
     */
    private int displayMode;
    /**
     * Limited to 0 or 1 by parseSecondMode; isRewardEnabled is true only for 1.
     */
    private int deliveryMode;
    /**
     * The rules and the placement whitelist are kept as their JSON array text so
     * syncToMultiProcess can store them and loadRules or loadWhitelist can rebuild the parsed
     * collections after a restart.
     */
    private String rulesJson;
    private String whitelistJson;
    /**
     * Read with optString and no fallback in onConfigLoaded, so a missing key gives an empty
     * string; the storage reads also fall back to an empty string.
     */
    private String baseUrl;
    private int appType = 0;
    private int biddingType = 0;
    /**
     * The same literal is the fallback in onConfigLoaded and in both storage branches of
     * loadStoredConfig; getConfigFlags hands the value out unchanged.
     */
    private int configFlags = 1023409663;

    // 广告位配置 Map
    private Map<String, ConfigBuilder> placementConfigs = new HashMap<>();

    // 规则缓存 Map
    private Map<String, RequestParams> ruleMap = new HashMap<>();

    /**
     * Ids passed to onCallback; defaultConfig gives such an id image size 0 instead of 1. Entries
     * are only ever added in this class, and the set is not persisted, so it starts empty on each
     * run.
     */
    private Set<String> blockSet = new HashSet<>();

    /**
     * Filled by loadWhitelist from whitelistJson and then passed to
     * OfflineWebUtils.registerOfflineUrls; Collections.synchronizedSet makes each single add or
     * clear call lock the set.
     */
    private Set<String> whitelist = Collections.synchronizedSet(new HashSet<>());

    /**
     * Rebuilt by onConfigLoaded and parseAdMedia with a clear followed by adds. getAllConfigs
     * returns this live list; being a CopyOnWriteArrayList, an iterator keeps the snapshot it
     * started with while a reload runs, though a read between the clear and the last add sees a
     * partial list.
     */
    private List<ConfigItem> configItems = new CopyOnWriteArrayList<>();
    private int cacheEnabled = 1;
    private int preloadEnabled = 0;
    private int prefetchEnabled = 1;
    /**
     * Initializers like this one call decode when an instance is created; ENCODED is static, so it
     * is already filled during class initialization, before any instance exists.
     */
    private String templateName = decode(0, 15, 5896);
    private int copySetting = 0;
    private String storageDir = decode(15, 35, 7694);
    private int storageMode = 1;
    /**
     * Kept in megabytes; getMaxCacheBytes multiplies it out to bytes in int arithmetic.
     */
    private int maxCacheSizeMb = 30;
    private int cleanMode = 1;
    private int cacheExpireTime = 30;
    private int maxCacheCount = 10;
    private int autoCleanEnabled = 1;
    private int safeMode = 0;
    private int maxRetryCount = 5;
    private int retryInterval = 2;
    private int adEnabled = 1;
    private int logEnabled = 1;
    private int failLimit = 5;
    private int realtimeEnabled = 0;
    /**
     * Wall-clock millis of the last onConfigLoaded. getApiAuthWhiteList and getBlockedInstallApps
     * return null once this is more than 172800000 ms (48 hours) old, and since it starts at 0
     * both lists read as stale before any load or restore.
     */
    private long whiteListUpdateTime = 0L;
    /**
     * Both sets are cleared on every onConfigLoaded and then refilled from their arrays, so an
     * absent array leaves a set empty rather than keeping its previous contents.
     */
    private Set<String> apiAuthWhiteList = Collections.synchronizedSet(new HashSet<>());
    private Set<String> blockedInstallApps = Collections.synchronizedSet(new HashSet<>());
    private int guideEnabled = 0;
    private int pushEnabled = 1;
    /**
     * Held in milliseconds: onConfigLoaded multiplies the seconds value from JSON by 1000, and
     * storage keeps the already converted number, so a restore does not multiply again.
     */
    private long downloadIntervalMs = 10000L;
    private int downloadLimit = 50;
    private int maxQueueSize = 30;
    private int batchSize = 5;
    private int configExpireSeconds = 3600;
    /**
     * Can end up empty from JSON or storage; getDownloadHost and getAgreementUrl substitute a
     * decoded fallback whenever the field is null or empty.
     */
    private String downloadHost = decode(35, 54, 3144);
    private String agreementUrl = decode(54, 90, 7575);
    private int requestTimeout = 100;
    /**
     * getCountryTimeout replaces a zero or negative value with 3000 when it is read.
     */
    private int countryTimeout = 3000;

    /**
     * Copies the settings object into fields group by group, rebuilds the derived collections,
     * then calls DownloadUtils.refreshSettings and persists everything with syncToMultiProcess. A
     * missing scalar key falls back to the default written beside its read, a missing nested
     * object leaves that group's fields as they were, and arrays follow the rules noted at each
     * group. Only the config-item step catches failures, so an exception thrown elsewhere ends the
     * update with the earlier fields already changed.
     */
    @Override
    public void onConfigLoaded(JSONObject root) {

        // A missing app object leaves adEnabled, appType, biddingType and configFlags at their
        // current values instead of resetting them to defaults.
        JSONObject appConfig = root.optJSONObject(decode(5860, 5877, 3500));
        if (appConfig != null) {
            // Defaults to 1 when the object lacks the key, so isAdEnabled stays true unless the
            // object sends some other number.
            adEnabled = appConfig.optInt(decode(5877, 5898, 6049), 1);
            appType = appConfig.optInt(decode(5898, 5906, 396), 0);
            biddingType = appConfig.optInt(decode(5906, 5920, 8551), 0);
            configFlags = appConfig.optInt(decode(5920, 5944, 5287), 1023409663);
        }

        // Top-level strings: downloadHost and agreementUrl get a decoded fallback from optString,
        // while baseUrl gets an empty string when its key is missing.
        downloadHost = root.optString(decode(5944, 5951, 8375), decode(5951, 5970, 9668));
        agreementUrl = root.optString(decode(5970, 5981, 5462), decode(5981, 6017, 5623));
        baseUrl = root.optString(decode(6017, 6022, 3693));
        maxQueueSize = root.optInt(decode(6022, 6036, 1827), 30);

        JSONObject downloadObj = root.optJSONObject(decode(6036, 6046, 4250));
        // A present object without these keys falls back to 10 seconds (10000 ms) and 50. A
        // value of 10 seconds becomes 10000 ms.
        if (downloadObj != null) {
            // 配置单位为秒，这里换算为毫秒
            downloadIntervalMs = downloadObj.optLong(decode(6046, 6054, 7895), 10L) * 1000L;
            downloadLimit = downloadObj.optInt(decode(6054, 6057, 1007), 50);
        }

        // batchSize and configExpireSeconds are read at the root, unlike the interval and limit
        // above, which sit in their own object.
        batchSize = root.optInt(decode(6057, 6061, 5524), 5);
        configExpireSeconds = root.optInt(decode(6061, 6079, 5129), 3600);

        // Runs before loadWhitelist and pushRule give OfflineWebUtils new entries further down in
        // this method, and before initWebViewConfig flushes its cache.
        OfflineWebUtils.resetOffline();

        // placementsJson stays null unless the placement array is present; syncToMultiProcess then
        // skips storing it, so the last stored placements remain in storage.
        JSONObject overrideObj = root.optJSONObject(decode(6079, 6085, 7846));
        String placementsJson = null;
        if (overrideObj != null) {
            // optString returns an empty string for a missing key, and syncToMultiProcess does not
            // write empty values, so a blank key or value here leaves the previously stored one in
            // place for the next loadStoredConfig.
            overrideKey = overrideObj.optString(decode(6085, 6092, 7387));
            overrideValue = overrideObj.optString(decode(6092, 6097, 8158));
        } else {
            overrideValue = null;
            overrideKey = null;
            // 未下发时清除已保存的值
            if (MultiProcessUtils.isMultiProcessEnabled()) {
                // The two stores are addressed differently: RemoteSpClient takes a file name and a
                // key, SharedPrefsHelper only a key because getSharedPrefsHelper has already named
                // the file.
                RemoteSpClient.remove(decode(6097, 6112, 7457), decode(6112, 6127, 9959));
                RemoteSpClient.remove(decode(6127, 6142, 856), decode(6142, 6155, 4955));
            } else {
                SharedPrefsHelper sp = getSharedPrefsHelper();
                sp.remove(decode(6155, 6170, 4193));
                sp.remove(decode(6170, 6183, 512));
            }
        }

        // A missing object keeps the current logEnabled and failLimit; a present one without these
        // keys resets them to 1 and 5.
        JSONObject flashObj = root.optJSONObject(decode(6183, 6191, 8217));
        if (flashObj != null) {
            logEnabled = flashObj.optInt(decode(6191, 6211, 7998), 1);
            failLimit = flashObj.optInt(decode(6211, 6230, 7787), 5);
        }

        // optString gives an empty string for a missing key here, whereas the storage reads in
        // loadStoredConfig default these two fields to null.
        redirectUrl = root.optString(decode(6230, 6239, 6626));
        extraConfig = root.optString(decode(6239, 6253, 5963));

        // parseDisplayMode also writes the raw value into the field before this assignment
        // replaces it with the checked one: for 7 the field briefly holds 7, then 1. The Logger.e
        // calls log each final value.
        displayMode = parseDisplayMode(root);
        Logger.e(decode(6253, 6263, 9170), decode(6263, 6288, 6343) + displayMode);

        // Same pattern as the display mode, but only 0 and 1 are accepted, so 5 becomes 1.
        deliveryMode = parseSecondMode(root);
        Logger.e(decode(6288, 6298, 3701), decode(6298, 6324, 6739) + deliveryMode);

        // Root flags: guideEnabled defaults to 0, pushEnabled to 1 and realtimeEnabled to 0. Their
        // getters compare against 1, so any other value, such as 2, reads as off.
        guideEnabled = root.optInt(decode(6324, 6336, 3960), 0);
        pushEnabled = root.optInt(decode(6336, 6347, 6971), 1);
        realtimeEnabled = root.optInt(decode(6347, 6349, 3225), 0);
        // Stored as given, with 100 when the key is missing; getRequestTimeout hands it out
        // unchanged.
        requestTimeout = root.optInt(decode(6349, 6361, 571), 100);

        // Flushes the offline web cache through OfflineWebUtils; any Throwable it throws is
        // swallowed, so the steps after it still run.
        initWebViewConfig();

        // countryTimeout keeps its current value when the object is absent; a zero or negative
        // value is accepted here and only corrected later by getCountryTimeout.
        JSONObject timeoutObj = root.optJSONObject(decode(6361, 6378, 4340));
        if (timeoutObj != null) {
            countryTimeout = timeoutObj.optInt(decode(6378, 6400, 5630), 3000);
        }

        // Stamped on every load, even when the two arrays below are missing, which restarts the
        // 48-hour window that the list getters check.
        whiteListUpdateTime = System.currentTimeMillis();

        apiAuthWhiteList.clear();
        JSONArray authority = root.optJSONArray(decode(6400, 6413, 8801));
        if (authority != null) {
            int len = authority.length();
            for (int i = 0; i < len; i++) {
                String url = authority.optString(i);
                // Null or empty entries are skipped and the set drops duplicates, so an array of
                // "a", "" and "a" yields the single entry "a".
                if (!TextUtils.isEmpty(url)) {
                    apiAuthWhiteList.add(url);
                }
            }
        }

        // Filled the same way as apiAuthWhiteList: cleared first, empty entries skipped,
        // duplicates collapsed.
        blockedInstallApps.clear();
        JSONArray jump = root.optJSONArray(decode(6413, 6430, 2436));
        if (jump != null) {
            int len = jump.length();
            for (int i = 0; i < len; i++) {
                String url = jump.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    blockedInstallApps.add(url);
                }
            }
        }

        // Cache settings move as a group: only a present object changes them, and each key missing
        // inside it falls back to its default rather than keeping the old value.
        JSONObject cache = root.optJSONObject(decode(6430, 6445, 4021));
        if (cache != null) {
            cacheEnabled = cache.optInt(decode(6445, 6466, 4591), 1);
            preloadEnabled = cache.optInt(decode(6466, 6498, 4647), 0);
            prefetchEnabled = cache.optInt(decode(6498, 6502, 4386), 1);
            // The two string settings in this group take decoded fallbacks; the numbers take the
            // same defaults as their field initializers.
            templateName = cache.optString(decode(6502, 6516, 8939), decode(6516, 6531, 9475));
            copySetting = cache.optInt(decode(6531, 6545, 7108), 0);
            storageDir = cache.optString(decode(6545, 6561, 8432), decode(6561, 6581, 4507));
            storageMode = cache.optInt(decode(6581, 6591, 6380), 1);
            maxCacheSizeMb = cache.optInt(decode(6591, 6598, 8505), 30);
            cleanMode = cache.optInt(decode(6598, 6627, 9422), 1);
            cacheExpireTime = cache.optInt(decode(6627, 6645, 4769), 30);
            maxCacheCount = cache.optInt(decode(6645, 6666, 7411), 10);
            autoCleanEnabled = cache.optInt(decode(6666, 6685, 4838), 1);
            safeMode = cache.optInt(decode(6685, 6692, 2386), 0);
            maxRetryCount = cache.optInt(decode(6692, 6707, 4314), 5);
            retryInterval = cache.optInt(decode(6707, 6723, 3883), 2);
        }

        // whitelistJson changes only when the array is present, and loadWhitelist then reparses
        // it; an absent array keeps both the stored text and the whitelist set.
        JSONArray placementWhiteList = root.optJSONArray(decode(6723, 6730, 5668));
        if (placementWhiteList != null) {
            // The text is kept before parsing so it is persisted even if loadWhitelist stops part
            // way through the array.
            whitelistJson = placementWhiteList.toString();
            loadWhitelist();
        }

        // itemsJson stays null when the array is absent, so syncToMultiProcess does not overwrite
        // the stored item list.
        String itemsJson = null;
        try {
            JSONArray slotArray = root.optJSONArray(decode(6730, 6741, 2417));
            if (slotArray != null) {
                itemsJson = slotArray.toString();
                // The list is cleared only when the array exists; optInt gives 0 for an item
                // without a priority.
                configItems.clear();
                int len = slotArray.length();
                for (int i = 0; i < len; i++) {
                    ConfigItem item = new ConfigItem();
                    JSONObject obj = slotArray.optJSONObject(i);
                    // optJSONObject returns null for a non-object element, which is skipped, and
                    // the ConfigItem made for it is dropped.
                    if (obj != null) {
                        item.name = obj.optString(decode(6741, 6747, 7927));
                        item.url = obj.optString(decode(6747, 6754, 2656));
                        item.type = obj.optString(decode(6754, 6761, 2961));
                        item.priority = obj.optInt(decode(6761, 6776, 8391));
                        configItems.add(item);
                    }
                }
            }
            // Called after the list is rebuilt, and also when the array is absent, since it sits
            // in the try block outside the null check.
            PingTask.getInstance().register();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // An array of length zero still sets placementsJson to "[]", which is then persisted, but
        // leaves placementConfigs unchanged because clearing only happens for a non-empty array.
        JSONArray adInfoMapping = root.optJSONArray(decode(6776, 6793, 9123));
        if (adInfoMapping != null) {
            placementsJson = adInfoMapping.toString();
            int len = adInfoMapping.length();
            if (len > 0) {
                placementConfigs.clear();
                for (int i = 0; i < len; i++) {
                    ConfigBuilder builder = buildPlacementConfig(adInfoMapping.optJSONObject(i));
                    if (builder != null) {
                        // Entries are keyed by slot id, so a later entry with the same id replaces
                        // an earlier one; an entry without the id field gets an empty-string slot
                        // id from optString.
                        placementConfigs.put(builder.slotId, builder);
                    }
                }
            }
        }

        // Same length rule as the placements: an empty array is stored as text but keeps the
        // current ruleMap.
        JSONArray rules = root.optJSONArray(decode(6793, 6802, 7468));
        if (rules != null) {
            rulesJson = rules.toString();
            int len = rules.length();
            if (len > 0) {
                ruleMap.clear();
                for (int i = 0; i < len; i++) {
                    RequestParams item = buildRule(rules.optJSONObject(i));
                    if (item != null) {
                        ruleMap.put(item.key, item);
                        // Each parsed rule is also passed to OfflineWebUtils.addCacheEntry,
                        // including one whose key repeats an earlier rule; loadRules rebuilds
                        // ruleMap without this call.
                        pushRule(item);
                    }
                }
            }
        }

        // Runs after every field above holds its new value.
        DownloadUtils.refreshSettings();

        // Writes the current fields, plus the two array texts gathered above, to whichever store
        // is active.
        syncToMultiProcess(placementsJson, itemsJson);
    }

    /**
     * True only when the placement config for id has a non-null keywords value; any exception
     * gives false. It looks up through SdkContext.getSettings() rather than this object directly,
     * and for an id without a stored entry the lookup builds a default, which passes null to
     * setKeywords.
     */
    public boolean hasAppInfo(String id) {
        try {
            // String.valueOf leaves a non-null id as it is, while a null id becomes the text
            // "null" and is looked up like any other id.
            ConfigBuilder builder = SdkContext.getSettings().getPlacementConfig(String.valueOf(id));
            if (builder != null && builder.keywords != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Turns one placement object into a ConfigBuilder, returning null for a null object so callers
     * can skip it. Each missing numeric key falls back to the default in its optInt call, for
     * example 1500 for the delay or 20 for the sort order, and keywords stay null when their array
     * is missing.
     */
    private static ConfigBuilder buildPlacementConfig(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString gives an empty string for a missing id, and that empty string becomes the map
        // key in the callers.
        String slotId = json.optString(decode(2656, 2663, 638));
        int loadType = json.optInt(decode(2663, 2672, 403), 1);
        int imageSize = json.optInt(decode(2672, 2685, 134), 1);
        int adCount = json.optInt(decode(2685, 2695, 7605), 2);
        int expressType = json.optInt(decode(2695, 2705, 3906), 1);
        int refreshInterval = json.optInt(decode(2705, 2726, 7556), 1);
        int bufferSize = json.optInt(decode(2726, 2745, 2784), 100);
        int retryCount = json.optInt(decode(2745, 2764, 768), 0);
        int pageIndex = json.optInt(decode(2764, 2781, 4855), 2);
        int muteMode = json.optInt(decode(2781, 2801, 7026), 1);
        int maxDuration = json.optInt(decode(2801, 2819, 2165), 3);
        // -1 is the fallback for both minimum sizes, the maximum width, the priority and the page
        // size.
        int minWidth = json.optInt(decode(2819, 2831, 2506), -1);
        int minHeight = json.optInt(decode(2831, 2849, 5260), -1);
        int maxWidth = json.optInt(decode(2849, 2876, 374), -1);
        int bidType = json.optInt(decode(2876, 2889, 5159), 2);
        int mediaType = json.optInt(decode(2889, 2900, 1172), 1);
        int flags = json.optInt(decode(2900, 2910, 4330), 0);
        int delayMs = json.optInt(decode(2910, 2919, 3623), 1500);
        int prefetchCount = json.optInt(decode(2919, 2940, 8039), 2);
        int priority = json.optInt(decode(2940, 2956, 2660), -1);
        int sortOrder = json.optInt(decode(2956, 2978, 913), 20);
        int pageSize = json.optInt(decode(2978, 2997, 7030), -1);
        int layoutType = json.optInt(decode(2997, 3017, 8868), 0);
        int styleType = json.optInt(decode(3017, 3035, 6808), 0);
        JSONArray keywords = json.optJSONArray(decode(3035, 3049, 1018));

        // Values pass to the builder exactly as read; nothing here checks their ranges.
        return ConfigBuilder.newBuilder()
                .setSlotId(slotId)
                .setLoadType(loadType)
                .setImageSize(imageSize)
                .setAdCount(adCount)
                .setExpressType(expressType)
                .setRefreshInterval(refreshInterval)
                .setBufferSize(bufferSize)
                .setRetryCount(retryCount)
                .setPageIndex(pageIndex)
                .setMuteMode(muteMode)
                .setMaxDuration(maxDuration)
                .setMinWidth(minWidth)
                .setMinHeight(minHeight)
                .setBidType(bidType)
                .setMaxWidth(maxWidth)
                .setMediaType(mediaType)
                .setFlags(flags)
                .setDelayMs(delayMs)
                .setPrefetchCount(prefetchCount)
                .setPriority(priority)
                .setPageSize(pageSize)
                .setSortOrder(sortOrder)
                .setLayoutType(layoutType)
                .setStyleType(styleType)
                .setKeywords(keywords);
    }

    /**
     * Returns a new list copied from the set, or null once the data is older than 172800000 ms.
     * With whiteListUpdateTime at 1,000,000 the list is returned up to a clock of 173,800,000 and
     * null from 173,800,001 on. A fresh but empty set gives an empty list, not null.
     */
    public List<String> getBlockedInstallApps() {
        // 超过两天未更新则视为失效
        if (whiteListUpdateTime + 172800000L < System.currentTimeMillis()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String item : blockedInstallApps) {
            list.add(item);
        }
        return list;
    }

    /**
     * Persists the current field values to RemoteSpClient when multi-process mode is on and
     * returns, otherwise to the SharedPrefsHelper file. Every scalar field is written each time;
     * the override pair and the four JSON texts are written only when non-empty, so leaving them
     * out keeps the earlier stored copy. placements and firstSet are the array texts
     * onConfigLoaded collected, null when their arrays were absent.
     */
    private void syncToMultiProcess(String placements, String firstSet) {
        if (MultiProcessUtils.isMultiProcessEnabled()) {
            // Each call names a file and a key; loadStoredConfig only gets a value back if it
            // reads that same file and key, so change both sides together.
            RemoteSpClient.put(decode(105, 120, 3276), decode(120, 127, 4767), downloadHost);
            RemoteSpClient.put(decode(127, 142, 5756), decode(142, 150, 877), agreementUrl);
            RemoteSpClient.put(decode(150, 165, 5072), decode(165, 170, 9657), baseUrl);
            RemoteSpClient.put(decode(170, 185, 241), decode(185, 193, 6951), downloadIntervalMs);
            RemoteSpClient.put(decode(193, 208, 2256), decode(208, 211, 6208), downloadLimit);
            RemoteSpClient.put(decode(211, 226, 2100), decode(226, 253, 5939), cacheEnabled);
            RemoteSpClient.put(decode(253, 268, 1647), decode(268, 295, 4772), preloadEnabled);
            RemoteSpClient.put(decode(295, 310, 9970), decode(310, 330, 1818), prefetchEnabled);
            RemoteSpClient.put(decode(330, 345, 7181), decode(345, 375, 9354), templateName);
            RemoteSpClient.put(decode(375, 390, 9597), decode(390, 420, 9345), copySetting);
            RemoteSpClient.put(decode(420, 435, 8), decode(435, 467, 827), storageDir);
            RemoteSpClient.put(decode(467, 482, 5460), decode(482, 508, 3472), storageMode);
            RemoteSpClient.put(decode(508, 523, 9846), decode(523, 546, 6988), maxCacheSizeMb);
            RemoteSpClient.put(decode(546, 561, 7245), decode(561, 597, 2020), cleanMode);
            RemoteSpClient.put(decode(597, 612, 9632), decode(612, 646, 4612), cacheExpireTime);
            RemoteSpClient.put(decode(646, 661, 9443), decode(661, 700, 6236), maxCacheCount);
            RemoteSpClient.put(decode(700, 715, 3913), decode(715, 747, 4556), autoCleanEnabled);
            RemoteSpClient.put(decode(747, 762, 2373), decode(762, 798, 3622), safeMode);
            RemoteSpClient.put(decode(798, 813, 5940), decode(813, 847, 5976), maxRetryCount);
            RemoteSpClient.put(decode(847, 862, 532), decode(862, 897, 2706), retryInterval);
            RemoteSpClient.put(decode(897, 912, 8589), decode(912, 949, 198), adEnabled);
            RemoteSpClient.put(decode(949, 964, 3314), decode(964, 978, 1915), maxQueueSize);
            RemoteSpClient.put(decode(978, 993, 9520), decode(993, 997, 5423), batchSize);
            RemoteSpClient.put(decode(997, 1012, 3502), decode(1012, 1026, 5312), configExpireSeconds);
            RemoteSpClient.put(decode(1026, 1041, 2747), decode(1041, 1061, 3008), logEnabled);
            RemoteSpClient.put(decode(1061, 1076, 7130), decode(1076, 1095, 7197), failLimit);
            RemoteSpClient.put(decode(1095, 1110, 9934), decode(1110, 1126, 9008), displayMode);
            RemoteSpClient.put(decode(1126, 1141, 5398), decode(1141, 1158, 6685), deliveryMode);
            RemoteSpClient.put(decode(1158, 1173, 7539), decode(1173, 1185, 5648), guideEnabled);
            RemoteSpClient.put(decode(1185, 1200, 5924), decode(1200, 1211, 4895), pushEnabled);
            RemoteSpClient.put(decode(1211, 1226, 9616), decode(1226, 1235, 6242), redirectUrl);
            RemoteSpClient.put(decode(1235, 1250, 7673), decode(1250, 1267, 7467), extraConfig);
            RemoteSpClient.put(decode(1267, 1282, 6740), decode(1282, 1298, 9861), realtimeEnabled);
            RemoteSpClient.put(decode(1298, 1313, 4945), decode(1313, 1325, 6081), requestTimeout);
            RemoteSpClient.put(decode(1325, 1340, 4382), decode(1340, 1362, 4384), countryTimeout);
            RemoteSpClient.put(decode(1362, 1377, 5691), decode(1377, 1394, 2509), whiteListUpdateTime);
            // The two sets are stored as string sets; the live synchronized sets themselves are
            // passed to put.
            RemoteSpClient.put(decode(1394, 1409, 6357), decode(1409, 1426, 10085), apiAuthWhiteList);
            RemoteSpClient.put(decode(1426, 1441, 3292), decode(1441, 1457, 7207), blockedInstallApps);
            RemoteSpClient.put(decode(1457, 1472, 9424), decode(1472, 1486, 8725), appType);
            RemoteSpClient.put(decode(1486, 1501, 9047), decode(1501, 1532, 113), biddingType);
            RemoteSpClient.put(decode(1532, 1547, 1753), decode(1547, 1571, 9946), configFlags);
            // Empty or null overrides are skipped, so nothing is written for them in this pass.
            if (!TextUtils.isEmpty(overrideKey)) {
                RemoteSpClient.put(decode(1571, 1586, 9839), decode(1586, 1601, 6352), overrideKey);
            }
            if (!TextUtils.isEmpty(overrideValue)) {
                RemoteSpClient.put(decode(1601, 1616, 8824), decode(1616, 1629, 6019), overrideValue);
            }
            if (!TextUtils.isEmpty(firstSet)) {
                RemoteSpClient.put(decode(1629, 1644, 4884), decode(1644, 1655, 1033), firstSet);
            }
            if (!TextUtils.isEmpty(placements)) {
                RemoteSpClient.put(decode(1655, 1670, 1618), decode(1670, 1682, 3207), placements);
            }
            if (!TextUtils.isEmpty(whitelistJson)) {
                RemoteSpClient.put(decode(1682, 1697, 7687), decode(1697, 1709, 5384), whitelistJson);
            }
            if (!TextUtils.isEmpty(rulesJson)) {
                RemoteSpClient.put(decode(1709, 1724, 9524), decode(1724, 1733, 8489), rulesJson);
            }
            // Returning here means the local SharedPrefsHelper file is not written in
            // multi-process mode.
            return;
        }

        // The local branch stores the same fields as the remote one under its own decoded key
        // strings, which loadStoredConfig's local branch must read back unchanged.
        SharedPrefsHelper sp = getSharedPrefsHelper();
        sp.putString(decode(1733, 1740, 1118), downloadHost);
        sp.putString(decode(1740, 1748, 1279), agreementUrl);
        sp.putString(decode(1748, 1753, 7374), baseUrl);
        sp.putLong(decode(1753, 1761, 139), downloadIntervalMs);
        sp.putInt(decode(1761, 1764, 4083), downloadLimit);
        sp.putInt(decode(1764, 1791, 1701), cacheEnabled);
        sp.putInt(decode(1791, 1818, 6617), preloadEnabled);
        sp.putInt(decode(1818, 1838, 2513), prefetchEnabled);
        sp.putString(decode(1838, 1868, 8048), templateName);
        sp.putInt(decode(1868, 1898, 2356), copySetting);
        sp.putString(decode(1898, 1930, 3397), storageDir);
        sp.putInt(decode(1930, 1956, 1398), storageMode);
        sp.putInt(decode(1956, 1979, 9736), maxCacheSizeMb);
        sp.putInt(decode(1979, 2015, 470), cleanMode);
        sp.putInt(decode(2015, 2049, 8022), cacheExpireTime);
        sp.putInt(decode(2049, 2088, 7134), maxCacheCount);
        sp.putInt(decode(2088, 2120, 5684), autoCleanEnabled);
        sp.putInt(decode(2120, 2156, 9701), safeMode);
        sp.putInt(decode(2156, 2190, 9101), maxRetryCount);
        sp.putInt(decode(2190, 2225, 2388), retryInterval);
        sp.putInt(decode(2225, 2262, 6950), adEnabled);
        sp.putInt(decode(2262, 2276, 9342), maxQueueSize);
        sp.putInt(decode(2276, 2290, 2484), configExpireSeconds);
        sp.putInt(decode(2290, 2310, 6973), logEnabled);
        sp.putInt(decode(2310, 2329, 2039), failLimit);
        sp.putString(decode(2329, 2338, 7791), redirectUrl);
        sp.putString(decode(2338, 2355, 5633), extraConfig);
        sp.putInt(decode(2355, 2371, 4045), displayMode);
        sp.putInt(decode(2371, 2388, 4514), deliveryMode);
        sp.putInt(decode(2388, 2400, 4595), guideEnabled);
        sp.putInt(decode(2400, 2411, 252), pushEnabled);
        sp.putInt(decode(2411, 2427, 2373), realtimeEnabled);
        sp.putInt(decode(2427, 2439, 1719), requestTimeout);
        sp.putInt(decode(2439, 2461, 6659), countryTimeout);
        sp.putLong(decode(2461, 2478, 9252), whiteListUpdateTime);
        sp.putStringSet(decode(2478, 2495, 4555), apiAuthWhiteList);
        sp.putStringSet(decode(2495, 2511, 3796), blockedInstallApps);
        sp.putInt(decode(2511, 2525, 1544), appType);
        sp.putInt(decode(2525, 2556, 9794), biddingType);
        sp.putInt(decode(2556, 2580, 2138), configFlags);
        if (!TextUtils.isEmpty(overrideKey)) {
            sp.putString(decode(2580, 2595, 5197), overrideKey);
        }
        if (!TextUtils.isEmpty(overrideValue)) {
            sp.putString(decode(2595, 2608, 6444), overrideValue);
        }
        sp.putInt(decode(2608, 2612, 7117), batchSize);
        if (!TextUtils.isEmpty(firstSet)) {
            sp.putString(decode(2612, 2623, 117), firstSet);
        }
        if (!TextUtils.isEmpty(placements)) {
            sp.putString(decode(2623, 2635, 2803), placements);
        }
        if (!TextUtils.isEmpty(whitelistJson)) {
            sp.putString(decode(2635, 2647, 1970), whitelistJson);
        }
        if (!TextUtils.isEmpty(rulesJson)) {
            sp.putString(decode(2647, 2656, 7320), rulesJson);
        }
    }

    /**
     * A null id counts as enabled; otherwise true only when the placement's offlineMode is 1.
     */
    public boolean isOfflineEnabled(String slotId) {
        if (slotId == null) {
            return true;
        }
        // Uses SdkContext.getSettings() for the lookup, like the other per-id getters that start
        // with a null check.
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(slotId)).offlineMode == 1;
    }

    public boolean isLogEnabled() {
        return logEnabled == 1;
    }

    /**
     * Builds one JSON object per placement keyword that OfflineWebUtils.findEntry resolves,
     * holding the entry's name and params under two decoded keys. Keywords with no entry are
     * skipped, so the result can be an empty array. It returns null when the placement has no
     * keywords or when any exception occurs, such as a JSONException from put; the parameter is
     * used as a placement id.
     */
    public JSONArray getBridgeMethods(String methodId) {
        try {
            ConfigBuilder modules = SdkContext.getSettings().getPlacementConfig(String.valueOf(methodId));
            if (modules != null && modules.keywords != null) {
                JSONArray bridgeMethods = new JSONArray();
                // Iterates the config's keywords as strings; a keyword with no OfflineWebUtils
                // entry adds nothing to the array.
                for (String keyword : modules.keywords) {
                    JsMethodInfo entry = OfflineWebUtils.findEntry(keyword);
                    if (entry != null) {
                        JSONObject methodObj = new JSONObject();
                        methodObj.put(decode(6857, 6859, 7065), entry.getName());
                        methodObj.put(decode(6859, 6862, 9620), entry.getParams());
                        bridgeMethods.put(methodObj);
                    }
                }
                return bridgeMethods;
            }
            return null;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Restores every persisted field from the active store, then rebuilds the parsed collections
     * from the stored texts, config items, whitelist, rules and placements, before calling
     * DownloadUtils.refreshSettings. Stored values are taken as they are, with the default beside
     * each read used for a missing key. It does not call pushRule or syncToMultiProcess.
     */
    @Override
    public void loadStoredConfig() {
        // The branch chosen here must match the one syncToMultiProcess took when the values were
        // written; otherwise each read finds nothing and falls back to its default.
        boolean isMultiProcess = MultiProcessUtils.isMultiProcessEnabled();

        // 多进程时从跨进程存储读取，否则读取本地存储
        if (isMultiProcess) {
            // Each read takes the file, the key and a default; the numeric defaults are the ones
            // onConfigLoaded uses for missing keys.
            downloadHost = RemoteSpClient.getString(decode(3129, 3144, 3454), decode(3144, 3151, 4622),
                    decode(3151, 3170, 3254));
            agreementUrl = RemoteSpClient.getString(decode(3170, 3185, 8796), decode(3185, 3193, 420),
                    decode(3193, 3229, 4601));
            baseUrl = RemoteSpClient.getString(decode(3229, 3244, 7695), decode(3244, 3249, 3067), "");
            downloadIntervalMs = RemoteSpClient.getLong(decode(3249, 3264, 1110), decode(3264, 3272, 1021), 10000L);
            downloadLimit = RemoteSpClient.getInt(decode(3272, 3287, 598), decode(3287, 3290, 9020), 50);
            cacheEnabled = RemoteSpClient.getInt(decode(3290, 3305, 6996), decode(3305, 3332, 5971), 1);
            preloadEnabled = RemoteSpClient.getInt(decode(3332, 3347, 1150), decode(3347, 3374, 1967), 0);
            prefetchEnabled = RemoteSpClient.getInt(decode(3374, 3389, 5611), decode(3389, 3409, 5903), 1);
            templateName = RemoteSpClient.getString(decode(3409, 3424, 2426), decode(3424, 3454, 7471),
                    decode(3454, 3469, 8677));
            copySetting = RemoteSpClient.getInt(decode(3469, 3484, 8395), decode(3484, 3514, 6551), 0);
            storageDir = RemoteSpClient.getString(decode(3514, 3529, 541), decode(3529, 3561, 8025),
                    decode(3561, 3581, 6626));
            storageMode = RemoteSpClient.getInt(decode(3581, 3596, 3370), decode(3596, 3622, 1750), 1);
            maxCacheSizeMb = RemoteSpClient.getInt(decode(3622, 3637, 9388), decode(3637, 3660, 1092), 30);
            cleanMode = RemoteSpClient.getInt(decode(3660, 3675, 2599), decode(3675, 3711, 5102), 1);
            cacheExpireTime = RemoteSpClient.getInt(decode(3711, 3726, 1600), decode(3726, 3760, 7842), 30);
            maxCacheCount = RemoteSpClient.getInt(decode(3760, 3775, 6546), decode(3775, 3814, 947), 10);
            autoCleanEnabled = RemoteSpClient.getInt(decode(3814, 3829, 2340), decode(3829, 3861, 8285), 1);
            safeMode = RemoteSpClient.getInt(decode(3861, 3876, 4207), decode(3876, 3912, 5307), 0);
            maxRetryCount = RemoteSpClient.getInt(decode(3912, 3927, 1039), decode(3927, 3961, 3047), 5);
            retryInterval = RemoteSpClient.getInt(decode(3961, 3976, 6550), decode(3976, 4011, 2906), 2);
            adEnabled = RemoteSpClient.getInt(decode(4011, 4026, 3181), decode(4026, 4063, 9264), 1);
            maxQueueSize = RemoteSpClient.getInt(decode(4063, 4078, 5438), decode(4078, 4092, 7714), 30);
            batchSize = RemoteSpClient.getInt(decode(4092, 4107, 3721), decode(4107, 4111, 4286), 5);
            configExpireSeconds = RemoteSpClient.getInt(decode(4111, 4126, 3954), decode(4126, 4140, 6181), 3600);
            // Text fields without a stored value become null here rather than empty, so
            // loadWhitelist and loadRules below find nothing to parse.
            whitelistJson = RemoteSpClient.getString(decode(4140, 4155, 4590), decode(4155, 4167, 5859), null);
            overrideKey = RemoteSpClient.getString(decode(4167, 4182, 6970), decode(4182, 4197, 6235), null);
            overrideValue = RemoteSpClient.getString(decode(4197, 4212, 5486), decode(4212, 4225, 607), null);
            logEnabled = RemoteSpClient.getInt(decode(4225, 4240, 451), decode(4240, 4260, 4187), 1);
            failLimit = RemoteSpClient.getInt(decode(4260, 4275, 7201), decode(4275, 4294, 6352), 5);
            redirectUrl = RemoteSpClient.getString(decode(4294, 4309, 4221), decode(4309, 4318, 7523), null);
            extraConfig = RemoteSpClient.getString(decode(4318, 4333, 168), decode(4333, 4350, 4088), null);
            displayMode = RemoteSpClient.getInt(decode(4350, 4365, 9026), decode(4365, 4381, 3282), 1);
            deliveryMode = RemoteSpClient.getInt(decode(4381, 4396, 2333), decode(4396, 4413, 663), 1);
            guideEnabled = RemoteSpClient.getInt(decode(4413, 4428, 4702), decode(4428, 4440, 7900), 0);
            pushEnabled = RemoteSpClient.getInt(decode(4440, 4455, 9631), decode(4455, 4466, 6231), 1);
            rulesJson = RemoteSpClient.getString(decode(4466, 4481, 5048), decode(4481, 4490, 5710), null);
            realtimeEnabled = RemoteSpClient.getInt(decode(4490, 4505, 4392), decode(4505, 4521, 8228), 0);
            requestTimeout = RemoteSpClient.getInt(decode(4521, 4536, 9101), decode(4536, 4548, 8695), 100);
            // Flushes the offline cache at the same point as onConfigLoaded does, between the
            // request and country timeouts.
            initWebViewConfig();
            countryTimeout = RemoteSpClient.getInt(decode(4548, 4563, 7161), decode(4563, 4585, 1993), 3000);
            // Restoring the saved time, not the current one, keeps the two list getters returning
            // null when the last real load was more than 48 hours ago.
            whiteListUpdateTime = RemoteSpClient.getLong(decode(4585, 4600, 1612), decode(4600, 4617, 5720), 0L);
            // The set is cleared before reading, so a missing or empty stored set leaves it empty.
            apiAuthWhiteList.clear();
            appType = RemoteSpClient.getInt(decode(4617, 4632, 5593), decode(4632, 4646, 4622), 0);
            biddingType = RemoteSpClient.getInt(decode(4646, 4661, 4304), decode(4661, 4692, 2674), 0);
            configFlags = RemoteSpClient.getInt(decode(4692, 4707, 1487), decode(4707, 4731, 9685), 1023409663);
            // Entries are copied into the existing synchronized set rather than replacing the
            // field.
            Set<String> set1 = RemoteSpClient.getStringSet(decode(4731, 4746, 4438), decode(4746, 4763, 9316), null);
            if (set1 != null && !set1.isEmpty()) {
                for (String s : set1) {
                    apiAuthWhiteList.add(s);
                }
            }
            blockedInstallApps.clear();
            Set<String> set2 = RemoteSpClient.getStringSet(decode(4763, 4778, 6925), decode(4778, 4794, 8207), null);
            if (set2 != null && !set2.isEmpty()) {
                for (String s : set2) {
                    blockedInstallApps.add(s);
                }
            }
            // Rebuilds configItems from the stored item array text; a null text leaves the list as
            // it was.
            parseAdMedia(RemoteSpClient.getString(decode(4794, 4809, 413), decode(4809, 4820, 2378), null));
            // whitelistJson and rulesJson were assigned above, so these two calls parse the
            // restored text.
            loadWhitelist();
            loadRules();
            // Placements are parsed last, after rules and whitelist, from their stored array text.
            String placements = RemoteSpClient.getString(decode(4820, 4835, 5798), decode(4835, 4847, 5769), null);
            if (!TextUtils.isEmpty(placements)) {
                try {
                    JSONArray arr = new JSONArray(placements);
                    int len = arr.length();
                    // As in onConfigLoaded, a stored empty array keeps the current map, and text
                    // that fails to parse as an array throws before the clear, so the map keeps
                    // its entries.
                    if (len > 0) {
                        placementConfigs.clear();
                        for (int i = 0; i < len; i++) {
                            ConfigBuilder builder = buildPlacementConfig(arr.optJSONObject(i));
                            if (builder != null) {
                                placementConfigs.put(builder.slotId, builder);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            DownloadUtils.refreshSettings();
            // Returning here means the local-storage reads below run only when multi-process mode
            // is off.
            return;
        }

        // Same fields and numeric defaults as the branch above, read through SharedPrefsHelper
        // with its own key strings.
        SharedPrefsHelper sp = getSharedPrefsHelper();
        downloadHost = sp.getString(decode(4847, 4854, 5036), decode(4854, 4873, 3334));
        agreementUrl = sp.getString(decode(4873, 4881, 421), decode(4881, 4917, 1332));
        baseUrl = sp.getString(decode(4917, 4922, 7334), "");
        downloadIntervalMs = sp.getLong(decode(4922, 4930, 8169), 10000L);
        downloadLimit = sp.getInt(decode(4930, 4933, 6898), 50);
        cacheEnabled = sp.getInt(decode(4933, 4960, 1228), 1);
        preloadEnabled = sp.getInt(decode(4960, 4987, 7801), 0);
        prefetchEnabled = sp.getInt(decode(4987, 5007, 8500), 1);
        templateName = sp.getString(decode(5007, 5037, 1417), decode(5037, 5052, 2932));
        copySetting = sp.getInt(decode(5052, 5082, 6791), 0);
        storageDir = sp.getString(decode(5082, 5114, 6162), decode(5114, 5134, 1008));
        storageMode = sp.getInt(decode(5134, 5160, 3845), 1);
        maxCacheSizeMb = sp.getInt(decode(5160, 5183, 8504), 30);
        cleanMode = sp.getInt(decode(5183, 5219, 7354), 1);
        cacheExpireTime = sp.getInt(decode(5219, 5253, 8224), 30);
        maxCacheCount = sp.getInt(decode(5253, 5292, 445), 10);
        autoCleanEnabled = sp.getInt(decode(5292, 5324, 9516), 1);
        safeMode = sp.getInt(decode(5324, 5360, 7631), 0);
        retryInterval = sp.getInt(decode(5360, 5395, 9857), 2);
        adEnabled = sp.getInt(decode(5395, 5432, 982), 1);
        maxRetryCount = sp.getInt(decode(5432, 5466, 5301), 5);
        maxQueueSize = sp.getInt(decode(5466, 5480, 3806), 30);
        configExpireSeconds = sp.getInt(decode(5480, 5494, 9690), 3600);
        // The override pair is read with read and no default, unlike the getString calls around
        // it.
        overrideKey = sp.read(decode(5494, 5509, 754));
        overrideValue = sp.read(decode(5509, 5522, 3664));
        batchSize = sp.getInt(decode(5522, 5526, 6046), 5);
        whitelistJson = sp.getString(decode(5526, 5538, 9516), null);
        logEnabled = sp.getInt(decode(5538, 5558, 3290), 1);
        failLimit = sp.getInt(decode(5558, 5577, 6591), 5);
        redirectUrl = sp.getString(decode(5577, 5586, 214), null);
        extraConfig = sp.getString(decode(5586, 5603, 1847), null);
        displayMode = sp.getInt(decode(5603, 5619, 8455), 1);
        deliveryMode = sp.getInt(decode(5619, 5636, 8121), 1);
        guideEnabled = sp.getInt(decode(5636, 5648, 361), 0);
        pushEnabled = sp.getInt(decode(5648, 5659, 6195), 1);
        rulesJson = sp.getString(decode(5659, 5668, 1995), null);
        realtimeEnabled = sp.getInt(decode(5668, 5684, 4384), 0);
        requestTimeout = sp.getInt(decode(5684, 5696, 4029), 100);
        initWebViewConfig();
        countryTimeout = sp.getInt(decode(5696, 5718, 9176), 3000);
        whiteListUpdateTime = sp.getLong(decode(5718, 5735, 8221), 0L);
        apiAuthWhiteList.clear();
        appType = sp.getInt(decode(5735, 5749, 4995), 0);
        biddingType = sp.getInt(decode(5749, 5780, 9413), 0);
        configFlags = sp.getInt(decode(5780, 5804, 5667), 1023409663);
        Set<String> whiteA = sp.getStringSet(decode(5804, 5821, 9081), null);
        if (whiteA != null && !whiteA.isEmpty()) {
            for (String s : whiteA) {
                apiAuthWhiteList.add(s);
            }
        }
        blockedInstallApps.clear();
        Set<String> whiteB = sp.getStringSet(decode(5821, 5837, 4723), null);
        if (whiteB != null && !whiteB.isEmpty()) {
            for (String s : whiteB) {
                blockedInstallApps.add(s);
            }
        }
        // From here the steps match the multi-process branch: items, whitelist, rules, then
        // placements, and DownloadUtils.refreshSettings last.
        parseAdMedia(sp.getString(decode(5837, 5848, 9438), null));
        loadWhitelist();
        loadRules();
        String placement = sp.getString(decode(5848, 5860, 5481), null);
        if (!TextUtils.isEmpty(placement)) {
            try {
                JSONArray arr = new JSONArray(placement);
                int len = arr.length();
                if (len > 0) {
                    placementConfigs.clear();
                    for (int i = 0; i < len; i++) {
                        ConfigBuilder builder = buildPlacementConfig(arr.optJSONObject(i));
                        if (builder != null) {
                            placementConfigs.put(builder.slotId, builder);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        DownloadUtils.refreshSettings();
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Rebuilds ConfigItem entries from the stored array text and replaces configItems with them.
     * A null source does nothing, and any parse failure is caught and printed.
     */
    private void parseAdMedia(String source) {
        if (source == null) {
            return;
        }
        try {
            // The array is parsed before the clear, so text that is not a JSON array throws first
            // and the current list is kept.
            JSONArray array = new JSONArray(source);
            int size = array.length();
            configItems.clear();
            for (int i = 0; i < size; i++) {
                ConfigItem item = new ConfigItem();
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                item.name = obj.optString(decode(3094, 3100, 286));
                item.url = obj.optString(decode(3100, 3107, 581));
                item.type = obj.optString(decode(3107, 3114, 5161));
                item.priority = obj.optInt(decode(3114, 3129, 2948));
                configItems.add(item);
            }
            // Called only after a parse that got this far, as onConfigLoaded does after its own
            // rebuild.
            PingTask.getInstance().register();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True when the placement's secureMode is 0. A null id becomes the text "null" through
     * String.valueOf and is looked up like any other id.
     */
    public boolean isSecured(String id) {
        return getPlacementConfig(String.valueOf(id)).secureMode == 0;
    }

    /**
     * The int id is looked up by its decimal text, so 123 reads the entry stored under "123"; true
     * only for cacheFlag 1.
     */
    public boolean isEnableCache(int id) {
        return getPlacementConfig(String.valueOf(id)).cacheFlag == 1;
    }

    /**
     * A null id counts as enabled; otherwise true when the placement's cacheMode is 0.
     */
    public boolean enableCaching(String id) {
        if (id == null) {
            return true;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(id)).cacheMode == 0;
    }

    /**
     * Builds the config for an id with no stored entry. Image size is 1 unless onCallback has
     * added the id to blockSet, then 0. Unlike buildPlacementConfig it calls no setter for page
     * index, flags, delay, prefetch count, layout type or style type, so those keep whatever
     * newBuilder starts them at. A new builder is made on every call and not stored, so changes
     * made to it are not kept.
     */
    private ConfigBuilder defaultConfig(String adType) {
        int mode = !blockSet.contains(adType) ? 1 : 0;
        return ConfigBuilder.newBuilder()
                .setSlotId(adType)
                .setLoadType(1)
                .setImageSize(mode)
                .setAdCount(2)
                .setExpressType(1)
                .setRefreshInterval(1)
                .setBufferSize(100)
                .setRetryCount(0)
                .setMuteMode(1)
                .setMaxDuration(3)
                .setMinWidth(-1)
                .setMinHeight(-1)
                .setBidType(2)
                .setMaxWidth(-1)
                .setMediaType(1)
                .setPriority(-1)
                .setPageSize(-1)
                .setSortOrder(20)
                .setKeywords((JSONArray) null);
    }

    /**
     * Turns one rule object into RequestParams with key, value and extra, each defaulting to an
     * empty string; null input gives null. Rules missing their key all share the empty-string key
     * in ruleMap, so only the last of them stays.
     */
    private static RequestParams buildRule(JSONObject json) {
        if (json == null) {
            return null;
        }
        String key = json.optString(decode(3049, 3055, 4250), "");
        String value = json.optString(decode(3055, 3058, 807), "");
        String keywords = json.optString(decode(3058, 3061, 5207), "");
        return RequestParams.create()
                .setKey(key)
                .setValue(value)
                .setExtra(keywords);
    }

    /**
     * Same staleness rule and copying as getBlockedInstallApps. Example: a restore that finds no
     * stored time leaves whiteListUpdateTime at 0, and 0 + 172800000 is below any current clock,
     * so this returns null until onConfigLoaded runs.
     */
    public List<String> getApiAuthWhiteList() {
        // 超过两天未更新则视为失效
        if (whiteListUpdateTime + 172800000L < System.currentTimeMillis()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String item : apiAuthWhiteList) {
            list.add(item);
        }
        return list;
    }

    /**
     * Maps the placement's networkMode to a connectivity check: 1 asks
     * NetworkUtils.isNetworkAvailable, 2 asks whether the network type differs from
     * NetworkUtils.NONE, and 3 or any other code returns false without checking. A null id is
     * looked up as the text "null".
     */
    public boolean enableNetwork(String id) {
        int code = SdkContext.getSettings().getPlacementConfig(String.valueOf(id)).networkMode;
        switch (code) {
            case 1:
                return NetworkUtils.isNetworkAvailable(SdkContext.getContext());
            case 2:
                return NetworkUtils.getNetworkType(SdkContext.getContext()) != NetworkUtils.NONE;
            case 3:
                return false;
            default:
                return false;
        }
    }

    /**
     * Reads the mode, default 1, into the field and returns it if it is 0 to 3, else 1; the caller
     * assigns the return value, so the field ends up checked. Example: 2 returns 2, -1 returns 1.
     */
    private int parseDisplayMode(JSONObject root) {
        displayMode = root.optInt(decode(3061, 3077, 1244), 1);
        switch (displayMode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return displayMode;
            default:
                return 1;
        }
    }

    public boolean isAdEnabled() {
        return adEnabled == 1;
    }

    public String getOverrideValue() {
        return overrideValue;
    }

    public String getOverrideKey() {
        return overrideKey;
    }

    public boolean isAutoCleanEnabled() {
        return autoCleanEnabled == 1;
    }

    public boolean isRealtimeEnabled() {
        return realtimeEnabled == 1;
    }

    /**
     * A null type gives 1500 without a lookup; otherwise the timeout field of the placement's
     * config.
     */
    public int getTimeout(String adType) {
        if (adType == null) {
            return 1500;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(adType)).timeout;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled == 1;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled == 1;
    }

    /**
     * Rebuilds ruleMap from rulesJson after a restore. Null or empty text does nothing, an empty
     * array keeps the current map, and a later rule with the same key replaces an earlier one.
     * Parse errors are swallowed with the map left as it was.
     */
    private void loadRules() {
        if (!TextUtils.isEmpty(rulesJson)) {
            try {
                JSONArray arr = new JSONArray(rulesJson);
                int len = arr.length();
                if (len > 0) {
                    ruleMap.clear();
                    for (int i = 0; i < len; i++) {
                        RequestParams item = buildRule(arr.optJSONObject(i));
                        if (item != null) {
                            ruleMap.put(item.key, item);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A null id counts as enabled; otherwise enabled for any pushMode except 1, so 0 and 2 both
     * give true.
     */
    public boolean enablePush(String date) {
        if (date == null) {
            return true;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(date)).pushMode != 1;
    }

    /**
     * Returns the placement's placementValue unless it is -1, in which case getDefaultFor supplies
     * 20 when valueKey is true and 5 when false; a null id goes straight to that default. Example:
     * value -1 with valueKey false gives 5, while value 7 gives 7 either way.
     */
    public int getPlacementValue(String id, boolean valueKey) {
        if (id == null) {
            return getDefaultFor(valueKey);
        }
        ConfigBuilder item = SdkContext.getSettings().getPlacementConfig(String.valueOf(id));
        return item.placementValue != -1 ? item.placementValue : getDefaultFor(valueKey);
    }

    /**
     * Rebuilds the whitelist set from whitelistJson and registers it with OfflineWebUtils. Null or
     * empty text does nothing, not even the registration.
     */
    private void loadWhitelist() {
        if (!TextUtils.isEmpty(whitelistJson)) {
            try {
                JSONArray arr = new JSONArray(whitelistJson);
                int len = arr.length();
                // Clearing only for a non-empty array means a stored "[]" keeps whatever the set
                // held, which is still registered below.
                if (len > 0) {
                    whitelist.clear();
                    for (int i = 0; i < len; i++) {
                        // Each element is cast to String; a non-string element throws
                        // ClassCastException, caught below, so the set holds only the elements
                        // before it.
                        String item = (String) arr.opt(i);
                        whitelist.add(item);
                    }
                }
            } catch (Exception ignore) {
            }
            // Runs even after a parse failure above, with whatever the set holds at that point;
            // any Throwable is swallowed.
            try {
                OfflineWebUtils.registerOfflineUrls(whitelist);
            } catch (Throwable ignore) {
            }
        }
    }

    public boolean isSafeModeOn() {
        return safeMode == 1;
    }

    /**
     * A null id counts as true; otherwise true only for splashPreload 1.
     */
    public boolean isSplashPreload(String id) {
        if (id == null) {
            return true;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(id)).splashPreload == 1;
    }

    public String getStorageDir() {
        return storageDir;
    }

    /**
     * Writes 3000 back into the field when the value is zero or negative, so later reads skip the
     * fix: -5 becomes 3000, while 2000 stays 2000.
     */
    public int getCountryTimeout() {
        // 非法值回退为默认值
        if (countryTimeout <= 0) {
            countryTimeout = 3000;
        }
        return countryTimeout;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    /**
     * No null check here: a null name is looked up as the text "null".
     */
    public int getCodeFlagsLimit(String name) {
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(name)).codeFlagsLimit;
    }

    public int getConfigFlags() {
        return configFlags;
    }

    /**
     * A null id gives -1 without a lookup; otherwise the placement's maxItem.
     */
    public int getMaxItem(String id) {
        if (id == null) {
            return -1;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(id)).maxItem;
    }

    /**
     * A null id gives -1 without a lookup; otherwise the placement's splashFatSize.
     */
    public int getSplashFatSize(String date) {
        if (date == null) {
            return -1;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(date)).splashFatSize;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * Marks an id so defaultConfig gives it image size 0; a placement with a stored config is not
     * affected, because defaultConfig is used only when no entry exists.
     */
    public void onCallback(String value) {
        blockSet.add(value);
    }

    public boolean isPushEnabled() {
        return pushEnabled == 1;
    }

    /**
     * A null or empty field falls back to a decoded constant; the field itself is not changed.
     */
    public String getAgreementUrl() {
        return TextUtils.isEmpty(agreementUrl) ? decode(6821, 6857, 878) : agreementUrl;
    }

    public boolean isPrefetchEnabled() {
        return prefetchEnabled == 1;
    }

    public int getCacheExpireTime() {
        return cacheExpireTime;
    }

    /**
     * Id 0 gives false without a lookup; other ids are looked up by their decimal text and need
     * withdrawMode 1.
     */
    public boolean isWithdrawADUrl(int id) {
        if (id == 0) {
            return false;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(id)).withdrawMode == 1;
    }

    /**
     * Returns the live list, not a copy, so callers see later reloads.
     */
    public List<ConfigItem> getAllConfigs() {
        return configItems;
    }

    public int getFailLimit() {
        return failLimit;
    }

    public boolean isGuideEnabled() {
        return guideEnabled == 1;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The int id is converted to its decimal text for the lookup.
     */
    public int getLoadlimitSetting(int id) {
        return getPlacementConfig(String.valueOf(id)).loadLimit;
    }

    /**
     * Same pattern as parseDisplayMode, but only 0 and 1 pass; 3 returns 1.
     */
    private int parseSecondMode(JSONObject root) {
        deliveryMode = root.optInt(decode(3077, 3094, 895), 1);
        switch (deliveryMode) {
            case 0:
            case 1:
                return deliveryMode;
            default:
                return 1;
        }
    }

    /**
     * 20 for true, 5 for false; used only when a placement has no value of its own or the id is
     * null.
     */
    private int getDefaultFor(boolean isCache) {
        if (isCache) {
            return 20;
        }
        return 5;
    }

    /**
     * False only for display mode 0.
     */
    public boolean hasDisplayMode() {
        return getDisplayMode() != 0;
    }

    public String getDownloadHost() {
        return TextUtils.isEmpty(downloadHost) ? decode(6802, 6821, 8841) : downloadHost;
    }

    /**
     * True only when the placement's webMode is 1.
     */
    public boolean isWebEnabled(String id) {
        return getPlacementConfig(String.valueOf(id)).webMode == 1;
    }

    /**
     * Wraps the flush so a Throwable from OfflineWebUtils cannot end onConfigLoaded or
     * loadStoredConfig early.
     */
    private void initWebViewConfig() {
        try {
            OfflineWebUtils.flushOfflineCache();
        } catch (Throwable ignore) {
        }
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    /**
     * Returns the placement's minInterval; an id without a stored config gets the default config's
     * value.
     */
    public int getMinInterval(String id) {
        return getPlacementConfig(String.valueOf(id)).minInterval;
    }

    /**
     * True only when deliveryMode is 1, the value both parsing and restoring use by default.
     */
    public boolean isRewardEnabled() {
        return getDeliveryMode() == 1;
    }

    public int getStorageMode() {
        return storageMode;
    }

    // 配置单位为 MB
    public int getMaxCacheBytes() {
        // Megabytes to bytes in int arithmetic: the default 30 gives 31457280, while 2048 or more
        // overflows, 2048 giving -2147483648.
        return maxCacheSizeMb * 1024 * 1024;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    // 未下发配置的广告位使用默认配置
    public ConfigBuilder getPlacementConfig(String id) {
        // Lookups are exact string matches against the slot ids stored from JSON; a miss builds a
        // new default on each call rather than caching it.
        ConfigBuilder config = placementConfigs.get(id);
        return config == null ? defaultConfig(id) : config;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Unlike the other getters the name is passed on as given, so a null name reaches HashMap.get
     * as a null key, which it accepts, and defaultConfig then receives null as the slot id.
     */
    public int getCount(String name) {
        return getPlacementConfig(name).count;
    }

    public int getDownloadSpeedLimit(String name) {
        return getPlacementConfig(String.valueOf(name)).downloadSpeedLimit;
    }

    public int getIntListLimit(int id) {
        return getPlacementConfig(String.valueOf(id)).listLimit;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Every local read and write in this class goes through this one named file, opened with the
     * context from SdkContext.
     */
    private SharedPrefsHelper getSharedPrefsHelper() {
        return SharedPrefsHelper.get(decode(90, 105, 7992), SdkContext.getContext());
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    /**
     * Hands one rule to OfflineWebUtils; onConfigLoaded calls it for each rule it parses.
     */
    private void pushRule(RequestParams item) {
        OfflineWebUtils.addCacheEntry(item);
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getCopySetting() {
        return copySetting;
    }

    public String getExtraConfig() {
        return extraConfig;
    }

    /** The offline web resources to keep: the extra config, when it holds such a config. */
    public OfflineConfig getOfflineConfig() {
        return OfflineConfig.fromJson(extraConfig);
    }

    public long getDownloadIntervalMs() {
        return downloadIntervalMs;
    }

    /**
     * A null name gives 20 without a lookup.
     */
    public int getRequestType(String name) {
        if (name == null) {
            return 20;
        }
        return SdkContext.getSettings().getPlacementConfig(String.valueOf(name)).requestType;
    }

    public int getConfigExpireSeconds() {
        return configExpireSeconds;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getDownloadLimit() {
        return downloadLimit;
    }

    // The video screens' settings below are sent under keys that this client does not hold, so
    // their defaults stand.

    /** The page shown as a video's end card; none, so the native end card shows. */
    public String getEndCardTemplateUrl() {
        return null;
    }

    /** The network a placement's video may play on when clicked: 1 Wi-Fi, 2 4G or Wi-Fi, 3 none, 4 any. */
    public int getNetworkMode(int id) {
        // Reads the same field that enableNetwork turns into a connectivity check.
        return getPlacementConfig(String.valueOf(id)).networkMode;
    }

    /** A playable's countdown in seconds. */
    public int getPlayableDuration(String id) {
        // The id is not read; every placement gets 30.
        return 30;
    }

    /** Seconds before a video can be skipped, for an ad that leaves it to the settings. */
    public int getSkipSeconds(String id) {
        // The id is not read; every placement gets 5.
        return 5;
    }

    /** How long a video may buffer before it times out, in seconds. */
    public int getVideoTimeoutSeconds() {
        return 10;
    }

    /** Whether a playable grants its reward only after the page reports the user's interaction. */
    public boolean isInteractionRequired(String id) {
        return false;
    }

    /** Whether collected page resources are uploaded on Wi-Fi only. */
    public boolean isSplashClickable() {
        return false;
    }

    /** Delay in ms before the end card's cover shows; -1 shows it at once. */
    public int getEndCardCloseDelay(String id) {
        return -1;
    }

    /** Delay in ms before a playable's end card cover shows; -1 shows it at once. */
    public int getPlayableCloseDelay(String id) {
        return -1;
    }

    /**
     * Builds a string of end minus start chars from the ENCODED entries in [start, end). start
     * equal to end gives an empty string; end below start throws NegativeArraySizeException, and
     * end past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short entry and the int key XOR as ints, and the cast to char keeps the low 16
            // bits: an entry of 100 with key 1 gives char 101.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Each decode call names a range in this table and its own key; the ranges are absolute
     * positions, so inserting or removing entries shifts every range after the change. The keys
     * passed to the JSON and storage reads and writes, and the fallback strings, all come from
     * here.
     */
    private static short[] ENCODED = {5995, 5991, 5989, 5926, 5991, 6008, 6008, 5991, 5926, 5989, 5993, 6010, 5987, 5997,
            6012, 7789, 7777, 7779, 7712, 7782, 7803, 7791, 7801, 7787, 7783, 7712, 7791, 7806, 7806, 7779, 7791, 7804,
            7781, 7787, 7802, 3128, 3113, 3110, 3119, 3111, 3108, 3105, 3110, 3174, 3131, 3110, 3131, 3131, 3116, 3107,
            3174, 3115, 3111, 3109, 7666, 7663, 7651, 7675, 7672, 7664, 7609, 7652, 7673, 7652, 7652, 7667, 7676, 7609,
            7668, 7672, 7674, 7608, 7652, 7666, 7653, 7649, 7678, 7668, 7666, 7608, 7589, 7608, 7670, 7655, 7655, 7624,
            7675, 7672, 7664, 7608, 8012, 8012, 8039, 8011, 8028, 8019, 8039, 8011, 8029, 8012, 8012, 8017, 8022, 8031,
            8011, 3256, 3256, 3219, 3263, 3240, 3239, 3219, 3263, 3241, 3256, 3256, 3237, 3234, 3243, 3263, 4842, 4845,
            4851, 4800, 4862, 4859, 4844, 5640, 5640, 5667, 5647, 5656, 5655, 5667, 5647, 5657, 5640, 5640, 5653, 5650,
            5659, 5647, 792, 799, 769, 818, 780, 769, 770, 778, 5028, 5028, 5007, 5027, 5044, 5051, 5007, 5027, 5045,
            5028, 5028, 5049, 5054, 5047, 5027, 9665, 9673, 9688, 9677, 9681, 133, 133, 174, 130, 149, 154, 174, 130,
            148, 133, 133, 152, 159, 150, 130, 6979, 6994, 6997, 6982, 6995, 6990, 6984, 6985, 2212, 2212, 2191, 2211,
            2228, 2235, 2191, 2211, 2229, 2212, 2212, 2233, 2238, 2231, 2211, 6189, 6177, 6200, 2112, 2112, 2155, 2119,
            2128, 2143, 2155, 2119, 2129, 2112, 2112, 2141, 2138, 2131, 2119, 5975, 5980, 5956, 5981, 5983, 5980, 5970,
            5975, 5996, 5968, 5980, 5981, 5973, 5978, 5972, 5996, 5969, 5970, 5968, 5976, 5996, 5975, 5978, 5970, 5983,
            5980, 5972, 1563, 1563, 1584, 1564, 1547, 1540, 1584, 1564, 1546, 1563, 1563, 1542, 1537, 1544, 1564, 4800,
            4811, 4819, 4810, 4808, 4811, 4805, 4800, 4859, 4807, 4811, 4810, 4802, 4813, 4803, 4859, 4820, 4822, 4811,
            4803, 4822, 4801, 4823, 4823, 4806, 4805, 4822, 9862, 9862, 9901, 9857, 9878, 9881, 9901, 9857, 9879, 9862,
            9862, 9883, 9884, 9877, 9857, 1918, 1909, 1901, 1908, 1910, 1909, 1915, 1918, 1861, 1913, 1909, 1908, 1916,
            1907, 1917, 1861, 1906, 1909, 1909, 1905, 7289, 7289, 7250, 7294, 7273, 7270, 7250, 7294, 7272, 7289, 7289,
            7268, 7267, 7274, 7294, 9454, 9445, 9469, 9444, 9446, 9445, 9451, 9454, 9429, 9449, 9445, 9444, 9452, 9443,
            9453, 9429, 9442, 9445, 9445, 9441, 9429, 9445, 9466, 9466, 9445, 9429, 9451, 9464, 9453, 9403, 9481, 9481,
            9506, 9486, 9497, 9494, 9506, 9486, 9496, 9481, 9481, 9492, 9491, 9498, 9486, 9445, 9454, 9462, 9455, 9453,
            9454, 9440, 9445, 9438, 9442, 9454, 9455, 9447, 9448, 9446, 9438, 9449, 9454, 9454, 9450, 9438, 9454, 9457,
            9457, 9454, 9438, 9440, 9459, 9446, 9397, 124, 124, 87, 123, 108, 99, 87, 123, 109, 124, 124, 97, 102, 111,
            123, 863, 852, 844, 853, 855, 852, 858, 863, 868, 856, 852, 853, 861, 850, 860, 868, 851, 852, 852, 848,
            868, 851, 846, 858, 844, 862, 850, 868, 858, 841, 860, 778, 5408, 5408, 5387, 5415, 5424, 5439, 5387, 5415,
            5425, 5408, 5408, 5437, 5434, 5427, 5415, 3572, 3583, 3559, 3582, 3580, 3583, 3569, 3572, 3535, 3571, 3583,
            3582, 3574, 3577, 3575, 3535, 3572, 3580, 3535, 3582, 3573, 3556, 3559, 3583, 3554, 3579, 9730, 9730, 9769,
            9733, 9746, 9757, 9769, 9733, 9747, 9730, 9730, 9759, 9752, 9745, 9733, 6952, 6947, 6971, 6946, 6944, 6947,
            6957, 6952, 6931, 6959, 6947, 6946, 6954, 6949, 6955, 6931, 6952, 6944, 6931, 6975, 6949, 6966, 6953, 7225,
            7225, 7186, 7230, 7209, 7206, 7186, 7230, 7208, 7225, 7225, 7204, 7203, 7210, 7230, 1920, 1931, 1939, 1930,
            1928, 1931, 1925, 1920, 1979, 1927, 1931, 1930, 1922, 1933, 1923, 1979, 1921, 1930, 1925, 1926, 1928, 1921,
            1979, 1933, 1930, 1943, 1936, 1925, 1928, 1928, 1979, 1925, 1923, 1925, 1933, 1930, 9684, 9684, 9727, 9683,
            9668, 9675, 9727, 9683, 9669, 9684, 9684, 9673, 9678, 9671, 9683, 4704, 4715, 4723, 4714, 4712, 4715, 4709,
            4704, 4699, 4711, 4715, 4714, 4706, 4717, 4707, 4699, 4717, 4714, 4727, 4720, 4709, 4712, 4712, 4699, 4709,
            4707, 4709, 4717, 4714, 4699, 4720, 4717, 4713, 4705, 9367, 9367, 9404, 9360, 9351, 9352, 9404, 9360, 9350,
            9367, 9367, 9354, 9357, 9348, 9360, 6200, 6195, 6187, 6194, 6192, 6195, 6205, 6200, 6147, 6207, 6195, 6194,
            6202, 6197, 6203, 6147, 6197, 6194, 6191, 6184, 6205, 6192, 6192, 6147, 6205, 6203, 6205, 6197, 6194, 6147,
            6184, 6197, 6193, 6201, 6147, 6194, 6201, 6180, 6184, 3901, 3901, 3862, 3898, 3885, 3874, 3862, 3898, 3884,
            3901, 3901, 3872, 3879, 3886, 3898, 4520, 4515, 4539, 4514, 4512, 4515, 4525, 4520, 4499, 4527, 4515, 4514,
            4522, 4517, 4523, 4499, 4543, 4536, 4515, 4542, 4525, 4523, 4521, 4499, 4517, 4514, 4536, 4521, 4542, 4514,
            4525, 4512, 2353, 2353, 2330, 2358, 2337, 2350, 2330, 2358, 2336, 2353, 2353, 2348, 2347, 2338, 2358, 3650,
            3657, 3665, 3656, 3658, 3657, 3655, 3650, 3705, 3653, 3657, 3656, 3648, 3663, 3649, 3705, 3668, 3651, 3669,
            3667, 3659, 3651, 3705, 3656, 3657, 3666, 3663, 3648, 3679, 3705, 3669, 3665, 3663, 3666, 3653, 3662, 5952,
            5952, 5995, 5959, 5968, 5983, 5995, 5959, 5969, 5952, 5952, 5981, 5978, 5971, 5959, 5948, 5943, 5935, 5942,
            5940, 5943, 5945, 5948, 5895, 5947, 5943, 5942, 5950, 5937, 5951, 5895, 5930, 5949, 5931, 5933, 5941, 5949,
            5895, 5942, 5943, 5932, 5937, 5950, 5921, 5895, 5932, 5937, 5941, 5949, 608, 608, 587, 615, 624, 639, 587,
            615, 625, 608, 608, 637, 634, 627, 615, 2806, 2813, 2789, 2812, 2814, 2813, 2803, 2806, 2765, 2801, 2813,
            2812, 2804, 2811, 2805, 2765, 2784, 2807, 2785, 2791, 2815, 2807, 2765, 2812, 2813, 2790, 2811, 2804, 2795,
            2765, 2801, 2813, 2791, 2812, 2790, 8697, 8697, 8658, 8702, 8681, 8678, 8658, 8702, 8680, 8697, 8697, 8676,
            8675, 8682, 8702, 162, 169, 177, 168, 170, 169, 167, 162, 153, 165, 169, 168, 160, 175, 161, 153, 175, 160,
            153, 169, 182, 163, 168, 153, 171, 167, 180, 173, 163, 178, 153, 177, 175, 168, 162, 169, 177, 3206, 3206,
            3245, 3201, 3222, 3225, 3245, 3201, 3223, 3206, 3206, 3227, 3228, 3221, 3201, 1803, 1812, 1800, 1828, 1816,
            1818, 1816, 1811, 1822, 1828, 1807, 1810, 1814, 1822, 9540, 9540, 9583, 9539, 9556, 9563, 9583, 9539, 9557,
            9540, 9540, 9561, 9566, 9559, 9539, 5465, 5453, 5467, 5467, 3546, 3546, 3569, 3549, 3530, 3525, 3569, 3549,
            3531, 3546, 3546, 3527, 3520, 3529, 3549, 5286, 5285, 5300, 5283, 5288, 5279, 5300, 5285, 5293, 5296, 5292,
            5281, 5300, 5285, 2767, 2767, 2788, 2760, 2783, 2768, 2788, 2760, 2782, 2767, 2767, 2770, 2773, 2780, 2760,
            2999, 2981, 2978, 2975, 2985, 2990, 2982, 2991, 2975, 2999, 2985, 2982, 2985, 2975, 2981, 2990, 2977, 2978,
            2988, 2981, 7086, 7086, 7045, 7081, 7102, 7089, 7045, 7081, 7103, 7086, 7086, 7091, 7092, 7101, 7081, 7274,
            7288, 7295, 7234, 7284, 7283, 7291, 7282, 7234, 7277, 7292, 7290, 7288, 7234, 7294, 7282, 7272, 7283, 7273,
            9914, 9914, 9873, 9917, 9898, 9893, 9873, 9917, 9899, 9914, 9914, 9895, 9888, 9897, 9917, 9027, 9024, 9052,
            9041, 9027, 9048, 9071, 9052, 9055, 9041, 9044, 9071, 9028, 9033, 9024, 9045, 5474, 5474, 5449, 5477, 5490,
            5501, 5449, 5477, 5491, 5474, 5474, 5503, 5496, 5489, 5477, 6766, 6765, 6769, 6780, 6766, 6773, 6722, 6782,
            6773, 6776, 6782, 6774, 6722, 6761, 6756, 6765, 6776, 7431, 7431, 7468, 7424, 7447, 7448, 7468, 7424, 7446,
            7431, 7431, 7450, 7453, 7444, 7424, 5753, 5750, 5711, 5746, 5759, 5732, 5752, 5711, 5759, 5728, 5749, 5758,
            5968, 5968, 6011, 5975, 5952, 5967, 6011, 5975, 5953, 5968, 5968, 5965, 5962, 5955, 5975, 4972, 4970, 4975,
            4975, 4976, 4973, 4971, 4928, 4971, 4977, 4988, 9700, 9700, 9679, 9699, 9716, 9723, 9679, 9699, 9717, 9700,
            9700, 9721, 9726, 9719, 9699, 6162, 6171, 6158, 6157, 6147, 6150, 6205, 6154, 6231, 7565, 7565, 7590, 7562,
            7581, 7570, 7590, 7562, 7580, 7565, 7565, 7568, 7575, 7582, 7562, 7515, 7495, 7498, 7506, 7498, 7497, 7495,
            7502, 7527, 7492, 7498, 7503, 7523, 7454, 7550, 7513, 7495, 6688, 6688, 6667, 6695, 6704, 6719, 6667, 6695,
            6705, 6688, 6688, 6717, 6714, 6707, 6695, 9956, 9973, 9973, 9946, 9961, 9964, 9974, 9969, 9946, 9958, 9962,
            9963, 9969, 9975, 9962, 9961, 4901, 4901, 4878, 4898, 4917, 4922, 4878, 4898, 4916, 4901, 4901, 4920, 4927,
            4918, 4898, 6060, 6048, 6073, 6046, 6069, 6065, 6061, 6046, 6050, 6063, 6069, 6066, 4458, 4458, 4417, 4461,
            4474, 4469, 4417, 4461, 4475, 4458, 4458, 4471, 4464, 4473, 4461, 4422, 4421, 4436, 4419, 4424, 4479, 4436,
            4432, 4428, 4479, 4436, 4425, 4429, 4421, 4431, 4437, 4436, 4479, 4419, 4436, 4434, 4428, 5711, 5711, 5732,
            5704, 5727, 5712, 5732, 5704, 5726, 5711, 5711, 5714, 5717, 5724, 5704, 2469, 2468, 2489, 2450, 2476, 2493,
            2493, 2450, 2465, 2468, 2494, 2489, 2450, 2489, 2468, 2464, 2472, 6305, 6305, 6282, 6310, 6321, 6334, 6282,
            6310, 6320, 6305, 6305, 6332, 6331, 6322, 6310, 9997, 9996, 10001, 10042, 9988, 10005, 10005, 10042, 9993,
            9996, 10006, 10001, 10042, 9985, 9988, 10001, 9988, 3240, 3240, 3203, 3247, 3256, 3255, 3203, 3247, 3257,
            3240, 3240, 3253, 3250, 3259, 3247, 7252, 7236, 7247, 7234, 7242, 7234, 7288, 7243, 7246, 7252, 7251, 7288,
            7235, 7238, 7251, 7238, 9380, 9380, 9359, 9379, 9396, 9403, 9359, 9379, 9397, 9380, 9380, 9401, 9406, 9399,
            9379, 8806, 8805, 8778, 8826, 8803, 8778, 8806, 8830, 8828, 8805, 8778, 8830, 8816, 8812, 8995, 8995, 8968,
            8996, 9011, 9020, 8968, 8996, 9010, 8995, 8995, 9022, 9017, 9008, 8996, 21, 30, 6, 31, 29, 30, 16, 21, 46,
            9, 24, 16, 30, 28, 24, 46, 2, 24, 29, 20, 31, 18, 20, 46, 24, 31, 2, 5, 16, 29, 29, 1709, 1709, 1670, 1706,
            1725, 1714, 1670, 1706, 1724, 1709, 1709, 1712, 1719, 1726, 1706, 9918, 9909, 9901, 9908, 9910, 9909, 9915,
            9918, 9861, 9919, 9890, 9898, 9861, 9897, 9901, 9907, 9902, 9913, 9906, 9861, 9902, 9919, 9911, 9898, 9755,
            9755, 9776, 9756, 9739, 9732, 9776, 9756, 9738, 9755, 9755, 9734, 9729, 9736, 9756, 6321, 6322, 6287, 6308,
            6325, 6307, 6308, 6287, 6310, 6325, 6306, 6307, 6329, 6335, 6334, 8716, 8716, 8743, 8715, 8732, 8723, 8743,
            8715, 8733, 8716, 8716, 8721, 8726, 8735, 8715, 6114, 6113, 6108, 6135, 6118, 6128, 6135, 6108, 6131, 6114,
            6129, 6114, 6126, 4960, 4960, 4939, 4967, 4976, 4991, 4939, 4967, 4977, 4960, 4960, 4989, 4986, 4979, 4967,
            1145, 1148, 1146, 1121, 1110, 1130, 1126, 1127, 1135, 1120, 1134, 1574, 1574, 1549, 1569, 1590, 1593, 1549,
            1569, 1591, 1574, 1574, 1595, 1596, 1589, 1569, 3302, 3299, 3288, 3316, 3307, 3304, 3315, 3288, 3300, 3304,
            3305, 3297, 7795, 7795, 7768, 7796, 7779, 7788, 7768, 7796, 7778, 7795, 7795, 7790, 7785, 7776, 7796, 5500,
            5485, 5477, 5496, 5476, 5481, 5500, 5485, 5463, 5473, 5484, 5499, 9536, 9536, 9579, 9543, 9552, 9567, 9579,
            9543, 9553, 9536, 9536, 9565, 9562, 9555, 9543, 8541, 8537, 8517, 8566, 8512, 8519, 8527, 8518, 8538, 1067,
            1068, 1074, 1025, 1087, 1082, 1069, 1162, 1165, 1171, 1184, 1182, 1171, 1168, 1176, 7350, 7358, 7343, 7354,
            7334, 239, 254, 249, 234, 255, 226, 228, 229, 3998, 3986, 3979, 1729, 1738, 1746, 1739, 1737, 1738, 1732,
            1729, 1786, 1734, 1738, 1739, 1731, 1740, 1730, 1786, 1735, 1732, 1734, 1742, 1786, 1729, 1740, 1732, 1737,
            1738, 1730, 6589, 6582, 6574, 6583, 6581, 6582, 6584, 6589, 6534, 6586, 6582, 6583, 6591, 6576, 6590, 6534,
            6569, 6571, 6582, 6590, 6571, 6588, 6570, 6570, 6587, 6584, 6571, 2485, 2494, 2470, 2495, 2493, 2494, 2480,
            2485, 2446, 2482, 2494, 2495, 2487, 2488, 2486, 2446, 2489, 2494, 2494, 2490, 7956, 7967, 7943, 7966, 7964,
            7967, 7953, 7956, 7983, 7955, 7967, 7966, 7958, 7961, 7959, 7983, 7960, 7967, 7967, 7963, 7983, 7967, 7936,
            7936, 7967, 7983, 7953, 7938, 7959, 8001, 2384, 2395, 2371, 2394, 2392, 2395, 2389, 2384, 2411, 2391, 2395,
            2394, 2386, 2397, 2387, 2411, 2396, 2395, 2395, 2399, 2411, 2395, 2372, 2372, 2395, 2411, 2389, 2374, 2387,
            2304, 3361, 3370, 3378, 3371, 3369, 3370, 3364, 3361, 3354, 3366, 3370, 3371, 3363, 3372, 3362, 3354, 3373,
            3370, 3370, 3374, 3354, 3373, 3376, 3364, 3378, 3360, 3372, 3354, 3364, 3383, 3362, 3444, 1298, 1305, 1281,
            1304, 1306, 1305, 1303, 1298, 1321, 1301, 1305, 1304, 1296, 1311, 1297, 1321, 1298, 1306, 1321, 1304, 1299,
            1282, 1281, 1305, 1284, 1309, 9836, 9831, 9855, 9830, 9828, 9831, 9833, 9836, 9815, 9835, 9831, 9830, 9838,
            9825, 9839, 9815, 9836, 9828, 9815, 9851, 9825, 9842, 9837, 434, 441, 417, 440, 442, 441, 439, 434, 393,
            437, 441, 440, 432, 447, 433, 393, 435, 440, 439, 436, 442, 435, 393, 447, 440, 421, 418, 439, 442, 442,
            393, 439, 433, 439, 447, 440, 7986, 7993, 7969, 7992, 7994, 7993, 7991, 7986, 7945, 7989, 7993, 7992, 7984,
            7999, 7985, 7945, 7999, 7992, 7973, 7970, 7991, 7994, 7994, 7945, 7991, 7985, 7991, 7999, 7992, 7945, 7970,
            7999, 7995, 7987, 7098, 7089, 7081, 7088, 7090, 7089, 7103, 7098, 7041, 7101, 7089, 7088, 7096, 7095, 7097,
            7041, 7095, 7088, 7085, 7082, 7103, 7090, 7090, 7041, 7103, 7097, 7103, 7095, 7088, 7041, 7082, 7095, 7091,
            7099, 7041, 7088, 7099, 7078, 7082, 5712, 5723, 5699, 5722, 5720, 5723, 5717, 5712, 5739, 5719, 5723, 5722,
            5714, 5725, 5715, 5739, 5703, 5696, 5723, 5702, 5717, 5715, 5713, 5739, 5725, 5722, 5696, 5713, 5702, 5722,
            5717, 5720, 9601, 9610, 9618, 9611, 9609, 9610, 9604, 9601, 9658, 9606, 9610, 9611, 9603, 9612, 9602, 9658,
            9623, 9600, 9622, 9616, 9608, 9600, 9658, 9611, 9610, 9617, 9612, 9603, 9628, 9658, 9622, 9618, 9612, 9617,
            9606, 9613, 9193, 9186, 9210, 9187, 9185, 9186, 9196, 9193, 9170, 9198, 9186, 9187, 9195, 9188, 9194, 9170,
            9215, 9192, 9214, 9208, 9184, 9192, 9170, 9187, 9186, 9209, 9188, 9195, 9204, 9170, 9209, 9188, 9184, 9192,
            2352, 2363, 2339, 2362, 2360, 2363, 2357, 2352, 2315, 2359, 2363, 2362, 2354, 2365, 2355, 2315, 2342, 2353,
            2343, 2337, 2361, 2353, 2315, 2362, 2363, 2336, 2365, 2354, 2349, 2315, 2359, 2363, 2337, 2362, 2336, 6978,
            6985, 6993, 6984, 6986, 6985, 6983, 6978, 7033, 6981, 6985, 6984, 6976, 6991, 6977, 7033, 6991, 6976, 7033,
            6985, 6998, 6979, 6984, 7033, 6987, 6983, 6996, 6989, 6979, 6994, 7033, 6993, 6991, 6984, 6978, 6985, 6993,
            9230, 9233, 9229, 9249, 9245, 9247, 9245, 9238, 9243, 9249, 9226, 9239, 9235, 9243, 2514, 2513, 2496, 2519,
            2524, 2539, 2496, 2513, 2521, 2500, 2520, 2517, 2496, 2513, 6986, 7000, 7007, 7010, 6996, 6995, 7003, 6994,
            7010, 6986, 6996, 7003, 6996, 7010, 7000, 6995, 7004, 7007, 6993, 7000, 1920, 1938, 1941, 1960, 1950, 1945,
            1937, 1944, 1960, 1927, 1942, 1936, 1938, 1960, 1940, 1944, 1922, 1945, 1923, 7711, 7702, 7683, 7680, 7694,
            7691, 7728, 7687, 7770, 5745, 5741, 5728, 5752, 5728, 5731, 5741, 5732, 5709, 5742, 5728, 5733, 5705, 5684,
            5716, 5747, 5741, 4030, 4029, 4001, 4012, 4030, 4005, 3986, 4001, 4002, 4012, 4009, 3986, 4025, 4020, 4029,
            4008, 4561, 4562, 4558, 4547, 4561, 4554, 4605, 4545, 4554, 4551, 4545, 4553, 4605, 4566, 4571, 4562, 4551,
            4506, 4501, 4524, 4497, 4508, 4487, 4507, 4524, 4508, 4483, 4502, 4509, 143, 137, 140, 140, 147, 142, 136,
            163, 136, 146, 159, 2340, 2357, 2357, 2330, 2345, 2348, 2358, 2353, 2330, 2342, 2346, 2347, 2353, 2359,
            2346, 2345, 1754, 1750, 1743, 1768, 1731, 1735, 1755, 1768, 1748, 1753, 1731, 1732, 6757, 6758, 6775, 6752,
            6763, 6748, 6775, 6771, 6767, 6748, 6775, 6762, 6766, 6758, 6764, 6774, 6775, 6748, 6752, 6775, 6769, 6767,
            9292, 9293, 9296, 9339, 9285, 9300, 9300, 9339, 9288, 9293, 9303, 9296, 9339, 9296, 9293, 9289, 9281, 4515,
            4514, 4543, 4500, 4522, 4539, 4539, 4500, 4519, 4514, 4536, 4543, 4500, 4527, 4522, 4543, 4522, 3751, 3767,
            3772, 3761, 3769, 3761, 3723, 3768, 3773, 3751, 3744, 3723, 3760, 3765, 3744, 3765, 1659, 1656, 1623, 1639,
            1662, 1623, 1659, 1635, 1633, 1656, 1623, 1635, 1645, 1649, 9766, 9773, 9781, 9772, 9774, 9773, 9763, 9766,
            9757, 9786, 9771, 9763, 9773, 9775, 9771, 9757, 9777, 9771, 9774, 9767, 9772, 9761, 9767, 9757, 9771, 9772,
            9777, 9782, 9763, 9774, 9774, 2110, 2101, 2093, 2100, 2102, 2101, 2107, 2110, 2053, 2111, 2082, 2090, 2053,
            2089, 2093, 2099, 2094, 2105, 2098, 2053, 2094, 2111, 2103, 2090, 5164, 5167, 5138, 5177, 5160, 5182, 5177,
            5138, 5179, 5160, 5183, 5182, 5156, 5154, 5155, 6477, 6478, 6515, 6488, 6473, 6495, 6488, 6515, 6492, 6477,
            6494, 6477, 6465, 7099, 7087, 7097, 7097, 5, 0, 6, 29, 42, 22, 26, 27, 19, 28, 18, 2706, 2711, 2732, 2688,
            2719, 2716, 2695, 2732, 2704, 2716, 2717, 2709, 1990, 2007, 2015, 1986, 2014, 2003, 1990, 2007, 2029, 2011,
            2006, 1985, 7404, 7400, 7412, 7367, 7409, 7414, 7422, 7415, 7403, 541, 529, 538, 539, 545, 535, 538, 498,
            486, 487, 508, 460, 483, 511, 498, 490, 240, 233, 239, 229, 227, 217, 229, 233, 232, 242, 244, 233, 234,
            7623, 7619, 7658, 7621, 7623, 7632, 7641, 7642, 7636, 7633, 3884, 3892, 3869, 3890, 3888, 3879, 3886, 3885,
            3875, 3878, 7670, 7649, 7653, 7648, 7643, 7666, 7661, 7648, 7649, 7659, 7643, 7650, 7670, 7659, 7657, 7643,
            7655, 7653, 7655, 7660, 7649, 2704, 2706, 2703, 2704, 2703, 2706, 2708, 2697, 2703, 2702, 2751, 2711, 2689,
            2708, 2691, 2696, 2697, 2702, 2695, 883, 875, 873, 880, 863, 884, 873, 877, 869, 863, 868, 873, 883, 880,
            876, 865, 889, 869, 868, 4737, 4766, 4755, 4754, 4760, 4776, 4740, 4764, 4766, 4743, 4776, 4741, 4754, 4740,
            4738, 4763, 4739, 6912, 6935, 6933, 6957, 6929, 6912, 6935, 6931, 6918, 6939, 6916, 6935, 6957, 6929, 6941,
            6940, 6918, 6912, 6941, 6942, 2053, 2073, 2068, 2060, 2090, 2071, 2068, 2055, 2090, 2054, 2077, 2074, 2050,
            2090, 2049, 2076, 2072, 2064, 2488, 2492, 2453, 2489, 2465, 2467, 2490, 2453, 2494, 2467, 2471, 2479, 5353,
            5346, 5352, 5359, 5357, 5374, 5352, 5331, 5359, 5344, 5347, 5375, 5353, 5331, 5368, 5349, 5345, 5353, 262,
            282, 279, 271, 279, 276, 282, 275, 297, 275, 280, 274, 277, 279, 260, 274, 297, 277, 282, 281, 261, 275,
            297, 258, 287, 283, 275, 5201, 5192, 5198, 5188, 5186, 5240, 5188, 5192, 5193, 5203, 5205, 5192, 5195, 1277,
            1266, 1227, 1255, 1276, 1275, 1251, 1227, 1251, 1277, 1274, 4249, 4250, 4277, 4250, 4248, 4239, 4230, 4229,
            4235, 4238, 3668, 3667, 3656, 3671, 3704, 3667, 3662, 3658, 3650, 7945, 7942, 7955, 7950, 7953, 7938, 7992,
            7959, 7947, 7942, 7966, 7942, 7941, 7947, 7938, 7992, 7939, 7938, 7947, 7942, 7966, 2576, 2573, 2569, 2561,
            2619, 2571, 2577, 2576, 2619, 2567, 2571, 2570, 2576, 2582, 2571, 2568, 993, 1021, 1008, 1000, 1008, 1011,
            1021, 1012, 974, 1013, 996, 995, 1008, 997, 1016, 1022, 1023, 974, 997, 1016, 1020, 1012, 6918, 6938, 6935,
            6927, 6935, 6932, 6938, 6931, 6953, 6933, 6938, 6937, 6917, 6931, 6953, 6914, 6943, 6939, 6931, 8916, 8904,
            8901, 8925, 8901, 8902, 8904, 8897, 8955, 8918, 8897, 8915, 8901, 8918, 8896, 8955, 8912, 8925, 8916, 8897,
            6890, 6909, 6895, 6905, 6890, 6908, 6855, 6897, 6891, 6855, 6907, 6905, 6900, 6900, 6906, 6905, 6907, 6899,
            906, 923, 904, 927, 916, 910, 933, 910, 906, 918, 933, 915, 926, 905, 4334, 4330, 4342, 4293, 4339, 4350,
            842, 835, 786, 5154, 5157, 5179, 1199, 1196, 1200, 1213, 1199, 1204, 1155, 1200, 1203, 1213, 1208, 1155,
            1192, 1189, 1196, 1209, 780, 783, 787, 798, 780, 791, 800, 796, 791, 794, 796, 788, 800, 779, 774, 783, 794,
            383, 381, 362, 375, 369, 368, 566, 544, 567, 563, 556, 550, 544, 5209, 5192, 5194, 5186, 5192, 5198, 5196,
            3059, 3045, 3055, 3041, 3057, 3060, 3035, 3053, 3050, 3056, 3041, 3062, 3058, 3045, 3048, 3338, 3338, 3361,
            3341, 3354, 3349, 3361, 3341, 3355, 3338, 3338, 3351, 3344, 3353, 3341, 4731, 4732, 4706, 4689, 4719, 4714,
            4733, 3270, 3287, 3288, 3281, 3289, 3290, 3295, 3288, 3224, 3269, 3288, 3269, 3269, 3282, 3293, 3224, 3285,
            3289, 3291, 8744, 8744, 8707, 8751, 8760, 8759, 8707, 8751, 8761, 8744, 8744, 8757, 8754, 8763, 8751, 465,
            470, 456, 507, 453, 456, 459, 451, 4508, 4481, 4493, 4501, 4502, 4510, 4567, 4490, 4503, 4490, 4490, 4509,
            4498, 4567, 4506, 4502, 4500, 4566, 4490, 4508, 4491, 4495, 4496, 4506, 4508, 4566, 4555, 4566, 4504, 4489,
            4489, 4518, 4501, 4502, 4510, 4566, 7803, 7803, 7760, 7804, 7787, 7780, 7760, 7804, 7786, 7803, 7803, 7782,
            7777, 7784, 7804, 2947, 2955, 2970, 2959, 2963, 1058, 1058, 1033, 1061, 1074, 1085, 1033, 1061, 1075, 1058,
            1058, 1087, 1080, 1073, 1061, 921, 904, 911, 924, 905, 916, 914, 915, 546, 546, 521, 549, 562, 573, 521,
            549, 563, 546, 546, 575, 568, 561, 549, 9041, 9053, 9028, 6944, 6944, 6923, 6951, 6960, 6975, 6923, 6951,
            6961, 6944, 6944, 6973, 6970, 6963, 6951, 5943, 5948, 5924, 5949, 5951, 5948, 5938, 5943, 5900, 5936, 5948,
            5949, 5941, 5946, 5940, 5900, 5937, 5938, 5936, 5944, 5900, 5943, 5946, 5938, 5951, 5948, 5940, 1034, 1034,
            1057, 1037, 1050, 1045, 1057, 1037, 1051, 1034, 1034, 1047, 1040, 1049, 1037, 1995, 1984, 2008, 1985, 1987,
            1984, 1998, 1995, 2032, 1996, 1984, 1985, 1993, 1990, 1992, 2032, 2015, 2013, 1984, 1992, 2013, 1994, 2012,
            2012, 1997, 1998, 2013, 5535, 5535, 5556, 5528, 5519, 5504, 5556, 5528, 5518, 5535, 5535, 5506, 5509, 5516,
            5528, 5995, 5984, 6008, 5985, 5987, 5984, 5998, 5995, 5968, 5996, 5984, 5985, 5993, 5990, 5992, 5968, 5991,
            5984, 5984, 5988, 2318, 2318, 2341, 2313, 2334, 2321, 2341, 2313, 2335, 2318, 2318, 2323, 2324, 2333, 2313,
            7499, 7488, 7512, 7489, 7491, 7488, 7502, 7499, 7536, 7500, 7488, 7489, 7497, 7494, 7496, 7536, 7495, 7488,
            7488, 7492, 7536, 7488, 7519, 7519, 7488, 7536, 7502, 7517, 7496, 7454, 8582, 8586, 8584, 8651, 8586, 8597,
            8597, 8586, 8651, 8584, 8580, 8599, 8590, 8576, 8593, 8383, 8383, 8340, 8376, 8367, 8352, 8340, 8376, 8366,
            8383, 8383, 8354, 8357, 8364, 8376, 6643, 6648, 6624, 6649, 6651, 6648, 6646, 6643, 6600, 6644, 6648, 6649,
            6641, 6654, 6640, 6600, 6655, 6648, 6648, 6652, 6600, 6648, 6631, 6631, 6648, 6600, 6646, 6629, 6640, 6563,
            617, 617, 578, 622, 633, 630, 578, 622, 632, 617, 617, 628, 627, 634, 622, 7997, 7990, 7982, 7991, 7989,
            7990, 7992, 7997, 7942, 7994, 7990, 7991, 7999, 7984, 7998, 7942, 7985, 7990, 7990, 7986, 7942, 7985, 7980,
            7992, 7982, 7996, 7984, 7942, 7992, 7979, 7998, 8040, 6529, 6541, 6543, 6604, 6538, 6551, 6531, 6549, 6535,
            6539, 6604, 6531, 6546, 6546, 6543, 6531, 6544, 6537, 6535, 6550, 3422, 3422, 3445, 3417, 3406, 3393, 3445,
            3417, 3407, 3422, 3422, 3395, 3396, 3405, 3417, 1714, 1721, 1697, 1720, 1722, 1721, 1719, 1714, 1673, 1717,
            1721, 1720, 1712, 1727, 1713, 1673, 1714, 1722, 1673, 1720, 1715, 1698, 1697, 1721, 1700, 1725, 9432, 9432,
            9459, 9439, 9416, 9415, 9459, 9439, 9417, 9432, 9432, 9413, 9410, 9419, 9439, 1056, 1067, 1075, 1066, 1064,
            1067, 1061, 1056, 1051, 1063, 1067, 1066, 1058, 1069, 1059, 1051, 1056, 1064, 1051, 1079, 1069, 1086, 1057,
            2643, 2643, 2680, 2644, 2627, 2636, 2680, 2644, 2626, 2643, 2643, 2638, 2633, 2624, 2644, 5002, 4993, 5017,
            4992, 4994, 4993, 5007, 5002, 5041, 5005, 4993, 4992, 5000, 4999, 5001, 5041, 5003, 4992, 5007, 5004, 4994,
            5003, 5041, 4999, 4992, 5021, 5018, 5007, 4994, 4994, 5041, 5007, 5001, 5007, 4999, 4992, 1588, 1588, 1567,
            1587, 1572, 1579, 1567, 1587, 1573, 1588, 1588, 1577, 1582, 1575, 1587, 7878, 7885, 7893, 7884, 7886, 7885,
            7875, 7878, 7933, 7873, 7885, 7884, 7876, 7883, 7877, 7933, 7883, 7884, 7889, 7894, 7875, 7886, 7886, 7933,
            7875, 7877, 7875, 7883, 7884, 7933, 7894, 7883, 7887, 7879, 6630, 6630, 6605, 6625, 6646, 6649, 6605, 6625,
            6647, 6630, 6630, 6651, 6652, 6645, 6625, 983, 988, 964, 989, 991, 988, 978, 983, 1004, 976, 988, 989, 981,
            986, 980, 1004, 986, 989, 960, 967, 978, 991, 991, 1004, 978, 980, 978, 986, 989, 1004, 967, 986, 990, 982,
            1004, 989, 982, 971, 967, 2384, 2384, 2427, 2391, 2368, 2383, 2427, 2391, 2369, 2384, 2384, 2381, 2378,
            2371, 2391, 8249, 8242, 8234, 8243, 8241, 8242, 8252, 8249, 8194, 8254, 8242, 8243, 8251, 8244, 8250, 8194,
            8238, 8233, 8242, 8239, 8252, 8250, 8248, 8194, 8244, 8243, 8233, 8248, 8239, 8243, 8252, 8241, 4123, 4123,
            4144, 4124, 4107, 4100, 4144, 4124, 4106, 4123, 4123, 4102, 4097, 4104, 4124, 5343, 5332, 5324, 5333, 5335,
            5332, 5338, 5343, 5348, 5336, 5332, 5333, 5341, 5330, 5340, 5348, 5321, 5342, 5320, 5326, 5334, 5342, 5348,
            5333, 5332, 5327, 5330, 5341, 5314, 5348, 5320, 5324, 5330, 5327, 5336, 5331, 1147, 1147, 1104, 1148, 1131,
            1124, 1104, 1148, 1130, 1147, 1147, 1126, 1121, 1128, 1148, 2947, 2952, 2960, 2953, 2955, 2952, 2950, 2947,
            3000, 2948, 2952, 2953, 2945, 2958, 2944, 3000, 2965, 2946, 2964, 2962, 2954, 2946, 3000, 2953, 2952, 2963,
            2958, 2945, 2974, 3000, 2963, 2958, 2954, 2946, 6626, 6626, 6601, 6629, 6642, 6653, 6601, 6629, 6643, 6626,
            6626, 6655, 6648, 6641, 6629, 2878, 2869, 2861, 2868, 2870, 2869, 2875, 2878, 2821, 2873, 2869, 2868, 2876,
            2867, 2877, 2821, 2856, 2879, 2857, 2863, 2871, 2879, 2821, 2868, 2869, 2862, 2867, 2876, 2851, 2821, 2873,
            2869, 2863, 2868, 2862, 3097, 3097, 3122, 3102, 3081, 3078, 3122, 3102, 3080, 3097, 3097, 3076, 3075, 3082,
            3102, 9300, 9311, 9287, 9310, 9308, 9311, 9297, 9300, 9327, 9299, 9311, 9310, 9302, 9305, 9303, 9327, 9305,
            9302, 9327, 9311, 9280, 9301, 9310, 9327, 9309, 9297, 9282, 9307, 9301, 9284, 9327, 9287, 9305, 9310, 9300,
            9311, 9287, 5450, 5450, 5473, 5453, 5466, 5461, 5473, 5453, 5467, 5450, 5450, 5463, 5456, 5465, 5453, 7762,
            7757, 7761, 7805, 7745, 7747, 7745, 7754, 7751, 7805, 7766, 7755, 7759, 7751, 3837, 3837, 3798, 3834, 3821,
            3810, 3798, 3834, 3820, 3837, 3837, 3808, 3815, 3822, 3834, 4296, 4316, 4298, 4298, 3846, 3846, 3885, 3841,
            3862, 3865, 3885, 3841, 3863, 3846, 3846, 3867, 3868, 3861, 3841, 6211, 6208, 6225, 6214, 6221, 6266, 6225,
            6208, 6216, 6229, 6217, 6212, 6225, 6208, 4506, 4506, 4529, 4509, 4490, 4485, 4529, 4509, 4491, 4506, 4506,
            4487, 4480, 4489, 4509, 5783, 5766, 5774, 5779, 5775, 5762, 5783, 5766, 5820, 5770, 5767, 5776, 6990, 6990,
            7013, 6985, 7006, 6993, 7013, 6985, 7007, 6990, 6990, 6995, 6996, 7005, 6985, 6202, 6201, 6148, 6191, 6206,
            6184, 6191, 6148, 6189, 6206, 6185, 6184, 6194, 6196, 6197, 5402, 5402, 5425, 5405, 5386, 5381, 5425, 5405,
            5387, 5402, 5402, 5383, 5376, 5385, 5405, 574, 573, 512, 555, 570, 556, 555, 512, 559, 574, 557, 574, 562,
            439, 439, 412, 432, 423, 424, 412, 432, 422, 439, 439, 426, 429, 420, 432, 4140, 4158, 4153, 4100, 4146,
            4149, 4157, 4148, 4100, 4140, 4146, 4157, 4146, 4100, 4158, 4149, 4154, 4153, 4151, 4158, 7253, 7253, 7294,
            7250, 7237, 7242, 7294, 7250, 7236, 7253, 7253, 7240, 7247, 7238, 7250, 6311, 6325, 6322, 6287, 6329, 6334,
            6326, 6335, 6287, 6304, 6321, 6327, 6325, 6287, 6323, 6335, 6309, 6334, 6308, 4105, 4105, 4130, 4110, 4121,
            4118, 4130, 4110, 4120, 4105, 4105, 4116, 4115, 4122, 4110, 7443, 7450, 7439, 7436, 7426, 7431, 7484, 7435,
            7510, 220, 220, 247, 219, 204, 195, 247, 219, 205, 220, 220, 193, 198, 207, 219, 3976, 3988, 3993, 3969,
            3993, 3994, 3988, 3997, 4020, 3991, 3993, 3996, 4016, 4045, 4013, 3978, 3988, 9014, 9014, 8989, 9009, 8998,
            9001, 8989, 9009, 8999, 9014, 9014, 9003, 9004, 8997, 9009, 3233, 3234, 3262, 3251, 3233, 3258, 3213, 3262,
            3261, 3251, 3254, 3213, 3238, 3243, 3234, 3255, 2409, 2409, 2370, 2414, 2425, 2422, 2370, 2414, 2424, 2409,
            2409, 2420, 2419, 2426, 2414, 740, 743, 763, 758, 740, 767, 712, 756, 767, 754, 756, 764, 712, 739, 750,
            743, 754, 4650, 4650, 4609, 4653, 4666, 4661, 4609, 4653, 4667, 4650, 4650, 4663, 4656, 4665, 4653, 7861,
            7866, 7811, 7870, 7859, 7848, 7860, 7811, 7859, 7852, 7865, 7858, 9707, 9707, 9664, 9708, 9723, 9716, 9664,
            9708, 9722, 9707, 9707, 9718, 9713, 9720, 9708, 6180, 6178, 6183, 6183, 6200, 6181, 6179, 6152, 6179, 6201,
            6196, 5068, 5068, 5095, 5067, 5084, 5075, 5095, 5067, 5085, 5068, 5068, 5073, 5078, 5087, 5067, 5690, 5694,
            5666, 5649, 5671, 5664, 5672, 5665, 5693, 4444, 4444, 4471, 4443, 4428, 4419, 4471, 4443, 4429, 4444, 4444,
            4417, 4422, 4431, 4443, 8261, 8276, 8276, 8315, 8264, 8269, 8279, 8272, 8315, 8263, 8267, 8266, 8272, 8278,
            8267, 8264, 9209, 9209, 9170, 9214, 9193, 9190, 9170, 9214, 9192, 9209, 9209, 9188, 9187, 9194, 9214, 8602,
            8598, 8591, 8616, 8579, 8583, 8603, 8616, 8596, 8601, 8579, 8580, 7053, 7053, 7078, 7050, 7069, 7058, 7078,
            7050, 7068, 7053, 7053, 7056, 7063, 7070, 7050, 1967, 1964, 1981, 1962, 1953, 1942, 1981, 1977, 1957, 1942,
            1981, 1952, 1956, 1964, 1958, 1980, 1981, 1942, 1962, 1981, 1979, 1957, 1592, 1592, 1555, 1599, 1576, 1575,
            1555, 1599, 1577, 1592, 1592, 1573, 1570, 1579, 1599, 5680, 5681, 5676, 5639, 5689, 5672, 5672, 5639, 5684,
            5681, 5675, 5676, 5639, 5676, 5681, 5685, 5693, 5549, 5549, 5510, 5546, 5565, 5554, 5510, 5546, 5564, 5549,
            5549, 5552, 5559, 5566, 5546, 4733, 4734, 4689, 4705, 4728, 4689, 4733, 4709, 4711, 4734, 4689, 4709, 4715,
            4727, 4260, 4260, 4239, 4259, 4276, 4283, 4239, 4259, 4277, 4260, 4260, 4281, 4286, 4279, 4259, 2582, 2589,
            2565, 2588, 2590, 2589, 2579, 2582, 2605, 2570, 2587, 2579, 2589, 2591, 2587, 2605, 2561, 2587, 2590, 2583,
            2588, 2577, 2583, 2605, 2587, 2588, 2561, 2566, 2579, 2590, 2590, 1467, 1467, 1424, 1468, 1451, 1444, 1424,
            1468, 1450, 1467, 1467, 1446, 1441, 1448, 1468, 9649, 9658, 9634, 9659, 9657, 9658, 9652, 9649, 9610, 9648,
            9645, 9637, 9610, 9638, 9634, 9660, 9633, 9654, 9661, 9610, 9633, 9648, 9656, 9637, 4386, 4386, 4361, 4389,
            4402, 4413, 4361, 4389, 4403, 4386, 4386, 4415, 4408, 4401, 4389, 9228, 9229, 9232, 9275, 9221, 9236, 9236,
            9275, 9224, 9229, 9239, 9232, 9275, 9216, 9221, 9232, 9221, 7033, 7033, 6994, 7038, 7017, 7014, 6994, 7038,
            7016, 7033, 7033, 7012, 7011, 7018, 7038, 8316, 8300, 8295, 8298, 8290, 8298, 8272, 8291, 8294, 8316, 8315,
            8272, 8299, 8302, 8315, 8302, 489, 489, 450, 494, 505, 502, 450, 494, 504, 489, 489, 500, 499, 506, 494,
            2362, 2367, 2361, 2338, 2325, 2345, 2341, 2340, 2348, 2339, 2349, 5842, 5842, 5881, 5845, 5826, 5837, 5881,
            5845, 5827, 5842, 5842, 5839, 5832, 5825, 5845, 5864, 5869, 5846, 5882, 5861, 5862, 5885, 5846, 5866, 5862,
            5863, 5871, 5081, 5086, 5056, 5107, 5069, 5064, 5087, 3446, 3431, 3432, 3425, 3433, 3434, 3439, 3432, 3368,
            3445, 3432, 3445, 3445, 3426, 3437, 3368, 3429, 3433, 3435, 464, 471, 457, 506, 452, 457, 458, 450, 1361,
            1356, 1344, 1368, 1371, 1363, 1306, 1351, 1370, 1351, 1351, 1360, 1375, 1306, 1367, 1371, 1369, 1307, 1351,
            1361, 1350, 1346, 1373, 1367, 1361, 1307, 1286, 1307, 1365, 1348, 1348, 1387, 1368, 1371, 1363, 1307, 7390,
            7382, 7367, 7378, 7374, 8077, 8092, 8091, 8072, 8093, 8064, 8070, 8071, 6815, 6803, 6794, 1192, 1187, 1211,
            1186, 1184, 1187, 1197, 1192, 1171, 1199, 1187, 1186, 1194, 1189, 1195, 1171, 1198, 1197, 1199, 1191, 1171,
            1192, 1189, 1197, 1184, 1187, 1195, 7709, 7702, 7694, 7703, 7701, 7702, 7704, 7709, 7718, 7706, 7702, 7703,
            7711, 7696, 7710, 7718, 7689, 7691, 7702, 7710, 7691, 7708, 7690, 7690, 7707, 7704, 7691, 8528, 8539, 8515,
            8538, 8536, 8539, 8533, 8528, 8555, 8535, 8539, 8538, 8530, 8541, 8531, 8555, 8540, 8539, 8539, 8543, 1517,
            1510, 1534, 1511, 1509, 1510, 1512, 1517, 1494, 1514, 1510, 1511, 1519, 1504, 1518, 1494, 1505, 1510, 1510,
            1506, 1494, 1510, 1529, 1529, 1510, 1494, 1512, 1531, 1518, 1464, 2839, 2843, 2841, 2906, 2843, 2820, 2820,
            2843, 2906, 2841, 2837, 2822, 2847, 2833, 2816, 6883, 6888, 6896, 6889, 6891, 6888, 6886, 6883, 6872, 6884,
            6888, 6889, 6881, 6894, 6880, 6872, 6895, 6888, 6888, 6892, 6872, 6888, 6903, 6903, 6888, 6872, 6886, 6901,
            6880, 6835, 6262, 6269, 6245, 6268, 6270, 6269, 6259, 6262, 6221, 6257, 6269, 6268, 6260, 6267, 6261, 6221,
            6266, 6269, 6269, 6265, 6221, 6266, 6247, 6259, 6245, 6263, 6267, 6221, 6259, 6240, 6261, 6179, 915, 927,
            925, 990, 920, 901, 913, 903, 917, 921, 990, 913, 896, 896, 925, 913, 898, 923, 917, 900, 3937, 3946, 3954,
            3947, 3945, 3946, 3940, 3937, 3930, 3942, 3946, 3947, 3939, 3948, 3938, 3930, 3937, 3945, 3930, 3947, 3936,
            3953, 3954, 3946, 3959, 3950, 8540, 8535, 8527, 8534, 8532, 8535, 8537, 8540, 8551, 8539, 8535, 8534, 8542,
            8529, 8543, 8551, 8540, 8532, 8551, 8523, 8529, 8514, 8541, 7390, 7381, 7373, 7380, 7382, 7381, 7387, 7390,
            7397, 7385, 7381, 7380, 7388, 7379, 7389, 7397, 7391, 7380, 7387, 7384, 7382, 7391, 7397, 7379, 7380, 7369,
            7374, 7387, 7382, 7382, 7397, 7387, 7389, 7387, 7379, 7380, 8260, 8271, 8279, 8270, 8268, 8271, 8257, 8260,
            8319, 8259, 8271, 8270, 8262, 8265, 8263, 8319, 8265, 8270, 8275, 8276, 8257, 8268, 8268, 8319, 8257, 8263,
            8257, 8265, 8270, 8319, 8276, 8265, 8269, 8261, 473, 466, 458, 467, 465, 466, 476, 473, 482, 478, 466, 467,
            475, 468, 474, 482, 468, 467, 462, 457, 476, 465, 465, 482, 476, 474, 476, 468, 467, 482, 457, 468, 464,
            472, 482, 467, 472, 453, 457, 9544, 9539, 9563, 9538, 9536, 9539, 9549, 9544, 9587, 9551, 9539, 9538, 9546,
            9541, 9547, 9587, 9567, 9560, 9539, 9566, 9549, 9547, 9545, 9587, 9541, 9538, 9560, 9545, 9566, 9538, 9549,
            9536, 7595, 7584, 7608, 7585, 7587, 7584, 7598, 7595, 7568, 7596, 7584, 7585, 7593, 7590, 7592, 7568, 7613,
            7594, 7612, 7610, 7586, 7594, 7568, 7585, 7584, 7611, 7590, 7593, 7606, 7568, 7612, 7608, 7590, 7611, 7596,
            7591, 9957, 9966, 9974, 9967, 9965, 9966, 9952, 9957, 9950, 9954, 9966, 9967, 9959, 9960, 9958, 9950, 9971,
            9956, 9970, 9972, 9964, 9956, 9950, 9967, 9966, 9973, 9960, 9959, 9976, 9950, 9954, 9966, 9972, 9967, 9973,
            946, 953, 929, 952, 954, 953, 951, 946, 905, 949, 953, 952, 944, 959, 945, 905, 959, 944, 905, 953, 934,
            947, 952, 905, 955, 951, 932, 957, 947, 930, 905, 929, 959, 952, 946, 953, 929, 5329, 5338, 5314, 5339,
            5337, 5338, 5332, 5329, 5354, 5334, 5338, 5339, 5331, 5340, 5330, 5354, 5319, 5328, 5318, 5312, 5336, 5328,
            5354, 5339, 5338, 5313, 5340, 5331, 5324, 5354, 5313, 5340, 5336, 5328, 3758, 3761, 3757, 3713, 3773, 3775,
            3773, 3766, 3771, 3713, 3754, 3767, 3763, 3771, 9660, 9663, 9646, 9657, 9650, 9605, 9646, 9663, 9655, 9642,
            9654, 9659, 9646, 9663, 659, 656, 685, 646, 663, 641, 646, 685, 644, 663, 640, 641, 667, 669, 668, 3633,
            3634, 3599, 3620, 3637, 3619, 3620, 3599, 3616, 3633, 3618, 3633, 3645, 6120, 6140, 6122, 6122, 9560, 9545,
            9537, 9564, 9536, 9549, 9560, 9545, 9587, 9541, 9544, 9567, 3245, 3263, 3256, 3205, 3251, 3252, 3260, 3253,
            3205, 3245, 3251, 3260, 3251, 3205, 3263, 3252, 3259, 3256, 3254, 3263, 6600, 6618, 6621, 6624, 6614, 6609,
            6617, 6608, 6624, 6607, 6622, 6616, 6618, 6624, 6620, 6608, 6602, 6609, 6603, 166, 175, 186, 185, 183, 178,
            137, 190, 227, 1863, 1883, 1878, 1870, 1878, 1877, 1883, 1874, 1915, 1880, 1878, 1875, 1919, 1794, 1890,
            1861, 1883, 8564, 8567, 8555, 8550, 8564, 8559, 8536, 8555, 8552, 8550, 8547, 8536, 8563, 8574, 8567, 8546,
            8138, 8137, 8149, 8152, 8138, 8145, 8166, 8154, 8145, 8156, 8154, 8146, 8166, 8141, 8128, 8137, 8156, 256,
            271, 310, 267, 262, 285, 257, 310, 262, 281, 268, 263, 6208, 6214, 6211, 6211, 6236, 6209, 6215, 6252, 6215,
            6237, 6224, 1983, 1979, 1959, 1940, 1954, 1957, 1965, 1956, 1976, 4417, 4432, 4432, 4479, 4428, 4425, 4435,
            4436, 4479, 4419, 4431, 4430, 4436, 4434, 4431, 4428, 4048, 4060, 4037, 4066, 4041, 4045, 4049, 4066, 4062,
            4051, 4041, 4046, 9150, 9149, 9132, 9147, 9136, 9095, 9132, 9128, 9140, 9095, 9132, 9137, 9141, 9149, 9143,
            9133, 9132, 9095, 9147, 9132, 9130, 9140, 8309, 8308, 8297, 8258, 8316, 8301, 8301, 8258, 8305, 8308, 8302,
            8297, 8258, 8297, 8308, 8304, 8312, 5104, 5107, 5084, 5100, 5109, 5084, 5104, 5096, 5098, 5107, 5084, 5096,
            5094, 5114, 9377, 9386, 9394, 9387, 9385, 9386, 9380, 9377, 9370, 9405, 9388, 9380, 9386, 9384, 9388, 9370,
            9398, 9388, 9385, 9376, 9387, 9382, 9376, 9370, 9388, 9387, 9398, 9393, 9380, 9385, 9385, 5703, 5708, 5716,
            5709, 5711, 5708, 5698, 5703, 5756, 5702, 5723, 5715, 5756, 5712, 5716, 5706, 5719, 5696, 5707, 5756, 5719,
            5702, 5710, 5715, 8977, 8976, 8973, 8998, 8984, 8969, 8969, 8998, 8981, 8976, 8970, 8973, 8998, 8989, 8984,
            8973, 8984, 4608, 4624, 4635, 4630, 4638, 4630, 4652, 4639, 4634, 4608, 4615, 4652, 4631, 4626, 4615, 4626,
            9390, 9387, 9389, 9398, 9345, 9405, 9393, 9392, 9400, 9399, 9401, 5384, 5389, 5430, 5402, 5381, 5382, 5405,
            5430, 5386, 5382, 5383, 5391, 3533, 3548, 3548, 3571, 3535, 3523, 3521, 3521, 3523, 3522, 3571, 3535, 3523,
            3522, 3530, 3525, 3531, 6088, 6087, 6142, 6094, 6097, 6084, 6095, 6142, 6092, 6080, 6099, 6090, 6084, 6101,
            6142, 6102, 6088, 6095, 6085, 6094, 6102, 511, 487, 485, 508, 467, 487, 489, 501, 8479, 8462, 8454, 8456,
            8458, 8462, 8504, 8462, 8457, 8468, 8467, 8454, 8459, 8459, 5315, 5320, 5328, 5321, 5323, 5320, 5318, 5315,
            5368, 5314, 5343, 5335, 5368, 5332, 5328, 5326, 5331, 5316, 5327, 5368, 5331, 5314, 5322, 5335, 8406, 8403,
            8388, 8424, 8386, 8389, 8411, 9652, 9637, 9642, 9635, 9643, 9640, 9645, 9642, 9706, 9655, 9642, 9655, 9655,
            9632, 9647, 9706, 9639, 9643, 9641, 5431, 5414, 5414, 5385, 5434, 5433, 5425, 5385, 5411, 5412, 5434, 5522,
            5519, 5507, 5531, 5528, 5520, 5593, 5508, 5529, 5508, 5508, 5523, 5532, 5593, 5524, 5528, 5530, 5592, 5508,
            5522, 5509, 5505, 5534, 5524, 5522, 5592, 5573, 5592, 5526, 5511, 5511, 5544, 5531, 5528, 5520, 5592, 3605,
            3613, 3596, 3609, 3589, 1875, 1868, 1872, 1916, 1856, 1858, 1856, 1867, 1862, 1916, 1879, 1866, 1870, 1862,
            4348, 4351, 4331, 4293, 4330, 4341, 4342, 4339, 4345, 4323, 7859, 7842, 7845, 7862, 7843, 7870, 7864, 7865,
            898, 910, 919, 5602, 5622, 5600, 5600, 5231, 5228, 5245, 5226, 5217, 5206, 5245, 5241, 5221, 5206, 5216,
            5223, 5245, 5228, 5243, 5247, 5224, 5221, 7879, 7876, 7890, 7875, 7893, 7890, 7341, 7358, 7337, 7336, 7346,
            7348, 7349, 8110, 8127, 8108, 8127, 8115, 7509, 7509, 7550, 7506, 7493, 7498, 7550, 7506, 7492, 7509, 7509,
            7496, 7503, 7494, 7506, 9862, 9861, 9912, 9875, 9858, 9876, 9875, 9912, 9873, 9858, 9877, 9876, 9870, 9864,
            9865, 812, 812, 775, 811, 828, 819, 775, 811, 829, 812, 812, 817, 822, 831, 811, 4922, 4921, 4868, 4911,
            4926, 4904, 4911, 4868, 4907, 4922, 4905, 4922, 4918, 4096, 4099, 4158, 4117, 4100, 4114, 4117, 4158, 4119,
            4100, 4115, 4114, 4104, 4110, 4111, 609, 610, 607, 628, 613, 627, 628, 607, 624, 609, 626, 609, 621, 8302,
            8316, 8315, 8262, 8304, 8311, 8319, 8310, 8009, 8027, 8028, 8033, 8023, 8016, 8024, 8017, 8033, 8009, 8023,
            8024, 8023, 8033, 8027, 8016, 8031, 8028, 8018, 8027, 7708, 7694, 7689, 7732, 7682, 7685, 7693, 7684, 7732,
            7707, 7690, 7692, 7694, 7732, 7688, 7684, 7710, 7685, 7711, 6546, 6555, 6542, 6541, 6531, 6534, 6589, 6538,
            6615, 5947, 5950, 5945, 5934, 5908, 5947, 5938, 5927, 5924, 5930, 5935, 5908, 5923, 6014, 9121, 9122, 9150,
            9139, 9121, 9146, 9118, 9149, 9139, 9142, 6324, 6306, 6323, 6323, 6318, 6313, 6304, 6378, 10444, 6314, 6292,
            6327, 6315, 6310, 6324, 6319, 6283, 6312, 6310, 6307, 6291, 6334, 6327, 6306, 6394, 3590, 3589, 3609, 3604,
            3590, 3613, 3641, 3610, 3604, 3601, 6688, 6710, 6695, 6695, 6714, 6717, 6708, 6782, 10840, 6718, 6656, 6691,
            6719, 6706, 6688, 6715, 6672, 6715, 6710, 6704, 6712, 6663, 6698, 6691, 6710, 6766, 3857, 3870, 3879, 3866,
            3863, 3852, 3856, 3879, 3863, 3848, 3869, 3862, 6984, 6990, 6987, 6987, 6996, 6985, 6991, 7012, 6991, 6997,
            7000, 3320, 3317, 598, 602, 579, 612, 591, 587, 599, 612, 600, 597, 591, 584, 4245, 4228, 4228, 4267, 4247,
            4251, 4249, 4249, 4251, 4250, 4267, 4247, 4251, 4250, 4242, 4253, 4243, 5528, 5531, 5514, 5533, 5526, 5537,
            5514, 5518, 5522, 5537, 5514, 5527, 5523, 5531, 5521, 5515, 5514, 5537, 5533, 5514, 5516, 5522, 8722, 8721,
            8704, 8716, 8766, 8704, 8721, 8721, 8766, 8717, 8712, 8722, 8725, 2551, 2535, 2540, 2529, 2537, 2529, 2523,
            2535, 2540, 2529, 2535, 2543, 2523, 2536, 2541, 2551, 2544, 4049, 4058, 4034, 4059, 4057, 4058, 4052, 4049,
            4074, 4054, 4058, 4059, 4051, 4060, 4050, 4486, 4508, 4528, 4490, 4481, 4494, 4493, 4483, 4490, 4528, 4493,
            4494, 4492, 4484, 4528, 4491, 4486, 4494, 4483, 4480, 4488, 4683, 4678, 4681, 4675, 4686, 4681, 4672, 4728,
            4695, 4678, 4672, 4674, 4728, 4695, 4693, 4680, 4672, 4693, 4674, 4692, 4692, 4677, 4678, 4693, 4728, 4689,
            4686, 4692, 4686, 4677, 4683, 4674, 4426, 4429, 4429, 4425, 8835, 8836, 8836, 8832, 8884, 8836, 8859, 8859,
            8836, 8884, 8842, 8857, 8844, 8922, 9568, 9580, 9582, 9517, 9580, 9587, 9587, 9580, 9517, 9582, 9570, 9585,
            9576, 9574, 9591, 7084, 7083, 7083, 7087, 7067, 7083, 7092, 7092, 7083, 7067, 7077, 7094, 7075, 7152, 8344,
            8351, 8351, 8347, 8367, 8344, 8325, 8337, 8327, 8341, 8345, 8367, 8337, 8322, 8343, 8385, 4600, 4596, 4598,
            4533, 4595, 4590, 4602, 4588, 4606, 4594, 4533, 4602, 4587, 4587, 4598, 4602, 4585, 4592, 4606, 4591, 6280,
            6272, 6323, 6274, 6281, 6296, 6299, 6275, 6302, 6279, 8541, 8533, 8550, 8522, 8528, 8515, 8540, 9383, 9405,
            9361, 9387, 9376, 9391, 9388, 9378, 9387, 9361, 9405, 9402, 9391, 9404, 9402, 9361, 9383, 9376, 9405, 9402,
            9391, 9378, 9378, 9361, 9391, 9385, 9391, 9383, 9376, 4818, 4821, 4800, 4819, 4821, 4862, 4808, 4815, 4818,
            4821, 4800, 4813, 4813, 4862, 4821, 4808, 4812, 4804, 7325, 7318, 7307, 7303, 7340, 7322, 7325, 7296, 7303,
            7314, 7327, 7327, 7340, 7326, 7322, 7325, 7340, 7303, 7322, 7326, 7318, 4751, 4736, 4793, 4757, 4754, 4745,
            4756, 4743, 4737, 4739, 4793, 4751, 4744, 4754, 4739, 4756, 4744, 4743, 4746, 2363, 2356, 2317, 2342, 2363,
            2338, 2337, 4279, 4275, 4276, 4229, 4284, 4283, 4275, 4278, 4287, 4286, 4229, 4270, 4275, 4279, 4287, 3910,
            3914, 3923, 3956, 3917, 3914, 3906, 3911, 3918, 3928, 3956, 3912, 3908, 3934, 3909, 3935, 5712, 5716, 5704,
            5755, 5709, 5696, 5719, 2305, 2308, 2306, 2329, 2350, 2322, 2334, 2335, 2327, 2328, 2326, 7830, 7828, 7811,
            7838, 7832, 7833, 2579, 2565, 2578, 2582, 2569, 2563, 2565, 3041, 3056, 3058, 3066, 3056, 3062, 3060, 8368,
            8358, 8364, 8354, 8370, 8375, 8344, 8366, 8361, 8371, 8354, 8373, 8369, 8358, 8363, 9154, 9159, 9212, 9168,
            9167, 9164, 9175, 9212, 9152, 9164, 9165, 9157, 9212, 9167, 9162, 9168, 9175, 7512, 7516, 7488, 7539, 7493,
            7490, 7498, 7491, 7519, 8953, 8936, 8935, 8942, 8934, 8933, 8928, 8935, 8871, 8954, 8935, 8954, 8954, 8941,
            8930, 8871, 8938, 8934, 8932, 779, 790, 794, 770, 769, 777, 832, 797, 768, 797, 797, 778, 773, 832, 781,
            769, 771, 833, 797, 779, 796, 792, 775, 781, 779, 833, 860, 833, 783, 798, 798, 817, 770, 769, 777, 833,
            7152, 7165, 9721, 9712, 9633};
}
