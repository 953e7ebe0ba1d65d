/*
 * Plain mutable holder for the values parseConfig reads from JSON, whose field initializers are
 * the defaults that survive when a payload omits a key. toString renders a compact summary for
 * logging, using sizes instead of contents for the two maps and labels built by its own decode.
 */
package com.bytedance.sdk.config;

import java.util.Map;

/**
 * Configuration values parsed by {@link ConfigManager}.
 */
public class SdkConfig {

    public boolean enabled = false;

    public boolean active = true;

    /**
     * Null means the list was absent from the payload; otherwise each listed string maps to 0.
     */
    public Map<String, Integer> keys = null;

    /**
     * Null means absent; otherwise only pairs with a non-empty key and value are kept.
     */
    public Map<String, String> values = null;

    /**
     * Defaults used when the payload lacks these keys; parseConfig applies no range checks, so
     * zero or negative values pass through unchanged.
     */
    public int threadCount = 10;
    public int minThreads = 3;
    public int maxRetries = 3;
    public int batchSize = 10;
    public int minBatchSize = 3;
    public int minQueueSize = 3;
    public int cacheTtl = 900;
    public int refreshInterval = 120;

    public String endpoint = null;

    /**
     * ConfigManager never assigns version or timestamp, and toString omits both.
     */
    public int version = 0;

    public long timestamp = 0L;

    /**
     * Prints 0 for a null map, so here an absent list and an empty one look the same; for example
     * keys {a=0, b=0} shows as 2.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(decode(0, 14, 18785))
                .append(enabled)
                .append(decode(14, 28, 18751))
                .append(active)
                .append(decode(28, 41, 18864))
                .append(keys != null ? keys.size() : 0)
                .append(decode(41, 51, 19912))
                .append(values != null ? values.size() : 0)
                .append(decode(51, 59, 19792)).append(threadCount)
                .append(decode(59, 60, 20673)).append(minThreads)
                .append(decode(60, 61, 21341)).append(maxRetries)
                .append(decode(61, 70, 21463)).append(batchSize)
                .append(decode(70, 71, 19407)).append(minBatchSize)
                .append(decode(71, 72, 20431)).append(minQueueSize)
                .append(decode(72, 89, 21106)).append(cacheTtl)
                .append(decode(89, 104, 23707)).append(refreshInterval)
                .append(decode(104, 116, 30378)).append(endpoint)
                .toString();
    }

    private static short[] stringTable = new short[]{18753, 18701, 18702, 18690, 18688, 18701, 18724, 18703, 18688, 18691, 18701, 18692, 18779, 18753, 18719, 18767, 18765, 18768, 18781, 18778, 18810, 18769, 18782, 18781, 18771, 18778, 18693, 18719, 18832, 18904, 18911, 18883, 18884, 18934, 18905, 18908, 18884, 18901, 18882, 18826, 18832, 19944, 19872, 19879, 19899, 19900, 19845, 19881, 19896, 19954, 19944, 19824, 19746, 19765, 19745, 19716, 19775, 19818, 19824, 20706, 21374, 21495, 21413, 21426, 21414, 21394, 21413, 21413, 21485, 21495, 19436, 20460, 21074, 20999, 20994, 21014, 21011, 20998, 21015, 21051, 21020, 20998, 21015, 20992, 20996, 21011, 21022, 21064, 21074, 23739, 23790, 23787, 23807, 23802, 23791, 23806, 23753, 23802, 23797, 23807, 23796, 23798, 23713, 23739, 30346, 30402, 30430, 30430, 30426, 30440, 30406, 30411, 30409, 30401, 30352, 30346};

    /**
     * Uses the same XOR scheme as ConfigManager.decode but reads this class's own table, so
     * offsets here are unrelated to that class's offsets.
     */
    private static String decode(int s, int e, int k) {
        char[] result = new char[e - s];
        for (int i = 0; i < (e - s); i++) {
            result[i] = (char) (stringTable[s + i] ^ k);
        }
        return new String(result);
    }
}
