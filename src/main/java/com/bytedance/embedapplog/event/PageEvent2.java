/*
 * Models one page-visit record: page name, a string session id, a duration and a count on top of
 * the inherited timestamp, numeric session id, tag and label. The record moves between a database
 * row (fillContentValues and fromCursor use the same eight-value order), an internal JSON form
 * (fillJson and fromJsonObject), and an upload form (toJsonObject) that nests a small summary
 * object. A duration of -1 marks a page that is still open. All keys come from decode over the
 * class's own short table.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent2 extends BaseEvent {
    public String pageName;
    /**
     * A string id, separate from the inherited numeric sessionId.
     */
    public String sessionId3;
    /**
     * -1 means the page is still open (see isOpen); any other value counts as closed.
     */
    public long duration;
    public int count;

    @Override
    protected String[] getKeys() {
        return new String[]{
                decode(193, 206, 2592), decode(206, 213, 144), decode(213, 228, 402),
                decode(228, 235, 2800), decode(235, 245, 6205), decode(245, 252, 9299),
                decode(252, 266, 8249), decode(266, 273, 1756), decode(273, 281, 5927),
                decode(281, 288, 7790), decode(288, 302, 3161), decode(302, 309, 7586),
                decode(309, 317, 2863), decode(317, 324, 2948), decode(324, 331, 5034),
                decode(331, 338, 3587)};
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull JSONObject jsonObject) {
        // Missing keys give 0 for the numbers and null for the strings. label is not read here, so
        // it keeps whatever value the instance already had.
        timestamp = jsonObject.optLong(decode(338, 351, 2355), 0);
        sessionId = jsonObject.optLong(decode(351, 366, 6680), 0);
        tag = jsonObject.optString(decode(366, 376, 8884), null);
        pageName = jsonObject.optString(decode(376, 384, 3574), null);
        sessionId3 = jsonObject.optString(decode(384, 398, 7659), null);
        duration = jsonObject.optLong(decode(398, 406, 6936), 0);
        count = jsonObject.optInt(decode(406, 413, 5221), 0);
        return this;
    }

    @Override
    protected void fillContentValues(@NonNull ContentValues values) {
        // The eight values are put in the same order that fromCursor reads by index 0 to 7, so
        // reordering one side breaks the other.
        values.put(decode(29, 42, 4057), timestamp);
        values.put(decode(42, 57, 8651), sessionId);
        values.put(decode(57, 67, 9478), tag);
        values.put(decode(67, 81, 5105), label);
        values.put(decode(81, 89, 557), pageName);
        values.put(decode(89, 103, 8108), sessionId3);
        values.put(decode(103, 111, 3577), duration);
        values.put(decode(111, 118, 4440), count);
    }

    /**
     * Returns false when pageName is null, for example after fromJsonObject without
     * that key.
     */
    public boolean hasPageName() {
        // The one-character string comes from the table; the null check is done first so that
        // contains is never called on null.
        return this.pageName != null && this.pageName.contains(decode(520, 521, 9365));
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        sessionId = cursor.getLong(1);
        // Unlike fromJsonObject, the row form restores label, at index 3.
        tag = cursor.getString(2);
        label = cursor.getString(3);
        pageName = cursor.getString(4);
        sessionId3 = cursor.getString(5);
        duration = cursor.getLong(6);
        count = cursor.getInt(7);
        return this;
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // duration is left out of the upload form; it appears only in the row and in fillJson.
        json.put(decode(413, 426, 2152), timestamp);
        json.put(decode(426, 441, 3856), sessionId);
        json.put(decode(441, 451, 3002), tag);
        // TextUtils.isEmpty treats both null and "" as empty, so the label key is left out in
        // either case.
        if (!TextUtils.isEmpty(label)) {
            json.put(decode(451, 465, 4955), label);
        }
        // A fixed string value and the constant 1 are written under fixed keys on every record.
        json.put(decode(465, 470, 4902), decode(470, 480, 684));
        json.put(decode(480, 486, 7579), 1);
        json.put(decode(486, 492, 1838), toSummaryJson());
        json.put(decode(492, 500, 9730), dateText);
        return json;
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) throws JSONException {
        // The internal JSON form writes seven fields and never writes label, so a round trip
        // through fillJson and fromJsonObject loses it.
        json.put(decode(118, 126, 1867), pageName);
        json.put(decode(126, 140, 5874), sessionId3);
        json.put(decode(140, 148, 2285), duration);
        json.put(decode(148, 161, 3084), timestamp);
        json.put(decode(161, 171, 9651), tag);
        json.put(decode(171, 186, 2856), sessionId);
        json.put(decode(186, 193, 4301), count);
    }

    public boolean isOpen() {
        // For example, duration 0 gives false, and only exactly -1 gives true.
        return duration == -1;
    }

    @Override
    protected String getDetail() {
        // Adds the page name and duration to the base detail, joined by two separator strings from
        // the table.
        return super.getDetail() + decode(504, 510, 2422) + pageName +
               decode(510, 520, 4138) + duration;
}

    /**
     * The nested summary holds only the page name, sessionId3 and count.
     */
    private JSONObject toSummaryJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decode(0, 8, 2008), pageName);
        json.put(decode(8, 22, 159), sessionId3);
        json.put(decode(22, 29, 460), count);
        return json;
    }

    @NonNull
    @Override
    String getEventType() {
        return decode(500, 504, 1886);
    }

