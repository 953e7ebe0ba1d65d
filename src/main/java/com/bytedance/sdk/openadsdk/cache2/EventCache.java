/*
 * Stores pending events as rows in a table reached through MultiProcessDb, and removes them by id
 * once they are handled. insert writes one row per event, and getAll reads ids and payloads back
 * into PendingEvent objects. delete and processBatch build an id-list statement through
 * joinIdChunks, and processBatch also calls MultiProcessDb.delete with two bound values. Every
 * table access goes through getTableName, so a subclass that overrides it moves all reads and
 * writes to another table. Each database method locks on the instance, and the nested locks in the
 * private helpers are reentrant.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSettings;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.store.EventManager.PendingEvent;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCache implements CacheStore<PendingEvent> {


    /**
     * This is static, so it runs without an instance. It joins twelve decoded fragments in a fixed
     * order.
     */
    public static String getCreateSql() {
        return decode(92, 119, 9291) + decode(119, 127, 9745) + decode(127, 167, 7708) + decode(167, 169, 1950) +
                decode(169, 182, 5454) + decode(182, 187, 4621) + decode(187, 194, 7219) + decode(194, 202, 2011) + decode(202, 210, 1739) + decode(210, 215, 2883) + decode(215, 233, 4161) + decode(233, 234, 6869);
    }

    /**
     * Overridable: every query, insert and statement in this class calls this method instead of
     * holding a name, so a subclass redirects all storage by overriding it.
     */
    public String getTableName() {
        return decode(385, 393, 7563);
    }


    /**
     * Protected so that subclasses can store values under their own keys.
     */
    protected final AdSettings settings;
    private final Context context;

    /**
     * Builds the id clause in chunks of at most 1000 ids, falling back to a default clause when empty.
     */
    private static String joinIdChunks(String prefix, List<?> ids, int maxChunkSize, boolean hasQuote) {

        // hasQuote picks between two decoded pieces, one for the text after the prefix and one for
        // the separator placed between chunks.
        String v = hasQuote ? decode(0, 4, 785) : decode(4, 12, 2355);
        String item = hasQuote ? decode(12, 16, 5233) : decode(16, 21, 6427);
        // The cap of 1000 applies even when a larger maximum is passed.
        int chunkSize = Math.min(maxChunkSize, 1000);
        int totalIds = ids.size();
        // This is ceiling division. For example, 2500 ids with chunkSize 1000 give 2 full chunks
        // plus one, so chunkNum is 3, covering [0,1000), [1000,2000) and [2000,2500). No ids give
        // 0 chunks.
        int chunkNum = totalIds % chunkSize == 0 ? totalIds / chunkSize : (totalIds / chunkSize) + 1;

        StringBuilder statement = new StringBuilder();
        for (int i = 0; i < chunkNum; i++) {
            int start = i * chunkSize;
            int end = Math.min(start + chunkSize, totalIds);
            String idSub = firstNonEmpty(TextUtils.join(decode(21, 24, 5423), ids.subList(start, end)), "");
            if (i != 0) {
                statement.append(item);
            }
            // Each chunk appends the prefix, the chosen piece, an opening piece, the ids joined by
            // a decoded separator, and a closing piece.
            statement.append(prefix).append(v).append(decode(24, 26, 7445)).append(idSub).append(decode(26, 28, 9029));
        }

        // With no ids the loop adds nothing, and the empty builder selects the fallback built from
        // the prefix, the piece and a decoded suffix.
        return firstNonEmpty(statement.toString(), prefix + v + decode(28, 32, 2835));
    }

    private static String firstNonEmpty(String v, String d) {
        return TextUtils.isEmpty(v) ? d : v;
    }

    public EventCache(Context context) {
        this.context = context;
        // This uses getContext rather than the argument, so a null context falls back to
        // SdkContext.
        this.settings = AdSettings.getInstance(getContext());
    }

    /**
     * @param pendingEvents pending event list
     */
    @Override
    public void processBatch(final List<PendingEvent> pendingEvents, final int count, final long ts) {
        synchronized (this) {
            if (CollectionUtils.isEmpty(pendingEvents)) {
                return;
            }
            // postBatch runs first. An exception from it is swallowed and also skips reportStats.
            try {
                postBatch(pendingEvents);
                reportStats(count, ts);
            } catch (Exception ignored) {
            }
        }
    }

    private void postBatch(final List<PendingEvent> pendingEvents) {
        synchronized (this) {
            List<String> ids = new LinkedList<>();
            for (PendingEvent item : pendingEvents) {
                ids.add(item.eventId);
            }
            // The ids go through joinIdChunks with quoting on, so a list over 1000 ids is split
            // into several chunks joined by the separator piece.
            String delStatement = decode(56, 63, 3424) + getTableName() + decode(63, 68, 8898) + decode(68, 73, 6501) + decode(73, 76, 4478) +
                    decode(76, 81, 5197) + decode(81, 83, 1956) + decode(83, 90, 8409) + joinIdChunks(decode(90, 92, 1376), ids, 1000, true);
            MultiProcessDb.execSql(getContext(), delStatement);
        }
    }

    private void reportStats(int count, long ts) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            long diff = now - ts;
            // The values are bound in order: milliseconds elapsed since ts, then count, both as
            // strings. For example, ts 1000 ms before now and count 5 give "1000" and "5".
            MultiProcessDb.delete(getContext(), getTableName(), decode(32, 56, 1174), new String[]{diff + "", count + ""});
        }
    }

    @Override
    public void delete(final List<PendingEvent> pendingEvents) {
        synchronized (this) {
            if (CollectionUtils.isEmpty(pendingEvents)) {
                return;
            }
            List<String> ids = new LinkedList<>();
            for (PendingEvent item : pendingEvents) {
                ids.add(item.eventId);
            }
            // The id chunks are built the same way as in postBatch, but with different decoded
            // surrounding text.
            String delStatement = decode(295, 307, 3746) + getTableName() + decode(307, 314, 8352) + joinIdChunks(decode(314, 316, 4970), ids, 1000, true);
            MultiProcessDb.execSql(getContext(), delStatement);
        }
    }

    @Override
    public void insert(PendingEvent event) {
        synchronized (this) {
            ContentValues values = new ContentValues();
            values.put(decode(275, 277, 5581), event.eventId);
            // A null payload is stored as an empty string, which getAll later fails to parse as
            // JSON and so skips.
            values.put(decode(277, 282, 4044), event.payload != null ? event.payload.toString() : "");
            // The insertion time is stored in epoch milliseconds, and the next column starts at 0.
            values.put(decode(282, 290, 5651), System.currentTimeMillis());
            values.put(decode(290, 295, 921), 0);
            MultiProcessDb.insert(getContext(), getTableName(), values);
        }
    }

    public Context getContext() {
        return context == null ? SdkContext.getContext() : context;
    }


    @Override
    public List<PendingEvent> getAll() {
        synchronized (this) {
            List<PendingEvent> events = new LinkedList<>();
            // Only two columns are read, and with no selection every row in the table is loaded.
            Cursor cursor = MultiProcessDb.query(getContext(), getTableName(), new String[]{decode(234, 236, 2717), decode(236, 241, 6685)}, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex(decode(241, 243, 3731)));
                        String jsonstr = cursor.getString(cursor.getColumnIndex(decode(243, 248, 3826)));
                        // A row whose payload does not parse is left out of the result but stays
                        // in the table.
                        try {
                            JSONObject jo = new JSONObject(jsonstr);
                            PendingEvent item = new PendingEvent(id, jo);
                            events.add(item);
                        } catch (JSONException ignored) {
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The list is empty when the query returns null or no rows.
            return events;
        }
    }

    @Override
    public void recordStats(int count, long duration) {
        synchronized (this) {
            // The second argument reaches reportStats as ts, which subtracts it from the current
            // time.
            reportStats(count, duration);
        }
    }

    @Override
    public void setIntSetting(int v) {
        // The key is decoded on each call.
        settings.putInt(decode(248, 275, 6217), v);
    }

    @Override
    public boolean getBooleanSetting() {
        // Returns false when the key is absent. This reads a different decoded slice than
        // setBooleanSetting writes.
        return settings.getBoolean(decode(337, 358, 7948), false);
    }

    @Override
    public int getIntSetting() {
        // Returns 0 when the key is absent.
        return settings.getInt(decode(358, 385, 9227), 0);
    }

    @Override
    public void setBooleanSetting(boolean v) {
        settings.putBoolean(decode(316, 337, 6560), v);
    }

    private static short[] encodedChars = {817, 856, 863, 817, 2323, 2429, 2428, 2407, 2323, 2426, 2429, 2323, 5201, 5182, 5155, 5201, 6459, 6490, 6485, 6495, 6459, 5384, 5379, 5384, 7485, 7474, 9058, 9068, 2875, 2868, 2868, 2874, 1265, 1267, 1272, 1225, 1250, 1279, 1275, 1267, 1206, 1194, 1193, 1206, 1239, 1240, 1234, 1206, 1252, 1267, 1250, 1252, 1263, 1206, 1192, 1193, 3381, 3376, 3364, 3361, 3380, 3365, 3392, 8930, 8849, 8839, 8854, 8930, 6423, 6400, 6417, 6423, 6428, 4446, 4419, 4446, 5183, 5160, 5177, 5183, 5172, 1935, 1941, 8441, 8334, 8337, 8348, 8331, 8348, 8441, 1289, 1284, 9224, 9241, 9230, 9226, 9247, 9230, 9323, 9247, 9226, 9225, 9223, 9230, 9323, 9218, 9229, 9323, 9221, 9220, 9247, 9323, 9230, 9235, 9218, 9240, 9247, 9240, 9323, 9853, 9854, 9846, 9826, 9829, 9840, 9829, 9826, 7740, 7732, 7747, 7797, 7800, 7740, 7765, 7762, 7752, 7769, 7771, 7769, 7758, 7740, 7756, 7758, 7765, 7761, 7773, 7758, 7749, 7740, 7767, 7769, 7749, 7740, 7773, 7753, 7752, 7763, 7765, 7762, 7775, 7758, 7769, 7761, 7769, 7762, 7752, 7728, 2039, 2042, 5486, 5402, 5387, 5398, 5402, 5486, 5403, 5376, 5383, 5407, 5403, 5387, 5474, 4731, 4716, 4705, 4728, 4712, 7187, 7271, 7286, 7275, 7271, 7187, 7199, 1980, 1982, 1973, 1924, 1967, 1970, 1974, 1982, 1771, 1695, 1678, 1683, 1695, 1771, 1767, 1771, 2865, 2854, 2871, 2865, 2874, 4193, 4104, 4111, 4117, 4100, 4102, 4100, 4115, 4193, 4133, 4132, 4135, 4128, 4148, 4141, 4149, 4193, 4209, 6908, 2804, 2809, 6763, 6780, 6769, 6760, 6776, 3834, 3831, 3716, 3731, 3742, 3719, 3735, 6202, 6205, 6184, 6205, 6202, 6166, 6202, 6188, 6203, 6207, 6188, 6203, 6187, 6204, 6202, 6192, 6166, 6203, 6188, 6205, 6203, 6192, 6186, 6182, 6204, 6183, 6205, 5540, 5545, 4026, 4013, 4000, 4025, 4009, 5748, 5750, 5757, 5708, 5735, 5754, 5758, 5750, 1003, 1020, 1005, 1003, 992, 3814, 3815, 3822, 3815, 3830, 3815, 3714, 3812, 3824, 3821, 3823, 3714, 8320, 8439, 8424, 8421, 8434, 8421, 8320, 4867, 4878, 6611, 6612, 6593, 6612, 6611, 6655, 6611, 6597, 6610, 6614, 6597, 6610, 6594, 6613, 6611, 6617, 6655, 6598, 6604, 6593, 6599, 8063, 8056, 8045, 8056, 8063, 8019, 8063, 8041, 8062, 8058, 8041, 8062, 8046, 8057, 8063, 8053, 8019, 8042, 8032, 8045, 8043, 9336, 9343, 9322, 9343, 9336, 9300, 9336, 9326, 9337, 9341, 9326, 9337, 9321, 9342, 9336, 9330, 9300, 9337, 9326, 9343, 9337, 9330, 9320, 9316, 9342, 9317, 9343, 7655, 7652, 7660, 7672, 7679, 7658, 7679, 7672};

    // XORs the slice [start, end) of encodedChars with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
