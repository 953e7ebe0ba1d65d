/*
 * Represents a named event whose free-form parameters are kept as one JSON string. The constructor
 * serializes the parameter object. fillContentValues and fromCursor move six fields to and from a
 * row in one column order, and fillJson and fromJsonObject do the same for the round-trip JSON.
 * toJsonObject instead produces a flat output object in which each parameter becomes a top-level
 * key next to the fixed fields.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {

    /**
     * Written as a fixed field by every conversion method and shown by getDetail.
     */
    @NonNull
    private String eventName;
    /**
     * JSON text, parsed again each time toJsonObject runs; fromJsonObject can set it to null when
     * the key is missing.
     */
    @NonNull
    private String params;
    private static short[] encodedShorts = new short[]{2316, 2319, 2307, 2305, 2316, 2367, 2324, 2313, 2317, 2309, 2367, 2317, 2323, 9059,
            9074, 9078, 9032, 9074, 9057, 9074, 9081, 9059, 9032, 9086, 9081, 9075, 9074, 9071, 7594, 7612, 7594, 7594,
            7600, 7606, 7607, 7558, 7600, 7613, 5108, 5106, 5092, 5107, 5086, 5108, 5103, 5096, 5104, 5108, 5092, 5086,
            5096, 5093, 2116, 2133, 2118, 2133, 2137, 2119, 3964, 3967, 3959, 3919, 3940, 3945, 3936, 3957, 7646, 7645,
            7633, 7635, 7646, 7661, 7622, 7643, 7647, 7639, 7661, 7647, 7617, 167, 182, 178, 140, 182, 165, 182, 189,
            167, 140, 186, 189, 183, 182, 171, 1637, 1651, 1637, 1637, 1663, 1657, 1656, 1609, 1663, 1650, 219, 221,
            203, 220, 241, 219, 192, 199, 223, 219, 203, 241, 199, 202, 3253, 3236, 3255, 3236, 3240, 3254, 2567, 2564,
            2572, 2612, 2591, 2578, 2587, 2574, 1625, 1626, 1622, 1620, 1625, 1642, 1601, 1628, 1624, 1616, 1642, 1624,
            1606, 131, 132, 158, 143, 141, 143, 152, 6957, 6972, 6968, 6918, 6972, 6959, 6972, 6967, 6957, 6918, 6960,
            6967, 6973, 6972, 6945, 5903, 5896, 5906, 5891, 5889, 5891, 5908, 2791, 2801, 2791, 2791, 2813, 2811, 2810,
            2763, 2813, 2800, 9037, 9050, 9033, 9048, 9043, 9050, 9033, 4542, 4536, 4526, 4537, 4500, 4542, 4517, 4514,
            4538, 4542, 4526, 4500, 4514, 4527, 1139, 1124, 1143, 1126, 1133, 1124, 1143, 9785, 9768, 9787, 9768, 9764,
            9786, 6728, 6751, 6732, 6749, 6742, 6751, 6732, 6361, 6362, 6354, 6378, 6337, 6348, 6341, 6352, 1888, 1911,
            1892, 1909, 1918, 1911, 1892, 1359, 1356, 1344, 1346, 1359, 1404, 1367, 1354, 1358, 1350, 1404, 1358, 1360,
            3057, 3040, 3044, 3034, 3040, 3059, 3040, 3051, 3057, 3034, 3052, 3051, 3041, 3040, 3069, 4857, 4847, 4857,
            4857, 4835, 4837, 4836, 4821, 4835, 4846, 8213, 8211, 8197, 8210, 8255, 8213, 8206, 8201, 8209, 8213, 8197,
            8255, 8201, 8196, 9185, 9200, 9187, 9200, 9212, 9186, 2431, 2428, 2420, 2380, 2407, 2410, 2403, 2422, 3657,
            3658, 3654, 3652, 3657, 3706, 3665, 3660, 3656, 3648, 3706, 3656, 3670, 4992, 5009, 5013, 5035, 5009, 4994,
            5009, 5018, 4992, 5035, 5021, 5018, 5008, 5009, 5004, 7198, 7176, 7198, 7198, 7172, 7170, 7171, 7218, 7172,
            7177, 3304, 3310, 3320, 3311, 3266, 3304, 3315, 3316, 3308, 3304, 3320, 3266, 3316, 3321, 400, 403, 411,
            419, 392, 389, 396, 409, 9598, 9594, 9568, 9584, 27544, 27621, 32331, 29243, -19234, 31774, 21399, 9592,
            9590, 9578, -32321, 28620, 2172, 2105, 2090, 2105, 2098, 2088, 2172, 2097, 2101, 2095, 2111, 2172, 20845,
            -31367, 4161, 4178, 4161, 4170, 4176, 4219, 4169, 4173, 4183, 4167, 770, 787, 768, 787, 799, 840, 9619,
            9695, 9692, 9684, 9703, 9674, 9667, 9686, 9609};

    @Override
    protected String[] getKeys() {
        // Twelve strings, which buildKey reads as six consecutive pairs.
        return new String[]{decode(132, 145, 1589), decode(145, 152, 234), decode(152, 167, 7001), decode(167, 174, 5990),
                decode(174, 184, 2708), decode(184, 191, 9019), decode(191, 205, 4555), decode(205, 212, 1029), decode(212, 218, 9801),
                decode(218, 225, 6718), decode(225, 233, 6325), decode(233, 240, 1814)};
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Reads columns by position, 0 to 5, in the same order that fillContentValues puts the six
        // fields.
        this.timestamp = cursor.getLong(0);
        this.sessionId = cursor.getLong(1);
        this.tag = cursor.getString(2);
        this.label = cursor.getString(3);
        this.params = cursor.getString(4);
        this.eventName = cursor.getString(5);
        return this;
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(decode(306, 319, 3621), timestamp);
        object.put(decode(319, 334, 5108), sessionId);
        object.put(decode(334, 344, 7277), tag);
        // TextUtils.isEmpty is true for both null and "", so the label key appears only when it
        // has text.
        if (!TextUtils.isEmpty(label)) {
            object.put(decode(344, 358, 3229), label);
        }
        object.put(decode(358, 366, 508), eventName);
        try {
            // Every parameter is merged at the top level after the fixed fields. A parameter whose
            // key is already present triggers a warning and then replaces that value, so
            // parameters win over fixed fields.
            JSONObject paramsJson = new JSONObject(params);
            Iterator<String> it = paramsJson.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                Object value = paramsJson.get(key);
                // opt returns null both for a missing key and for JSONObject.NULL, so a key set to
                // null counts as absent here.
                if (object.opt(key) != null) {
                    Logger.warn(decode(366, 380, 9491), null);
                }
                object.put(key, value);
            }
        } catch (Exception e) {
            // Malformed or null params text fails in the JSONObject constructor before any key is
            // merged, so the object returns with only its fixed fields.
            Logger.error(decode(380, 396, 2140), e);
        }
        return object;
    }

    @NonNull
    @Override
    String getEventType() {
        return decode(396, 406, 4132);
    }

    @Override
    protected void fillJson(@NonNull JSONObject object) throws JSONException {
        // The round-trip form keeps params as a single string and writes the label even when
        // empty, unlike toJsonObject.
        object.put(decode(66, 79, 7602), timestamp);
        object.put(decode(79, 94, 211), sessionId);
        object.put(decode(94, 104, 1558), tag);
        object.put(decode(104, 118, 174), label);
        object.put(decode(118, 124, 3269), params);
        object.put(decode(124, 132, 2667), eventName);
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull JSONObject object) {
        // Missing keys give 0 for the two longs and null for the four strings; the method returns
        // this so fromJson can chain it after copy.
        timestamp = object.optLong(decode(240, 253, 1315), 0L);
        sessionId = object.optLong(decode(253, 268, 2949), 0L);
        tag = object.optString(decode(268, 278, 4746), (String) null);
        label = object.optString(decode(278, 292, 8288), (String) null);
        params = object.optString(decode(292, 298, 9105), (String) null);
        eventName = object.optString(decode(298, 306, 2323), (String) null);
        return this;
    }

    @Override
    protected void fillContentValues(@NonNull ContentValues cv) {
        // Long.valueOf selects the Long overload of ContentValues.put; the order of these puts
        // matches the column indexes used in fromCursor.
        cv.put(decode(0, 13, 2400), Long.valueOf(timestamp));
        cv.put(decode(13, 28, 8983), Long.valueOf(sessionId));
        cv.put(decode(28, 38, 7641), tag);
        cv.put(decode(38, 52, 4993), label);
        cv.put(decode(52, 58, 2100), params);
        cv.put(decode(58, 66, 3856), eventName);
    }

    @Override
    protected String getDetail() {
        // Joins params and the event name with two fixed decoded strings; a null field prints as
        // "null" through string concatenation.
        return decode(406, 412, 882) + params + decode(412, 421, 9651) + eventName;
    }

    // XOR-decodes the slice [start, end) of encodedShorts with the given key.
    private static String decode(int start, int end, int key) {
        char[] dst = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            // Negative entries such as -19234 are sign-extended when XOR promotes them to int, but
            // the char cast keeps only the low 16 bits, so the result is the same as a 16-bit XOR.
            dst[i] = (char) (encodedShorts[start + i] ^ key);
        }
        return new String(dst);
    }

    /**
     * Only the JSON text is kept, so later changes to the caller's JSONObject do not reach the
     * event; tag and label stay null until set elsewhere.
     */
    public CustomEvent(@NonNull String event_name, @NonNull JSONObject jsonOb) {
        eventName = event_name;
        params = jsonOb.toString();
    }

}
