/*
 * Represents an event that carries a category, an action, a second label, a numeric value, a
 * duration and optional extra JSON next to the base fields. fillContentValues and fromCursor, and
 * fillJson and fromJsonObject, each move twelve fields in matching order. toJsonObject builds the
 * output form on top of the extra JSON and adds dateText, which toJsonWithDate sets just before
 * the call. getLabel exposes label2 rather than the inherited label.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent extends BaseEvent {

    private String category;
    private String action;
    /**
     * Separate from the inherited label: getLabel, getDetail and one output key use this one,
     * while label is written only when non-empty.
     */
    private String label2;
    /**
     * Kept as a long in the row, the round-trip JSON and the output JSON alike.
     */
    private long value;
    private long duration;
    /**
     * JSON text whose keys form the base of the output object; null or "" means the output starts
     * empty.
     */
    private String extraJson;
    private static short[] encodedShorts = new short[]{8020, 8023, 8027, 8025, 8020, 8039, 8012, 8017, 8021, 8029, 8039, 8021, 8011, 1808,
            1793, 1797, 1851, 1793, 1810, 1793, 1802, 1808, 1851, 1805, 1802, 1792, 1793, 1820, 8322, 8340, 8322, 8322,
            8344, 8350, 8351, 8366, 8344, 8341, 1628, 1626, 1612, 1627, 1654, 1628, 1607, 1600, 1624, 1628, 1612, 1654,
            1600, 1613, 9888, 9890, 9911, 9894, 9892, 9900, 9905, 9914, 4071, 4082, 4084, 3329, 3350, 3355, 3330, 3346,
            82, 79, 67, 104, 65, 86, 91, 66, 82, 8854, 8839, 8852, 8839, 8843, 8853, 6481, 6492, 6495, 6488, 6481, 5163,
            5160, 5141, 5180, 5167, 5176, 5177, 5155, 5157, 5156, 5839, 5836, 5873, 5853, 5834, 5829, 5873, 5848, 5835,
            5852, 5853, 5831, 5825, 5824, 1213, 1214, 1202, 1200, 1213, 1166, 1189, 1208, 1212, 1204, 1166, 1212, 1186,
            6, 23, 19, 45, 23, 4, 23, 28, 6, 45, 27, 28, 22, 23, 10, 3482, 3468, 3482, 3482, 3456, 3462, 3463, 3510,
            3456, 3469, 498, 500, 482, 501, 472, 498, 489, 494, 502, 498, 482, 472, 494, 483, 3587, 3585, 3604, 3589,
            3591, 3599, 3602, 3609, 7625, 7644, 7642, 4308, 4291, 4302, 4311, 4295, 1015, 1002, 998, 973, 996, 1011,
            1022, 999, 1015, 5562, 5547, 5560, 5547, 5543, 5561, 4457, 4452, 4455, 4448, 4457, 6695, 6692, 6681, 6704,
            6691, 6708, 6709, 6703, 6697, 6696, 8805, 8806, 8795, 8823, 8800, 8815, 8795, 8818, 8801, 8822, 8823, 8813,
            8811, 8810, 6850, 6849, 6861, 6863, 6850, 6897, 6874, 6855, 6851, 6859, 6897, 6851, 6877, 9705, 9710, 9716,
            9701, 9703, 9701, 9714, 1455, 1470, 1466, 1412, 1470, 1453, 1470, 1461, 1455, 1412, 1458, 1461, 1471, 1470,
            1443, 3161, 3166, 3140, 3157, 3159, 3157, 3138, 7188, 7170, 7188, 7188, 7182, 7176, 7177, 7224, 7182, 7171,
            692, 675, 688, 673, 682, 675, 688, 5112, 5118, 5096, 5119, 5074, 5112, 5091, 5092, 5116, 5112, 5096, 5074,
            5092, 5097, 1279, 1256, 1275, 1258, 1249, 1256, 1275, 8995, 8993, 9012, 8997, 8999, 9007, 9010, 9017, 2085,
            2098, 2081, 2096, 2107, 2098, 2081, 982, 963, 965, 5947, 5932, 5951, 5934, 5925, 5932, 5951, 2102, 2081,
            2092, 2101, 2085, 5481, 5486, 5492, 5477, 5479, 5477, 5490, 2305, 2332, 2320, 2363, 2322, 2309, 2312, 2321,
            2305, 604, 603, 577, 592, 594, 592, 583, 2245, 2260, 2247, 2260, 2264, 2246, 6795, 6812, 6799, 6814, 6805,
            6812, 6799, 5489, 5500, 5503, 5496, 5489, 5419, 5436, 5423, 5438, 5429, 5436, 5423, 7577, 7578, 7591, 7566,
            7581, 7562, 7563, 7569, 7575, 7574, 8751, 8760, 8747, 8762, 8753, 8760, 8747, 4727, 4724, 4681, 4709, 4722,
            4733, 4681, 4704, 4723, 4708, 4709, 4735, 4729, 4728, 3421, 3402, 3417, 3400, 3395, 3402, 3417, 2242, 2241,
            2253, 2255, 2242, 2289, 2266, 2247, 2243, 2251, 2289, 2243, 2269, 1340, 1325, 1321, 1303, 1325, 1342, 1325,
            1318, 1340, 1303, 1313, 1318, 1324, 1325, 1328, 7541, 7523, 7541, 7541, 7535, 7529, 7528, 7513, 7535, 7522,
            4352, 4358, 4368, 4359, 4394, 4352, 4379, 4380, 4356, 4352, 4368, 4394, 4380, 4369, 1688, 1690, 1679, 1694,
            1692, 1684, 1673, 1666, 4570, 4559, 4553, 9679, 9688, 9685, 9676, 9692, 4299, 4310, 4314, 4337, 4312, 4303,
            4290, 4315, 4299, 7212, 7229, 7214, 7229, 7217, 7215, 171, 166, 165, 162, 171, 4642, 4641, 4636, 4661, 4646,
            4657, 4656, 4650, 4652, 4653, 5384, 5387, 5430, 5402, 5389, 5378, 5430, 5407, 5388, 5403, 5402, 5376, 5382,
            5383, 3507, 3504, 3516, 3518, 3507, 3456, 3499, 3510, 3506, 3514, 3456, 3506, 3500, 3152, 3137, 3141, 3195,
            3137, 3154, 3137, 3146, 3152, 3195, 3149, 3146, 3136, 3137, 3164, 1794, 1812, 1794, 1794, 1816, 1822, 1823,
            1838, 1816, 1813, 8867, 8869, 8883, 8868, 8841, 8867, 8888, 8895, 8871, 8867, 8883, 8841, 8895, 8882, 5714,
            5712, 5701, 5716, 5718, 5726, 5699, 5704, 4053, 4032, 4038, 2680, 2671, 2658, 2683, 2667, 3757, 3760, 3772,
            3735, 3774, 3753, 3748, 3773, 3757, 3926, 3931, 3928, 3935, 3926, 5298, 5303, 5282, 5299, 5282, 5311, 5307,
            5299, 957, 958, 899, 938, 953, 942, 943, 949, 947, 946, 6677, 6678, 6699, 6663, 6672, 6687, 6699, 6658,
            6673, 6662, 6663, 6685, 6683, 6682, 3153, 3138, 3153, 3162, 3136, 1437, 1425};

    /**
     * Leaves tag, label, extraOne, extraTwo and sessionId at their defaults; timestamp comes from
     * the field initializer in BaseEvent.
     */
    public PageEvent(
            String category, String action, String label2, long value,
            long duration, String extJson) {
        this.category = category;
        this.action = action;
        this.label2 = label2;
        this.value = value;
        this.duration = duration;
        this.extraJson = extJson;
    }

    @Override
    protected String[] getKeys() {
        // Twenty-four strings, which buildKey reads as twelve consecutive pairs.
        return new String[]{decode(224, 237, 6830), decode(237, 244, 9600), decode(244, 259, 1499), decode(259, 266, 3120),
                decode(266, 276, 7271), decode(276, 283, 706), decode(283, 297, 5005), decode(297, 304, 1161), decode(304, 312, 9024),
                decode(312, 319, 2131), decode(319, 322, 930), decode(322, 329, 5965), decode(329, 334, 2112), decode(334, 341, 5376),
                decode(341, 350, 2404), decode(350, 357, 565), decode(357, 363, 2229), decode(363, 370, 6909), decode(370, 375, 5405),
                decode(375, 382, 5469), decode(382, 392, 7672), decode(392, 399, 8793), decode(399, 413, 4630), decode(413, 420, 3371)};
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull JSONObject object) {
        // Reads the twelve round-trip fields back. A missing key gives 0 for value, duration,
        // timestamp and sessionId and null for each string, and the method returns this for the
        // chained call in fromJson.
        timestamp = object.optLong(decode(420, 433, 2222), 0L);
        sessionId = object.optLong(decode(433, 448, 1352), 0L);
        tag = object.optString(decode(448, 458, 7430), (String) null);
        label = object.optString(decode(458, 472, 4469), (String) null);
        category = object.optString(decode(472, 480, 1787), (String) null);
        action = object.optString(decode(480, 483, 4526), (String) null);
        value = object.optLong(decode(483, 488, 9657), 0L);
        duration = object.optLong(decode(488, 497, 4270), 0L);
        extraJson = object.optString(decode(497, 503, 7260), (String) null);
        label2 = object.optString(decode(503, 508, 199), (String) null);
        extraOne = object.optString(decode(508, 518, 4675), (String) null);
        extraTwo = object.optString(decode(518, 532, 5481), (String) null);
        return this;
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Column positions 0 to 11 follow the order in which fillContentValues puts the fields, so
        // the two must change together.
        this.timestamp = cursor.getLong(0);
        this.sessionId = cursor.getLong(1);
        this.tag = cursor.getString(2);
        this.label = cursor.getString(3);
        this.category = cursor.getString(4);
        this.action = cursor.getString(5);
        // value and duration are read with getLong, as they are written as longs.
        this.value = cursor.getLong(6);
        this.duration = cursor.getLong(7);
        this.extraJson = cursor.getString(8);
        this.label2 = cursor.getString(9);
        this.extraOne = cursor.getString(10);
        this.extraTwo = cursor.getString(11);
        return this;
    }

    @Override
    protected void fillJson(@NonNull JSONObject object) throws JSONException {
        // The round-trip form writes every field, including empty labels and the extra JSON as one
        // unparsed string.
        object.put(decode(112, 125, 1233), timestamp);
        object.put(decode(125, 140, 114), sessionId);
        object.put(decode(140, 150, 3561), tag);
        object.put(decode(150, 164, 391), label);
        object.put(decode(164, 172, 3680), category);
        object.put(decode(172, 175, 7613), action);
        object.put(decode(175, 180, 4258), value);
        object.put(decode(180, 189, 914), duration);
        object.put(decode(189, 195, 5578), extraJson);
        object.put(decode(195, 200, 4357), label2);
        object.put(decode(200, 210, 6726), extraOne);
        object.put(decode(210, 224, 8708), extraTwo);
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject object = null;
        // If extraJson is non-empty but not valid JSON, the constructor throws a JSONException out
        // of this method. toJsonWithDate then logs it and returns null for the whole event.
        if (!TextUtils.isEmpty(this.extraJson)) {
            object = new JSONObject(this.extraJson);
        }
        // Reached when extraJson is null or empty, so the fixed fields below always have an object
        // to go into.
        if (object == null) {
            object = new JSONObject();
        }
        // The fixed fields are put after the extra JSON is loaded, so they overwrite any extra key
        // with the same name. This is the reverse of CustomEvent, where parameters overwrite fixed
        // fields.
        object.put(decode(532, 545, 3551), this.timestamp);
        object.put(decode(545, 560, 3108), this.sessionId);
        object.put(decode(560, 570, 1905), this.tag);
        if (!TextUtils.isEmpty(this.label)) {
            object.put(decode(570, 584, 8918), this.label);
        }
        object.put(decode(584, 592, 5681), this.category);
        object.put(decode(592, 595, 4001), this.action);
        object.put(decode(595, 600, 2574), this.value);
        object.put(decode(600, 609, 3784), this.duration);
        object.put(decode(609, 614, 3898), this.label2);
        // Relies on toJsonWithDate having set dateText just before this call; another caller would
        // see whatever an earlier call left there.
        object.put(decode(614, 622, 5334), this.dateText);
        // The two extra strings, like label above, appear in the output only when they hold text.
        if (!TextUtils.isEmpty(this.extraOne)) {
            object.put(decode(622, 632, 988), this.extraOne);
        }
        if (!TextUtils.isEmpty(this.extraTwo)) {
            object.put(decode(632, 646, 6772), this.extraTwo);
        }
        return object;
    }

    @Override
    protected void fillContentValues(@NonNull ContentValues cv) {
        // Twelve columns; the order of these puts must match the positions fromCursor reads.
        cv.put(decode(0, 13, 7992), Long.valueOf(this.timestamp));
        cv.put(decode(13, 28, 1892), Long.valueOf(this.sessionId));
        cv.put(decode(28, 38, 8433), this.tag);
        cv.put(decode(38, 52, 1577), this.label);
        cv.put(decode(52, 60, 9923), this.category);
        cv.put(decode(60, 63, 3987), this.action);
        cv.put(decode(63, 68, 3447), Long.valueOf(this.value));
        cv.put(decode(68, 77, 55), Long.valueOf(this.duration));
        cv.put(decode(77, 83, 8934), this.extraJson);
        cv.put(decode(83, 88, 6461), this.label2);
        cv.put(decode(88, 98, 5194), this.extraOne);
        cv.put(decode(98, 112, 5806), this.extraTwo);
    }

    @Override
    @NonNull
    String getEventType() {
        return decode(646, 651, 3124);
    }

    @Override
    protected String getDetail() {
        // Joins action and label2 with a two-char string; a null part prints as "null" through
        // string concatenation.
        return this.action + decode(651, 653, 1457) + this.label2;
    }

    // XOR-decodes the slice [start, end) of encodedShorts with the given key.
    private static String decode(int start, int end, int key) {
        // The slice length end - start sets the result length, so decode(646, 651, k) gives the
        // five-char event type.
        char[] dst = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            dst[i] = (char) (encodedShorts[start + i] ^ key);
        }
        return new String(dst);
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Returns label2, not the inherited label field.
     */
    public String getLabel() {
        return this.label2;
    }

    /**
     * Leaves every field at its default until fromCursor or fromJsonObject fills it.
     */
    PageEvent() {
    }
}
