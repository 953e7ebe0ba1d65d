/*
 * Holds one session record and converts it between a sendable JSON object, a database row and a
 * round-trip JSON form, with every key name produced by decode from the class's own encodedChars
 * table. The constructor sets sessionId2, enabled and extraJson. When enabled is true and
 * extraJson is still null, fillJson and fillContentValues first call the initExtra hook, which is
 * empty here, so its output is what gets stored. fromCursor reads back by position the nine values
 * fillContentValues writes. getSessionId and getDetail both return the string sessionId2, not the
 * inherited numeric sessionId.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRecord extends BaseEvent {

    /**
     * A string kept apart from the inherited long sessionId; it is what getSessionId and getDetail
     * return.
     */
    private String sessionId2;
    /**
     * Kept in three encodings: integer 1 or an absent key in toJsonObject, a boolean in fillJson,
     * and 1 or 0 in the row.
     */
    private boolean enabled;
    /**
     * Holds JSON as text; toJsonObject parses it into a nested object, while the row and fillJson
     * keep it as a string.
     */
    protected String extraJson;

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decode(435, 448, 437), timestamp);
        json.put(decode(448, 463, 5714), sessionId);
        json.put(decode(463, 473, 9301), tag);
        if (!TextUtils.isEmpty(label)) {
            json.put(decode(473, 487, 1924), label);
        }
        json.put(decode(487, 492, 1898), sessionId2);
        if (enabled) {
            json.put(decode(492, 498, 7697), 1);
        }
        if (!TextUtils.isEmpty(extraJson)) {
            // Malformed text makes the JSONObject constructor throw JSONException, which leaves
            // this method and no object is returned.
            json.put(decode(498, 504, 4390), new JSONObject(extraJson));
        }
        json.put(decode(504, 512, 8973), dateText);
        if (!TextUtils.isEmpty(extraOne)) {
            json.put(decode(512, 522, 7076), extraOne);
        }
        if (!TextUtils.isEmpty(extraTwo)) {
            json.put(decode(522, 536, 9536), extraTwo);
        }
        return json;
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put(decode(93, 106, 903), timestamp);
        json.put(decode(106, 121, 4231), sessionId);
        json.put(decode(121, 131, 7861), tag);
        json.put(decode(131, 145, 8888), label);
        json.put(decode(145, 150, 9794), sessionId2);
        // Filling extraJson before the put lets an enabled record carry whatever initExtra builds;
        // a disabled one keeps a null value.
        if (enabled && extraJson == null) {
            initExtra();
        }
        json.put(decode(150, 156, 211), extraJson);
        json.put(decode(156, 162, 4027), enabled);
        json.put(decode(162, 172, 512), extraOne);
        json.put(decode(172, 186, 6217), extraTwo);
    }

    @Override
    protected String[] getKeys() {
        return new String[]{decode(186, 199, 7705), decode(199, 206, 2586), decode(206, 221, 7167),
                decode(221, 228, 4055), decode(228, 238, 7476), decode(238, 245, 7509),
                decode(245, 259, 6970), decode(259, 266, 8335), decode(266, 271, 4439),
                decode(271, 278, 5473), decode(278, 284, 9218), decode(284, 291, 7405),
                decode(291, 297, 2901), decode(297, 304, 5143), decode(304, 314, 7756),
                decode(314, 321, 2060), decode(321, 335, 5066), decode(335, 342, 8303)};
    }

    @NonNull @Override String getEventType() {
        return decode(536, 543, 3942);
    }

    @NonNull @Override public BaseEvent fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        sessionId = cursor.getLong(1);
        tag = cursor.getString(2);
        label = cursor.getString(3);
        sessionId2 = cursor.getString(4);
        extraJson = cursor.getString(5);
        // Only exactly 1 counts as enabled; 0, 2 or any other stored number gives false.
        enabled = cursor.getInt(6) == 1;
        extraOne = cursor.getString(7);
        extraTwo = cursor.getString(8);
        return this;
    }

    @Override protected BaseEvent fromJsonObject(@NonNull JSONObject jsonObject) {
        // Absent keys give 0, null or false, so an empty object yields a disabled record with no
        // sessionId2.
        timestamp = jsonObject.optLong(decode(342, 355, 6013), 0);
        sessionId = jsonObject.optLong(decode(355, 370, 9950), 0);
        tag = jsonObject.optString(decode(370, 380, 9661), null);
        label = jsonObject.optString(decode(380, 394, 1535), null);
        sessionId2 = jsonObject.optString(decode(394, 399, 2299), null);
        extraJson = jsonObject.optString(decode(399, 405, 1808), null);
        enabled = jsonObject.optBoolean(decode(405, 411, 1521), false);
        extraOne = jsonObject.optString(decode(411, 421, 5573), null);
        extraTwo = jsonObject.optString(decode(421, 435, 5555), null);
        return this;
    }

    @Override protected void fillContentValues(@NonNull ContentValues values) {
        values.put(decode(0, 13, 5699), timestamp);
        values.put(decode(13, 28, 6447), sessionId);
        values.put(decode(28, 38, 536), tag);
        values.put(decode(38, 52, 3890), label);
        values.put(decode(52, 57, 4240), sessionId2);
        // Here a failing initExtra is logged and skipped, so the row is still written, with a null
        // extraJson.
        if (enabled && extraJson == null) {
            try {
                initExtra();
            } catch (JSONException error) {
                Logger.error(error);
            }
        }
        values.put(decode(57, 63, 4436), extraJson);
        // Stored as 1 or 0 because ContentValues goes to an integer column that fromCursor
        // compares with 1.
        values.put(decode(63, 69, 7995), enabled ? 1 : 0);
        values.put(decode(69, 79, 9935), extraOne);
        values.put(decode(79, 93, 7568), extraTwo);
    }

    public String getSessionId() {
        return sessionId2;
    }

    /**
     * Returns the same value as getSessionId.
     */
    @Override protected String getDetail() {
        return sessionId2;
    }
    /**
     * There is no no-argument constructor, so callers must supply all three values; the inherited
     * fields keep their defaults until set elsewhere.
     */
    public SessionRecord(String sessionId2, boolean enabled, String extraJson) {
        this.sessionId2 = sessionId2;
        this.enabled = enabled;
        this.extraJson = extraJson;
    }

    /**
     * Empty here, so calling it leaves extraJson null; it is protected and may throw
     * JSONException, which lets a subclass fill extraJson.
     */
    protected void initExtra() throws JSONException {
    }

    // Strings are stored XOR-encoded; decodes the range [startIndex, endIndex) with the given key.
    private static String decode(int startIndex, int endIndex, int key) {
        // Same XOR routine as in LaunchRecord but over this class's own table; for decode(536,
        // 543, 3942) it reads 7 entries, so the table must hold at least 543 values.
        char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            chars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Static and shared by every decode call in this class; the row names use the slices from
     * index 0 and the JSON names use the later slices.
     */
    private static short[] encodedChars = {
            5679, 5676, 5664, 5666, 5679, 5660, 5687, 5674, 5678, 5670,
            5660, 5678, 5680, 6491, 6474, 6478, 6512, 6474, 6489, 6474,
            6465, 6491, 6512, 6470, 6465, 6475, 6474, 6487, 619, 637,
            619, 619, 625, 631, 630, 583, 625, 636, 3911, 3905, 3927,
            3904, 3949, 3911, 3932, 3931, 3907, 3911, 3927, 3949, 3931,
            3926, 4341, 4326, 4341, 4350, 4324, 4388, 4405, 4390, 4405,
            4409, 4391, 8018, 8008, 8036, 8025, 8026, 8013, 9902, 9901,
            9872, 9913, 9898, 9917, 9916, 9894, 9888, 9889, 7665, 7666,
            7631, 7651, 7668, 7675, 7631, 7654, 7669, 7650, 7651, 7673,
            7679, 7678, 1003, 1000, 996, 998, 1003, 984, 1011, 1006,
            1002, 994, 984, 1002, 1012, 4339, 4322, 4326, 4312, 4322,
            4337, 4322, 4329, 4339, 4312, 4334, 4329, 4323, 4322, 4351,
            7878, 7888, 7878, 7878, 7900, 7898, 7899, 7914, 7900, 7889,
            8909, 8907, 8925, 8906, 8935, 8909, 8918, 8913, 8905, 8909,
            8925, 8935, 8913, 8924, 9767, 9780, 9767, 9772, 9782, 163,
            178, 161, 178, 190, 160, 4050, 4040, 4068, 4057, 4058, 4045,
            609, 610, 607, 630, 613, 626, 627, 617, 623, 622, 6184, 6187,
            6166, 6202, 6189, 6178, 6166, 6207, 6188, 6203, 6202, 6176,
            6182, 6183, 7797, 7798, 7802, 7800, 7797, 7750, 7789, 7792,
            7796, 7804, 7750, 7796, 7786, 2675, 2676, 2670, 2687, 2685,
            2687, 2664, 7051, 7066, 7070, 7072, 7066, 7049, 7066, 7057,
            7051, 7072, 7062, 7057, 7067, 7066, 7047, 4030, 4025, 4003,
            4018, 4016, 4018, 4005, 7495, 7505, 7495, 7495, 7517, 7515,
            7514, 7531, 7517, 7504, 7459, 7476, 7463, 7478, 7485, 7476,
            7463, 6991, 6985, 7007, 6984, 7013, 6991, 6996, 6995, 6987,
            6991, 7007, 7013, 6995, 7006, 8441, 8430, 8445, 8428, 8423,
            8430, 8445, 4402, 4385, 4402, 4409, 4387, 5399, 5376, 5395,
            5378, 5385, 5376, 5395, 9330, 9315, 9328, 9315, 9327, 9329,
            7323, 7308, 7327, 7310, 7301, 7308, 7327, 2876, 2854, 2826,
            2871, 2868, 2851, 5246, 5241, 5219, 5234, 5232, 5234, 5221,
            7725, 7726, 7699, 7738, 7721, 7742, 7743, 7717, 7715, 7714,
            2170, 2157, 2174, 2159, 2148, 2157, 2174, 5035, 5032, 5013,
            5049, 5038, 5025, 5013, 5052, 5039, 5048, 5049, 5027, 5029,
            5028, 8217, 8206, 8221, 8204, 8199, 8206, 8221, 5905, 5906,
            5918, 5916, 5905, 5922, 5897, 5908, 5904, 5912, 5922, 5904,
            5902, 9898, 9915, 9919, 9857, 9915, 9896, 9915, 9904, 9898,
            9857, 9911, 9904, 9914, 9915, 9894, 9678, 9688, 9678, 9678,
            9684, 9682, 9683, 9698, 9684, 9689, 1418, 1420, 1434, 1421,
            1440, 1418, 1425, 1430, 1422, 1418, 1434, 1440, 1430, 1435,
            2206, 2189, 2206, 2197, 2191, 1888, 1905, 1890, 1905, 1917,
            1891, 1432, 1410, 1454, 1427, 1424, 1415, 5540, 5543, 5530,
            5555, 5536, 5559, 5558, 5548, 5546, 5547, 5586, 5585, 5612,
            5568, 5591, 5592, 5612, 5573, 5590, 5569, 5568, 5594, 5596,
            5597, 473, 474, 470, 468, 473, 490, 449, 476, 472, 464, 490,
            472, 454, 5670, 5687, 5683, 5645, 5687, 5668, 5687, 5692,
            5670, 5645, 5691, 5692, 5686, 5687, 5674, 9254, 9264, 9254,
            9254, 9276, 9274, 9275, 9226, 9276, 9265, 2033, 2039, 2017,
            2038, 2011, 2033, 2026, 2029, 2037, 2033, 2017, 2011, 2029,
            2016, 1807, 1820, 1807, 1796, 1822, 7800, 7778, 7758, 7795,
            7792, 7783, 4438, 4423, 4436, 4423, 4427, 4437, 9065, 9068,
            9081, 9064, 9081, 9060, 9056, 9064, 7109, 7110, 7163, 7122,
            7105, 7126, 7127, 7117, 7115, 7114, 9505, 9506, 9503, 9523,
            9508, 9515, 9503, 9526, 9509, 9522, 9523, 9513, 9519, 9518,
            3843, 3856, 3843, 3848, 3858, 3856, 3925
    };
}
