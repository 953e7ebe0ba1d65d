/*
 * Packs one batch of analytics data (user info, an optional launch record, an optional duration
 * session, and pending, page, event and crash arrays) into a single JSON payload, and restores a
 * stored batch from a database row. On the write path, init sets the fields, toJsonObject builds
 * the payload, and fillContentValues encrypts its text into a row. On the read path, fromCursor
 * loads only the timestamp, the raw blob and a type number, and decompress turns that blob back
 * into text. Every key and literal comes from decode, which XORs a slice of a static short table
 * with a key.
 */
package com.bytedance.embedapplog.event;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.util.Logger;
import com.bytedance.embedapplog.util.TTEncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPack extends BaseEvent {

    /**
     * Set only by fromCursor, from the third column of the row.
     */
    int dataType;
    private LaunchRecord header;
    private DurationEvent session;
    private JSONArray pendingEvents;
    private JSONArray pages;
    private JSONArray events;
    private JSONArray crashes;
    /**
     * Holds the blob read by fromCursor; decompress overwrites it in place with the output of
     * TTEncryptUtils.b when encrypt-and-compress is on.
     */
    public byte[] compressedData;
    public int pageCount;

    private JSONObject userInfo;

    @Override
    protected void fillContentValues(@NonNull ContentValues values) {
        // The first column gets the time of writing, not the timestamp field, and the second gets
        // the encrypted JSON text from AppLog.toEncryptByte.
        values.put(decode(26, 39, 1312), System.currentTimeMillis());
        String jsonStr = toJsonWithDate().toString();
        byte[] data = AppLog.toEncryptByte(jsonStr);
        values.put(decode(39, 44, 2779), data);
    }

    /**
     * The arrays are kept by reference, not copied, so later changes made by toJsonObject reach
     * the caller's arrays.
     */
    void init(long timestamp, JSONObject userInfo, LaunchRecord header, DurationEvent session,
              JSONArray pendingEvents, JSONArray pages, JSONArray events, JSONArray crashes) {
        this.timestamp = timestamp;
        this.userInfo = userInfo;
        this.header = header;
        this.session = session;
        // Both operands of each contains check are table constants, so whether pending events are
        // dropped is the same on every call.
        if (decode(0, 9, 4024).contains(decode(9, 13, 5497))
                || decode(13, 22, 2531).contains(decode(22, 26, 3015))) {
            this.pendingEvents = null;
        } else {
            this.pendingEvents = pendingEvents;
        }
        this.pages = pages;
        this.events = events;
        this.crashes = crashes;
    }

    @Override
    protected String[] getKeys() {
        return new String[]{
                decode(44, 57, 5389), decode(57, 64, 418), decode(64, 69, 6059),
                decode(69, 73, 3547), decode(73, 78, 7189), decode(78, 85, 4964), decode(85, 90, 5566),
                decode(90, 97, 743)};
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Every payload carries a fixed key/value pair, the user info and
        // NetworkUtils.timeSyncData, whatever the other fields hold.
        json.put(decode(97, 106, 5769), decode(106, 116, 6791));
        json.put(decode(116, 122, 4534), userInfo);
        json.put(decode(122, 131, 8222), NetworkUtils.timeSyncData);

        // The launch record is sent as a one-element array, not as a bare object.
        if(header != null) {
            JSONArray launchHeader = new JSONArray();
            launchHeader.put(this.header.toJsonWithDate());
            json.put(decode(131, 137, 5272), launchHeader);
        }

        // Pending events are turned into summary pairs only when a session exists; otherwise they
        // reach the payload only through the merged events array below.
        int terminatePackLength = 0;
        if (session != null) {
            JSONObject durationEvent = this.session.toJsonWithDate();
            if (pendingEvents != null) {
                terminatePackLength = pendingEvents.length();
            }
            JSONArray terminatePack = new JSONArray();
            for (int i = 0; i < terminatePackLength; ++i) {
                JSONArray t = new JSONArray();
                // Each pending entry is a JSON string whose named field is itself a JSON string;
                // malformed text makes the constructor throw JSONException, which aborts the whole
                // toJsonObject call.
                JSONObject cur = (new JSONObject(
                        new JSONObject(pendingEvents.optString(i)).optString(
                                decode(137, 143, 1511)
                        )));
                t.put(0, cur.optString(decode(143, 151, 9484), ""));
                // milliseconds rounded up to whole seconds
                t.put(1, (cur.optInt(decode(151, 159, 8080), 0) + 999) / 1000);
                terminatePack.put(t);
            }
            // The summary array is attached to the session only when there was at least one
            // pending event.
            if (terminatePackLength > 0) {
                durationEvent.put(decode(159, 168, 2573), terminatePack);
            }
            JSONArray durationEvent2 = new JSONArray();
            durationEvent2.put(durationEvent);
            json.put(decode(168, 177, 1327), durationEvent2);
        }
        int pageLen = 0;
        if (pages != null) {
            pageLen = pages.length();
        }
        if (pageLen > 0) {
            json.put(decode(177, 182, 711), pages);
        }
        int pendingEventsLength = 0;
        if (pendingEvents != null) {
            pendingEventsLength = pendingEvents.length();
        }
        // With no events array, events simply becomes the pending array; otherwise the pending
        // entries are appended to events in place, so the array passed to init grows.
        if (events == null) {
            events = pendingEvents;
        } else if (pendingEventsLength > 0) {
            for (int i = 0; i < pendingEventsLength; ++i) {
                events.put(pendingEvents.get(i));
            }
        }

        int eventLen = 0;
        if (events != null) {
            eventLen = events.length();
        }
        if (eventLen > 0) {
            json.put(decode(182, 190, 1058), events);
        }
        int crashLen = 0;
        if (crashes != null) {
            crashLen = crashes.length();
        }
        if (crashLen > 0) {
            json.put(decode(190, 198, 8308), crashes);
        }
        // A null header or session is replaced in the log line by a placeholder string from the
        // table.
        Logger.d(decode(198, 202, 333) + (header != null ? header : decode(202, 204, 4716)) +
                decode(204, 206, 9659) + (session != null ? session : decode(206, 208, 7865)) +
                decode(208, 213, 3351) + pendingEventsLength + decode(213, 219, 1117) +
                pageLen + decode(219, 225, 2974) + eventLen + decode(225, 226, 1297) +
                decode(226, 231, 459) + crashLen + decode(231, 232, 2454), null);
        return json;
    }

    /**
     * When AppLog.getEncryptAndCompress is true, the blob is decrypted with TTEncryptUtils.b and
     * then gunzipped; otherwise the bytes are read as they are. It returns null on IOException,
     * but a null blob raises NullPointerException, which is not caught.
     */
    public String decompress() {
        InputStream bis = null;
        ByteArrayOutputStream bios = null;
        try {
            if (AppLog.getEncryptAndCompress()) {
                compressedData = TTEncryptUtils.b(compressedData, compressedData.length);
                bis = new GZIPInputStream(new ByteArrayInputStream(compressedData));
            } else {
                bis = new ByteArrayInputStream(compressedData);
            }
            byte[] bytes = new byte[8192];
            bios = new ByteArrayOutputStream();
            int len;
            while ((len = bis.read(bytes)) != -1) {
                bios.write(bytes, 0, len);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            return bios.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                }
            }
            if (bios != null) {
                try {
                    bios.close();
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Columns are read by position: 0 is the timestamp, 1 the blob, 2 the type. The parsed
        // fields are cleared so that a reused instance cannot put stale data into a later
        // toJsonObject call.
        timestamp = cursor.getLong(0);
        compressedData = cursor.getBlob(1);
        dataType = cursor.getInt(2);
        userInfo = null;
        header = null;
        session =  null;
        pendingEvents = null;
        pages = null;
        events = null;
        crashes = null;

        return this;
    }

    @NonNull
    @Override
    String getEventType() {
        return decode(232, 236, 7755);
    }

    @Override
    protected BaseEvent fromJsonObject(@NonNull JSONObject jsonObject) {
        // This type cannot be built from JSON; the method only logs and returns null.
        Logger.error(null);
        return null;
    }

    @Override
    protected void fillJson(@NonNull JSONObject json) {
        Logger.error(null);
    }

/**
 * A flat table of character codes; each decode call reads its own slice with its own key.
 */
private static short[] encodedStrings = {4058, 4057, 4043, 4061, 4091, 4048, 4049, 4054, 4057, 5435, 5400, 5386, 5404, 2433, 2434, 2448, 2438, 2464, 2443, 2442, 2445, 2434, 2981, 2982, 2996, 2978, 1356, 1359, 1347, 1345, 1356, 1407, 1364, 1353, 1357, 1349, 1407, 1357, 1363, 2692, 2751, 2746, 2735, 2746, 5473, 5474, 5486, 5484, 5473, 5458, 5497, 5476, 5472, 5480, 5458, 5472, 5502, 459, 460, 470, 455, 453, 455, 464, 6132, 6095, 6090, 6111, 6090, 3513, 3511, 3508, 3513, 7242, 7283, 7284, 7292, 7289, 4877, 4874, 4880, 4865, 4867, 4865, 4886, 5601, 5592, 5579, 5586, 5586, 654, 649, 659, 642, 640, 642, 661, 5860, 5864, 5870, 5856, 5866, 5846, 5885, 5864, 5870, 6900, 6900, 6872, 6886, 6903, 6903, 6872, 6891, 6888, 6880, 4574, 4563, 4567, 4562, 4563, 4548, 8298, 8311, 8307, 8315, 8257, 8301, 8295, 8304, 8317, 5364, 5369, 5357, 5366, 5371, 5360, 1431, 1414, 1429, 1414, 1418, 1428, 9596, 9581, 9579, 9577, 9555, 9575, 9577, 9589, 8180, 8165, 8162, 8177, 8164, 8185, 8191, 8190, 2668, 2670, 2681, 2660, 2683, 2660, 2681, 2664, 2686, 1371, 1354, 1373, 1346, 1350, 1345, 1358, 1371, 1354, 674, 689, 674, 681, 691, 1095, 1108, 1095, 1100, 1110, 1149, 1108, 1041, 8216, 8219, 8211, 8235, 8208, 8213, 8192, 8213, 314, 285, 365, 310, 4608, 4621, 9623, 9627, 7885, 7900, 3387, 3383, 3431, 3373, 3383, 1137, 1149, 1067, 1132, 1127, 1149, 2994, 3006, 3048, 2989, 2980, 3006, 1388, 487, 491, 422, 497, 491, 2539, 7739, 7722, 7720, 7712};

    /**
     * Reads start inclusive to end exclusive, XORs each entry with key and keeps the low 16 bits
     * as a char; for example, decode(9, 13, 5497) yields four characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }}
