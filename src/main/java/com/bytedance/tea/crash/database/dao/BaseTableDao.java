/*
 * Base for table access objects. A subclass gives a table name, a column-to-type map and a
 * record-to-ContentValues conversion; this class turns them into a create statement and into
 * inserts. SQL fragments are stored as encoded numbers and rebuilt by decode when used. Failures
 * are logged or printed rather than thrown to the caller.
 */
package com.bytedance.tea.crash.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.tea.crash.device2.CrashLog;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseTableDao<T> {
    /**
     * Each slice of this table decodes with its own key into one SQL fragment or one separator
     * character.
     */
    private static short[] encodedChars = {2805, 2755, 2766, 7958, 7943, 7952, 7956, 7937, 7952, 8053, 7937, 7956,
            7959, 7961, 7952, 8053, 292, 300, 347, 365, 352, 292, 333, 330, 336, 321, 323, 321, 342, 292, 340, 342,
            333, 329, 325, 342, 349, 292, 335, 321, 349, 292, 325, 337, 336, 331, 333, 330, 327, 342, 321, 329, 321,
            330, 336, 296, 292, 2514, 9624, 3303};
    protected final String keyColumn = decode(0, 3, 2730);
    protected final String tableName;

    protected BaseTableDao(String tableName) {
        this.tableName = tableName;
    }

    /**
     * A null database or record is ignored. SQLiteDatabase.insert reports failure by returning -1,
     * and that result is discarded here.
     */
    public void insert(SQLiteDatabase db, T record) {
        if (db == null || record == null) {
            return;
        }
        try {
            ContentValues valuesWrapper = toContentValues(record);
            db.insert(tableName, null, valuesWrapper);
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }
    }

    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            // The statement is a decoded prefix, then the table name, then a fixed decoded
            // fragment, each from its own slice and key.
            builder.append(decode(3, 16, 8021));
            builder.append(tableName);
            builder.append(decode(16, 57, 260));

            HashMap<String, String> columns = getColumns();
            // A null column map returns before execSQL, so no table is made and nothing is logged.
            if (columns == null) {
                return;
            }
            Iterator<String> iterator = columns.keySet().iterator();
            while (iterator.hasNext()) {
                String K = iterator.next();
                // Each column adds its name, a one-character separator, its type text, and a
                // one-character terminator. HashMap iteration decides the column order.
                builder.append(K);
                builder.append(decode(57, 58, 2546));
                builder.append(columns.get(K));
                builder.append(decode(58, 59, 9652));
            }
            // Removes the terminator added after the last column, so the closing character follows
            // the final type directly.
            builder = builder.delete(builder.length() - 1, builder.length());
            builder.append(decode(59, 60, 3278));

            db.execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * Maps column name to SQL type text. Returning null skips table creation.
     */
    protected abstract HashMap<String, String> getColumns();

    /**
     * Called once per non-null record passed to insert. Anything it throws is caught and logged
     * there.
     */
    protected abstract ContentValues toContentValues(T record);
}
