/*
 * Holds the SDK's persisted settings in three SharedPreferences files and exposes them together
 * with values read straight from the InitConfig passed in at construction. saveRemoteConfig takes
 * a server response, range-checks each field, and writes or removes the matching preference in one
 * editor batch. The getters read those preferences back with fixed defaults. Two parsed views, the
 * id set and the config JSON, are cached in volatile fields and rebuilt lazily after
 * saveRemoteConfig or saveRemoteJson clears them. Every preference name is produced at run time by
 * decodeString from the shared short table.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.embedapplog.InitConfig;
import com.bytedance.embedapplog.event.BaseEvent;
import com.bytedance.embedapplog.util.Checks;
import com.bytedance.embedapplog.util.JsonUtils;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Character table shared by all decodeString calls. Each call reads one contiguous slice, so
     * entries cannot be moved, inserted or removed without updating every from/len pair in this
     * class.
     */
    private static short[] encodedChars = new short[]
           {9049, 9041, 9054, 9049, 9048, 9059, 9053, 9036, 9036, 9040, 9043, 9051,
            9059, 9039, 9032, 9053, 9032, 9039, 919, 927, 912, 919, 918, 941,
            922, 919, 915, 918, 919, 896, 941, 913, 903, 897, 902, 925,
            927, 760, 752, 767, 760, 761, 706, 753, 764, 750, 745, 706,
            750, 749, 706, 750, 760, 750, 750, 756, 754, 755, 911,
            921, 911, 911, 917, 915, 914, 931, 917, 914, 904, 921,
            910, 906, 925, 912, 1488, 1491, 1478, 1489, 1498, 1517, 1495,
            1476, 1495, 1500, 1478, 1517, 1499, 1500, 1478, 1495, 1472, 1476,
            1491, 1502, 4497, 4503, 4481, 4502, 4539, 4485, 4483, 4481,
            4490, 4496, 4639, 4636, 4641, 4621, 4634, 4629, 4641, 4616,
            4635, 4620, 4621, 4631, 4625, 4624, 1161, 1183, 1161, 1161,
            1171, 1173, 1172, 1189, 1174, 1179, 1161, 1166, 1189, 1182,
            1179, 1155, 9853, 9835, 9853, 9853, 9831, 9825, 9824, 9809,
            9825, 9852, 9834, 9835, 9852, 407, 410, 414, 411, 410,
            397, 416, 412, 394, 396, 395, 400, 402, 416, 406,
            401, 409, 400, 62, 40, 57, 14, 34, 35, 43,
            36, 42, 97, 109, 7175, 7185, 7175, 7175, 7197, 7195,
            7194, 7211, 7197, 7194, 7168, 7185, 7174, 7170, 7189, 7192,
            8791, 8769, 8791, 8791, 8781, 8779, 8778, 8827, 8781, 8778,
            8784, 8769, 8790, 8786, 8773, 8776, 6333, 6315, 6333, 6333,
            6311, 6305, 6304, 6289, 6311, 6304, 6330, 6315, 6332, 6328,
            6319, 6306, 718, 717, 728, 719, 708, 755, 713, 730,
            713, 706, 728, 755, 709, 706, 728, 713, 734, 730,
            717, 704, 263, 260, 273, 262, 269, 314, 256, 275,
            256, 267, 273, 314, 268, 267, 273, 256, 279, 275, 260,
            265, 5563, 5560, 5549, 5562, 5553, 5510, 5564, 5551, 5564, 5559,
            5549, 5510, 5552, 5559, 5549, 5564, 5547, 5551, 5560, 5557, 3803,
            3789, 3782, 3788, 3831, 3780, 3785, 3805, 3782, 3787, 3776, 3831,
            3804, 3777, 3781, 3789, 3780, 3793, 1488, 1478, 1485, 1479, 1532,
            1487, 1474, 1494, 1485, 1472, 1483, 1532, 1495, 1482, 1486, 1478,
            1487, 1498, 8960, 8982, 8989, 8983, 9004, 8991, 8978, 8966, 8989,
            8976, 8987, 9004, 8967, 8986, 8990, 8982, 8991, 8970, 4884, 4887,
            4865, 4880, 4870, 4865, 4906, 4883, 4880, 4865, 4886, 4893,
            4906, 4892, 4891, 4865, 4880, 4871, 4867, 4884, 4889, 4678,
            4677, 4691, 4674, 4692, 4691, 4728, 4673, 4674, 4691, 4676,
            4687, 4728, 4686, 4681, 4691, 4674, 4693, 4689, 4678, 4683,
            40, 43, 61, 44, 58, 61, 22, 47, 44, 61, 42,
            33, 22, 32, 39, 61, 44, 59, 63, 40, 37, 5173,
            5174, 5153, 5128, 5179, 5176, 5168, 5128, 5172, 5176, 5179, 5179,
            5170, 5172, 5155, 1361, 1362, 1349, 1388, 1375, 1372, 1364, 1388,
            1360, 1372, 1375, 1375, 1366, 1360, 1351, 2371, 2368, 2391, 2430,
            2381, 2382, 2374, 2430, 2370, 2382, 2381, 2381, 2372, 2370, 2389,
            4514, 4513, 4534, 4511, 4513, 4514, 4511, 4515, 4527, 4526, 4518,
            4521, 4519, 1455, 1452, 1467, 1426, 1452, 1455, 1426, 1454, 1442,
            1443, 1451, 1444, 1450, 3727, 3724, 3739, 3762, 3724, 3727, 3762,
            3726, 3714, 3715, 3723, 3716, 3722, 8946, 8957, 8954, 8947, 8945,
            8934, 8932, 8934, 8957, 8954, 8928, 8907, 8951, 8955, 8944, 8945,
            8935, 5804, 5795, 5796, 5805, 5807, 5816, 5818, 5816, 5795, 5796,
            5822, 5781, 5801, 5797, 5806, 5807, 5817, 1189, 1194, 1197, 1188,
            1190, 1201, 1203, 1201, 1194, 1197, 1207, 1180, 1184, 1196, 1191,
            1190, 1200, 9418, 9417, 9438, 9463, 9413, 9415, 9414, 9409, 9436,
            9415, 9434, 9463, 9434, 9417, 9436, 9421, 2400, 2403, 2420, 2397,
            2415, 2413, 2412, 2411, 2422, 2413, 2416, 2397, 2416, 2403, 2422,
            2407, 2693, 2694, 2705, 2744, 2698, 2696, 2697, 2702, 2707, 2696,
            2709, 2744, 2709, 2694, 2707, 2690, 2088, 2110, 2101, 2111, 2052,
            2109, 2098, 2101, 2108, 2110, 2089, 2091, 2089, 2098, 2101, 2095,
            2052, 2095, 2098, 2102, 2110, 4313, 4308, 4294, 4289, 4330, 4290,
            4316, 4307, 4316, 4330, 4311, 4294, 4294, 4316, 4305, 4208, 4221,
            4207, 4200, 4163, 4223, 4212, 4217, 4223, 4215, 4163, 4222, 4207,
            4207, 4213, 4216, 4163, 4200, 4213, 4209, 4217, 76, 93, 93,
            114, 65, 66, 74, 114, 65, 76, 94, 89, 114, 78,
            66, 67, 75, 68, 74, 114, 89, 68, 64, 72, 3452,
            3434, 3452, 3452, 3430, 3424, 3425, 3408, 3427, 3438, 3452, 3451,
            3408, 3435, 3438, 3446, 4742, 4736, 4758, 4737, 4780, 4742, 4765,
            4762, 4738, 4742, 4758, 4780, 4762, 4759, 1679, 1689, 1672, 1725,
            1694, 1727, 1683, 1682, 1690, 1685, 1691, 1744, 1756, 783, 780,
            817, 781, 769, 768, 776, 775, 777, 795, 796, 779,
            5701, 5715, 5701, 5701, 5727, 5721, 5720, 5737, 5721, 5700, 5714,
            5715, 5700, 8475, 8477, 8459, 8476, 8497, 8463, 8457, 8459, 8448,
            8474, 7028, 7031, 6986, 7011, 7024, 7015, 7014, 7036, 7034, 7035,
            9549, 9564, 9564, 9587, 9536, 9539, 9547, 9587, 9536, 9549, 9567,
            9560, 9587, 9551, 9539, 9538, 9546, 9541, 9547, 9587, 9560, 9541,
            9537, 9545, 2712, 2711, 2704, 2713, 2715, 2700, 2702, 2700, 2711,
            2704, 2698, 2721, 2717, 2705, 2714, 2715, 2701, 5298, 5300, 7048,
            7070, 7061, 7071, 7076, 7069, 7058, 7061, 7068, 7070, 7049, 7051,
            7049, 7058, 7061, 7055, 7076, 7055, 7058, 7062, 7070, 579, 590,
            604, 603, 624, 600, 582, 585, 582, 624, 589, 604, 604,
            582, 587, 5809, 5820, 5806, 5801, 5762, 5822, 5813, 5816, 5822,
            5814, 5762, 5823, 5806, 5806, 5812, 5817, 5762, 5801, 5812, 5808,
            5816, 5912, 5915, 5900, 5925, 5911, 5909, 5908, 5907, 5902, 5909,
            5896, 5925, 5896, 5915, 5902, 5919, 935, 938, 942, 939,
            938, 957, 912, 940, 954, 956, 955, 928, 930, 912, 934,
            929, 937, 928, 2337, 2338, 2335, 2355, 2340, 2347, 2335, 2358,
            2341, 2354, 2355, 2345, 2351, 2350, 9938, 9940, 9922, 9941, 9976,
            9938, 9929, 9934, 9942, 9938, 9922, 9976, 9934, 9923, 3453, 8215,
            8212, 8194, 8211, 8197, 8194, 8233, 8208, 8211, 8194, 8213, 8222,
            8233, 8223, 8216, 8194, 8211, 8196, 8192, 8215, 8218, 8286, 8285,
            8288, 8265, 8282, 8269, 8268, 8278, 8272, 8273, 795, 792, 805,
            793, 789, 788, 796, 787, 797, 783, 776, 799, 6052, 6055,
            6064, 6041, 6055, 6052, 6041, 6053, 6057, 6056, 6048, 6063, 6049,
            8260, 8263, 8272, 8313, 8266, 8265, 8257, 8313, 8261, 8265, 8266,
            8266, 8259, 8261, 8274};


    private final Context context;
    /**
     * These three preference files are opened in the constructor. prefs holds mostly server-driven
     * limits, flags and timestamps; sessionPrefs holds session strings and stored config text;
     * versionPrefs holds the last saved version name and code.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences sessionPrefs;
    private final SharedPreferences versionPrefs;

    /**
     * The last response handed to saveRemoteConfig, kept only in memory; it is null until that
     * method has run in this process.
     */
    private volatile JSONObject remoteConfig;
    /**
     * Lazily parsed caches, where null means parse again on the next read. They are volatile so
     * that a reset made in one thread is seen by readers in other threads.
     */
    private volatile HashSet<Integer> cachedIds;
    private volatile JSONObject configCache;

    private final InitConfig config;

    /**
     * Never returns null: a missing IMEI in the config becomes the empty string.
     */
    public String getImei() {
        return config.getAppImei() == null ? "" : config.getAppImei();
    }



    /**
     * All changes go through one editor and are published together by the single apply() at the
     * end. json must be non-null, because its fields are read unconditionally.
     */
    public void saveRemoteConfig(JSONObject json, boolean isHeaderReq, String sessionId) {
        if (Logger.DEBUG) {
            Logger.log(decodeString(165, 176, 77) + json.toString(), null);
        }

        remoteConfig = json;
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();

        // Intervals arrive in seconds and are stored in milliseconds. A value outside 1..604800,
        // including a missing field read as 0, removes the stored key instead. For example, 60 is
        // stored as 60000.
        long throttle = json.optInt(decodeString(176, 192, 7284), 0);
        if (throttle > 0 && throttle <= 604800) {
            editor.putLong(decodeString(192, 208, 8740), throttle * 1000);
        } else {
            editor.remove(decodeString(208, 224, 6350));
        }

        long retryInterval = json.optInt(decodeString(224, 244, 684), 0);
        if (retryInterval > 0 && retryInterval <= 604800) {
            editor.putLong(decodeString(244, 264, 357), retryInterval * 1000);
        } else {
            editor.remove(decodeString(264, 284, 5593));
        }

        // Uses the same range check as the intervals, but the count is stored as given, without
        // scaling to milliseconds.
        int maxItems = json.optInt(decodeString(284, 302, 3752), 0);
        if (maxItems > 0 && maxItems <= 604800) {
            editor.putInt(decodeString(302, 320, 1443), maxItems);
        } else {
            editor.remove(decodeString(320, 338, 9075));
        }

        // This check has a stricter lower bound: 20 or less is treated like a missing value and
        // removes the key, while 21 is stored as 21000.
        long flushInterval = json.optInt(decodeString(338, 359, 4981), 0);
        if (flushInterval > 20 && flushInterval <= 604800) {
            editor.putLong(decodeString(359, 380, 4647), flushInterval * 1000);
        } else {
            editor.remove(decodeString(380, 401, 73));
        }

        // Defaults to true when the field is absent. The result also sets the global
        // Logger.enabled flag directly.
        boolean isDebugMode = json.optBoolean(decodeString(401, 416, 5207), true);
        if (isDebugMode) {
            editor.putBoolean(decodeString(416, 431, 1331), true);
        } else {
            editor.remove(decodeString(431, 446, 2337));
        }
        Logger.enabled = isDebugMode;

        // Only a true flag is written. A false or absent flag removes the key, so a reader of this
        // key falls back to its own default.
        boolean spamFlag = json.optBoolean(decodeString(446, 459, 4544), false);
        if (spamFlag) {
            editor.putBoolean(decodeString(459, 472, 1485), true);
        } else {
            editor.remove(decodeString(472, 485, 3821));
        }
        // A null or empty array removes the stored list; otherwise the array's JSON text is
        // stored.
        JSONArray spamList = json.optJSONArray(decodeString(485, 502, 8852));
        if (spamList == null || spamList.length() <= 0) {
            editor.remove(decodeString(519, 536, 1219));
        } else {
            editor.putString(decodeString(502, 519, 5834), spamList.toString());
        }

        // Dropped so that the next getIdSet call parses the stored list again instead of returning
        // ids from before this response.
        cachedIds = null;
        // A rate in 1..100 is stored and turns Checks on. Anything else, including 0 from a
        // missing field, removes the key and turns Checks off.
        int sampleRate = json.optInt(decodeString(536, 552, 9384), 0);
        if (sampleRate > 0 && sampleRate <= 100) {
            editor.putInt(decodeString(552, 568, 2306), sampleRate);
            Checks.setEnabled(true);
        } else {
            editor.remove(decodeString(568, 584, 2791));
            Checks.setEnabled(false);
        }

        // Every timestamp written in this call uses the single now taken above, so the header,
        // session and update times from one response are equal.
        if (isHeaderReq) {
            editor.putLong(decodeString(584, 605, 2139), now);
        }
        // The session id and its time are written only for a non-empty id, so an empty one leaves
        // the previously stored session values in place.
        if (!TextUtils.isEmpty(sessionId)) {
            editor.putString(decodeString(605, 620, 4277), sessionId);
            editor.putLong(decodeString(620, 641, 4124), now);
        }
        // The general update time is written on every call, whatever fields the response
        // contained.
        editor.putLong(decodeString(641, 665, 45), now);
        editor.apply();
    }


    public CharSequence getCloudPkg() {
        return config.getZiJieCloudPkg();
    }



    /**
     * Parses the stored JSON array once and caches the result, dropping entries that are not
     * positive; for example [3, 0, -1, 6] becomes {3, 6}. Any failure, such as text that is not an
     * array or a non-numeric entry, is logged and yields an empty set. That empty set is cached
     * too, so parsing is not retried until saveRemoteConfig clears the cache. Concurrent first
     * calls may each parse and assign.
     */
    public HashSet<Integer> getIdSet() {
        HashSet<Integer> parsed = cachedIds;
        if (parsed == null) {
            try {
                String rawValue = prefs.getString(decodeString(777, 794, 2814), decodeString(794, 796, 5353));
                JSONArray arr = new JSONArray(rawValue);
                int size = arr.length();
                parsed = new HashSet<>(size);
                for (int i = 0; i < size; i++) {
                    int val = arr.getInt(i);
                    if (val > 0) {
                        parsed.add(val);
                    }
                }
            } catch (Throwable e) {
                Logger.log(e);
                parsed = new HashSet<>();
            }
            cachedIds = parsed;
        }
        return parsed;
    }

    /**
     * Returns null when the key is absent or its value is not an object. The outer JSON from
     * getConfigJson is never null.
     */
    public JSONObject getSection(String key) {
        return getConfigJson().optJSONObject(key);
    }

    /**
     * A getProcess() value of 0 means not yet determined. The first call checks the current
     * process name and records the result in the shared InitConfig; after that, only a
     * getProcess() value of 1 reports the main process.
     */
    public boolean isMainProcess() {
        if (config.getProcess() == 0) {
            // A process whose name contains the one-character string decoded here is treated as
            // not primary.
            boolean primary = !JsonUtils.getProcessName(context).contains(decodeString(915, 916, 3399));
            config.setProcess(primary);
        }
        return config.getProcess() == 1;
    }

    public int getStoredInt() {
        return prefs.getInt(decodeString(853, 869, 6010), 0);
    }


    /**
     * Returns an empty string, not null, when no session id has been stored.
     */
    String getSessionId() {
        return sessionPrefs.getString(decodeString(887, 901, 2368), "");
    }


    /**
     * Both values go into versionPrefs in one apply(), so the saved name and code are updated as a
     * pair.
     */
    public void saveVersionInfo(String ver, int versionCode) {
        versionPrefs.edit()
            .putString(decodeString(118, 134, 1274), ver)
            .putInt(decodeString(134, 147, 9742), versionCode)
            .apply();
    }

    /**
     * Builds the JSON from sessionPrefs only when hasConfig() is true. A missing flag or a
     * JSONException yields an empty object instead. Whatever is built is cached, so callers always
     * get a non-null object until saveRemoteJson clears the cache.
     */
    public JSONObject getConfigJson() {
        JSONObject parsed = configCache;
        if (parsed == null) {
            synchronized (this) {
                try {
                    if (hasConfig()) {
                        String stored = sessionPrefs.getString(decodeString(947, 959, 890), "");
                        parsed = new JSONObject(stored);
                    }
                } catch (JSONException e) {
                    // fall through to create empty
                }
                if (parsed == null) {
                    parsed = new JSONObject();
                }
                configCache = parsed;
            }
        }
        return parsed;
    }

    /**
     * Written through apply(). SharedPreferences updates its in-memory map before the disk write,
     * so a read of the same key in this process sees the new value at once.
     */
    void saveSessionId(String sessionId) {
        sessionPrefs.edit().putString(decodeString(104, 118, 4734), sessionId).apply();
    }



    public String getAbClient() {
        return config.getAbClient();
    }


    /**
     * Returns null, not an empty string, when nothing is stored; HeaderBuilder checks for both
     * null and empty before parsing.
     */
    String getRawConfig() {
        return sessionPrefs.getString(decodeString(869, 887, 975), null);
    }


    /**
     * Returns 0 when no update time has been recorded.
     */
    public long getUpdateTime() {
        return prefs.getLong(decodeString(753, 777, 9516), 0);
    }



    public String getStoredString() {
        return prefs.getString(decodeString(817, 832, 559), null);
    }

    public String getAppId() {
        return config.getAid();
    }


    /**
     * A null JSON is stored as the empty string rather than removing the key.
     */
    void saveConfigJson(JSONObject json) {
        String value = json != null ? json.toString() : "";
        sessionPrefs.edit().putString(decodeString(147, 165, 511), value).apply();
    }

    /**
     * Returns the stored time, or 0 if unset, only when the id set contains 6. Otherwise it
     * returns null, so callers must handle a null Long.
     */
    public Long getNullableTime() {
        if (getIdSet().contains(6)) {
            return prefs.getLong(decodeString(832, 853, 5853), 0);
        }
        return null;
    }


    /**
     * Returns null when no token is stored.
     */
    @Nullable
    String getStoredToken() {
        return prefs.getString(decodeString(94, 104, 4580), null);
    }



    void saveStoredString(String val) {
        prefs.edit().putString(decodeString(733, 743, 8558), val).apply();
    }


    /**
     * configJson must be non-null, because it is logged and serialized. The write comes before the
     * cache is cleared, so the next getConfigJson reparses and sees the new text.
     */
    void saveRemoteJson(JSONObject configJson) {
        Logger.log(decodeString(695, 708, 1788) + configJson.toString(), null);
        sessionPrefs.edit().putString(decodeString(708, 720, 878), configJson.toString()).apply();
        // invalidate cache
        configCache = null;
    }

    String getRegion() {
        return config.getRegion();
    }



    /**
     * Returns milliseconds, with 30000 as the default when nothing has been stored.
     */
    public long getSyncInterval() {
        return prefs.getLong(decodeString(74, 94, 1458), 30_000);
    }

    public String getAbGroup() {
        return config.getAbGroup();
    }


    public long getLastSyncTime() {
        return prefs.getLong(decodeString(916, 937, 8310), 0);
    }



    /**
     * A non-empty value from InitConfig takes precedence over the value stored in sessionPrefs.
     */
    public String getAbVersion() {
        if (!TextUtils.isEmpty(config.getAbVersion())) {
            return config.getAbVersion();
        }
        return sessionPrefs.getString(decodeString(937, 947, 8255), null);
    }


    public boolean isConfigReady() {
        return prefs.getBoolean(decodeString(972, 987, 8230), false);
    }

    /**
     * Returns a fixed 10000, independent of any stored setting.
     */
    public long getDefaultTimeout() {
        return 10_000;
    }

    public boolean hasConfig() {
        return prefs.getBoolean(decodeString(959, 972, 6086), false);
    }


    String getBackupId() {
        return sessionPrefs.getString(decodeString(901, 915, 9895), null);
    }


    String getReleaseBuild() {
        return config.getReleaseBuild();
    }

    /**
     * Returns milliseconds, with the same 30000 default as getSyncInterval.
     */
    public long getRetryInterval() {
        return prefs.getLong(decodeString(58, 74, 1020), 30_000);
    }

    void saveSessionKey(String key) {
        sessionPrefs.edit().putString(decodeString(681, 695, 4851), key).apply();
    }


    public void onIdsChanged(HashSet<String> oldIds, HashSet<String> newIds) {
    }

    public void onTimeUpdated(long now) {
    }

    /**
     * Accepts every batch without looking at it.
     */
    public boolean acceptEvents(ArrayList<BaseEvent> events) {
        return true;
    }

    /**
     * Opens the three preference files in mode 0, which is Context.MODE_PRIVATE. The context is
     * kept for the process-name lookup in isMainProcess.
     */
    public ConfigStore(Context ctx, InitConfig config) {
        this.context = ctx;
        this.config = config;
        this.prefs = context.getSharedPreferences(decodeString(0, 18, 9020), 0);
        this.sessionPrefs = context.getSharedPreferences(decodeString(18, 37, 1010), 0);
        this.versionPrefs = context.getSharedPreferences(decodeString(37, 58, 669), 0);
    }

    /**
     * Returns the stored time, or 0 if unset, only when the id set is non-empty; otherwise it
     * returns null.
     */
    public Long getFirstTime() {
        if (getIdSet().size() > 0) {
            return prefs.getLong(decodeString(796, 817, 7163), 0);
        }
        return null;
    }

    /**
     * May be null if saveRemoteConfig has not yet run in this process.
     */
    public JSONObject getRemoteConfig() {
        return remoteConfig;
    }

    public int getManifestVersionCode() {
        return config.getManifestVersionCode();
    }


    String getChannel() {
        return config.getChannel();
    }

    /**
     * Returns 0 when no version code has been saved.
     */
    public int getSavedVersion() {
        return versionPrefs.getInt(decodeString(720, 733, 5686), 0);
    }

    public int getVersionCode() {
        return config.getVersionCode();
    }

    public void saveSessionToken(String token) {
        sessionPrefs.edit().putString(decodeString(743, 753, 6933), token).apply();
    }

    public String getVersion() {
        return config.getVersion();
    }

    public String getVersionMinor() {
        return config.getVersionMinor();
    }

    public boolean isImeiEnabled() {
        return config.isImeiEnable();
    }

    String getAliyunUdid() {
        return config.getAliyunUdid();
    }

    /**
     * Returns an empty string when no version name has been saved.
     */
    public String getSavedVersionName() {
        return versionPrefs.getString(decodeString(665, 681, 3343), "");
    }


    String getGoogleAid() {
        return config.getGoogleAid();
    }

    public InitConfig getConfig() {
        return config;
    }

    public String getAppName() {
        return config.getAppName();
    }

    public int getUpdateVersionCode() {
        return config.getUpdateVersionCode();
    }

    String getLanguage() {
        return config.getLanguage();
    }

    public String getTweakedChannel() {
        return config.getTweakedChannel();
    }

    public boolean isPlayEnabled() {
        return config.isPlayEnable();
    }

    public String getAbFeature() {
        return config.getAbFeature();
    }

    String getExtraJson() {
        return null;
    }

    /**
     * Returns the live prefs instance, so edits made through it are seen by every getter here that
     * reads prefs.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * len is an exclusive end index, not a length: the result has len - from characters. Each
     * character is the table entry XORed with key and truncated to 16 bits. For example,
     * decodeString(0, 18, key) reads entries 0 through 17 and yields 18 characters.
     */
    private static String decodeString(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < (len - from); i++) {
            chars[i] = (char) (key ^ encodedChars[from + i]);
        }
        return new String(chars);
    }
}
