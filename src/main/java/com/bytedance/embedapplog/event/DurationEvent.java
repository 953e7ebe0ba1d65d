/*
 * DurationEvent turns a timed event into JSON for upload. toJsonObject writes the shared
 * timestamp, session, tag and date fields plus this event's start time and duration, and it adds
 * the two optional extras only when they hold text. Every JSON key comes from decode, which reads
 * a slice of the encodedStrings table. The same table also supplies the event type name and the
 * suffix appended in getDetail.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationEvent extends BaseEvent {
    /**
     * Start time is set by code in this package; it is written to JSON unchanged, with no unit
     * conversion.
     */
    long startTime;
    /**
     * Duration is held in milliseconds and public, so callers set it directly; toJsonObject
     * converts it to whole seconds.
     */
    public long durationMs;

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decode(0, 13, 6286), timestamp);
        json.put(decode(13, 28, 2759), sessionId);
        json.put(decode(28, 38, 1911), tag);
        json.put(decode(38, 52, 9462), startTime);
        // Long division truncates toward zero, so 2500 ms is sent as 2 and anything under 1000 ms
        // is sent as 0.
        json.put(decode(52, 60, 9562), durationMs / 1000L);
        json.put(decode(60, 68, 3745), dateText);
        // TextUtils.isEmpty is true for both null and "", so neither extra key appears in the JSON
        // unless the value has at least one character.
        if (!TextUtils.isEmpty(extraOne)){
            json.put(decode(68, 78, 1903), extraOne);
        }
        if (!TextUtils.isEmpty(extraTwo)){
            json.put(decode(78, 92, 8504), extraTwo);
        }
        return json;
    }

    @Override
    protected String getDetail() {
        // The debug text is the base detail, then a decoded suffix, then the raw millisecond
        // duration rather than the rounded seconds value.
        return super.getDetail() + decode(101, 111, 1756) + durationMs;
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        Logger.logError(null);
        return this;
    }

    @NonNull
    @Override
    String getEventType() {
        return decode(92, 101, 8257);
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) {
        Logger.logError(null);
    }

    @Override
    protected void fillContentValues(@NonNull final ContentValues values) {
        Logger.logError(null);
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull final JSONObject json) {
        Logger.logError(null);
        return this;
    }

    @Override
    protected String[] getKeys() {
        return null;
    }

    // XOR-decodes the slice [from, to) of encodedStrings into a string
    private static String decode(final int from, final int to, final int xor) {
        // The result length is to - from. For example, decode(52, 60, 9562) XORs entries 52
        // through 59 with 9562 and yields an 8-character key.
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; ++i) chars[i] = (char) (encodedStrings[from + i] ^ xor);
        return new String(chars);
    }

    /**
     * Slices [0, 111) are used by the calls above, and the table has 111 entries; a new key must
     * be appended here with matching from and to bounds.
     */
    private static short[] encodedStrings = new short[]{6370, 6369, 6381, 6383, 6370, 6353, 6394, 6375, 6371, 6379, 6353, 6371, 6397, 2739, 2722, 2726, 2712, 2722, 2737, 2722, 2729, 2739, 2712, 2734, 2729, 2723, 2722, 2751, 1796, 1810, 1796, 1796, 1822, 1816, 1817, 1832, 1822, 1811, 9349, 9346, 9369, 9350, 9385, 9346, 9375, 9371, 9363, 9349, 9346, 9367, 9371, 9350, 9534, 9519, 9512, 9531, 9518, 9523, 9525, 9524, 3781, 3776, 3797, 3780, 3797, 3784, 3788, 3780, 1806, 1805, 1840, 1817, 1802, 1821, 1820, 1798, 1792, 1793, 8537, 8538, 8551, 8523, 8540, 8531, 8551, 8526, 8541, 8522, 8523, 8529, 8535, 8534, 8245, 8228, 8243, 8236, 8232, 8239, 8224, 8245, 8228, 1788, 1720, 1705, 1710, 1725, 1704, 1717, 1715, 1714, 1766};

}
