/*
 * Keeps settings as a JSON object and stores them as pairs of strings in two files in an
 * app-private directory, checking each pair with IntegrityVerifier before it is written and after
 * it is read. save and saveCurrent pass through saveChecked, which turns down empty or unverified
 * pairs and then calls writePair. loadStore and loadConfig read a pair through readPair, verify
 * it, Base64-decode the second string and wrap the result with the first string in a snapshot. An
 * instance holds one JSONObject: putValue and getValue work on its top level, while putNestedValue
 * and getNestedValue work two levels down under a fixed outer key.
 */
package com.qq.e.comm.managers.setting;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.qq.e.comm.util.IntegrityVerifier;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;
import com.qq.e.comm.util.SystemUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingStore {
    /**
     * One shared table for every literal the class uses; each decodeString call reads its own
     * [start, end) slice with its own key, so adding or removing entries shifts every later slice
     * and breaks the calls after it.
     */
    private static short[] ENCODED = {3013, 3042, 3045, 3064, 3045, 3053, 3040, 3045, 3062, 3049, 2988, 3019, 3016, 3032,
            3021, 3036, 3036, 3039, 3049, 3064, 3064, 3045, 3042, 3051, 2976, 3014, 3071, 3043, 3042, 2993, 4886, 4911,
            4915, 4914, 4889, 4900, 4927, 4921, 4908, 4904, 4917, 4915, 4914, 4988, 4875, 4916, 4917, 4912, 4921, 4988,
            4926, 4905, 4917, 4912, 4920, 4988, 4891, 4888, 4872, 4893, 4876, 4876, 4879, 4921, 4904, 4904, 4917, 4914,
            4923, 4988, 4885, 4914, 4911, 4904, 4925, 4914, 4927, 4921, 4988, 4922, 4910, 4915, 4913, 4988, 4886, 4879,
            4883, 4882, 7678, 7620, 7658, 7658, 7620, 7672, 7668, 7670, 7620, 7656, 7678, 7663, 7663, 7666, 7669, 7676,
            9760, 9853, 9831, 9833, 3907, 3854, 3851, 3850, 8420, 8421, 8438, 8387, 8428, 8431, 8437, 8420, 8403, 8421,
            8436, 8436, 8425, 8430, 8423, 1950, 1951, 1933, 2022, 2035, 311, 292, 307, 296, 295, 312, 353, 301, 302,
            290, 288, 301, 353, 293, 292, 311, 353, 290, 301, 302, 308, 293, 353, 306, 292, 309, 309, 296, 303, 294,
            353, 295, 288, 296, 301, 8210, 8207, 8212, 8210, 8199, 8195, 8222, 8216, 8217, 8279, 8192, 8223, 8222, 8219,
            8210, 8279, 8219, 8216, 8214, 8211, 8222, 8217, 8208, 8279, 8219, 8216, 8212, 8214, 8219, 8279, 8211, 8210,
            8193, 8279, 8212, 8219, 8216, 8194, 8211, 8279, 8196, 8210, 8195, 8195, 8222, 8217, 8208, 7459, 7476, 7483,
            7443, 7484, 7487, 7461, 7476, 7427, 7477, 7460, 7460, 7481, 7486, 7479, 4179, 4212, 4220, 4217, 4149, 4193,
            4218, 4149, 4192, 4197, 4209, 4212, 4193, 4208, 4149, 4182, 4217, 4218, 4192, 4209, 4149, 4198, 4208, 4193,
            4193, 4220, 4219, 4210, 4149, 4209, 4192, 4208, 4149, 4193, 4218, 4149, 4198, 4220, 4210, 4149, 4195, 4208,
            4199, 4220, 4211, 4204, 4149, 4211, 4212, 4220, 4217, 4153, 4219, 4212, 4216, 4208, 4136, 4144, 4198, 4124,
            4198, 4220, 4210, 4136, 4144, 4198, 4124, 4198, 4208, 4193, 4193, 4220, 4219, 4210, 4136, 4144, 4198, 5005,
            5034, 5026, 5031, 5099, 5055, 5028, 5099, 5054, 5051, 5039, 5034, 5055, 5038, 5099, 5000, 5031, 5028, 5054,
            5039, 5099, 5048, 5038, 5055, 5055, 5026, 5029, 5036, 5099, 5039, 5054, 5038, 5099, 5055, 5028, 5099, 5048,
            5026, 5036, 5099, 5028, 5049, 5099, 5048, 5038, 5055, 5055, 5026, 5029, 5036, 5099, 5026, 5048, 5099, 5038,
            5030, 5051, 5055, 5042, 5095, 5029, 5034, 5030, 5038, 5110, 5102, 5048, 5058, 5048, 5026, 5036, 5110, 5102,
            5048, 5058, 5048, 5038, 5055, 5055, 5026, 5029, 5036, 5110, 5102, 5048, 208, 199, 200, 224, 207, 204, 214,
            199, 240, 198, 215, 215, 202, 205, 196, 2173, 2172, 2158, 2053, 2064, 989, 974, 985, 962, 973, 978, 907,
            967, 964, 968, 970, 967, 907, 984, 975, 960, 907, 968, 967, 964, 990, 975, 907, 984, 974, 991, 991, 962,
            965, 972, 907, 973, 970, 962, 967, 3894, 3883, 3888, 3894, 3875, 3879, 3898, 3900, 3901, 3955, 3876, 3899,
            3898, 3903, 3894, 3955, 3903, 3900, 3890, 3895, 3898, 3901, 3892, 3955, 3903, 3900, 3888, 3890, 3903, 3955,
            3872, 3895, 3896, 3955, 3888, 3903, 3900, 3878, 3895, 3955, 3872, 3894, 3879, 3879, 3898, 3901, 3892, 3706,
            3707, 3688, 3677, 3698, 3697, 3691, 3706, 3661, 3707, 3690, 3690, 3703, 3696, 3705, 7844, 7838, 7856, 7856,
            7838, 7842, 7854, 7852, 7838, 7858, 7844, 7861, 7861, 7848, 7855, 7846, 3747, 3822, 3819, 3818, 3146, 3095,
            3085, 3075, 3503, 3500, 4591, 4562, 4553, 4559, 4570, 4574, 4547, 4549, 4548, 4490, 4573, 4546, 4547, 4550,
            4559, 4490, 4575, 4570, 4558, 4555, 4574, 4559, 4490, 4569, 4559, 4574, 4574, 4547, 4548, 4557, 5582, 5581,
            8098, 8097, 3391, 3330, 3353, 3359, 3338, 3342, 3347, 3349, 3348, 3418, 3341, 3346, 3347, 3350, 3359, 3418,
            3343, 3338, 3358, 3355, 3342, 3359, 3418, 3337, 3359, 3342, 3342, 3347, 3348, 3357};
    /**
     * Starts as an empty object, so a default instance, or one built from empty or malformed text,
     * answers every lookup with null instead of throwing.
     */
    private JSONObject json = new JSONObject();

    public SettingStore() {
    }

    /**
     * Logs the raw text first, then parses it only if it is non-empty; a parse error is logged and
     * swallowed, which leaves json empty rather than failing the caller.
     */
    public SettingStore(String str) {
        this();
        GDTLogger.d(decodeString(0, 30, 2956) + str);
        if (!StringUtil.isEmpty(str)) {
            try {
                this.json = new JSONObject(str);
            } catch (JSONException e) {
                GDTLogger.e(decodeString(30, 88, 4956), e);
            }
        }
    }

    /**
     * Stores the pair under one fixed base name; false means a string was empty, verification
     * failed or the write failed.
     */
    public static boolean save(Context context, String str, String str2) {
        return saveChecked(context, decodeString(214, 229, 7504), str, str2);
    }

    /**
     * Same checks and write path as save, but under a different fixed base name.
     */
    public static boolean saveCurrent(Context context, String str, String str2) {
        return saveChecked(context, decodeString(493, 508, 3614), str, str2);
    }

    /**
     * Returns null when either file is absent, the pair fails verification, or decoding throws;
     * note that malformed JSON does not give null here, since the SettingStore constructor
     * swallows the parse error and yields an empty store.
     */
    public static StoreSnapshot loadStore(Context context) {
        Pair<String, String> readPair = readPair(context, decodeString(112, 127, 8320));
        if (null == readPair) {
            return null;
        }
        try {
            if (IntegrityVerifier.getInstance().verify((String) readPair.first, (String) readPair.second)) {
                // The second string is Base64 text (flag 0, Base64.DEFAULT); bad Base64 throws
                // IllegalArgumentException, which the Throwable catch turns into a logged null.
                return new StoreSnapshot((String) readPair.first, new SettingStore(new String(Base64.decode((String) readPair.second, 0), decodeString(127, 132, 1995))));
            }
            GDTLogger.e(decodeString(132, 167, 321));
            return null;
        } catch (Throwable th) {
            GDTLogger.e(decodeString(167, 214, 8311), th);
            return null;
        }
    }

    /**
     * Same read, verify and decode sequence as loadStore, but the decoded text goes to
     * SettingsData and is wrapped in a ConfigSnapshot.
     */
    public static ConfigSnapshot loadConfig(Context context) {
        Pair<String, String> readPair = readPair(context, decodeString(391, 406, 163));
        if (null == readPair) {
            return null;
        }
        try {
            if (IntegrityVerifier.getInstance().verify((String) readPair.first, (String) readPair.second)) {
                return new ConfigSnapshot((String) readPair.first, new SettingsData(new String(Base64.decode((String) readPair.second, 0), decodeString(406, 411, 2088))));
            }
            GDTLogger.e(decodeString(411, 446, 939));
            return null;
        } catch (Throwable th) {
            GDTLogger.e(decodeString(446, 493, 3923), th);
            return null;
        }
    }

    /**
     * JSONObject.putOpt does nothing when the key or the value is null, so passing null here
     * leaves any existing entry in place; compare putNestedValue, which removes it.
     */
    void putValue(String str, Object obj) {
        try {
            this.json.putOpt(str, obj);
        } catch (JSONException e) {
            GDTLogger.e(decodeString(534, 564, 4522), e);
        }
    }

    /**
     * str2 picks the inner group and str the key inside it; the outer object and the group are
     * created on first use, so writes never fail for lack of a parent.
     */
    void putNestedValue(String str, Object obj, String str2) {
        try {
            JSONObject optJSONObject = this.json.optJSONObject(decodeString(564, 566, 5566));
            if (optJSONObject == null) {
                optJSONObject = new JSONObject();
                this.json.putOpt(decodeString(566, 568, 8146), optJSONObject);
            }
            JSONObject optJSONObject2 = optJSONObject != null ? optJSONObject.optJSONObject(str2) : null;
            if (optJSONObject2 == null) {
                optJSONObject2 = new JSONObject();
                optJSONObject.putOpt(str2, optJSONObject2);
            }
            // A null value removes the key, but the group object stays behind, possibly empty, and
            // getNestedValue then returns null for that key.
            if (obj != null) {
                optJSONObject2.putOpt(str, obj);
            } else {
                optJSONObject2.remove(str);
            }
        } catch (JSONException e) {
            GDTLogger.e(decodeString(568, 598, 3450), e);
        }
    }

    /**
     * Returns null when the key is absent; the value is whatever was stored, which may be a nested
     * JSONObject.
     */
    Object getValue(String str) {
        return this.json.opt(str);
    }

    /**
     * Returns null when the outer key or the group is missing or holds something that is not a
     * JSONObject, so callers cannot tell a missing group from a missing key.
     */
    Object getNestedValue(String str, String str2) {
        JSONObject optJSONObject = this.json.optJSONObject(decodeString(532, 534, 3551));
        JSONObject optJSONObject2 = optJSONObject != null ? optJSONObject.optJSONObject(str2) : null;
        if (optJSONObject2 != null) {
            return optJSONObject2.opt(str);
        }
        return null;
    }

    /**
     * str names the target, str2 and str3 are the pair; the empty check runs before verification,
     * so verify never sees empty input, and both failure paths log a format string filled with all
     * three arguments and return false.
     */
    private static boolean saveChecked(Context context, String str, String str2, String str3) {
        String str4;
        Object[] objArr;
        if (StringUtil.isEmpty(str2) || StringUtil.isEmpty(str3)) {
            str4 = decodeString(306, 391, 5067);
            objArr = new Object[]{str, str2, str3};
        } else {
            if (IntegrityVerifier.getInstance().verify(str2, str3)) {
                return writePair(context, str, str2, str3);
            }
            str4 = decodeString(229, 306, 4117);
            objArr = new Object[]{str, str2, str3};
        }
        GDTLogger.e(String.format(str4, objArr));
        return false;
    }

    // Writes str3 and str2 to two files; on failure both files are removed.
    private static boolean writePair(Context context, String str, String str2, String str3) {
        // getDir with mode 0 (Context.MODE_PRIVATE) makes the directory if needed; its name is
        // first passed through SystemUtil.buildNewPathByProcessName, and mkdirs is only a
        // fallback.
        File dir = context.getDir(SystemUtil.buildNewPathByProcessName(decodeString(508, 524, 7873)), 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both files share the base name str and differ only by suffix, so each target name owns
        // exactly one pair of files.
        File file = new File(dir, str + decodeString(524, 528, 3725));
        File file2 = new File(dir, str + decodeString(528, 532, 3172));
        FileWriter writer = null;
        FileWriter writer2 = null;
        try {
            // str3 is written and closed before str2 is opened; if the second write throws, the
            // catch also deletes the first file, so no half-written pair is left behind.
            writer = new FileWriter(file);
            writer.write(str3);
            writer.close();
            writer2 = new FileWriter(file2);
            writer2.write(str2);
            writer2.close();
            return true;
        } catch (Exception e) {
            // The results of delete are ignored, so a file that cannot be removed leaves no trace
            // in the return value.
            file.delete();
            file2.delete();
            return false;
        } finally {
            // These closes only matter when a write threw before its own close ran; closing an
            // already closed FileWriter again does no harm.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (writer2 != null) {
                    writer2.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Both files must exist, or the result is null; a read error also gives null, so callers
     * handle every failure the same way.
     */
    private static Pair<String, String> readPair(Context context, String str) {
        File dir = context.getDir(SystemUtil.buildNewPathByProcessName(decodeString(88, 104, 7579)), 0);
        if (dir.exists()) {
            File file = new File(dir, str + decodeString(104, 108, 9742));
            File file2 = new File(dir, str + decodeString(108, 112, 3949));
            if (file.exists() && file2.exists()) {
                try {
                    // The pair keeps file order: first is the first file's full text and second is
                    // the second file's, the order in which the loaders pass them to verify.
                    return new Pair<>(StringUtil.readAll(file), StringUtil.readAll(file2));
                } catch (IOException unused) {
                    return null;
                }
            }
        }
        return null;
    }

    // Unmasks the XOR-encoded characters ENCODED[start, end) with the given key.
    private static String decodeString(int start, int end, int key) {
        // The output length is end minus start, so for example the slice from 564 to 566 gives a
        // two-character string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each table entry is XORed with the key and cast to char, keeping the low 16 bits;
            // all entries are positive, so sign extension never comes into play.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holds the name read with a verified pair together with the SettingStore parsed from it; both
     * fields are set once and only read afterwards.
     */
    public static final class StoreSnapshot {
        private String name;
        private SettingStore store;

        public StoreSnapshot(String str, SettingStore settingStore) {
            this.name = str;
            this.store = settingStore;
        }

        public final String getName() {
            return this.name;
        }

        public final SettingStore getStore() {
            return this.store;
        }
    }

    /**
     * Like StoreSnapshot but for SettingsData; its private constructor means only this class,
     * through loadConfig, creates instances.
     */
    public static final class ConfigSnapshot {
        private SettingsData data;
        private String name;

        private ConfigSnapshot(String str, SettingsData settingsData) {
            this.name = str;
            this.data = settingsData;
        }

        public final String getName() {
            return this.name;
        }

        public final SettingsData getData() {
            return this.data;
        }
    }
}
