/*
 * Fills the header JSON for the BaseHeader machinery from the values a ConfigStore exposes.
 * fillJson first writes three fields unconditionally, then passes each optional store value to
 * DeviceIdManager.putIfNotEmpty. It falls back to DeviceIdUtils for the Google advertising id and
 * nests two objects parsed from stored JSON text. Field names come from decode over this class's
 * own table, using the same XOR scheme as ConfigStore.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.util.DeviceIdUtils;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class HeaderBuilder extends BaseHeader {

    /**
     * Table for decode. Each field name uses a contiguous slice, so entries cannot move without
     * updating every from/len pair in fillJson.
     */
    private static short[] encodedChars = new short[]
           {5083, 5068, 5059, 5111, 5086, 5069, 5082, 5083, 5057, 5063, 5062, 7541,
            7522, 7533, 7513, 7536, 7523, 7540, 7541, 7535, 7529, 7528, 7513, 7528,
            7527, 7531, 7523, 3855, 3858, 3848, 3858, 3852, 3857, 3918, 3935,
            3858, 3853, 3857, 3929, 3921, 3934, 3929, 3928, 3184, 3195, 3186,
            3197, 3197, 3190, 3199, 705, 713, 708, 3721, 3742, 3735,
            3742, 3738, 3720, 3742, 3748, 3737, 3726, 3730, 3735, 3743,
            6917, 6932, 6932, 6971, 6934, 6913, 6915, 6925, 6923, 6922,
            8284, 8269, 8269, 8290, 8273, 8284, 8275, 8282, 8264, 8284,
            8282, 8280, 5647, 5641, 5663, 5640, 5669, 5659, 5661, 5663,
            5652, 5646, 2935, 2932, 2889, 2917, 2930, 2941, 2889, 2912,
            2931, 2916, 2917, 2943, 2937, 2936, 604, 607, 610, 587,
            600, 591, 590, 596, 594, 595, 7197, 7184, 7189, 7173,
            7177, 7186, 7203, 7177, 7177, 7189, 7192, 386, 394, 394,
            386, 393, 384, 442, 388, 396, 385, 1171, 1154, 1154,
            1197, 1158, 1152, 1171, 1169, 1177, 8952, 8942, 8936, 8943,
            8948, 8950, 2888, 2894, 2904, 2895, 2914, 2888, 2899, 2900,
            2892, 2888, 2904, 2914, 2900, 2905};

    private final Context context;
    private final ConfigStore store;

    /**
     * Keeps the context for the advertising-id lookup and the store as the source of every header
     * value.
     */
    HeaderBuilder(Context ctx, ConfigStore config) {
        super(false, false);
        this.context = ctx;
        this.store = config;
    }

    /**
     * Always returns true when it completes. A JSONException from put, or from parsing the stored
     * raw config, escapes to the caller, while a malformed extra JSON is only logged.
     */
    @Override
    protected boolean fillJson(JSONObject json) throws JSONException {
        json.put(decode(0, 11, 5032), 336);
        json.put(decode(11, 27, 7430), decode(27, 43, 3900));
        json.put(decode(43, 50, 3091), store.getChannel());

        DeviceIdManager.putIfNotEmpty(json, decode(50, 53, 672), store.getAppId());
        DeviceIdManager.putIfNotEmpty(json, decode(53, 66, 3835), store.getReleaseBuild());
        DeviceIdManager.putIfNotEmpty(json, decode(66, 76, 7012), store.getRegion());
        DeviceIdManager.putIfNotEmpty(json, decode(76, 88, 8253), store.getLanguage());
        DeviceIdManager.putIfNotEmpty(json, decode(88, 98, 5754), store.getStoredToken());
        DeviceIdManager.putIfNotEmpty(json, decode(98, 112, 2838), store.getSessionId());
        DeviceIdManager.putIfNotEmpty(json, decode(112, 122, 573), store.getAbVersion());
        DeviceIdManager.putIfNotEmpty(json, decode(122, 133, 7292), store.getAliyunUdid());

        // An id from the config wins. DeviceIdUtils is asked only when that id is empty, and the
        // field is added only if one of the two produced a value.
        String googleAid = store.getGoogleAid();
        if (TextUtils.isEmpty(googleAid)) {
            googleAid = DeviceIdUtils.getGoogleAid(context, store);
        }
        if (!TextUtils.isEmpty(googleAid)) {
            DeviceIdManager.putIfNotEmpty(json, decode(133, 143, 485), googleAid);
        }

        String extraJson = store.getExtraJson();
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                json.put(decode(143, 152, 1266), new JSONObject(extraJson));
            } catch (Throwable e) {
                Logger.log(e);
            }
        }

        // Only non-empty stored text is parsed. Malformed text throws a JSONException out of
        // fillJson instead of being skipped.
        String cloudConfig = store.getRawConfig();
        if (cloudConfig != null && cloudConfig.length() > 0) {
            json.put(decode(152, 158, 8859), new JSONObject(cloudConfig));
        }

        DeviceIdManager.putIfNotEmpty(json, decode(158, 172, 2877), store.getBackupId());
        return true;
    }

    /**
     * Uses the same slice-and-XOR scheme as ConfigStore.decodeString: len is an exclusive end, so
     * decode(0, 11, key) yields 11 characters.
     */
    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < (len - from); i++) {
            chars[i] = (char) (key ^ encodedChars[from + i]);
        }
        return new String(chars);
    }
}
