/*
 * Builds an intent entirely from a JSON config: action, category, flags, a data URI formatted
 * around the path, an extra carrying the path, and a set of typed extras. buildIntent reads each
 * setting with opt getters, so missing keys fall back to empty or default values. It then hands
 * the two extras objects to putExtrasFromJson, which calls putTypedExtra to copy each value with
 * the getter for its declared type.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonIntentProvider extends BaseIntentProvider {
    private static short[] encodedChars = {1737, 1732, 1732, 1735, 1742, 1738, 1733, 1604, 1607, 1606, 1615, 8065, 8070, 8092, 7925, 7922, 7924, 7919, 7912, 7905, 5109, 5118, 5092, 5107, 5117, 5108, 349, 351, 328, 341, 339, 338, 6476, 6478, 6491, 6474, 6472, 6464, 6493, 6486, 1480, 1474, 1487, 1481, 1501, 1262, 1279, 1258, 1270, 1217, 1275, 1254, 1258, 1260, 1279, 1217, 1269, 1275, 1255, 651, 666, 655, 659, 676, 671, 666, 655, 666, 676, 656, 670, 642, 3687, 3706, 3702, 3696, 3683, 2178, 2207, 2195, 2197, 2182, 2232, 2195, 2206, 2199, 2178};
    /**
     * Set once by the constructor; if it is null, buildIntent throws NullPointerException, which
     * canResolveIntent catches and turns into false.
     */
    private final JSONObject config;

    @Override // com.ss.android.socialbase.appdownloader.intent.IntentProvider
    public Intent buildIntent() {
        String action = this.config.optString(decode(26, 32, 316));
        String category = this.config.optString(decode(32, 40, 6447));
        // Default when the key is absent: 1342210048 = 0x50008000, that is FLAG_ACTIVITY_NEW_TASK
        // | FLAG_ACTIVITY_NO_HISTORY | FLAG_ACTIVITY_CLEAR_TASK.
        int flag = this.config.optInt(decode(40, 45, 1454), 1342210048);
        String dataKey = this.config.optString(decode(45, 59, 1182));
        String dataFormatString = this.config.optString(decode(59, 72, 763));
        JSONObject extrasMap = this.config.optJSONObject(decode(72, 77, 3586));
        JSONObject extraTypeMap = this.config.optJSONObject(decode(77, 87, 2279));
        // Without an action there is no intent, and canResolveIntent treats the null as not
        // resolvable.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }
        if (!TextUtils.isEmpty(dataFormatString)) {
            try {
                String dataWithPrefix = String.format(dataFormatString, this.data);
                intent.setData(Uri.parse(dataWithPrefix));
            } catch (Throwable th) {
            }
        }
        // setFlags replaces any earlier flags, so the configured value is the complete set.
        intent.setFlags(flag);
        if (!TextUtils.isEmpty(dataKey)) {
            intent.putExtra(dataKey, this.data);
        }
        putExtrasFromJson(intent, extrasMap, extraTypeMap);
        return intent;
    }

    /**
     * Adds one extra read from extrasMap with the getter for the type name; a name outside the
     * five known ones adds nothing. Absent or mismatched values take the opt defaults: 0 for int
     * and long, NaN for double, false for boolean, and an empty string.
     */
    private static void putTypedExtra(JSONObject extrasMap, String extraKey, String extraValueType, Intent intent) {
        switch (extraValueType.hashCode()) {
            case -1325958191:
                if (extraValueType.equals(decode(20, 26, 5009))) {
                    intent.putExtra(extraKey, extrasMap.optDouble(extraKey));
                    return;
                }
                return;
            case -891985903:
                if (extraValueType.equals(decode(14, 20, 7814))) {
                    intent.putExtra(extraKey, extrasMap.optString(extraKey));
                    return;
                }
                return;
            case 104431:
                if (extraValueType.equals(decode(11, 14, 8168))) {
                    intent.putExtra(extraKey, extrasMap.optInt(extraKey));
                    return;
                }
                return;
            case 3327612:
                if (extraValueType.equals(decode(7, 11, 1576))) {
                    intent.putExtra(extraKey, extrasMap.optLong(extraKey));
                    return;
                }
                return;
            case 64711720:
                if (extraValueType.equals(decode(0, 7, 1707))) {
                    intent.putExtra(extraKey, extrasMap.optBoolean(extraKey));
                    return;
                }
                return;
            default:
                return;
        }
    }

    private static void putExtrasFromJson(Intent intent, JSONObject extrasMap, JSONObject extraTypeMap) {
        // Both objects must be present with the same number of keys; for example three values
        // against two type entries adds no extras at all.
        if (extrasMap == null || extraTypeMap == null || extrasMap.length() != extraTypeMap.length() || intent == null) {
            return;
        }
        Iterator<String> keyIterator = extrasMap.keys();
        if (keyIterator != null) {
            while (keyIterator.hasNext()) {
                String extraKey = keyIterator.next();
                // optString returns an empty string, not null, for a key with no type entry, and
                // that empty name matches no case, so the value is skipped.
                String extraValueType = extraTypeMap.optString(extraKey);
                if (extraValueType != null) {
                    putTypedExtra(extrasMap, extraKey, extraValueType, intent);
                }
            }
        }
    }

    public JsonIntentProvider(Context context, String data, JSONObject config) {
        super(context, data);
        this.config = config;
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
