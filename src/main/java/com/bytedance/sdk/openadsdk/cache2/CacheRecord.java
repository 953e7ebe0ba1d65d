/*
 * Builds and serializes cached event records, each pairing a string id with a JSON payload. The
 * two create factories assign a random UUID and fill the payload through the matching buildPayload
 * overload. That payload holds the current time, the event fields, fixed values and any extra
 * entries. fromJson and toJson turn a record into a two-field JSON string and back, and getEventId
 * hands the id to Identifiable consumers. Every JSON key and fixed value comes from decryptString
 * applied to a slice of stringTable.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 带唯一 id 的缓存记录，内容为 JSON 数据
 */
public class CacheRecord implements Identifiable {

    /**
     * Used when the ad id arrives as a string. The id is a fresh random UUID, so two calls with
     * identical arguments still give distinct records.
     */
    static CacheRecord create(Context context, String eventTag, String eventCategory,
                              String adId, JSONObject extra) {
        return new CacheRecord(UUID.randomUUID().toString(),
                buildPayload(context, eventTag, eventCategory, adId, extra));
    }

    /**
     * Variant for numeric ad and creative ids plus a label. It takes no Context, so its payload
     * carries no network type.
     */
    static CacheRecord create(String eventTag, String eventCategory,
                              String eventLabel, long adId, long creativeId, JSONObject extra) {
        return new CacheRecord(UUID.randomUUID().toString(),
                buildPayload(eventTag, eventCategory, eventLabel, adId, creativeId, extra));
    }

