package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the filter words a user chose for each ad (the ad's "not interested" reasons), for as
 * long as the ad object lives.
 */
public final class DislikeManager {
    private static final DislikeManager INSTANCE = new DislikeManager();

    private final Map<AdInfo, List<FilterWord>> words = new WeakHashMap<>();

    private DislikeManager() {
    }

    public static DislikeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addFilterWords(AdInfo ad, List<FilterWord> chosen) {
        if (ad == null || chosen == null || chosen.isEmpty()) {
            return;
        }
        List<FilterWord> list = words.get(ad);
        if (list == null) {
            list = new ArrayList<>();
            words.put(ad, list);
        }
        list.addAll(chosen);
    }
}
