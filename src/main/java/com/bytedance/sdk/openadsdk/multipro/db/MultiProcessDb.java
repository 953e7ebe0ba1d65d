package com.bytedance.sdk.openadsdk.multipro.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.multipro.MultiProcessConstants;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.UrlCodec;
import com.bytedance.sdk.openadsdk.utils.Logger;

/**
 * The event queues' database. In one process it is used directly; when the SDK runs in several
 * processes every call goes through MultiProcessContentProvider (DbHandler), so one process owns
 * the file. Failures are logged and give null or 0.
 */
public final class MultiProcessDb {
    private static final String TAG = "MultiProcessDb";

    private MultiProcessDb() {
    }

    static Uri tableUri(String table) {
        return Uri.parse(MultiProcessConstants.BASE_URI + "/" + DbHandler.NAME + "/" + table);
    }

    private static ContentResolver resolver(Context context) {
        return MultiProcessUtils.isMultiProcess() && context != null ? context.getContentResolver() : null;
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            ContentResolver resolver = resolver(context);
            if (resolver != null) {
                return resolver.query(tableUri(table), columns, selection, selectionArgs, orderBy);
            }
            return EventDbHelper.get(context).getReadableDatabase()
                    .query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable t) {
            Logger.error(TAG, "query " + table, t);
            return null;
        }
    }

    public static void insert(Context context, String table, ContentValues values) {
        try {
            ContentResolver resolver = resolver(context);
            if (resolver != null) {
                resolver.insert(tableUri(table), values);
                return;
            }
            EventDbHelper.get(context).getWritableDatabase().insert(table, null, values);
        } catch (Throwable t) {
            Logger.error(TAG, "insert " + table, t);
        }
    }

    public static int update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
        try {
            ContentResolver resolver = resolver(context);
            if (resolver != null) {
                return resolver.update(tableUri(table), values, where, whereArgs);
            }
            return EventDbHelper.get(context).getWritableDatabase().update(table, values, where, whereArgs);
        } catch (Throwable t) {
            Logger.error(TAG, "update " + table, t);
            return 0;
        }
    }

    public static int delete(Context context, String table, String where, String[] whereArgs) {
        try {
            ContentResolver resolver = resolver(context);
            if (resolver != null) {
                return resolver.delete(tableUri(table), where, whereArgs);
            }
            return EventDbHelper.get(context).getWritableDatabase().delete(table, where, whereArgs);
        } catch (Throwable t) {
            Logger.error(TAG, "delete " + table, t);
            return 0;
        }
    }

    /** A deletion whose values are bound to the clause's placeholders. */
    public static int execSqlWithArgs(Context context, String table, String where, String[] whereArgs) {
        return delete(context, table, where, whereArgs);
    }

    /** Runs one statement that returns no rows. */
    public static void execSql(Context context, String sql) {
        try {
            ContentResolver resolver = resolver(context);
            if (resolver != null) {
                resolver.getType(Uri.parse(MultiProcessConstants.BASE_URI + "/" + DbHandler.NAME + "/"
                        + DbHandler.EXEC_SQL + "?" + DbHandler.SQL_PARAM + "=" + UrlCodec.encode(sql)));
                return;
            }
            EventDbHelper.get(context).getWritableDatabase().execSQL(sql);
        } catch (Throwable t) {
            Logger.error(TAG, "execSql", t);
        }
    }
}
