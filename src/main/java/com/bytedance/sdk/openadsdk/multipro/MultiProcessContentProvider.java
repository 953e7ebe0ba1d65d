package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.multipro.db.DbHandler;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProcessProvider;
import com.bytedance.sdk.openadsdk.multipro.provider2.SettingsProvider;

import java.util.List;

/**
 * The ContentProvider through which the SDK's processes share preferences, events, frequency
 * checks and the event database. It passes each request to the handler named by the URI's first
 * path segment; unknown names get no answer.
 */
public class MultiProcessContentProvider extends ContentProvider {
    private MultiProcessHandler[] handlers;

    @Override
    public boolean onCreate() {
        handlers = new MultiProcessHandler[]{
                new MultiProcessProvider(),
                new com.bytedance.sdk.openadsdk.multipro.provider2.MultiProcessProvider(),
                new SettingsProvider(),
                new DbHandler()};
        for (MultiProcessHandler handler : handlers) {
            handler.setContext(getContext());
            handler.init();
        }
        return true;
    }

    private MultiProcessHandler handlerFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || handlers == null) {
            return null;
        }
        for (MultiProcessHandler handler : handlers) {
            if (segments.get(0).equals(handler.getName())) {
                return handler;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MultiProcessHandler handler = handlerFor(uri);
        return handler == null ? null : handler.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        MultiProcessHandler handler = handlerFor(uri);
        return handler == null ? null : handler.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MultiProcessHandler handler = handlerFor(uri);
        return handler == null ? null : handler.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        MultiProcessHandler handler = handlerFor(uri);
        return handler == null ? 0 : handler.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        MultiProcessHandler handler = handlerFor(uri);
        return handler == null ? 0 : handler.update(uri, values, selection, selectionArgs);
    }
}
