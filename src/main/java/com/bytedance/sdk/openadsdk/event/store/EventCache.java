/*
 * Process-wide singleton that reads and deletes stored pending events in a database reached
 * through MultiProcessDb. It binds to the SDK context lazily. Until SdkContext has a context, load
 * returns an empty list and clear deletes nothing, and each call retries the binding. Load and
 * clear synchronize on the instance, so the two never run at the same time.
 */
package com.bytedance.sdk.openadsdk.event.store;

import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class EventCache {
    private static short[] encoded = {5233, 5234, 5242, 5230, 5225, 5244, 5225, 5230, 9874, 9861, 9876, 9874, 9881, 9920,
            9950, 9949, 9951, 5028, 5031, 5039, 5051, 5052, 5033, 5052, 5051, 612, 617, 9883, 9868, 9857, 9880, 9864,
            5710, 5721, 5704, 5710, 5701, 5660, 5632, 5635, 6382, 6371, 7963, 7948, 7937, 7960, 7944};
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EventCache instance;
    private Context context;
    /**
     * Becomes true once a context is captured and never resets. It gates every database access.
     */
    private AtomicBoolean ready;

    /**
     * Queries two columns of rows whose selection argument is 5 and rebuilds each row as a
     * PendingEvent. Rows whose payload column is not valid JSON are skipped rather than failing
     * the whole load.
     */
    public List<EventManager.PendingEvent> loadPendingEvents() {
        synchronized (this) {
            final LinkedList<EventManager.PendingEvent> list = new LinkedList<EventManager.PendingEvent>();
            if (this.ready.get()) {
                final Cursor cursor = MultiProcessDb.query(this.context, decode(17, 25, 5064),
                        new String[]{decode(25, 27, 525), decode(27, 32, 9965)},
                        decode(32, 40, 5692), new String[]{String.valueOf(5)}, null, null,
                        null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            final String string = cursor.getString(
                                    cursor.getColumnIndex(decode(40, 42, 6279)));
                            final String string2 = cursor.getString(
                                    cursor.getColumnIndex(decode(42, 47, 8045)));
                            try {
                                final JSONObject jsonObject = new JSONObject(string2);
                                list.add(new EventManager.PendingEvent(string, jsonObject));
                            }
                            catch (Exception ex) {}
                        }
                        // The finally block closes the cursor on this return as well as on any
                        // exception thrown while reading rows.
                        return list;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            else {
                // Returns an empty list even if this call now succeeds in binding, so stored
                // events are read only on the next call.
                this.initContext();
            }
            return list;
        }
    }

    public static EventCache getInstance() {
        if (EventCache.instance == null) {
            synchronized (EventCache.class) {
                if (EventCache.instance == null) {
                    EventCache.instance = new EventCache();
                }
            }
        }
        return EventCache.instance;
    }

    private EventCache() {
        this.ready = new AtomicBoolean(false);
        this.initContext();
    }

    /**
     * Deletes the rows that match the same selection argument, 5, used by loadPendingEvents. A
     * failure is ignored. When not yet bound, it only retries the binding.
     */
    public void clearPendingEvents() {
        synchronized (this) {
            if (this.ready.get()) {
                try {
                    MultiProcessDb.delete(this.context, decode(0, 8, 5149),
                            decode(8, 17, 9952), new String[]{String.valueOf(5)});
                }
                catch (Throwable t) {}
                return;
            }
            this.initContext();
        }
    }

    /**
     * Not synchronized; concurrent callers may both assign the same SdkContext value before ready
     * becomes true. It stays unbound while SdkContext.getContext() returns null.
     */
    public void initContext() {
        if (this.ready.get()) {
            return;
        }
        if (SdkContext.getContext() == null) {
            return;
        }
        this.context = SdkContext.getContext();
        this.ready.set(true);
    }

    // XORs a slice of the encoded table with the given key
    private static String decode(final int beginIndex, final int endIndex, final int n) {
        final char[] array = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; ++i) {
            array[i] = (char) (EventCache.encoded[beginIndex + i] ^ n);
        }
        return new String(array);
    }
}