    /**
     * Returns null instead of throwing in these cases: null or empty input, text that is not a
     * JSON object, an empty or missing id, or a data field that is absent or not an object. The
     * catch covers Throwable, so any other failure during parsing also yields null.
     */
    public static CacheRecord fromJson(String jsonRecord) {
        if (TextUtils.isEmpty(jsonRecord)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonRecord);
            String recordId = jsonObject.optString(
                    decryptString(
                            9755,
                            0,
                            7
                    ),
                    null
            );
            JSONObject object = jsonObject.optJSONObject(
                    decryptString(
                            177,
                            7,
                            12
                    )
            );
            if (TextUtils.isEmpty(recordId) || object == null) {
                return null;
            }
            return new CacheRecord(recordId, object);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null when either field is unset, so callers must handle a null string. If a put
     * throws, the exception is swallowed and the fields already added are still serialized.
     */
    public String toJson() {
        if (TextUtils.isEmpty(recordId) || data == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(
                    decryptString(
                            6159,
                            119,
                            126
                    ),
                    recordId
            );
            jsonObject.put(
                    decryptString(
                            9775,
                            126,
                            131
                    ),
                    data
            );
        } catch (Throwable ignored) {
        }
        return jsonObject.toString();
    }

    public final String recordId;
    public final JSONObject data;

    /**
     * Package-private, so code outside this package gets records only through create or fromJson,
     * while stores in the package rebuild them from saved rows.
     */
    CacheRecord(String recordId, JSONObject data) {
        this.recordId = recordId;
        this.data = data;
    }

    @Override
    public String getEventId() {
        return recordId;
    }

    /**
     * Fields are written in a fixed order and extra entries go last, so an extra key equal to a
     * built-in key replaces the built-in value. putOpt skips null values, so a null eventTag or
     * eventCategory leaves that key out. An exception stops the remaining writes, but the partly
     * filled object is still returned.
     */
    private static JSONObject buildPayload(Context context, String eventTag, String eventCategory,
                                           String adId, JSONObject extra) {
        final JSONObject result = new JSONObject();
        try {
            result.put(decryptString(
                            5727,
                            12,
                            20
                    ),
                    System.currentTimeMillis()
            );
            result.putOpt(decryptString(
                            3366,
                            20,
                            23
                    ),
                    eventTag
            );
            result.putOpt(decryptString(
                            9227,
                            23,
                            28
                    ),
                    eventCategory
            );
            result.putOpt(decryptString(
                            3915,
                            28,
                            36
                    ),
                    decryptString(
                            8890,
                            36,
                            45
                    )
            );
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text such
            // as "12a". In that case the catch stores 0 under the key decoded from the next slice
            // (50 to 55) instead of a parsed value.
            try {
                result.putOpt(decryptString(
                                5474,
                                45,
                                50
                        ),
                        Long.parseLong(adId)
                );
            } catch (NumberFormatException e) {
                result.putOpt(decryptString(
                                8666,
                                50,
                                55
                        ),
                        0L
                );
            }
            result.putOpt(decryptString(
                            1695,
                            55,
                            66
                    ),
                    decryptString(
                            3292,
                            66,
                            67
                    )
            );
            // The network type is read from the Context while the payload is built, so it reflects
            // the connection at record creation.
            result.putOpt(decryptString(
                            2315,
                            67,
                            69
                    ),
                    NetworkUtils.getNetworkType(context)
            );
            if (extra != null) {
                for (final Iterator<String> i = extra.keys(); i.hasNext(); ) {
                    final String key = i.next();
                    result.putOpt(key, extra.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Same merge rule as the other overload: built-in fields first, then extra entries overriding
     * them on key clashes. The two long ids are boxed and therefore always written, 0 included,
     * while null strings are skipped.
     */
    private static JSONObject buildPayload(String eventTag, String eventCategory,
                                           String eventLabel, long adId, long creativeId, JSONObject extra) {
        final JSONObject result = new JSONObject();
        try {
            result.put(decryptString(
                            9051,
                            69,
                            77
                    ),
                    System.currentTimeMillis()
            );
            result.putOpt(decryptString(
                            5083,
                            77,
                            80
                    ),
                    eventCategory
            );
            result.putOpt(decryptString(
                            3320,
                            80,
                            85
                    ),
                    eventLabel
            );
            result.putOpt(decryptString(
                            742,
                            85,
                            93
                    ),
                    eventTag
            );
            result.putOpt(decryptString(
                            8491,
                            93,
                            98
                    ),
                    adId
            );
            result.putOpt(decryptString(
                            3386,
                            98,
                            109
                    ),
                    decryptString(
                            1772,
                            109,
                            110
                    )
            );
            result.putOpt(decryptString(
                            6660,
                            110,
                            119
                    ),
                    creativeId
            );
            if (extra != null) {
                for (final Iterator<String> i = extra.keys(); i.hasNext(); ) {
                    final String key = i.next();
                    result.putOpt(key, extra.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Character data for every key and fixed value in this class. The slices the calls read are
     * contiguous and together cover positions 0 to 131. Inserting or removing an entry therefore
     * shifts every later string.
     */
    private static short[] stringTable = {
            9847, 9844, 9848, 9850, 9847, 9810, 9855, 212,
            199, 212, 223, 197, 5690, 5673, 5690, 5681,
            5675, 5632, 5675, 5676, 3410, 3399, 3393, 9319,
            9322, 9321, 9326, 9319, 3880, 3882, 3903, 3886,
            3884, 3876, 3897, 3890, 8923, 8906, 8906, 8933,
            8911, 8916, 8915, 8917, 8916, 5396, 5379, 5390,
            5399, 5383, 8620, 8635, 8630, 8623, 8639, 1782,
            1772, 1728, 1790, 1787, 1728, 1786, 1769, 1786,
            1777, 1771, 3309, 2405, 2431, 9022, 9005, 9022,
            9013, 9007, 8964, 9007, 9000, 5039, 5050, 5052,
            3220, 3225, 3226, 3229, 3220, 645, 647, 658,
            643, 641, 649, 660, 671, 8541, 8522, 8519,
            8542, 8526, 3411, 3401, 3429, 3419, 3422, 3429,
            3423, 3404, 3423, 3412, 3406, 1757, 6753, 6780,
            6768, 6747, 6770, 6757, 6760, 6769, 6753, 6243,
            6240, 6252, 6254, 6243, 6214, 6251, 9802, 9817,
            9802, 9793, 9819
    };

    /**
     * Each output char is stringTable[start + i] XOR key, for i from 0 to end - start - 1, so the
     * result has end - start chars; start 0 and end 7 give a 7-char string. An end below start
     * makes the array size negative and throws. An end past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int key, int start, int end) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] =
                    (char) (stringTable[i + start] ^ key);
        }
        return new String(charArray);
    }
}
