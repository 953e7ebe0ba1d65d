/*
 * Opens the crash SQLite database at schema version 1 and creates its crash-record table through
 * CrashRecordDao when the file is first made.
 */
package com.bytedance.tea.crash.bridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.tea.crash.database.dao.CrashRecordDao;

public class CrashDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Encoded characters. decode XORs a slice of them with a key to rebuild a string.
     */
    private static short[] encodedChars = {2572, 2578, 2582, 2570, 2621, 2574, 2573, 2565, 2636, 2566, 2560};

    public CrashDatabaseHelper(Context context) {
        // The database name is all 11 entries decoded with one key. A null factory means default
        // cursors are used.
        super(context, decode(0, 11, 2658), null, 1);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
     * getWritableDatabase, so the table is built once per file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CrashRecordDao tableDao = new CrashRecordDao();
        tableDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Decodes an XOR-masked string from encodedChars.
    private static String decode(int start, int end, int key) {
        // Each output char is encodedChars[start + i] XOR key, for start inclusive to end
        // exclusive. An end past the table length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
