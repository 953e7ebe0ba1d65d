/*
 * Holds the current SdkConfig and moves it between JSON, memory and two persistent stores. save
 * takes an incoming JSON payload and may merge entries from one of its arrays into a body object.
 * It parses that body with parseConfig, then writes either the accepted body or an empty string to
 * a SharedPreferences entry and to PrefsStore slot 1 under a shared lock. load rebuilds the config
 * from the SharedPreferences entry and refresh rebuilds it from PrefsStore slot 1, and both keep
 * the previous config when parsing yields nothing. Every key string comes from decode over the
 * private stringTable.
 */
package com.bytedance.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.net.util.Logger;
import com.bytedance.sdk.net.util.PrefsStore;

/**
 * Parses the SDK configuration and persists it to shared preferences.
 */
public class ConfigManager {

    /**
     * Used for every preferences read and write; the class never checks it for null.
     */
    private Context context;
    /**
     * When false, load and save return early, but refresh and getConfig still work.
     */
    private boolean enabled = true;
    /**
     * Starts as a default SdkConfig and is replaced only by a non-null parse result, or reset to
     * defaults when save fails, so it is never null.
     */
    private SdkConfig config;

    /**
     * Static, so saves from every instance of this class serialize their paired preference and
     * PrefsStore writes; load and refresh read without taking it.
     */
    private static final Object lock = new Object();

    public ConfigManager(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        this.config = new SdkConfig();
    }

