package com.bytedance.sdk.openadsdk.multipro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.sdk.openadsdk.cache2.EventCache;
import com.bytedance.sdk.openadsdk.cache2.LogEventCache;
import com.bytedance.sdk.openadsdk.cache2.SqliteCacheStore;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.PageCacheStore;
import com.bytedance.sdk.openadsdk.eventreport.DatabaseEventStore;

/**
 * The database of the SDK's event queues: the ad event, stats event and log event tables and the
 * tracking-URL table and the offline page table, each created by its store's own statement.
 */
class EventDbHelper extends SQLiteOpenHelper {
    private static final String NAME = "openadsdk_events.db";
    private static volatile EventDbHelper instance;

    private EventDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    static EventDbHelper get(Context context) {
        if (instance == null) {
            synchronized (EventDbHelper.class) {
                if (instance == null) {
                    instance = new EventDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SqliteCacheStore.getCreateTableSql());
        db.execSQL(EventCache.getCreateSql());
        db.execSQL(LogEventCache.getUpgradeSql());
        db.execSQL(DatabaseEventStore.getCreateTableSql());
        db.execSQL(PageCacheStore.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
