/*
 * Moves one launch record between four forms: a JSON object built by toJsonObject, a database row
 * written through fillContentValues and read back by fromCursor, and a second JSON form written by
 * fillJson and read by fromJsonObject. Every key and column name is produced at call time by
 * decode, which XORs a slice of the shared static encodedChars table with a per-call key. The row
 * form carries seven values, and fromCursor reads them back by column position 0 to 6. Only the
 * row form keeps payload and syncState.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchRecord extends BaseEvent {
    /**
     * Written to the toJsonObject output only when true, so a missing key there means false;
     * neither fromCursor nor fromJsonObject sets it.
     */
    boolean crashed;
    public String payload;
    /**
     * Travels only through ContentValues and Cursor, as column 4; neither JSON form writes or
     * reads it.
     */
    public int syncState;
    /**
     * Declared volatile, so a write on one thread is seen by reads on other threads without
     * locking.
     */
    volatile boolean closed;

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decode(329, 342, 2352), timestamp);
        json.put(decode(342, 357, 4434), sessionId);
        json.put(decode(357, 367, 830), tag);
        if (crashed) {
            json.put(decode(367, 380, 9410), crashed);
        }
        json.put(decode(380, 388, 2986), dateText);
        if (!TextUtils.isEmpty(extraOne)) {
            json.put(decode(388, 398, 8403), extraOne);
        }
        if (!TextUtils.isEmpty(extraTwo)) {
            json.put(decode(398, 412, 3025), extraTwo);
        }
        return json;
    }

    @Override
    protected void fillContentValues(@NonNull ContentValues values) {
        // The seven puts match the seven columns fromCursor reads, but fromCursor reads by index,
        // so the query that builds the cursor must return them in this order.
        values.put(decode(0, 13, 3184), timestamp);
        values.put(decode(13, 28, 3445), sessionId);
        values.put(decode(28, 38, 3360), tag);
        values.put(decode(38, 46, 4682), payload);
        values.put(decode(46, 54, 183), syncState);
        values.put(decode(54, 64, 8598), extraOne);
        values.put(decode(64, 78, 4113), extraTwo);
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull JSONObject jsonObject) {
        timestamp = jsonObject.optLong(decode(267, 280, 329), 0);
        sessionId = jsonObject.optLong(decode(280, 295, 1498), 0);
        tag = jsonObject.optString(decode(295, 305, 6390), null);
        extraOne = jsonObject.optString(decode(305, 315, 4516), null);
        extraTwo = jsonObject.optString(decode(315, 329, 5622), null);
        return this;
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) throws JSONException {
        json.put(decode(78, 91, 9003), timestamp);
        json.put(decode(91, 106, 4130), sessionId);
        json.put(decode(106, 116, 7745), tag);
        json.put(decode(116, 126, 5196), extraOne);
        json.put(decode(126, 140, 352), extraTwo);
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Columns are read by fixed position, so reordering the selected columns would load wrong
        // values without any error.
        timestamp = cursor.getLong(0);
        sessionId = cursor.getLong(1);
        tag = cursor.getString(2);
        payload = cursor.getString(3);
        syncState = cursor.getInt(4);
        extraOne = cursor.getString(5);
        extraTwo = cursor.getString(6);
        return this;
    }

    @Override
    protected String[] getKeys() {
        // Builds a new array of 14 decoded strings on every call; nothing is cached.
        return new String[]{decode(140, 153, 4120), decode(153, 160, 5601), decode(160, 175, 9596),
                decode(175, 182, 2102), decode(182, 192, 3896), decode(192, 199, 675),
                decode(199, 207, 1491), decode(207, 214, 6187), decode(214, 222, 6994),
                decode(222, 229, 5871), decode(229, 239, 3328), decode(239, 246, 6312),
                decode(246, 260, 2521), decode(260, 267, 1801)};
    }

    @NonNull
    @Override
    String getEventType() {
        // Decodes the 6 entries at indexes 412 to 417, so encodedChars must hold at least 418
        // values.
        return decode(412, 418, 4759);
    }

    // Strings are stored XOR-encoded; decodes the range [startIndex, endIndex) with the given key.
    private static String decode(int startIndex, int endIndex, int key) {
        // If endIndex is below startIndex the array size is negative and a
        // NegativeArraySizeException is thrown; an endIndex past the table end throws
        // ArrayIndexOutOfBoundsException. For decode(0, 13, 3184), entries 0 to 12 are each XORed
        // with 3184 and the (char) cast keeps the low 16 bits.
        char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            chars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Static and not final, shared by every decode call in this class; each string is one
     * contiguous slice.
     */
    private static short[] encodedChars = {
            3100, 3103, 3091, 3089, 3100, 3119, 3076, 3097, 3101, 3093,
            3119, 3101, 3075, 3329, 3344, 3348, 3370, 3344, 3331, 3344,
            3355, 3329, 3370, 3356, 3355, 3345, 3344, 3341, 3411, 3397,
            3411, 3411, 3401, 3407, 3406, 3455, 3401, 3396, 4668, 4655,
            4664, 4629, 4644, 4651, 4647, 4655, 193, 210, 197, 232, 212,
            216, 211, 210, 8695, 8692, 8649, 8672, 8691, 8676, 8677, 8703,
            8697, 8696, 4208, 4211, 4174, 4194, 4213, 4218, 4174, 4199,
            4212, 4195, 4194, 4216, 4222, 4223, 9031, 9028, 9032, 9034,
            9031, 9076, 9055, 9026, 9030, 9038, 9076, 9030, 9048, 4182,
            4167, 4163, 4221, 4167, 4180, 4167, 4172, 4182, 4221, 4171,
            4172, 4166, 4167, 4186, 7730, 7716, 7730, 7730, 7720, 7726,
            7727, 7710, 7720, 7717, 5165, 5166, 5139, 5178, 5161, 5182,
            5183, 5157, 5155, 5154, 257, 258, 319, 275, 260, 267, 319,
            278, 261, 274, 275, 265, 271, 270, 4212, 4215, 4219, 4217,
            4212, 4167, 4204, 4209, 4213, 4221, 4167, 4213, 4203, 5512,
            5519, 5525, 5508, 5510, 5508, 5523, 9480, 9497, 9501, 9507,
            9497, 9482, 9497, 9490, 9480, 9507, 9493, 9490, 9496, 9497,
            9476, 2143, 2136, 2114, 2131, 2129, 2131, 2116, 3915, 3933,
            3915, 3915, 3921, 3927, 3926, 3943, 3921, 3932, 725, 706, 721,
            704, 715, 706, 721, 1445, 1462, 1441, 1420, 1469, 1458, 1470,
            1462, 6237, 6218, 6233, 6216, 6211, 6218, 6233, 6948, 6967,
            6944, 6925, 6961, 6973, 6966, 6967, 5766, 5761, 5787, 5770,
            5768, 5770, 5789, 3425, 3426, 3423, 3446, 3429, 3442, 3443,
            3433, 3439, 3438, 6366, 6345, 6362, 6347, 6336, 6345, 6362,
            2488, 2491, 2438, 2474, 2493, 2482, 2438, 2479, 2492, 2475,
            2474, 2480, 2486, 2487, 1919, 1896, 1915, 1898, 1889, 1896,
            1915, 293, 294, 298, 296, 293, 278, 317, 288, 292, 300, 278,
            292, 314, 1454, 1471, 1467, 1413, 1471, 1452, 1471, 1460,
            1454, 1413, 1459, 1460, 1470, 1471, 1442, 6277, 6291, 6277,
            6277, 6303, 6297, 6296, 6313, 6303, 6290, 4549, 4550, 4603,
            4562, 4545, 4566, 4567, 4557, 4555, 4554, 5527, 5524, 5545,
            5509, 5522, 5533, 5545, 5504, 5523, 5508, 5509, 5535, 5529,
            5528, 2396, 2399, 2387, 2385, 2396, 2415, 2372, 2393, 2397,
            2389, 2415, 2397, 2371, 4390, 4407, 4403, 4365, 4407, 4388,
            4407, 4412, 4390, 4365, 4411, 4412, 4406, 4407, 4394, 845,
            859, 845, 845, 855, 849, 848, 865, 855, 858, 9387, 9393, 9373,
            9376, 9379, 9377, 9385, 9381, 9392, 9389, 9399, 9388, 9382,
            3022, 3019, 3038, 3023, 3038, 3011, 3015, 3023, 8370, 8369,
            8332, 8357, 8374, 8353, 8352, 8378, 8380, 8381, 2992, 2995,
            2958, 2978, 2997, 3002, 2958, 2983, 2996, 2979, 2978, 3000,
            3006, 3007, 4859, 4854, 4834, 4857, 4852, 4863
    };
}
