package com.ss.android.socialbase.downloader.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.status.DownloadConstants;

/**
 * The downloader's database: one table of tasks (the columns of DownloadConstants.primaryStrings,
 * keyed by the first) and one table of chunks (DownloadConstants.tertiaryStrings).
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downloader.db";
    private static final int VERSION = 1;
    /** Column types of the task table, I for INTEGER and T for TEXT, as DownloadInfo2.bindToStatement binds them. */
    private static final String TASK_TYPES = "ITTTTIIIITIIITTTIIIIIITTIIIIITITIIIIT";
    /** Column types of the chunk table, as DownloadInfo.bindToStatement binds them. */
    private static final String CHUNK_TYPES = "IIIIIII";
    private static volatile DownloadDatabaseHelper instance;

    private final String taskTable;
    private final String chunkTable;

    public static DownloadDatabaseHelper getInstance(String taskTable, String chunkTable) {
        if (instance == null) {
            synchronized (DownloadDatabaseHelper.class) {
                if (instance == null) {
                    instance = new DownloadDatabaseHelper(taskTable, chunkTable);
                }
            }
        }
        return instance;
    }

    private DownloadDatabaseHelper(String taskTable, String chunkTable) {
        super(DownloadComponents.getAppContext(), DATABASE_NAME, null, VERSION);
        this.taskTable = taskTable;
        this.chunkTable = chunkTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable(taskTable, DownloadConstants.primaryStrings, TASK_TYPES, true));
        db.execSQL(createTable(chunkTable, DownloadConstants.tertiaryStrings, CHUNK_TYPES, false));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String createTable(String table, String[] columns, String types, boolean firstIsKey) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(columns[i]).append(types.charAt(i) == 'I' ? "\" INTEGER" : "\" TEXT");
            if (i == 0 && firstIsKey) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }
}
