package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement's config, built from its settings entry (SdkSettings.buildPlacementConfig) and
 * read through SdkSettings' per-placement getters. The entry's keys are hidden, and the getters
 * read the values under other names than the builder's setters; each setter fills the field whose
 * getter has the same default (for example the 1500 ms delay is the placement's timeout, the 20 of
 * the sort order its request type, the -1 sizes the values that are -1 when unset). Where the
 * defaults do not decide, the pairing follows the order of the two lists.
 */
public class ConfigBuilder {
    public String slotId;
    public int networkMode;
    public int cacheFlag;
    public int count;
    public int webMode;
    public int minInterval;
    public int downloadSpeedLimit;
    public int codeFlagsLimit;
    public int listLimit;
    public int pushMode;
    public int loadLimit;
    public int splashFatSize;
    public int maxItem;
    public int placementValue;
    public int secureMode;
    public int offlineMode;
    public int cacheMode;
    public int timeout;
    public int prefetchCount;
    public int priority;
    public int requestType;
    /**
     * The share of a playable's countdown, in percent, after which a reward ad grants its reward.
     * Its settings key is not known, so the default stands.
     */
    public int rewardThreshold = 90;
    public int pageSize;
    public int withdrawMode;
    public int splashPreload;
    public List<String> keywords;

    public static ConfigBuilder newBuilder() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setSlotId(String value) {
        slotId = value;
        return this;
    }

    public ConfigBuilder setLoadType(int value) {
        networkMode = value;
        return this;
    }

    public ConfigBuilder setImageSize(int value) {
        cacheFlag = value;
        return this;
    }

    public ConfigBuilder setAdCount(int value) {
        count = value;
        return this;
    }

    public ConfigBuilder setExpressType(int value) {
        webMode = value;
        return this;
    }

    public ConfigBuilder setRefreshInterval(int value) {
        minInterval = value;
        return this;
    }

    public ConfigBuilder setBufferSize(int value) {
        downloadSpeedLimit = value;
        return this;
    }

    public ConfigBuilder setRetryCount(int value) {
        codeFlagsLimit = value;
        return this;
    }

    public ConfigBuilder setPageIndex(int value) {
        listLimit = value;
        return this;
    }

    public ConfigBuilder setMuteMode(int value) {
        pushMode = value;
        return this;
    }

    public ConfigBuilder setMaxDuration(int value) {
        loadLimit = value;
        return this;
    }

    public ConfigBuilder setMinWidth(int value) {
        splashFatSize = value;
        return this;
    }

    public ConfigBuilder setMinHeight(int value) {
        maxItem = value;
        return this;
    }

    public ConfigBuilder setMaxWidth(int value) {
        placementValue = value;
        return this;
    }

    public ConfigBuilder setBidType(int value) {
        secureMode = value;
        return this;
    }

    public ConfigBuilder setMediaType(int value) {
        offlineMode = value;
        return this;
    }

    public ConfigBuilder setFlags(int value) {
        cacheMode = value;
        return this;
    }

    public ConfigBuilder setDelayMs(int value) {
        timeout = value;
        return this;
    }

    public ConfigBuilder setPrefetchCount(int value) {
        prefetchCount = value;
        return this;
    }

    public ConfigBuilder setPriority(int value) {
        priority = value;
        return this;
    }

    public ConfigBuilder setSortOrder(int value) {
        requestType = value;
        return this;
    }

    public ConfigBuilder setPageSize(int value) {
        pageSize = value;
        return this;
    }

    public ConfigBuilder setLayoutType(int value) {
        withdrawMode = value;
        return this;
    }

    public ConfigBuilder setStyleType(int value) {
        splashPreload = value;
        return this;
    }

    /** The keyword strings of the array; null for no array. */
    public ConfigBuilder setKeywords(JSONArray array) {
        if (array == null) {
            keywords = null;
            return this;
        }
        keywords = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String keyword = array.optString(i, null);
            if (keyword != null) {
                keywords.add(keyword);
            }
        }
        return this;
    }
}
