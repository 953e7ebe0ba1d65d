/*
 * Stores crash file keys with timestamps in one table, skipping keys already present. existsByKey
 * runs a parameterized query with the key as its only argument. After each new row, a second
 * statement is executed that embeds the table name twice and the literal 500.
 */
package com.bytedance.tea.crash.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bytedance.tea.crash.database.model.CrashFileKey;
import com.bytedance.tea.crash.device2.CrashLog;

import java.util.HashMap;

public class CrashRecordDao extends BaseTableDao<CrashFileKey> {
    private static short[] encodedChars = {765, 748, 745, 757, 752, 762, 760, 749, 764, 757, 758, 766, 3369, 3384,
            3373, 3377, 8690, 8693, 8680, 8702, 8681, 8687, 8644, 8687, 8690, 8694, 8702, 400, 385, 404, 392, 9983,
            9966, 9971, 9983, 4961, 4966, 4987, 4973, 4986, 4988, 4951, 4988, 4961, 4965, 4973, 2917, 2914, 2936, 2921,
            2923, 2921, 2942, 3804, 3777, 3789, 3720, 630, 615, 634, 630, 7283, 7278, 7266, 7204, 4702, 4687, 4690,
            4702, 8180, 8181, 8188, 8181, 8164, 8181, 8112, 8182, 8162, 8191, 8189, 8112, 8509, 8554, 8565, 8568, 8559,
            8568, 8509, 7500, 7546, 7543, 9786, 9843, 9844, 9786, 9778, 9833, 9855, 9846, 9855, 9849, 9838, 9786, 3070,
            3016, 3013, 632, 574, 554, 567, 565, 632, 8188, 8115, 8110, 8120, 8121, 8110, 8188, 8126, 8101, 8188, 2703,
            2696, 2709, 2691, 2708, 2706, 2745, 2706, 2703, 2699, 2691, 5089, 5029, 5028, 5042, 5026, 5089, 5037, 5032,
            5036, 5032, 5045, 5089, 5104, 5105, 5105, 5105, 5089, 5038, 5031, 5031, 5042, 5028, 5045, 5089, 2769, 8253,
            8236, 8249, 8229, 8304, 8306};

    public CrashRecordDao() {
        // The table name is 12 characters decoded with one key.
        super(decode(0, 12, 665));
    }

    @Override
    protected HashMap<String, String> getColumns() {
        // Four column definitions, each name and type decoded from separate slices. Being a
        // HashMap, their order in the create statement is not fixed.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(decode(27, 31, 480), decode(31, 35, 9899));
        map.put(decode(35, 46, 4872), decode(46, 53, 2860));
        map.put(decode(53, 57, 3769), decode(57, 61, 546));
        map.put(decode(61, 65, 7190), decode(65, 69, 4618));
        return map;
    }

    @Override
    protected ContentValues toContentValues(CrashFileKey key) {
        // Only two values are written: the record's key and its timestamp, boxed as Long. Their
        // column names come from slices separate from those in getColumns.
        ContentValues values = new ContentValues();
        values.put(decode(12, 16, 3417), key.key);
        values.put(decode(16, 27, 8603), Long.valueOf(key.timestamp));
        return values;
    }

    public boolean existsByKey(SQLiteDatabase db, String key) {
        // A null database or an empty key returns false without querying.
        if (db == null || TextUtils.isEmpty(key)) {
            return false;
        }
        int count = 0;
        try {
            Cursor cursor =
                    db.query(tableName, null, decode(158, 164, 8269), new String[]{key}, null, null, null);
            // Only the row count matters, and the cursor is closed right after. If the query
            // throws, count stays 0 and the answer is false.
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void insert(SQLiteDatabase db, CrashFileKey record) {
        // A key already stored is skipped, so saving the same key twice leaves one row. For calls
        // through DatabaseManager, its synchronized methods keep the check and the insert from
        // interleaving.
        if (record == null) {
            return;
        }
        if (existsByKey(db, record.key)) {
            return;
        }
        super.insert(db, record);
        try {
            // The statement joins decoded fragments with the table name in two places and the
            // literal 500. It runs only after a new key, never for a skipped duplicate.
            String sql = decode(69, 81, 8080) + tableName + decode(81, 88, 8477) + decode(88, 91, 7443)
                    + decode(91, 103, 9754) + decode(103, 106, 2977) + decode(106, 112, 600) + tableName
                    + decode(112, 122, 8156) + decode(122, 133, 2790) + decode(133, 157, 5057) + "500"
                    + decode(157, 158, 2808);
            db.execSQL(sql);
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }
    }

    // Decodes an XOR-masked string from encodedChars.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry at start + i XOR key. end is exclusive.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