    /**
     * Reads the JSON string that save stores in SharedPreferences; an absent or empty value leaves
     * the current config untouched.
     */
    public void load() {
        if (!enabled) {
            return;
        }

        // The file name and key come from decode; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(decode(240, 256, 100), 0);
        String content = prefs.getString(decode(256, 270, 4663), null);

        // Both the null default passed to getString and "" count as nothing stored, and "" is what
        // save writes after a rejected payload.
        if (TextUtils.isEmpty(content)) {
            Logger.debug(decode(270, 286, 1999), decode(286, 313, 4509));
            return;
        }

        try {
            JSONObject object = new JSONObject(content);
            // parseConfig returns null instead of throwing, so mainly a malformed JSON string
            // reaches the catch below; a null parse keeps the old config but is still logged.
            SdkConfig parsed = parseConfig(object);
            if (parsed != null) {
                this.config = parsed;
            }
            Logger.debug(decode(313, 329, 450), new StringBuilder()
                    .append(decode(329, 346, 4277))
                    .append(parsed == null ? decode(346, 350, 3564) : parsed.toString())
                    .toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug(decode(350, 366, 6954), decode(366, 391, 7089) + e.getMessage());
        }
    }

    /**
     * A null incoming fails at optInt inside the try and takes the failure path, which resets
     * config to defaults and empties both stores.
     */
    public void save(JSONObject incoming) {
        if (!enabled) {
            Logger.debug(decode(391, 407, 60), decode(407, 439, 8155));
            return;
        }

        // Runs on every enabled call before the payload is examined, so it happens even when the
        // payload is later rejected.
        HostFailover.getInstance().clearCounts();

        // Set only when a configuration was accepted; otherwise an empty value is persisted.
        String stored = null;

        try {
            int bidStrategy = incoming.optInt(decode(439, 467, 5361), 0);

            // A missing key yields 0, so the merge below is skipped; for example 2 enables it,
            // while 0 or -1 do not.
            boolean bursModeEnabled = bidStrategy > 0;

            // An absent or non-array value gives null, which also skips the merge.
            JSONArray extras = incoming.optJSONArray(decode(467, 489, 7558));
            JSONObject rawExtras = null;

            // Merging happens only when FeatureSwitch reports enabled, the integer is positive and
            // the array exists; otherwise rawExtras stays null.
            if (FeatureSwitch.isEnabled()) {
                if (bursModeEnabled && extras != null) {
                    List<JSONObject> dataList = new ArrayList<>();
                    for (int i = 0; i < extras.length(); i++) {
                        // Each element must be a JSONObject holding an object under the decoded
                        // key; any other element type, or a missing object, throws and sends the
                        // whole save down the failure path that empties both stores.
                        JSONObject o = (JSONObject) extras.get(i);
                        JSONObject data = o.getJSONObject(decode(489, 494, 7373));
                        String key = data.optString(decode(494, 506, 6447), "");
                        // Elements whose string field does not equal the decoded constant are
                        // ignored; matching ones contribute their nested object.
                        if (key.equals(decode(506, 519, 4740))) {
                            dataList.add(data.getJSONObject(decode(519, 532, 8428)));
                        }
                    }
                    if (!dataList.isEmpty()) {
                        rawExtras = new JSONObject();
                        // Flattens the collected objects into one, and when two share a key the
                        // later element wins; for example {a:1} then {a:2,b:3} gives a=2, b=3.
                        for (JSONObject object : dataList) {
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                rawExtras.put(key, object.getString(key));
                            }
                        }
                    }
                }
            }

            // optJSONObject returns null when the key is missing or its value is not an object, so
            // both cases land in the branches below.
            JSONObject body = incoming.optJSONObject(decode(532, 542, 2891));

            // When neither is present, this logs and falls through to parseConfig(null), whose
            // exception is caught inside parseConfig, so stored stays null and empty strings are
            // persisted. When only extras exist, a new body holds them. When both exist, the
            // extras are added to the incoming body, replacing any value already under that key.
            if (body == null && rawExtras == null) {
                Logger.info(decode(542, 558, 5199), decode(558, 594, 2305));
            } else if (body == null) {
                body = new JSONObject();
                body.put(decode(594, 610, 912), rawExtras);
            } else {
                if (rawExtras != null) {
                    body.put(decode(610, 626, 4165), rawExtras);
                }
            }

            SdkConfig parsed = parseConfig(body);
            Logger.debug(decode(626, 642, 9778), new StringBuilder()
                    .append(decode(642, 674, 7733))
                    .append(parsed == null ? decode(674, 678, 9643) : parsed.toString())
                    .toString());

            // Only a successful parse replaces the config and makes body the value to store; body
            // is serialized after the merge, so the stored form contains the merged extras.
            if (parsed != null) {
                this.config = parsed;
                stored = body.toString();
            }
        } catch (Throwable e) {
            // A failure anywhere in the try resets config to defaults and empties both stores, so
            // a later load or refresh finds nothing and keeps the defaults.
            try {
                e.printStackTrace();
                config = new SdkConfig();
            } catch (Throwable t) {
                // If even the reset throws, both stores are still emptied before the error is
                // rethrown to the caller.
                synchronized (lock) {
                    context.getSharedPreferences(decode(768, 784, 5142), 0)
                            .edit()
                            .putString(decode(784, 798, 1382), "")
                            .apply();
                    PrefsStore.saveString(context, 1, "");
                }
                throw t;
            }
            synchronized (lock) {
                context.getSharedPreferences(decode(738, 754, 5199), 0)
                        .edit()
                        .putString(decode(754, 768, 8415), "")
                        .apply();
                PrefsStore.saveString(context, 1, "");
            }
            return;
        }

        // A rejected payload clears both stores rather than keeping the previously stored value,
        // although the in-memory config stays as it was.
        if (stored == null) {
            synchronized (lock) {
                context.getSharedPreferences(decode(678, 694, 1377), 0)
                        .edit()
                        .putString(decode(694, 708, 7555), "")
                        .apply();
                PrefsStore.saveString(context, 1, "");
            }
            return;
        }

        // Both stores receive the same string inside one locked block; apply schedules the
        // preferences write asynchronously, so the lock orders the calls but does not wait for the
        // disk write.
        synchronized (lock) {
            context.getSharedPreferences(decode(708, 724, 509), 0)
                    .edit()
                    .putString(decode(724, 738, 3561), stored)
                    .apply();
            PrefsStore.saveString(context, 1, stored);
        }
    }

    /**
     * Reloads from PrefsStore slot 1, which save writes alongside the preferences entry; unlike
     * load it ignores the enabled flag and logs errors without printing the stack trace.
     */
    public void refresh() {
        try {
            String data = PrefsStore.getStoredString(context, 1);
            if (TextUtils.isEmpty(data)) {
                Logger.debug(decode(798, 814, 2766), decode(814, 856, 1916));
                return;
            }

            JSONObject object = new JSONObject(data);
            SdkConfig parsed = parseConfig(object);
            Logger.debug(decode(856, 872, 6893), new StringBuilder()
                    .append(decode(872, 912, 3208))
                    .append(parsed == null ? decode(912, 916, 489) : parsed.toString())
                    .toString());

            // A null parse keeps the current config, matching load.
            if (parsed == null) {
                return;
            }

            this.config = parsed;
        } catch (Throwable e) {
            Logger.debug(decode(916, 932, 4896), decode(932, 972, 2655) + e.getMessage());
        }
    }

