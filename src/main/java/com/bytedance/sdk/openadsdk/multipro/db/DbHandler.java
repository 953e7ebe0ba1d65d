package com.bytedance.sdk.openadsdk.multipro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.multipro.MultiProcessHandler;

import java.util.List;

/**
 * MultiProcessContentProvider's handler for the event database: the owning process runs the
 * other processes' MultiProcessDb calls. The URI's second path segment names the table; getType
 * runs a statement passed as a query parameter.
 */
public class DbHandler implements MultiProcessHandler {
    static final String NAME = "openadsdk_db";
    static final String EXEC_SQL = "exec_sql";
    static final String SQL_PARAM = "sql";

    private Context context;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void init() {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return EventDbHelper.get(context).getWritableDatabase();
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (EXEC_SQL.equals(table(uri))) {
            db().execSQL(uri.getQueryParameter(SQL_PARAM));
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db().insert(table(uri), null, values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table(uri), values, selection, selectionArgs);
    }
}
