/*
 * Stores cache entry records in SQLite, with an in-memory map per type in front for types 0 and 1.
 * Writes update the map at once. Inserts and whole-type clears then reach the database on one
 * background thread in submission order, while remove deletes on the caller's thread. get checks
 * the map first, falls back to a query and caches any row it finds. One lazily built instance,
 * holding the application context, serves the process.
 */
package com.bytedance.sdk.openadsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheDatabase {
    /**
     * Table sliced by decrypt into the table name, column names and clause fragments used by
     * remove and get.
     */
    private static short[] encoded = {7984, 4908, 4927, 2236, 2211, 2222, 2223, 2213, 2197, 2210, 2238, 2238, 2234,
            2197, 2210, 2223, 2219, 2222, 2223, 2232, 2197, 2238, 784, 798, 770, 838, 836, 859, 826, 821, 831, 859, 797,
            791, 794, 796, 838, 836, 3098, 9592, 9590, 9578, 7310, 7306, 7310, 7302, 9686, 9690, 9691, 9665, 9680,
            9691, 9665, 9721, 9680, 9691, 9682, 9665, 9693, 3408, 3405, 3393, 3399, 3412, 8914, 8909, 8896, 8897, 8907,
            8955, 8908, 8912, 8912, 8916, 8955, 8908, 8897, 8901, 8896, 8897, 8918, 8955, 8912, 1747, 1757, 1729, 1688,
            1777, 1782, 1680, 4372, 4381, 4476, 4467, 4473, 4381, 4683, 4673, 4684, 4682, 5266, 5264};

    private final DatabaseHelper helper;
    private static volatile CacheDatabase instance;

    /**
     * Keyed by type and then by url. Types other than 0 and 1 have no map, so their entries skip
     * the memory layer and go straight to the database.
     */
    private final SparseArray<Map<String, CacheEntry>> cacheByType =
            new SparseArray<Map<String, CacheEntry>>(2);
    /**
     * With a core size of 0 and an unbounded queue, at most one worker exists. Queued tasks
     * therefore run one at a time in order, and the thread ends after 60 idle seconds. This
     * ordering lets a clear run after earlier inserts and keeps insertStatement on one thread.
     */
    private final Executor executor =
            new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

    private CacheDatabase(Context context) {
        // Holding the application context means the singleton does not retain whatever context the
        // caller passed.
        helper = new DatabaseHelper(context.getApplicationContext());
        cacheByType.put(0, new ConcurrentHashMap<String, CacheEntry>());
        cacheByType.put(1, new ConcurrentHashMap<String, CacheEntry>());
    }

    /**
     * Double-checked locking on the volatile field; the context matters only on the first call.
     */
    public static CacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * The map is updated before the queued database write, so get sees the entry at once. For
     * types 0 and 1, url must not be null, because ConcurrentHashMap rejects null keys. Database
     * errors are swallowed, so the map can hold entries that never reached the table.
     */
    public void insert(final CacheEntry entry) {
        if (entry == null) return;

        Map<String, CacheEntry> cache = cacheByType.get(entry.type);
        if (cache != null) {
            cache.put(entry.url, entry);
        }

        executor.execute(new Runnable() {
            // Table that the inner decrypt slices into the insert statement compiled below.
            private short[] encoded = {-24562, -24567, -24556, -24574, -24555, -24557, -24473, -24562, -24567,
                    -24557, -24568, -24473, -24527, -24530, -24541, -24542, -24536, -24552, -24529, -24525, -24525,
                    -24521, -24552, -24529, -24542, -24538, -24541, -24542, -24523, -24552, -24525, -24473, -24465,
                    -24532, -24542, -24514, -24469, -24534, -24530, -24534, -24542, -24469, -24540, -24536, -24535,
                    -24525, -24542, -24535, -24525, -24565, -24542, -24535, -24544, -24525, -24529, -24469, -24543,
                    -24533, -24538, -24544, -24469, -24542, -24513, -24525, -24523, -24538, -24466, -24473, -24559,
                    -24570, -24565, -24558, -24574, -24556, -24465, -24456, -24469, -24456, -24469, -24456, -24469,
                    -24456, -24469, -24456, -24466};

            @Override
            public void run() {
                try {
                    // The compiled statement is created lazily, cached and reused on the
                    // executor's single thread. clearBindings resets it before it is bound again.
                    SQLiteStatement insertStatement = CacheDatabase.this.insertStatement;
                    if (insertStatement == null) {
                        CacheDatabase.this.insertStatement =
                                insertStatement = helper.getWritableDatabase()
                                        .compileStatement(decrypt(0, 85, -24505));
                    } else {
                        insertStatement.clearBindings();
                    }

                    // Binding order is url, hash, time, type, flags. A null string makes
                    // bindString throw; the catch swallows that, so no row is written.
                    insertStatement.bindString(1, entry.url);
                    insertStatement.bindString(2, entry.hash);
                    insertStatement.bindLong(3, entry.time);
                    insertStatement.bindLong(4, entry.type);
                    insertStatement.bindString(5, entry.flags);
                    insertStatement.executeInsert();
                } catch (Throwable ignored) {
                }
            }

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private volatile SQLiteStatement insertStatement;

    /**
     * Appends the one-character fragment once and the two-character fragment count minus one
     * times, giving 2*count-1 characters. For example, count 3 gives 5 characters, and count 0 or
     * less gives the empty string.
     */
    private String buildPlaceholders(int count) {
        if (count <= 0) return "";
        StringBuilder builder = new StringBuilder(count << 1);
        builder.append(decrypt(0, 1, 7951));
        for (int i = 1; i < count; i++) {
            builder.append(decrypt(1, 3, 4864));
        }
        return builder.toString();
    }

    /**
     * args holds each given string followed by the type as its last element. For example, {a, b}
     * with type 1 gives [a, b, "1"] and two placeholders. The delete runs on the caller's thread,
     * not the executor, so it is not ordered with inserts still queued there.
     */
    public void remove(Collection<String> hash, int type) {
        if (hash == null || hash.isEmpty()) return;

        String[] args = new String[hash.size() + 1];
        int index = -1;
        Map<String, CacheEntry> cache = cacheByType.get(type);
        for (String h : hash) {
            if (cache != null) {
                cache.remove(h);
            }
            args[++index] = h;
        }
        args[++index] = String.valueOf(type);

        try {
            helper.getWritableDatabase()
                    .delete(decrypt(64, 83, 8868), decrypt(83, 90, 1720) + buildPlaceholders(args.length - 1)
                            + decrypt(90, 96, 4413) + decrypt(96, 100, 4653) + decrypt(100, 102, 5295), args);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The map is cleared at once. The database delete is queued behind earlier inserts, so it runs
     * after them.
     */
    public void clearType(final int type) {
        Map<String, CacheEntry> cache = cacheByType.get(type);
        if (cache != null) {
            cache.clear();
        }
        executor.execute(new Runnable() {
            private short[] encoded = {-17658, -17639, -17644, -17643, -17633, -17617, -17640, -17660, -17660,
                    -17664, -17617, -17640, -17643, -17647, -17644, -17643, -17662, -17617, -17660, -24055, -24061,
                    -24050, -24056, -23982, -23984};

            @Override
            public void run() {
                try {
                    helper.getWritableDatabase()
                            .delete(decrypt(0, 19, -17552), decrypt(19, 25, -23953),
                                    new String[]{String.valueOf(type)});
                } catch (Throwable ignored) {
                }
            }

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Returns null for a null or empty url and for any exception. A map hit returns without
     * touching the database.
     */
    public CacheEntry get(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, CacheEntry> cache = cacheByType.get(type);
        CacheEntry entry = cache == null ? null : cache.get(url);
        if (entry != null) {
            return entry;
        }
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            // Matches both url and type; only the first row, if any, is read.
            Cursor cursor = database.query(decrypt(3, 22, 2250), null, decrypt(22, 38, 891),
                    new String[]{url, String.valueOf(type)}, null, null, null, decrypt(38, 39, 3115));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        String fileHash = cursor.getString(cursor.getColumnIndex(decrypt(42, 46, 7395)));
                        String urlStr = cursor.getString(cursor.getColumnIndex(decrypt(39, 42, 9491)));
                        int time = cursor.getInt(cursor.getColumnIndex(decrypt(46, 59, 9653)));
                        String flags = cursor.getString(cursor.getColumnIndex(decrypt(59, 64, 3381)));
                        entry = new CacheEntry(urlStr, fileHash, time, type, flags);
                    }
                }
                cursor.close();
            }
            // A row found in the database is cached under the queried url, so the next call for it
            // is a map hit.
            if (entry != null && cache != null) {
                cache.put(url, entry);
            }
            return entry;
        } catch (Throwable ignored) {
            return null;
        }
    }

    // XOR-decodes a slice of the encoded table.
    private static String decrypt(int start, int end, int key) {
        // start is inclusive and end is exclusive. Each char is the table value XORed with key and
        // narrowed to 16 bits.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