    /**
     * Returns the live field itself, whose public fields callers can change.
     */
    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Builds a fresh SdkConfig from its defaults and overwrites only the fields whose keys are
     * present. Any exception, including a null payload or a field of the wrong type, makes it
     * return null so callers keep their old config.
     */
    private SdkConfig parseConfig(JSONObject payload) {
        try {
            SdkConfig parsed = new SdkConfig();

            // Flags are stored as integers and any non-zero value means true; for example 2 gives
            // true and 0 gives false.
            if (payload.has(decode(0, 12, 3922))) {
                parsed.enabled = payload.getInt(decode(12, 24, 6931)) != 0;
            }

            if (payload.has(decode(24, 36, 2446))) {
                parsed.active = payload.getInt(decode(36, 48, 8107)) != 0;
            }

            // A present array always yields a map, empty when the array is empty, while an absent
            // key yields null, so null and an empty map reflect different inputs. Map values are
            // always 0; for example ["a","","b"] becomes {a=0, b=0}, and duplicate strings
            // collapse into one entry.
            if (payload.has(decode(48, 65, 2383))) {
                JSONArray array = payload.getJSONArray(decode(65, 82, 6995));
                Map<String, Integer> map = new HashMap<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String key = array.getString(i);
                        if (!TextUtils.isEmpty(key)) {
                            map.put(key, 0);
                        }
                    }
                }
                parsed.keys = map;
            } else {
                parsed.keys = null;
            }

