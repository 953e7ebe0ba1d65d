/*
 * Stores ReportInfo records in one SQLite table reached through DatabaseHelper, and reads them
 * back as a list. insert2, delete and update post their work to a single HandlerThread, so writes
 * run one at a time in posting order off the caller's thread. queryAll runs on the caller's
 * thread, and so it can overlap a write in progress. Every path opens and closes the database
 * through the acquireDatabase/releaseDatabase reference count. init must run before any write,
 * because handler is only assigned there. Table names, column names and log text are all built at
 * runtime by decode from short arrays.
 */
package com.vivo.mobilead.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheDatabase {

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference to an object whose construction it does not yet see.
     */
    private static volatile CacheDatabase instance;

    private DatabaseHelper helper;
    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Number of acquireDatabase calls not yet matched by releaseDatabase; database is open only
     * while this is above zero.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Shared by the worker thread and any thread calling queryAll, and read or changed only inside
     * synchronized (this) blocks.
     */
    private SQLiteDatabase database;

    /**
     * The lock is only taken while instance is still null, so later calls return without
     * synchronizing and every caller gets the same object.
     */
    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the same lock as acquireDatabase and releaseDatabase, so an acquire never sees helper
     * half-assigned. The helper gets the application context rather than the Context passed in.
     */
    public void init(Context context) {
        synchronized (this) {
            helper = new DatabaseHelper(context.getApplicationContext());
            workerThread = new HandlerThread(decode(keyTable, 227, 235, 5615));
            workerThread.start();
            // A Handler bound to the worker's Looper queues Runnables and runs them one after
            // another on that thread; this ordering is what lets posted writes avoid overlapping
            // each other.
            handler = new Handler(workerThread.getLooper());
        }
    }

    /**
     * Returns at once; the insert happens later on the worker thread, so a caller can't assume the
     * row exists when this method returns.
     */
    public void insert2(final ReportInfo info) {
        handler.post(new Runnable() {
            // Per-task array that decode slices with its own keys to build the log tags, log
            // messages and the table name used below.
            private final short[] table = {-22694, -22692, -22701, -22657, -22672, -22657, -22663, -22661, -22676, -24307,
                    -24310, -24289, -24308, -24310, -24226, -24252, -19598, -19596, -19589, -19625, -19624, -19625,
                    -19631, -19629, -19644, -24135, -24130, -24157, -24139, -24158, -24156, -24190, -24139, -24160,
                    -24129, -24158, -24156, -24172, -24143, -24156, -24143, -24068, -24080, -24155, -24158, -24132,
                    -24086, -24080, -24257, -24194, -24196, -24228, -24208, -24208, -24209, -24283, -24257, -18320,
                    -18380, -18379, -18396, -18383, -18375, -18372, -18326, -18150, -18171, -18150, -18173, -18125,
                    -18146, -18167, -18148, -18173, -18146, -18152, -18125, -18151, -18146, -18176, -17463, -17457,
                    -17472, -17428, -17437, -17428, -17430, -17432, -17409, -23151, -23142, -23152, -23084, -23090,
                    -17801, -17807, -17794, -17838, -17827, -17838, -17836, -17834, -17855, -24396, -24397, -24402,
                    -24392, -24401, -24407, -24433, -24392, -24403, -24398, -24401, -24407, -24423, -24388, -24407,
                    -24388, -24323, -24424, -24411, -24386, -24392, -24403, -24407, -24396, -24398, -24397, -24323,
                    -24345, -24323};

            @Override
            public void run() {
                VADLog.w(decode(table, 0, 9, -22754), decode(table, 9, 16, -24194) + System.currentTimeMillis());
                // A null info returns before acquireDatabase, so no release is needed and the
                // finally is never reached.
                if (info == null) {
                    return;
                }
                try {
                    VADLog.w(decode(table, 16, 25, -19658), decode(table, 25, 48, -24112) + info.getPosId() + decode(table, 48, 57, -24289) + info.getAccessId() + decode(table, 57, 65, -18352) + info.getSchemaId());
                    // The row built by toContentValues is inserted. SQLiteDatabase.insert returns
                    // the new row id, or -1 when SQLite reports a failure.
                    long r = acquireDatabase().insert(decode(table, 65, 80, -18068), null, toContentValues(info));
                    // The returned row id (or -1) is handed to info through setDuration, so info
                    // changes on the worker thread after insert2 has returned to its caller.
                    info.setDuration(r);
                    VADLog.w(decode(table, 80, 89, -17523), decode(table, 89, 94, -23052) + System.currentTimeMillis());
                } catch (Exception e) {
                    VADLog.e(decode(table, 94, 103, -17869), decode(table, 103, 132, -24355) + e);
                } finally {
                    // Runs even when acquireDatabase failed. releaseDatabase's null checks stop
                    // the count from dropping below what the failed acquire left. For example, if
                    // getWritableDatabase throws, the count goes 0→1→0 inside acquire; here
                    // database is null, so release returns and the count stays 0.
                    releaseDatabase();
                }
            }
        });
    }

    /**
     * Posted like insert2. It removes the row whose id equals info.getId(), which is the row id
     * that insert2 recorded.
     */
    public void delete(final ReportInfo info) {
        handler.post(new Runnable() {
            private final short[] table = {-21679, -21673, -21672, -21644, -21637, -21644, -21646, -21648, -21657, -20842,
                    -20841, -20834, -20841, -20858, -20841, -20832, -20841, -20862, -20835, -20864, -20858, -20810,
                    -20845, -20858, -20845, -20770, -20782, -20857, -20864, -20834, -20792, -20782, -26218, -26153,
                    -26155, -26123, -26151, -26151, -26170, -26228, -26218, -22666, -22748, -22727, -22751, -22753,
                    -22766, -22676, -22666, -18742, -18792, -18801, -18786, -18792, -18797, -18754, -18813, -18809,
                    -18801, -18791, -18736, -18742, -21258, -21279, -21260, -21269, -21258, -21264, -21285, -21278,
                    -21272, -21275, -21277, -17290, -17285, -17345, -17374, -17345, -25698, -25727, -25698, -25721,
                    -25673, -25702, -25715, -25704, -25721, -25702, -25700, -25673, -25699, -25702, -25724, -20472,
                    -20466, -20479, -20435, -20446, -20435, -20437, -20439, -20418, -18068, -18080, -18061, -18070,
                    -18093, -18076, -18063, -18066, -18061, -18059, -18094, -18060, -18078, -18078, -18076, -18062,
                    -18062, -18131, -18143, -18080, -18075, -18143, -18061, -18066, -18058, -18143, -18072, -18075,
                    -18143, -18116, -18143, -22617, -22539, -22558, -22540, -22542, -22549, -22541, -22595, -22617,
                    -20404, -20406, -20411, -20375, -20378, -20375, -20369, -20371, -20358, -22496, -22495, -22488,
                    -22495, -22480, -22495, -22506, -22495, -22476, -22485, -22474, -22480, -22528, -22491, -22480,
                    -22491, -22428, -22527, -22468, -22489, -22495, -22476, -22480, -22483, -22485, -22486, -22428,
                    -22402, -22428};

            @Override
            public void run() {
                // Null info is ignored without touching the database or the reference count.
                if (info == null) {
                    return;
                }

                try {
                    VADLog.d(decode(table, 0, 9, -21739), decode(table, 9, 32, -20750) + info.getPosId() + decode(table, 32, 41, -26186) + info.getAccessId() + decode(table, 41, 49, -22698) + info.getId() + decode(table, 49, 62, -18710) + info.getType());
                    SQLiteDatabase database = acquireDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(decode(table, 62, 73, -21372), 2);
                    // The condition is a decoded prefix followed by the numeric id as text; an id
                    // of 42 simply appends "42". That is why no selection arguments are passed
                    // below.
                    String whereClause = decode(table, 73, 78, -17377) + info.getId();
                    int successCount = database.delete(decode(table, 78, 93, -25624), whereClause, null);
                    // Logs whether at least one row matched; a missing id deletes nothing and is
                    // not treated as an error.
                    VADLog.d(decode(table, 93, 102, -20404), decode(table, 102, 133, -18175) + info.getId() + decode(table, 133, 142, -22649) + (successCount > 0));
                } catch (Exception e) {
                    VADLog.e(decode(table, 142, 151, -20472), decode(table, 151, 180, -22460) + e);
                } finally {
                    // Pairs with the acquireDatabase above, so the database can close once no
                    // other work holds it.
                    releaseDatabase();
                }
            }
        });

    }

    /**
     * Posted to the worker like the other writes. It rewrites one column of the row with id
     * info.getId() to info.getType() and leaves the other columns unchanged.
     */
    public void update(final ReportInfo info) {
        handler.post(new Runnable() {
            private final short[] table = {-18344, -18338, -18351, -18307, -18318, -18307, -18309, -18311, -18322, -21260,
                    -21263, -21275, -21280, -21259, -21276, -21293, -21276, -21259, -21261, -21256, -21291, -21272,
                    -21268, -21276, -21262, -21331, -21343, -21260, -21261, -21267, -21317, -21343, -23472, -23535,
                    -23533, -23501, -23521, -23521, -23552, -23478, -23472, -24915, -24833, -24862, -24838, -24892,
                    -24887, -24905, -24915, -24834, -24916, -24901, -24918, -24916, -24921, -24950, -24905, -24909,
                    -24901, -24915, -24860, -24834, -18518, -18499, -18516, -18518, -18527, -18553, -18516, -18511,
                    -18507, -18499, -24037, -24042, -23982, -23985, -23982, -25096, -25113, -25096, -25119, -25135,
                    -25092, -25109, -25090, -25119, -25092, -25094, -25135, -25093, -25092, -25118, -17827, -17829,
                    -17836, -17800, -17801, -17800, -17794, -17796, -17813, -24744, -24739, -24759, -24756, -24743,
                    -24760, -24705, -24760, -24743, -24737, -24748, -24711, -24764, -24768, -24760, -24738, -24831,
                    -24819, -24756, -24759, -24819, -24737, -24766, -24742, -24819, -24764, -24759, -24819, -24816,
                    -24819, -24224, -24270, -24283, -24269, -24267, -24276, -24268, -24198, -24224, -25896, -25890,
                    -25903, -25859, -25870, -25859, -25861, -25863, -25874, -18575, -18572, -18592, -18587, -18576,
                    -18591, -18602, -18591, -18576, -18570, -18563, -18608, -18579, -18583, -18591, -18569, -18652,
                    -18623, -18564, -18585, -18591, -18572, -18576, -18579, -18581, -18582, -18652, -18626, -18652};

            @Override
            public void run() {
                // Null info returns before any acquire, so the count is left unchanged.
                if (info == null) {
                    return;
                }

                try {
                    VADLog.d(decode(table, 0, 9, -18404), decode(table, 9, 32, -21375) + info.getPosId() + decode(table, 32, 41, -23440) + info.getAccessId() + decode(table, 41, 49, -24947) + info.getId()  + decode(table, 49, 62, -24866) + info.getType());
                    SQLiteDatabase database = acquireDatabase();
                    ContentValues contentValues = new ContentValues();
                    // Only this single value is written, so update changes one column and never
                    // touches the rest of the row.
                    contentValues.put(decode(table, 62, 72, -18472), info.getType());

                    // Built the same way as in delete, a decoded prefix plus the numeric id, with
                    // no bound arguments.
                    String whereClause = decode(table, 72, 77, -23950) + info.getId();
                    // update returns the number of rows changed; 0 means no row had that id.
                    int successCount = database.update(decode(table, 77, 92, -25202), contentValues, whereClause, null);
                    VADLog.d(decode(table, 92, 101, -17895), decode(table, 101, 131, -24787) + info.getId() + decode(table, 131, 140, -24256) + (successCount > 0));

                } catch (Exception e) {
                    VADLog.e(decode(table, 140, 149, -25956), decode(table, 149, 178, -18684) + e);
                } finally {
                    releaseDatabase();
                }
            }
        });
    }

    /**
     * Runs on the calling thread, not on the worker. While a write is in progress the reference
     * count keeps one shared open database, and the last of the two to release closes it.
     */
    public List<ReportInfo> queryAll() {
        List<ReportInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                // If acquireDatabase returns null, queryPages throws on it. The inner catch logs
                // that and the method returns an empty list.
                cursor = queryPages(acquireDatabase());
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        // Each column is found by name with getColumnIndexOrThrow, so a renamed or
                        // missing column throws into the inner catch instead of reading the wrong
                        // field.
                        int type = cursor.getInt(cursor.getColumnIndexOrThrow(decode(keyTable, 235, 245, 9299)));
                        // A negative stored type is replaced with 5 before the +1 below. A stored
                        // -1 becomes type 6, and a stored 2 becomes type 3.
                        if (type < 0) {
                            type = 5;
                        }
                        long reportContentId = cursor.getLong(cursor.getColumnIndexOrThrow(decode(keyTable, 245, 247, 5600)));
                        String posId = cursor.getString(cursor.getColumnIndexOrThrow(decode(keyTable, 247, 250, 4704)));
                        String  accessId = cursor.getString(cursor.getColumnIndexOrThrow(decode(keyTable, 250, 254, 8248)));
                        long requestId = cursor.getLong(cursor.getColumnIndexOrThrow(decode(keyTable, 254, 265, 4089)));
                        int channelId = cursor.getInt(cursor.getColumnIndexOrThrow(decode(keyTable, 265, 276, 5892)));
                        String specId = cursor.getString(cursor.getColumnIndexOrThrow(decode(keyTable, 276, 281, 9344)));
                        String extra = cursor.getString(cursor.getColumnIndexOrThrow(decode(keyTable, 281, 286, 7515)));
                        String schemaId = cursor.getString(cursor.getColumnIndexOrThrow(decode(keyTable, 286, 292, 4089)));
                        int frameCount = cursor.getInt(cursor.getColumnIndexOrThrow(decode(keyTable, 292, 297, 569)));
                        int templateId = cursor.getInt(cursor.getColumnIndexOrThrow(decode(keyTable, 297, 309, 1149)));
                        // The constructor receives type + 1, not the stored value, and the row id
                        // is passed as reportContentId.
                        ReportInfo info = new ReportInfo(posId, accessId, requestId, channelId, type + 1, reportContentId);

                        info.setSpecId(specId);
                        info.setExtra(extra);
                        info.setSchemaId(schemaId);
                        info.setFrameCount(frameCount);
                        info.setTemplateId(templateId);
                        infos.add(info);

                    }
                } else {
                    // A null cursor is only logged; the empty list is returned after the release
                    // below.
                    VADLog.e(decode(keyTable, 309, 318, 4708), decode(keyTable, 318, 354, 1865));
                }
            } catch (Exception e) {
                // An exception part way through stops the loop but keeps every row already added,
                // so the caller can get a partial list with no signal that it is incomplete.
                VADLog.e(decode(keyTable, 354, 363, 9408), decode(keyTable, 363, 418, 6534), e);
            }
        } catch (Throwable t) {
            // errors still close the cursor and release the database before propagating
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    VADLog.e(decode(keyTable, 535, 544, 5742), decode(keyTable, 544, 601, 235), e);
                }
            }
            releaseDatabase();
            throw t;
        }
        // The cursor is closed before the release because the last release closes the database the
        // cursor reads from.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                VADLog.e(decode(keyTable, 418, 427, 2183), decode(keyTable, 427, 484, 4335), e);
            }
        }
        // Balances the acquire made in the try. It runs on success and after a caught exception,
        // and the Throwable branch releases before rethrowing.
        releaseDatabase();
        // Logs how many records were rebuilt.
        VADLog.d(decode(keyTable, 484, 493, 6621), decode(keyTable, 493, 535, 4858) + infos.size());
        // Never null; it is empty when there are no rows, when the query fails, or when init was
        // never called.
        return infos;
    }

    /**
     * Only the call that raises the count from 0 to 1 opens the database; later callers reuse it.
     * For example, the worker acquires (0→1, opens), queryAll acquires (1→2, reuses), the worker
     * releases (2→1, stays open), queryAll releases (1→0, closes).
     */
    private SQLiteDatabase acquireDatabase() {
        synchronized (this) {
            // Before init there is no helper, so this logs and returns null without changing the
            // count.
            if (helper == null) {
                VADLog.w(decode(keyTable, 39, 48, 983), decode(keyTable, 48, 80, 6157));
                return null;
            }
            if (openCount.incrementAndGet() == 1) {
                try {
                    database = helper.getWritableDatabase();
                } catch (RuntimeException e) {
                    // Undoes the increment when opening fails, so the next acquire sees 1 again
                    // and retries the open rather than returning a null database.
                    openCount.decrementAndGet();
                    throw e;
                }
            }
            return database;
        }
    }

    /**
     * Must be paired with each acquireDatabase, including ones that failed, and the early returns
     * make that pairing harmless.
     */
    private void releaseDatabase() {
        synchronized (this) {
            if (helper == null) {
                VADLog.w(decode(keyTable, 152, 161, 5491), decode(keyTable, 161, 193, 1800));
                return;
            }
            // A null database means nothing is open, for example after a failed open or before any
            // acquire, so the count is left as is.
            if (database == null) {
                VADLog.w(decode(keyTable, 193, 202, 6253), decode(keyTable, 202, 227, 5637));
                return;
            }
            // Only the release that brings the count to zero closes the database, so a reader or
            // writer still holding it is not cut off.
            if (openCount.decrementAndGet() == 0) {
                database.close();
                // Clearing the field makes the next acquire that reaches 1 open a fresh database
                // rather than return a closed one.
                database = null;
            }
        }
    }

    /**
     * Builds the selection from three decoded pieces and queries the same table name that
     * createTableSql uses. The null projection returns all columns, and no arguments, grouping or
     * ordering are given. The caller owns the returned cursor and must close it.
     */
    private Cursor queryPages(SQLiteDatabase database) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(decode(keyTable, 0, 11, 5343))
                .append(decode(keyTable, 11, 14, 6624))
                .append(decode(keyTable, 14, 24, 9128));

        return database.query(decode(keyTable, 24, 39, 4981), null, stringBuffer.toString(), null,null, null, null);
    }

    /**
     * Maps one ReportInfo to column values for insert. The id column is left out, so SQLite
     * assigns it.
     */
    private ContentValues toContentValues(ReportInfo info) {
        ContentValues values = new ContentValues();
        values.put(decode(keyTable, 80, 83, 4051), info.getPosId());
        values.put(decode(keyTable, 83, 94, 9039), info.getChannelId());
        values.put(decode(keyTable, 94, 105, 6336), info.getRequestId());
        values.put(decode(keyTable, 105, 115, 6183), info.getType());
        values.put(decode(keyTable, 115, 119, 4524), info.getAccessId());
        values.put(decode(keyTable, 119, 124, 4521), info.getSpecId());
        values.put(decode(keyTable, 124, 129, 8841), info.getExtra());
        values.put(decode(keyTable, 129, 134, 6620), info.getFrameCount());
        values.put(decode(keyTable, 134, 146, 6782), info.getTemplateId());
        // A null or empty schema id leaves its column out of the row. Since createTableSql gives
        // that column no default, it is stored as NULL and queryAll reads it back as null.
        if (!TextUtils.isEmpty(info.getSchemaId())) {
            values.put(decode(keyTable, 146, 152, 1889), info.getSchemaId());
        }
        return values;
    }

    /**
     * The statement that creates the cache table: the id that insert2 returns and delete/update
     * match, and the columns that toContentValues writes and queryAll reads. DatabaseHelper runs it.
     */
    static String createTableSql() {
        // IF NOT EXISTS makes the statement harmless when the table is already there.
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so a stale id passed to
        // delete or update never matches a newer row.
        return "CREATE TABLE IF NOT EXISTS " + decode(keyTable, 24, 39, 4981) + " ("
                + decode(keyTable, 245, 247, 5600) + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + decode(keyTable, 235, 245, 9299) + " INTEGER, "
                + decode(keyTable, 247, 250, 4704) + " TEXT, "
                + decode(keyTable, 250, 254, 8248) + " TEXT, "
                + decode(keyTable, 254, 265, 4089) + " INTEGER, "
                + decode(keyTable, 265, 276, 5892) + " INTEGER, "
                + decode(keyTable, 276, 281, 9344) + " TEXT, "
                + decode(keyTable, 281, 286, 7515) + " TEXT, "
                + decode(keyTable, 286, 292, 4089) + " TEXT, "
                + decode(keyTable, 292, 297, 569) + " INTEGER, "
                + decode(keyTable, 297, 309, 1149) + " INTEGER)";
    }

    /**
     * Shared source of names for createTableSql, toContentValues, queryAll, queryPages and the
     * lock-related logs. The same column is reached through different slices and keys in different
     * methods, so for reads and writes to line up, each slice must decode to the same column text
     * wherever that column is used.
     */
    private static short[] keyTable = new short[]{5293, 5306, 5295, 5296, 5293, 5291, 5248, 5305, 5299, 5310, 5304, 6592, 6621, 6609, 9096, 9156, 9153, 9157, 9153, 9180, 9096, 9113, 9112, 9112, 4867, 4892, 4867, 4890, 4906, 4871, 4880, 4869, 4890, 4871, 4865, 4906, 4864, 4871, 4889, 915, 917, 922, 950, 953, 950, 944, 946, 933, 6243, 6242, 6265, 6189, 6254, 6252, 6241, 6241, 6189, 6217, 6223, 6208, 6252, 6243, 6252, 6250, 6248, 6271, 6189, 6244, 6243, 6244, 6265, 6189, 6240, 6248, 6265, 6245, 6242, 6249, 6188, 6188, 4006, 4001, 4031, 9021, 9002, 9023, 8992, 9021, 9019, 8976, 9001, 8995, 9006, 9000, 6307, 6322, 6309, 6305, 6324, 6309, 6303, 6324, 6313, 6317, 6309, 6229, 6210, 6227, 6229, 6238, 6264, 6227, 6222, 6218, 6210, 4559, 4547, 4547, 4572, 4571, 4556, 4568, 4576, 4557, 8953, 8934, 8954, 8896, 8941, 6576, 6585, 6570, 6585, 6576, 6666, 6678, 6679, 6668, 6682, 6689, 6668, 6683, 6670, 6673, 6668, 6666, 1811, 1796, 1792, 1810, 1806, 1807, 5431, 5425, 5438, 5394, 5405, 5394, 5396, 5398, 5377, 1894, 1895, 1916, 1832, 1899, 1897, 1892, 1892, 1832, 1868, 1866, 1861, 1897, 1894, 1897, 1903, 1901, 1914, 1832, 1889, 1894, 1889, 1916, 1832, 1893, 1901, 1916, 1888, 1895, 1900, 1833, 1833, 6185, 6191, 6176, 6156, 6147, 6156, 6154, 6152, 6175, 5729, 5732, 5745, 5732, 5735, 5732, 5750, 5728, 5669, 5741, 5732, 5750, 5669, 5739, 5738, 5745, 5669, 5738, 5749, 5728, 5739, 5728, 5729, 5668, 5668, 5547, 5549, 5538, 5518, 5505, 5512, 5514, 5533, 9249, 9270, 9255, 9249, 9258, 9228, 9255, 9274, 9278, 9270, 5513, 5508, 4629, 4626, 4620, 8283, 8279, 8279, 8264, 3994, 3979, 3996, 3992, 3981, 3996, 4006, 3981, 3984, 3988, 3996, 6006, 5985, 6004, 5995, 6006, 6000, 5979, 5986, 5992, 5989, 5987, 9458, 9445, 9457, 9417, 9444, 7467, 7476, 7464, 7442, 7487, 3979, 3996, 3992, 3978, 3990, 3991, 597, 604, 591, 604, 597, 1033, 1045, 1044, 1039, 1049, 1058, 1039, 1048, 1037, 1042, 1039, 1033, 4640, 4646, 4649, 4613, 4618, 4613, 4611, 4609, 4630, 1838, 1836, 1853, 1897, 1852, 1831, 1819, 1836, 1849, 1830, 1851, 1853, 1820, 1851, 1829, 1897, 1839, 1832, 1824, 1829, 1893, 1897, 1851, 1836, 1850, 1852, 1829, 1853, 1897, 1824, 1850, 1897, 1831, 1852, 1829, 1829, 9348, 9346, 9357, 9377, 9390, 9377, 9383, 9381, 9394, 6625, 6627, 6642, 6611, 6632, 6613, 6643, 6629, 6629, 6612, 6627, 6646, 6633, 6644, 6642, 6627, 6644, 6612, 6627, 6647, 6643, 6627, 6645, 6642, 6645, 6566, 6639, 6645, 6566, 6624, 6631, 6639, 6634, 6570, 6566, 6627, 6654, 6629, 6627, 6646, 6642, 6639, 6633, 6632, 6566, 6638, 6631, 6646, 6646, 6627, 6632, 6645, 6566, 6588, 6566, 2243, 2245, 2250, 2278, 2281, 2278, 2272, 2274, 2293, 4232, 4234, 4251, 4282, 4225, 4284, 4250, 4236, 4236, 4285, 4234, 4255, 4224, 4253, 4251, 4234, 4253, 4285, 4234, 4254, 4250, 4234, 4252, 4251, 4252, 4303, 4233, 4230, 4225, 4238, 4227, 4303, 4236, 4227, 4224, 4252, 4234, 4303, 4236, 4250, 4253, 4252, 4224, 4253, 4303, 4234, 4247, 4236, 4234, 4255, 4251, 4230, 4224, 4225, 4303, 4309, 4303, 6553, 6559, 6544, 6588, 6579, 6588, 6586, 6584, 6575, 4765, 4767, 4750, 4826, 4751, 4756, 4745, 4751, 4761, 4761, 4826, 4744, 4767, 4746, 4757, 4744, 4750, 4767, 4744, 4826, 4744, 4767, 4747, 4751, 4767, 4745, 4750, 4745, 4826, 4766, 4757, 4756, 4767, 4822, 4826, 4745, 4755, 4736, 4767, 4826, 4807, 4826, 5674, 5676, 5667, 5647, 5632, 5647, 5641, 5643, 5660, 140, 142, 159, 190, 133, 184, 158, 136, 136, 185, 142, 155, 132, 153, 159, 142, 153, 185, 142, 154, 158, 142, 152, 159, 152, 203, 141, 130, 133, 138, 135, 203, 136, 135, 132, 152, 142, 203, 136, 158, 153, 152, 132, 153, 203, 142, 147, 136, 142, 155, 159, 130, 132, 133, 203, 209, 203};

    // XORs the characters table[start..end) with the given key
    private static String decode(short[] table, int start, int end, int key) {
        // The result has end - start characters: equal bounds give an empty string, and end below
        // start makes the array size negative and throws.
        char[] dst = new char[end - start];
        for (int i=0; i<dst.length; i++) {
            // The short and the int key are XORed as ints, and the cast keeps the low 16 bits as a
            // char. For example, an entry of 5 with key 3 gives the char with code 6.
            dst[i] = (char) (table[start + i] ^ key);
        }
        return new String(dst);
    }
}
