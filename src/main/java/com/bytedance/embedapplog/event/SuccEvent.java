/*
 * SuccEvent records a category, a label, an integer value, a type, a rate taken from AppLog and a
 * time captured at construction. fillContentValues stores these fields, together with the base
 * timestamp, session, tag and label, as ten database values. fromCursor reads them back by column
 * position, and fillJson and fromJsonObject carry the same ten fields in JSON. toJsonObject emits
 * only the five event-specific fields. Each key string is decoded from slices of the shared
 * encodedStrings table.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.util.Checks;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccEvent extends BaseEvent
{
    /**
     * Type is 1 for events built by the public constructor; the package-private constructor leaves
     * it 0 until a restore method fills it.
     */
    private int type;
    private String category;
    private String label3;
    private int value;
    /**
     * The rate is copied from AppLog once, when the event is created, so later changes to the
     * global rate do not affect events already built.
     */
    public int succRate;
    private long time;

    /**
     * The tag argument is stored in label3, not in the inherited tag field.
     */
    public SuccEvent(String category, String tag, int value)
    {
        type = 1;
        succRate = AppLog.getSuccRate();
        this.category = category;
        this.label3 = tag;
        this.value = value;
        this.time = Checks.getTime();
    }

    /**
     * This constructor leaves all fields at default values; it exists for fromCursor or
     * fromJsonObject to populate.
     */
    SuccEvent()
    {
    }

    @NonNull
    @Override
    String getEventType() {
        // eventName is a static field that is not final, so reassigning it changes the type
        // reported by every SuccEvent, including events already created.
        return eventName;
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull final Cursor cursor) {
        // Columns are read strictly by index 0 to 9. The query must select them in the same order
        // fillContentValues writes them, or values land in the wrong fields; a type mismatch may
        // also throw.
        timestamp = cursor.getLong(0);
        sessionId = cursor.getLong(1);
        tag = cursor.getString(2);
        label = cursor.getString(3);
        category = cursor.getString(4);
        type = cursor.getInt(5);
        succRate = cursor.getInt(6);
        label3 = cursor.getString(7);
        value = cursor.getInt(8);
        time = cursor.getLong(9);
        return this;
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) throws JSONException {
        // These ten key slices have the same lengths, in the same order, as the ones in
        // fillContentValues; only the XOR values differ.
        json.put(decode(117, 130, 4019), timestamp);
        json.put(decode(130, 145, 2960), sessionId);
        json.put(decode(145, 155, 1954), tag);
        json.put(decode(155, 169, 6877), label);
        json.put(decode(169, 179, 5018), category);
        json.put(decode(179, 189, 9488), type);
        json.put(decode(189, 205, 3123), succRate);
        json.put(decode(205, 219, 9751), label3);
        json.put(decode(219, 230, 5741), value);
        json.put(decode(230, 234, 2268), time);
    }

    @Override
    protected void fillContentValues(@NonNull final ContentValues values) {
        // Ten values are stored, so the table behind getKeys must define a column for each of
        // these keys.
        values.put(decode(0, 13, 1220), timestamp);
        values.put(decode(13, 28, 4372), sessionId);
        values.put(decode(28, 38, 5148), tag);
        values.put(decode(38, 52, 6938), label);
        values.put(decode(52, 62, 5315), category);
        values.put(decode(62, 72, 5941), type);
        values.put(decode(72, 88, 2001), succRate);
        values.put(decode(88, 102, 6944), label3);
        values.put(decode(102, 113, 4237), value);
        values.put(decode(113, 117, 676), time);
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        // Only the event-specific fields go into this object. Timestamp, session, tag, label and
        // time are written by fillJson instead.
        JSONObject json = new JSONObject();
        json.put(decode(538, 548, 4867), category);
        json.put(decode(548, 558, 3654), type);
        json.put(decode(558, 574, 9458), succRate);
        json.put(decode(574, 588, 2000), label3);
        json.put(decode(588, 599, 732), value);

        return json;
    }

    @Override
    protected String[] getKeys() {
        // The method returns 20 decoded strings. The 1st, 3rd, 5th and so on match the lengths and
        // order of the ten keys in fillContentValues (13, 15, 10 and so on); each is followed by a
        // 7-character slice.
        return new String[] {decode(234, 247, 3647), decode(247, 254, 5424), decode(254, 269, 1047), decode(269, 276, 3048), decode(276, 286, 5890), decode(286, 293, 2602), decode(293, 307, 1045), decode(307, 314, 9325), decode(314, 324, 9234), decode(324, 331, 1385), decode(331, 341, 7769), decode(341, 348, 3404), decode(348, 364, 9552), decode(364, 371, 4639), decode(371, 385, 8238), decode(385, 392, 1614), decode(392, 403, 3200), decode(403, 410, 1889), decode(410, 414, 6529), decode(414, 421, 1313)};
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull final JSONObject object) {
        // A missing key leaves its numeric field at 0 and its text field at null. For example, an
        // object with no time key yields time 0.
        timestamp = object.optLong(decode(421, 434, 3959), 0);
        sessionId = object.optLong(decode(434, 449, 3668), 0);
        tag = object.optString(decode(449, 459, 5686), null);
        label = object.optString(decode(459, 473, 7036), null);
        category = object.optString(decode(473, 483, 6111), null);
        type = object.optInt(decode(483, 493, 5406), 0);
        succRate = object.optInt(decode(493, 509, 7990), 0);
        label3 = object.optString(decode(509, 523, 7705), null);
        value = object.optInt(decode(523, 534, 3410), 0);
        time = object.optLong(decode(534, 538, 4332), 0);
        return this;
    }

    // XOR-decodes the slice [from, to) of encodedStrings into a string
    private static String decode(final int from, final int to, final int xor) {
        // For example, decode(230, 234, 2268) reads entries 230 through 233 and yields a
        // 4-character key.
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; ++i) chars[i] = (char) (encodedStrings[from + i] ^ xor);
        return new String(chars);
    }
    /**
     * This value is returned as the event type by getEventType.
     */
    static String eventName = "succEvent";
    /**
     * Slices [0, 599) cover every key used in this class: storage keys, JSON keys, getKeys
     * entries, restore keys and upload keys.
     */
    private static short[] encodedStrings = new short[] {1192, 1195, 1191, 1189, 1192, 1179, 1200, 1197, 1193, 1185, 1179, 1193, 1207, 4448, 4465, 4469, 4427, 4465, 4450, 4465, 4474, 4448, 4427, 4477, 4474, 4464, 4465, 4460, 5231, 5241, 5231, 5231, 5237, 5235, 5234, 5187, 5237, 5240, 7023, 7017, 7039, 7016, 6981, 7023, 7028, 7027, 7019, 7023, 7039, 6981, 7027, 7038, 5286, 5301, 5286, 5293, 5303, 5276, 5293, 5282, 5294, 5286, 5980, 5958, 5994, 5976, 5978, 5979, 5980, 5953, 5978, 5959, 1971, 1968, 1959, 1934, 1980, 1982, 1983, 1976, 1957, 1982, 1955, 1934, 1955, 1968, 1957, 1972, 6989, 6991, 6990, 6985, 6996, 6991, 6994, 7039, 6995, 6996, 6977, 6996, 6997, 6995, 4320, 4322, 4323, 4324, 4345, 4322, 4351, 4306, 4323, 4344, 4320, 704, 709, 720, 705, 4063, 4060, 4048, 4050, 4063, 4076, 4039, 4058, 4062, 4054, 4076, 4062, 4032, 3044, 3061, 3057, 3023, 3061, 3046, 3061, 3070, 3044, 3023, 3065, 3070, 3060, 3061, 3048, 2001, 1991, 2001, 2001, 1995, 1997, 1996, 2045, 1995, 1990, 6824, 6830, 6840, 6831, 6786, 6824, 6835, 6836, 6828, 6824, 6840, 6786, 6836, 6841, 5119, 5100, 5119, 5108, 5102, 5061, 5108, 5115, 5111, 5119, 9593, 9571, 9551, 9597, 9599, 9598, 9593, 9572, 9599, 9570, 3153, 3154, 3141, 3180, 3166, 3164, 3165, 3162, 3143, 3164, 3137, 3180, 3137, 3154, 3143, 3158, 9850, 9848, 9849, 9854, 9827, 9848, 9829, 9800, 9828, 9827, 9846, 9827, 9826, 9828, 5632, 5634, 5635, 5636, 5657, 5634, 5663, 5682, 5635, 5656, 5632, 2232, 2237, 2216, 2233, 3667, 3664, 3676, 3678, 3667, 3680, 3659, 3670, 3666, 3674, 3680, 3666, 3660, 5465, 5470, 5444, 5461, 5463, 5461, 5442, 1123, 1138, 1142, 1096, 1138, 1121, 1138, 1145, 1123, 1096, 1150, 1145, 1139, 1138, 1135, 2945, 2950, 2972, 2957, 2959, 2957, 2970, 6001, 5991, 6001, 6001, 5995, 5997, 5996, 5981, 5995, 5990, 2652, 2635, 2648, 2633, 2626, 2635, 2648, 1120, 1126, 1136, 1127, 1098, 1120, 1147, 1148, 1124, 1120, 1136, 1098, 1148, 1137, 9243, 9228, 9247, 9230, 9221, 9228, 9247, 9335, 9316, 9335, 9340, 9318, 9293, 9340, 9331, 9343, 9335, 1311, 1288, 1307, 1290, 1281, 1288, 1307, 7728, 7722, 7686, 7732, 7734, 7735, 7728, 7725, 7734, 7723, 3365, 3362, 3384, 3369, 3371, 3369, 3390, 9522, 9521, 9510, 9487, 9533, 9535, 9534, 9529, 9508, 9535, 9506, 9487, 9506, 9521, 9508, 9525, 4726, 4721, 4715, 4730, 4728, 4730, 4717, 8259, 8257, 8256, 8263, 8282, 8257, 8284, 8305, 8285, 8282, 8271, 8282, 8283, 8285, 1592, 1583, 1596, 1581, 1574, 1583, 1596, 3309, 3311, 3310, 3305, 3316, 3311, 3314, 3295, 3310, 3317, 3309, 1800, 1807, 1813, 1796, 1798, 1796, 1811, 6629, 6624, 6645, 6628, 1352, 1359, 1365, 1348, 1350, 1348, 1363, 3867, 3864, 3860, 3862, 3867, 3880, 3843, 3870, 3866, 3858, 3880, 3866, 3844, 3616, 3633, 3637, 3595, 3633, 3618, 3633, 3642, 3616, 3595, 3645, 3642, 3632, 3633, 3628, 5701, 5715, 5701, 5701, 5727, 5721, 5720, 5737, 5727, 5714, 6921, 6927, 6937, 6926, 6947, 6921, 6930, 6933, 6925, 6921, 6937, 6947, 6933, 6936, 6074, 6057, 6074, 6065, 6059, 6016, 6065, 6078, 6066, 6074, 5495, 5485, 5441, 5491, 5489, 5488, 5495, 5482, 5489, 5484, 8020, 8023, 8000, 8041, 8027, 8025, 8024, 8031, 8002, 8025, 8004, 8041, 8004, 8023, 8002, 8019, 7796, 7798, 7799, 7792, 7789, 7798, 7787, 7750, 7786, 7789, 7800, 7789, 7788, 7786, 3391, 3389, 3388, 3387, 3366, 3389, 3360, 3341, 3388, 3367, 3391, 4232, 4237, 4248, 4233, 4966, 4981, 4966, 4973, 4983, 4956, 4973, 4962, 4974, 4966, 3631, 3637, 3609, 3627, 3625, 3624, 3631, 3634, 3625, 3636, 9360, 9363, 9348, 9389, 9375, 9373, 9372, 9371, 9350, 9373, 9344, 9389, 9344, 9363, 9350, 9367, 1981, 1983, 1982, 1977, 1956, 1983, 1954, 1935, 1955, 1956, 1969, 1956, 1957, 1955, 689, 691, 690, 693, 680, 691, 686, 643, 690, 681, 689};
}