            if (payload.has(decode(82, 98, 2178))) {
                JSONObject map = payload.getJSONObject(decode(98, 114, 7587));
                Map<String, String> values = new HashMap<>();
                if (map.length() > 0) {
                    Iterator<String> iterator = map.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = map.getString(key);
                        // Pairs with an empty key or value are dropped; for example {a:"x", b:""}
                        // yields {a=x}.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            values.put(key, value);
                        }
                    }
                }
                parsed.values = values;
            } else {
                parsed.values = null;
            }

            // optInt falls back to the SdkConfig default when a key is missing or not convertible
            // to an int; for example, a payload without the first key keeps threadCount at 10.
            parsed.threadCount = payload.optInt(decode(114, 124, 1795), parsed.threadCount);
            parsed.minThreads = payload.optInt(decode(124, 138, 6580), parsed.minThreads);
            parsed.maxRetries = payload.optInt(decode(138, 151, 786), parsed.maxRetries);
            parsed.batchSize = payload.optInt(decode(151, 162, 9961), parsed.batchSize);
            parsed.minBatchSize = payload.optInt(decode(162, 177, 4651), parsed.minBatchSize);
            parsed.minQueueSize = payload.optInt(decode(177, 191, 9964), parsed.minQueueSize);
            parsed.cacheTtl = payload.optInt(decode(191, 206, 2553), parsed.cacheTtl);
            parsed.refreshInterval = payload.optInt(decode(206, 225, 2260), parsed.refreshInterval);
            // endpoint stays null unless the payload supplies it; version and timestamp are never
            // set here and keep their defaults.
            parsed.endpoint = payload.optString(decode(225, 240, 7837), parsed.endpoint);

            return parsed;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a string of e - s characters by XORing stringTable entries s through e - 1 with k;
     * for example decode(0, 12, k) reads entries 0 through 11. Bounds outside the table throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int s, int e, int k) {
        char[] result = new char[e - s];
        for (int i = 0; i < (e - s); i++) {
            result[i] = (char) (stringTable[s + i] ^ k);
        }
        return new String(result);
    }

    /**
     * Shared by every decode call in this class; each caller passes its own bounds and key, and
     * the slices used here run back to back from 0 to 972.
     */
    private static short[] stringTable = new short[]{3902, 3901, 3889, 3891, 3902, 3853, 3895, 3900, 3891, 3888, 3902, 3895, 7039, 7036, 7024, 7026, 7039, 6988, 7030, 7037, 7026, 7025, 7039, 7030, 2558, 2556, 2529, 2540, 2539, 2513, 2539, 2528, 2543, 2540, 2530, 2539, 8155, 8153, 8132, 8137, 8142, 8180, 8142, 8133, 8138, 8137, 8135, 8142, 2339, 2336, 2348, 2350, 2339, 2320, 2343, 2336, 2364, 2363, 2320, 2345, 2342, 2339, 2363, 2346, 2365, 6975, 6972, 6960, 6962, 6975, 6924, 6971, 6972, 6944, 6951, 6924, 6965, 6970, 6975, 6951, 6966, 6945, 2282, 2285, 2289, 2294, 2269, 2288, 2279, 2290, 2286, 2275, 2273, 2279, 2269, 2287, 2275, 2290, 7627, 7628, 7632, 7639, 7676, 7633, 7622, 7635, 7631, 7618, 7616, 7622, 7676, 7630, 7618, 7635, 1905, 1894, 1906, 1884, 1911, 1900, 1884, 1888, 1901, 1911, 6598, 6609, 6597, 6635, 6592, 6619, 6635, 6613, 6596, 6621, 6635, 6615, 6618, 6592, 864, 887, 867, 845, 870, 893, 845, 891, 866, 845, 881, 892, 870, 9883, 9868, 9880, 9910, 9868, 9883, 9883, 9910, 9866, 9863, 9885, 4697, 4686, 4698, 4724, 4686, 4697, 4697, 4724, 4682, 4699, 4674, 4724, 4680, 4677, 4703, 9886, 9865, 9885, 9907, 9865, 9886, 9886, 9907, 9861, 9884, 9907, 9871, 9858, 9880, 2444, 2441, 2461, 2456, 2445, 2460, 2470, 2448, 2455, 2445, 2460, 2443, 2447, 2456, 2453, 2209, 2212, 2224, 2229, 2208, 2225, 2187, 2214, 2229, 2234, 2224, 2235, 2233, 2187, 2214, 2229, 2234, 2227, 2225, 7925, 7913, 7913, 7917, 7874, 7934, 7922, 7929, 7928, 7874, 7935, 7921, 7932, 7934, 7926, 16, 16, 10, 1, 16, 59, 16, 10, 7, 59, 7, 11, 10, 2, 13, 3, 4675, 4697, 4692, 4712, 4692, 4696, 4697, 4689, 4702, 4688, 4712, 4676, 4675, 4677, 1947, 1921, 1932, 1932, 1952, 1953, 1961, 1958, 1960, 1927, 1966, 1953, 1963, 1955, 1962, 1981, 4593, 4594, 4604, 4601, 4561, 4594, 4606, 4604, 4593, 4574, 4594, 4595, 4603, 4596, 4602, 4519, 4541, 4595, 4594, 4541, 4600, 4581, 4596, 4590, 4585, 4600, 4601, 406, 396, 385, 385, 429, 428, 420, 427, 421, 394, 419, 428, 422, 430, 423, 432, 4313, 4314, 4308, 4305, 4345, 4314, 4310, 4308, 4313, 4342, 4314, 4315, 4307, 4316, 4306, 4239, 4245, 3458, 3481, 3456, 3456, 7038, 7012, 7017, 7017, 6981, 6980, 6988, 6979, 6989, 7010, 6987, 6980, 6990, 6982, 6991, 7000, 7133, 7134, 7120, 7125, 7165, 7134, 7122, 7120, 7133, 7154, 7134, 7135, 7127, 7128, 7126, 7051, 7057, 7124, 7113, 7122, 7124, 7105, 7109, 7051, 7057, 104, 114, 127, 127, 83, 82, 90, 85, 91, 116, 93, 82, 88, 80, 89, 78, 8115, 8122, 8117, 8127, 8119, 8126, 8088, 8116, 8117, 8125, 8114, 8124, 8088, 8115, 8122, 8117, 8124, 8126, 8127, 8161, 8187, 8117, 8116, 8187, 8118, 8122, 8114, 8117, 8075, 8105, 8116, 8120, 5253, 5253, 5279, 5268, 5253, 5294, 5252, 5251, 5277, 5294, 5269, 5272, 5250, 5249, 5264, 5253, 5266, 5273, 5268, 5251, 5294, 5268, 5279, 5264, 5267, 5277, 5268, 5269, 7666, 7666, 7656, 7651, 7666, 7641, 7650, 7663, 7669, 7670, 7655, 7666, 7653, 7662, 7641, 7655, 7653, 7666, 7663, 7657, 7656, 7669, 7357, 7340, 7359, 7340, 7328, 6492, 6474, 6493, 6489, 6470, 6476, 6474, 6512, 6465, 6478, 6466, 6474, 4845, 4832, 4839, 4827, 4855, 4833, 4840, 4833, 4839, 4848, 4845, 4843, 4842, 8351, 8344, 8350, 8333, 8344, 8329, 8331, 8341, 8371, 8325, 8322, 8330, 8323, 2879, 2853, 2856, 2836, 2856, 2852, 2853, 2861, 2850, 2860, 5147, 5121, 5132, 5132, 5152, 5153, 5161, 5158, 5160, 5127, 5166, 5153, 5163, 5155, 5162, 5181, 2337, 2421, 2415, 2402, 2337, 2409, 2414, 2418, 2421, 2398, 2419, 2404, 2417, 2413, 2400, 2402, 2404, 2398, 2412, 2400, 2417, 2337, 2402, 2414, 2415, 2407, 2408, 2406, 2337, 2408, 2418, 2337, 2415, 2420, 2413, 2413, 1016, 1023, 995, 996, 975, 994, 1013, 992, 1020, 1009, 1011, 1013, 975, 1021, 1009, 992, 4141, 4138, 4150, 4145, 4122, 4151, 4128, 4149, 4137, 4132, 4134, 4128, 4122, 4136, 4132, 4149, 9830, 9852, 9841, 9841, 9821, 9820, 9812, 9819, 9813, 9850, 9811, 9820, 9814, 9822, 9815, 9792, 7773, 7764, 7771, 7761, 7769, 7760, 7798, 7770, 7771, 7763, 7772, 7762, 7798, 7773, 7764, 7771, 7762, 7760, 7761, 7705, 7701, 7771, 7760, 7746, 7798, 7770, 7771, 7763, 7772, 7762, 7695, 7701, 9669, 9694, 9671, 9671, 1301, 1301, 1295, 1284, 1301, 1342, 1301, 1295, 1282, 1342, 1282, 1294, 1295, 1287, 1288, 1286, 7671, 7661, 7648, 7644, 7648, 7660, 7661, 7653, 7658, 7652, 7644, 7664, 7671, 7665, 393, 393, 403, 408, 393, 418, 393, 403, 414, 418, 414, 402, 403, 411, 404, 410, 3485, 3463, 3466, 3510, 3466, 3462, 3463, 3471, 3456, 3470, 3510, 3482, 3485, 3483, 5179, 5179, 5153, 5162, 5179, 5136, 5179, 5153, 5164, 5136, 5164, 5152, 5153, 5161, 5158, 5160, 8363, 8369, 8380, 8320, 8380, 8368, 8369, 8377, 8374, 8376, 8320, 8364, 8363, 8365, 5218, 5218, 5240, 5235, 5218, 5193, 5218, 5240, 5237, 5193, 5237, 5241, 5240, 5232, 5247, 5233, 1298, 1288, 1285, 1337, 1285, 1289, 1288, 1280, 1295, 1281, 1337, 1301, 1298, 1300, 2714, 2688, 2701, 2701, 2721, 2720, 2728, 2727, 2729, 2694, 2735, 2720, 2730, 2722, 2731, 2748, 1808, 1811, 1821, 1816, 1840, 1811, 1823, 1821, 1808, 1855, 1811, 1810, 1818, 1813, 1819, 1850, 1811, 1806, 1843, 1800, 1812, 1817, 1806, 1836, 1806, 1811, 1823, 1817, 1807, 1807, 1872, 1884, 1816, 1821, 1800, 1821, 1884, 1817, 1809, 1804, 1800, 1797, 6841, 6819, 6830, 6830, 6786, 6787, 6795, 6788, 6794, 6821, 6796, 6787, 6793, 6785, 6792, 6815, 3300, 3303, 3305, 3308, 3268, 3303, 3307, 3305, 3300, 3275, 3303, 3302, 3310, 3297, 3311, 3278, 3303, 3322, 3271, 3324, 3296, 3309, 3322, 3288, 3322, 3303, 3307, 3309, 3323, 3323, 3236, 3240, 3307, 3303, 3302, 3310, 3297, 3311, 3250, 3240, 391, 412, 389, 389, 4980, 4974, 4963, 4963, 4943, 4942, 4934, 4937, 4935, 4968, 4929, 4942, 4932, 4940, 4933, 4946, 2611, 2608, 2622, 2619, 2579, 2608, 2620, 2622, 2611, 2588, 2608, 2609, 2617, 2614, 2616, 2585, 2608, 2605, 2576, 2603, 2615, 2618, 2605, 2575, 2605, 2608, 2620, 2618, 2604, 2604, 2675, 2687, 2618, 2599, 2620, 2618, 2607, 2603, 2661, 2687};
}