private static short[] encodedStrings = {1960, 1977, 1983, 1981, 1927, 1971, 1981, 1953, 237, 250, 249, 250, 237, 192, 239, 254, 248, 250, 192, 244, 250, 230, 421, 447, 403, 430, 429, 431, 423, 4021, 4022, 4026, 4024, 4021, 3974, 4013, 4016, 4020, 4028, 3974, 4020, 4010, 8639, 8622, 8618, 8596, 8622, 8637, 8622, 8613, 8639, 8596, 8610, 8613, 8623, 8622, 8627, 9589, 9571, 9589, 9589, 9583, 9577, 9576, 9561, 9583, 9570, 4996, 4994, 5012, 4995, 5038, 4996, 5023, 5016, 4992, 4996, 5012, 5038, 5016, 5013, 605, 588, 586, 584, 626, 582, 584, 596, 8158, 8137, 8138, 8137, 8158, 8179, 8156, 8141, 8139, 8137, 8179, 8135, 8137, 8149, 3485, 3468, 3467, 3480, 3469, 3472, 3478, 3479, 4401, 4395, 4359, 4410, 4409, 4411, 4403, 1851, 1834, 1836, 1838, 1812, 1824, 1838, 1842, 5760, 5783, 5780, 5783, 5760, 5805, 5762, 5779, 5781, 5783, 5805, 5785, 5783, 5771, 2185, 2200, 2207, 2188, 2201, 2180, 2178, 2179, 3168, 3171, 3183, 3181, 3168, 3155, 3192, 3173, 3169, 3177, 3155, 3169, 3199, 9664, 9686, 9664, 9664, 9690, 9692, 9693, 9708, 9690, 9687, 2908, 2893, 2889, 2935, 2893, 2910, 2893, 2886, 2908, 2935, 2881, 2886, 2892, 2893, 2896, 4260, 4286, 4242, 4271, 4268, 4270, 4262, 2636, 2639, 2627, 2625, 2636, 2687, 2644, 2633, 2637, 2629, 2687, 2637, 2643, 249, 254, 228, 245, 247, 245, 226, 486, 503, 499, 461, 503, 484, 503, 508, 486, 461, 507, 508, 502, 503, 490, 2713, 2718, 2692, 2709, 2711, 2709, 2690, 6222, 6232, 6222, 6222, 6228, 6226, 6227, 6242, 6228, 6233, 9253, 9266, 9249, 9264, 9275, 9266, 9249, 8268, 8266, 8284, 8267, 8294, 8268, 8279, 8272, 8264, 8268, 8284, 8294, 8272, 8285, 1706, 1725, 1710, 1727, 1716, 1725, 1710, 5975, 5958, 5952, 5954, 6008, 5964, 5954, 5982, 7704, 7695, 7708, 7693, 7686, 7695, 7708, 3115, 3132, 3135, 3132, 3115, 3078, 3113, 3128, 3134, 3132, 3078, 3122, 3132, 3104, 7636, 7619, 7632, 7617, 7626, 7619, 7632, 2891, 2906, 2909, 2894, 2907, 2886, 2880, 2881, 3053, 3050, 3056, 3041, 3043, 3041, 3062, 5059, 5081, 5109, 5064, 5067, 5065, 5057, 3690, 3693, 3703, 3686, 3684, 3686, 3697, 2399, 2396, 2384, 2386, 2399, 2412, 2375, 2394, 2398, 2390, 2412, 2398, 2368, 6764, 6781, 6777, 6727, 6781, 6766, 6781, 6774, 6764, 6727, 6769, 6774, 6780, 6781, 6752, 8903, 8913, 8903, 8903, 8925, 8923, 8922, 8939, 8925, 8912, 3462, 3479, 3473, 3475, 3497, 3485, 3475, 3471, 7577, 7566, 7565, 7566, 7577, 7604, 7579, 7562, 7564, 7566, 7604, 7552, 7566, 7570, 7036, 7021, 7018, 7033, 7020, 7025, 7031, 7030, 5132, 5142, 5178, 5127, 5124, 5126, 5134, 2052, 2055, 2059, 2057, 2052, 2103, 2076, 2049, 2053, 2061, 2103, 2053, 2075, 3940, 3957, 3953, 3919, 3957, 3942, 3957, 3966, 3940, 3919, 3961, 3966, 3956, 3957, 3944, 3017, 3039, 3017, 3017, 3027, 3029, 3028, 3045, 3027, 3038, 4910, 4904, 4926, 4905, 4868, 4910, 4917, 4914, 4906, 4910, 4926, 4868, 4914, 4927, 4931, 4944, 4931, 4936, 4946, 718, 717, 730, 670, 718, 755, 732, 717, 715, 713, 7666, 7656, 7620, 7673, 7674, 7661, 1886, 1871, 1884, 1871, 1859, 1885, 9830, 9827, 9846, 9831, 9846, 9835, 9839, 9831, 1838, 1855, 1849, 1851, 2390, 2328, 2327, 2331, 2323, 2380, 4106, 4174, 4191, 4184, 4171, 4190, 4163, 4165, 4164, 4112, 9391};

    /**
     * Works like the decode in EventPack but over this class's own table, so the same indices mean
     * different strings in each class; decode(500, 504, 1886) yields four characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
