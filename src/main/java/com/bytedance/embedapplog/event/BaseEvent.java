/*
 * Defines the shared base for log events: a session id, a timestamp taken when the object is
 * built, and a few text fields, plus the conversions each subclass must supply. Subclasses write
 * themselves to a database row, to a round-trip JSON form and to an output JSON form, and restore
 * themselves from a Cursor or a JSONObject. The final methods here wrap those hooks: they clear a
 * reused ContentValues, add the event type to the JSON, and set dateText before toJsonObject runs.
 * fromJson rebuilds an event by finding a prototype by type name in EventStore.handlers, copying
 * it and filling the copy.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embedapplog.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent implements Cloneable {

    // Declared before dateFormat, whose initializer decodes from it.
    private static short[] encodedShorts = new short[]{1068, 1068, 1068, 1068, 1144, 1048, 1048, 1144, 1073, 1073, 1141, 1053, 1053, 1135,
            1080, 1080, 1135, 1062, 1062, 8440, 8396, 8432, 8447, 8416, 5167, 5182, 5161, 5165, 5176, 5161, 5228, 5176,
            5165, 5166, 5152, 5161, 5228, 5157, 5162, 5228, 5154, 5155, 5176, 5228, 5161, 5172, 5157, 5183, 5176, 5183,
            5228, 4564, 6754, 6582, 3563, 7435, 7487, 7427, 7436, 7443, 7779, 7801, 7796, 7722, 30308, 30312, 30684,
            18825, 23626, 28867, 28879, 23404, 23392, 19042, 19054, 19423};
    /**
     * Locale.US fixes the digits and month names whatever the device locale is, and this one
     * instance serves every formatTime call.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decode(0, 19, 1109), Locale.US);
    /**
     * Set when the object is constructed, prototypes included; fromCursor and fromJsonObject
     * overwrite it with the stored value.
     */
    public long timestamp = System.currentTimeMillis();
    public long sessionId;
    public String tag;
    public String label;
    public String extraOne;
    /**
     * Package-private, and written only by toJsonWithDate just before it calls toJsonObject, so an
     * output form can carry the formatted time.
     */
    String dateText;
    public String extraTwo;

    // XOR-decodes the slice [start, end) of encodedShorts with the given key.
    private static String decode(int start, int end, int key) {
        // The slice length end - start sets the result length, so decode(0, 19, k) yields 19 chars
        // and decode(51, 52, k) yields one.
        char[] dst = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            // The char cast keeps the low 16 bits of the XOR, so each array entry yields exactly
            // one UTF-16 unit.
            dst[i] = (char) (encodedShorts[start + i] ^ key);
        }
        return new String(dst);
    }

    /**
     * Output form, built after dateText has been set; subclasses may lay keys out differently from
     * fillJson.
     */
    protected abstract JSONObject toJsonObject() throws JSONException;

    /**
     * Alternating entries that buildKey reads two at a time, so a non-null array needs an even
     * length; null makes buildKey return null.
     */
    protected abstract String[] getKeys();

    /**
     * Builds a fixed prefix, then the event type and an opening char, then each pair as key,
     * separator, value, separator. With keys {a, b, c, d} the body is a S1 b S2 c S1 d S2 before
     * trimming.
     */
    final String buildKey() {
        String[] keys = getKeys();
        String key = null;
        if (keys != null) {
            StringBuilder sb = new StringBuilder(128);
            sb.append(decode(24, 51, 5196)).append(getEventType()).append(decode(51, 52, 4604));
            for (int i = 0; i < keys.length; i += 2) {
                sb.append(keys[i]).append(decode(52, 53, 6722)).append(keys[i + 1]).append(decode(53, 54, 6554));
            }
            // Drops the S2 left after the last value, so the closing char directly follows the
            // final value.
            sb.delete(sb.length() - 1, sb.length());
            sb.append(decode(54, 55, 3522));
            key = sb.toString();
        }
        return key;
    }

    @NonNull
    abstract String getEventType();

    /**
     * Receives a ContentValues that toContentValues has just created or cleared.
     */
    protected abstract void fillContentValues(@NonNull ContentValues contentValues);

    protected abstract void fillJson(@NonNull JSONObject jsonObject) throws JSONException;

    @NonNull
    public abstract BaseEvent fromCursor(@NonNull Cursor cursor);

    /**
     * Called by fromJson on a copy of a registered prototype; the result of the call is what
     * fromJson returns.
     */
    protected abstract BaseEvent fromJsonObject(@NonNull JSONObject jsonObject);

    protected String getDetail() {
        return decode(60, 64, 7696) + this.tag;
    }

    @Override
    @NonNull
    public String toString() {
        // Outside debug mode the detailed string is never built and Object's default text is
        // returned.
        if (!Logger.debug) {
            return super.toString();
        }
        String eventType = getEventType();
        // When the class name differs from the event type, even ignoring case, both are shown,
        // joined by a two-char string.
        if (!getClass().getSimpleName().equalsIgnoreCase(eventType)) {
            eventType = eventType + decode(64, 66, 30280) + getClass().getSimpleName();
        }

        String tag = this.tag;
        if (tag != null) {
            // Keeps only the part of the tag before the first occurrence of a one-char marker, and
            // the whole tag when the marker is absent.
            int n = tag.indexOf(decode(66, 67, 30705));
            if (n >= 0) {
                tag = tag.substring(0, n);
            }
        } else {
            tag = decode(67, 68, 18852);
        }

        return decode(68, 69, 23601) + eventType + decode(69, 71, 28911) + this.getDetail() + decode(71, 73, 23360) + tag + decode(73, 75, 19022) + this.timestamp + decode(75, 76, 19362);
    }

    @NonNull
    final JSONObject toJsonWithDate() {
        JSONObject json = null;
        try {
            // dateText must be set first because a subclass's toJsonObject may read it; on a
            // JSONException the exception is logged and null is returned.
            dateText = formatTime(timestamp);
            json = toJsonObject();
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }

    @NonNull
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The event type is written before fillJson, so a subclass writing the same key would
            // replace it.
            json.put(decode(55, 60, 7520), getEventType());
            fillJson(json);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }

    public BaseEvent copy() {
        BaseEvent event = null;
        try {
            // Object.clone makes a shallow copy, which shares the String fields. Because BaseEvent
            // implements Cloneable, the catch branch is not reached.
            event = (BaseEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logException(e);
        }
        return event;
    }

    public static String formatTime(long timeMillis) {
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * Any Throwable raised while parsing, looking up the handler or filling the copy is logged,
     * and the method then returns null.
     */
    public static BaseEvent fromJson(String json) {
        BaseEvent event = null;
        try {
            JSONObject object = new JSONObject(json);
            String eventType = object.optString(decode(19, 24, 8339), "");
            // Fills a copy, which leaves the shared prototype in EventStore.handlers unchanged;
            // both subclasses shown return the filled object itself.
            event = EventStore.handlers.get(eventType).copy().fromJsonObject(object);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return event;
    }

    @Override
    public Object clone() {
        // Delegates to copy, which calls Object.clone through super, so the two methods do not
        // recurse into each other.
        return copy();
    }

    final ContentValues toContentValues(@Nullable ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        } else {
            // Clearing a reused instance keeps columns from a previously written event out of this
            // row.
            values.clear();
        }
        fillContentValues(values);
        return values;
    }

}
