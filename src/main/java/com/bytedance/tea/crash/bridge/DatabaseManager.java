/*
 * A process-wide singleton that owns one writable crash database and a CrashRecordDao. It
 * serializes key lookups and inserts through synchronized methods. initialize must run first;
 * until then dao is null and hasRecord and save do nothing.
 */
package com.bytedance.tea.crash.bridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.tea.crash.database.dao.CrashRecordDao;
import com.bytedance.tea.crash.database.model.CrashFileKey;
import com.bytedance.tea.crash.device2.CrashLog;

public class DatabaseManager {

    private SQLiteDatabase database;

    private CrashRecordDao dao;

    public void initialize(Context context) {
        try {
            // If opening fails, the error is logged and database stays null. dao is still created,
            // so later calls reach the dao with a null database, which answers false or skips the
            // insert.
            database = new CrashDatabaseHelper(context).getWritableDatabase();
        } catch (Throwable e) {
            CrashLog.logWarning(e);
        }
        dao = new CrashRecordDao();
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false both before initialize has run and when the key is absent.
     */
    public synchronized boolean hasRecord(String key) {
        if (dao != null) {
            return dao.existsByKey(database, key);
        }
        return false;
    }

    public synchronized void save(CrashFileKey key) {
        if (dao != null) {
            dao.insert(database, key);
        }
    }

    private DatabaseManager() {
    }

}
