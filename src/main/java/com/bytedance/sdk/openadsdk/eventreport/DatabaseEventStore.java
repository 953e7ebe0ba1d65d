/*
 * Keeps event records as rows in a database table reached through MultiProcessDb, so records
 * outlive the object that sends them. Each operation rebuilds the table and column names at run
 * time from the XOR-coded table at the bottom of the class. Every operation runs inside a lock on
 * the store instance, so calls on one store run one at a time. Records are written and read as
 * four columns in the same order: id, url, a 1/0 flag and the retry count. loadAll turns those
 * rows back into EventRecord objects.
 */
package com.bytedance.sdk.openadsdk.eventreport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;

import java.util.LinkedList;
import java.util.List;

/**
 * 基于数据库的事件存储
 */

public class DatabaseEventStore implements EventStorage {
    /**
     * Passed unchanged to every MultiProcessDb call.
     */
    private Context context;
    
    public DatabaseEventStore(Context context) {
        this.context = context;
    }
    
    @Override
    public List<EventRecord> loadAll() {
        // All four operations lock the same instance, so a load never overlaps an insert, update
        // or delete made through this store.
        synchronized (this) {
            List<EventRecord> list = new LinkedList<>();
            // Queries the whole table with no selection or ordering, so every stored row comes
            // back, in whatever order the database returns. A null cursor gives an empty list.
            Cursor cursor = MultiProcessDb.query(context, decode(157, 165, 473), null, null, null, null, null, null);
            
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column names are decoded from slices of 2, 3, 13 and 5 characters, the
                        // same lengths that insert and update use for their four columns.
                        String id = cursor.getString(cursor.getColumnIndex(decode(165, 167, 5990)));
                        String url = cursor.getString(cursor.getColumnIndex(decode(167, 170, 8673)));
                        
                        // The flag is stored as 1 or 0, so any value above zero reads as true.
                        boolean cacheBusting = cursor.getInt(cursor.getColumnIndex(decode(170, 183, 2631))) > 0;
                        int retryCount = cursor.getInt(cursor.getColumnIndex(decode(183, 188, 9911)));
                        list.add(new EventRecord(id, url, cacheBusting, retryCount));
                    }
                } finally {
                    // Closing in finally releases the cursor even if a column lookup or read
                    // throws part way through the rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return list;
        }
    }
    
    @Override
    public void delete(EventRecord record) {
        synchronized (this) {
            // Deletes by the record's id, which is passed as the only argument to the decoded
            // selection string.
            MultiProcessDb.delete(context, decode(254, 262, 3839), decode(262, 266, 979), new String[]{record.getId()});
        }
    }
    
    @Override
    public void update(EventRecord record) {
        synchronized (this) {
            // Each method decodes its own copy of the column names, so changing a column means
            // keeping insert, update and loadAll in step.
            ContentValues values = new ContentValues();
            values.put(decode(219, 221, 6632), record.getId());
            values.put(decode(221, 224, 7634), record.getUrl());
            values.put(decode(224, 237, 4058), record.getCacheBusting() ? 1 : 0);
            values.put(decode(237, 242, 3418), record.getRetryCount());
            
            // Rewrites all four columns of the row whose id matches. The id itself is among the
            // values written back.
            MultiProcessDb.update(context, decode(242, 250, 6368), values, decode(250, 254, 8191), new String[]{record.getId()});
        }
    }
    
    @Override
    public void insert(EventRecord record) {
        synchronized (this) {
            ContentValues values = new ContentValues();
            values.put(decode(188, 190, 8968), record.getId());
            values.put(decode(190, 193, 3652), record.getUrl());
            values.put(decode(193, 206, 7614), record.getCacheBusting() ? 1 : 0);
            values.put(decode(206, 211, 3448), record.getRetryCount());
            
            // Adds a new row. Nothing here checks whether a row with the same id already exists.
            MultiProcessDb.insert(context, decode(211, 219, 5420), values);
        }
    }
    
    public static String getCreateTableSql() {
        // Returns the schema statement as one string, made by joining twelve decoded slices that
        // cover indices 0 to 157 in order, each with its own key.
        return decode(0, 27, 7110) + decode(27, 35, 7722) + decode(35, 75, 6851) + decode(75, 77, 7359) + decode(77, 90, 5329) + decode(90, 93, 4479)
                + decode(93, 100, 2803) + decode(100, 113, 2771) + decode(113, 133, 1563) + decode(133, 138, 8752) + decode(138, 156, 9531)
                + decode(156, 157, 5255);
    }
    
    /**
     * Holds every coded string this class uses. Each string is found only by its start and end
     * index plus its key, so inserting or removing an element shifts every later slice.
     */
    private static short[] encodedChars = {7045, 7060, 7043, 7047, 7058, 7043, 7142, 7058, 7047, 7044, 7050, 7043, 7142, 7055,
            7040, 7142, 7048, 7049, 7058, 7142, 7043, 7070, 7055, 7061, 7058, 7061, 7142, 7774, 7768, 7755, 7753, 7745,
            7775, 7768, 7750, 6883, 6891, 6812, 6826, 6823, 6883, 6794, 6797, 6807, 6790, 6788, 6790, 6801, 6883, 6803,
            6801, 6794, 6798, 6786, 6801, 6810, 6883, 6792, 6790, 6810, 6883, 6786, 6806, 6807, 6796, 6794, 6797, 6784,
            6801, 6790, 6798, 6790, 6797, 6807, 6895, 7382, 7387, 5361, 5253, 5268, 5257, 5253, 5361, 5252, 5279, 5272,
            5248, 5252, 5268, 5373, 4362, 4365, 4371, 2771, 2727, 2742, 2731, 2727, 2771, 2783, 2721, 2742, 2723, 2751,
            2738, 2736, 2742, 2747, 2748, 2751, 2743, 2742, 2721, 1595, 1618, 1621, 1615, 1630, 1628, 1630, 1609, 1595,
            1663, 1662, 1661, 1658, 1646, 1655, 1647, 1595, 1579, 1591, 1595, 8770, 8789, 8772, 8770, 8777, 9499, 9586,
            9589, 9583, 9598, 9596, 9598, 9577, 9499, 9567, 9566, 9565, 9562, 9550, 9559, 9551, 9499, 9483, 5294, 429,
            427, 440, 442, 434, 428, 427, 437, 5903, 5890, 8596, 8595, 8589, 2613, 2594, 2615, 2603, 2598, 2596, 2594,
            2607, 2600, 2603, 2595, 2594, 2613, 9925, 9938, 9923, 9925, 9934, 9057, 9068, 3633, 3638, 3624, 7628, 7643,
            7630, 7634, 7647, 7645, 7643, 7638, 7633, 7634, 7642, 7643, 7628, 3338, 3357, 3340, 3338, 3329, 5464, 5470,
            5453, 5455, 5447, 5465, 5470, 5440, 6529, 6540, 7591, 7584, 7614, 4008, 4031, 4010, 4022, 4027, 4025, 4031,
            4018, 4021, 4022, 4030, 4031, 4008, 3368, 3391, 3374, 3368, 3363, 6292, 6290, 6273, 6275, 6283, 6293, 6290,
            6284, 8086, 8091, 8130, 8128, 3723, 3725, 3742, 3740, 3732, 3722, 3725, 3731, 954, 951, 1006, 1004};
    
    // 按异或密钥还原字符串
    private static String decode(int start, int end, int key) {
        // Output length is end minus start. For example, decode(165, 167, 5990) XORs elements 165
        // and 166 with 5990 and gives a two-character string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
