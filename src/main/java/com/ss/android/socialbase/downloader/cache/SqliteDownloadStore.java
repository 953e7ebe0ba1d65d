/*
 * Persists download task records (DownloadInfo2) and their segment records (DownloadInfo) in one
 * shared SQLite database and serves them through the cache interface the class implements. Each
 * lifecycle callback builds a ContentValues of fixed codes and byte counts and hands it to
 * applyValues, which writes at once or queues on the IO pool depending on
 * DownloadUtils.isAsyncEnabled. Inserts, updates and deletes by id go through two
 * SqlStatementCache objects created together with the database in ensureDatabase. Table names,
 * columns and SQL text are rebuilt at run time by decodeString. initialize loads the stored task
 * rows on the IO pool, drops or re-keys rows that fail its checks, loads their chunks and hands
 * both maps to the listener.
 */
package com.ss.android.socialbase.downloader.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.CompletionCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheApi;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadInfoProvider;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.status.DownloadConstants;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Many public methods call ensureDatabase first and quietly return null, false or nothing when the
 * database could not be opened. Failures inside SQL calls are printed and swallowed rather than
 * thrown, so callers learn of problems only through those return values.
 */
public class SqliteDownloadStore extends ISqlDownloadCache.Stub implements DownloadCacheApi  {

    // 字符串常量按异或方式编码存放
    private static short[] ENCODED_STRINGS = {1793, 1802, 1815, 1804, 1801, 1835, 1804, 1798, 1799, 1818, 1063, 1068, 1076, 1069,
            1071, 1068, 1058, 1063, 1024, 1067, 1078, 1069, 1064, 1338, 1292, 1281, 1349, 1368, 1349, 1370, 1349, 1316,
            1323, 1313, 1349, 1286, 1293, 1296, 1291, 1294, 1324, 1291, 1281, 1280, 1309, 1349, 1368, 1349, 1370, 1349,
            1316, 1323, 1313, 1349, 1293, 1290, 1302, 1297, 1318, 1293, 1296, 1291, 1294, 1324, 1291, 1281, 1280, 1309,
            1349, 1368, 1349, 1370, 1278, 1256, 1263, 1234, 1275, 1275, 1262, 1272, 1257, 8683, 8672, 8696, 8673, 8675,
            8672, 8686, 8683, 8652, 8679, 8698, 8673, 8676, 3026, 3044, 3049, 2989, 2992, 2989, 2994, 2989, 3020, 3011,
            3017, 2989, 3054, 3045, 3064, 3043, 3046, 3012, 3043, 3049, 3048, 3061, 2989, 2992, 2989, 2994, 2989, 3020,
            3011, 3017, 2989, 3045, 3042, 3070, 3065, 3022, 3045, 3064, 3043, 3046, 3012, 3043, 3049, 3048, 3061, 2989,
            2992, 2989, 2994, 470, 448, 455, 506, 467, 467, 454, 464, 449, 5071, 5060, 5084, 5061, 5063, 5060, 5066,
            5071, 5096, 5059, 5086, 5061, 5056, 7692, 7738, 7735, 7795, 7790, 7795, 7788, 7795, 7698, 7709, 7703, 7795,
            7728, 7739, 7718, 7741, 7736, 7706, 7741, 7735, 7734, 7723, 7795, 7790, 7795, 7788, 3785, 3782, 3791, 3787,
            3800, 3829, 3779, 3780, 3804, 3787, 3782, 3779, 3790, 3829, 3806, 3787, 3801, 3777, 3829, 3791, 3800, 3800,
            3781, 3800, 4588, 4590, 4604, 4603, 4487, 4592, 4550, 4555, 4495, 4590, 4604, 4495, 4603, 4586, 4599, 4603,
            4486, 4495, 4582, 4577, 4495, 4487, 5249, 2362, 2345, 819, 805, 6521, 6514, 6506, 6515, 6513, 6514, 6524,
            6521, 6520, 6511, 3112, 3107, 3131, 3106, 3104, 3107, 3117, 3112, 3087, 3108, 3129, 3106, 3111, 256, 268,
            2857, 2850, 2874, 2851, 2849, 2850, 2860, 2857, 2856, 2879, 131, 181, 184, 252, 149, 146, 252, 244, 227,
            245, 9246, 9237, 9229, 9236, 9238, 9237, 9243, 9246, 9273, 9234, 9231, 9236, 9233, 402, 420, 425, 493, 388,
            387, 493, 485, 498, 484, 2741, 2750, 2726, 2751, 2749, 2750, 2736, 2741, 2740, 2723, 7200, 7190, 7195, 7263,
            7234, 7263, 7232, 5427, 5432, 5408, 5433, 5435, 5432, 5430, 5427, 5426, 5413, 451, 456, 464, 457, 459, 456,
            454, 451, 484, 463, 466, 457, 460, 5673, 5663, 5650, 5718, 5707, 5718, 5705, 6334, 6325, 6317, 6324, 6326,
            6325, 6331, 6334, 6297, 6322, 6319, 6324, 6321, 174, 165, 189, 164, 166, 165, 171, 174, 175, 184, 1238,
            1248, 1261, 1193, 1204, 1193, 1206, 1193, 7807, 7796, 7788, 7797, 7799, 7796, 7802, 7807, 7806, 7785, 9013,
            9022, 8998, 9023, 9021, 9022, 9008, 9013, 8978, 9017, 8996, 9023, 9018, 267, 256, 280, 257, 259, 256, 270,
            267, 266, 285, 7136, 7147, 7155, 7146, 7144, 7147, 7141, 7136, 7111, 7148, 7153, 7146, 7151, 7599, 7588,
            7609, 7586, 7591, 7567, 7587, 7609, 7586, 7608, 9963, 9952, 9976, 9953, 9955, 9952, 9966, 9963, 9962, 9981,
            9839, 9817, 9812, 9744, 9741, 9744, 9743, 9744, 6313, 6318, 6331, 6318, 6319, 6313, 796, 778, 781, 829, 774,
            779, 794, 780, 8538, 8541, 8520, 8541, 8540, 8538, 186, 161, 186, 175, 162, 140, 183, 186, 171, 189, 3946,
            3931, 3950, 3944, 5542, 5545, 5541, 5549, 4940, 4954, 4947, 4954, 4956, 4939, 4927, 4917, 4927, 4953, 4941,
            4944, 4946, 4927, 4922, 4972, 4927, 4936, 4951, 4954, 4941, 4954, 4927, 4922, 4972, 4927, 4898, 4927, 4896,
            6440, 6435, 6459, 6434, 6432, 6435, 6445, 6440, 6441, 6462, 3744, 3751, 3769, 2197, 2179, 2186, 2179, 2181,
            2194, 2278, 2284, 2278, 2176, 2196, 2185, 2187, 2278, 2275, 2229, 2278, 2193, 2190, 2179, 2196, 2179, 2278,
            2275, 2229, 2278, 2299, 2278, 2297, 5622, 5629, 5605, 5628, 5630, 5629, 5619, 5622, 5623, 5600, 7913, 7903,
            7890, 7216, 7223, 7202, 7223, 7222, 7216, 8497, 8487, 8480, 8464, 8491, 8486, 8503, 8481, 8755, 8745, 8732,
            8755, 8744, 8745, 8750, 8734, 8757, 8749, 8756, 8758, 8757, 8763, 8766, 5442, 5445, 5456, 5445, 5444, 5442,
            6744, 6734, 6729, 6777, 6722, 6735, 6750, 6728, 7563, 7569, 7588, 7563, 7568, 7569, 7574, 7590, 7565, 7573,
            7564, 7566, 7565, 7555, 7558, 3458, 3480, 3501, 3458, 3481, 3480, 3487, 3512, 3486, 3464, 3464, 3470, 3480,
            3480, 2325, 2307, 2314, 2307, 2309, 2322, 2406, 2412, 2406, 2304, 2324, 2313, 2315, 2406, 2403, 2357, 2406,
            2321, 2318, 2307, 2324, 2307, 2406, 2403, 2357, 2406, 2427, 2406, 2425, 8633, 8626, 8618, 8627, 8625, 8626,
            8636, 8633, 8606, 8629, 8616, 8627, 8630, 2112, 2166, 2171, 487, 480, 501, 480, 481, 487, 2804, 2786, 2789,
            2773, 2798, 2787, 2802, 2788, 5950, 5945, 5932, 5945, 5944, 5950, 3046, 3056, 3063, 3015, 3068, 3057, 3040,
            3062, 6086, 6081, 6100, 6081, 6080, 6086, 6792, 6802, 6823, 6792, 6803, 6802, 6805, 6821, 6798, 6806, 6799,
            6797, 6798, 6784, 6789, 2725, 2722, 2743, 2722, 2723, 2725, 5093, 5090, 5111, 5090, 5091, 5093};

    /**
     * Receives the task and chunk maps at the end of the initialize worker. It is read without
     * locking, so a listener set after that worker reaches notifyListener is not called for that
     * load.
     */
    IDownloadCallback listener = null;

    /**
     * Static, so every instance shares one connection. It is created lazily under the class lock
     * in ensureDatabase and stays null if opening fails, which is the condition most methods check
     * before touching SQL.
     */
    private static volatile SQLiteDatabase database;

    /**
     * Written by the initialize worker on an IO thread and read by isRecovered on other threads,
     * hence volatile. It becomes true only when that worker runs with a non-null callback.
     */
    private volatile boolean recovered;

    /**
     * Statement cache for the DownloadInfo2 rows, used for insert, update and delete by id. It is
     * built right after the database opens and stays null if that construction failed.
     */
    private SqlStatementCache taskStore;

    /**
     * Statement cache for the DownloadInfo segment rows, used by the segment insert, update and
     * delete paths.
     */
    private SqlStatementCache segmentStore;

    /**
     * Leaves the store unloaded: no database is opened and no load is queued until some method
     * calls ensureDatabase or initialize.
     */
    public SqliteDownloadStore() {
        this(false);
    }

    /**
     * When initialize is true the store clears recovered and queues the load worker with no
     * callback and no target maps, so recovered cannot become true from this call. When false the
     * constructor does nothing.
     */
    public SqliteDownloadStore(boolean initialize) {
        if (!initialize) {
            return;
        }
        this.recovered = false;
        initialize();
    }

    @Override
    public void setListener(IDownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Makes no database change and always returns null.
     */
    @Override
    public DownloadInfo2 onDownloadStart(int downloadId) {
        return null;
    }

    /**
     * Writes 5 into the first decoded column and 0 into the second for this id through
     * applyValues. Like the other callbacks it returns null rather than a refreshed record.
     */
    @Override
    public DownloadInfo2 onDownloadRetry(int downloadId) {
        ContentValues values = new ContentValues();
        values.put(decodeString(729, 735, 6069), 5);
        values.put(decodeString(735, 750, 6881), 0);
        applyValues(downloadId, values);
        return null;
    }

    /**
     * Writes 1 into the decoded column for this id. The write may be queued rather than done
     * before this returns.
     */
    @Override
    public DownloadInfo2 onDownloadPrepare(int downloadId) {
        ContentValues values = new ContentValues();
        values.put(decodeString(750, 756, 2774), 1);
        applyValues(downloadId, values);
        return null;
    }

    /**
     * Unlike the other state callbacks, this one always writes on the calling thread, ignoring the
     * async setting, and takes the value from its argument instead of a fixed code.
     */
    @Override
    public DownloadInfo2 updateStatus(int downloadId, final int status) {
        ensureDatabase();
        if (database == null) {
            return null;
        }
        try {
            // 最多等待约50ms，等待当前线程持有的数据库锁释放
            int retry = 10;
            while (database.isDbLockedByCurrentThread() && --retry >= 0) {
                try {
                    Thread.sleep(5);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            ContentValues values = new ContentValues();
            values.put(decodeString(434, 444, 7628), status);
            // Updates the decoded table with the id bound as the only selection argument. A row
            // count of zero is not reported.
            database.update(decodeString(444, 454, 9871), values, decodeString(454, 462, 9776), new String[]{Integer.toString(downloadId)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes 3, the byte count and the eTag in one update. eTag is put even when null, while name
     * is added only when non-empty, so an empty name leaves the stored one unchanged.
     */
    @Override
    public DownloadInfo2 onDownloadConnected(int downloadId, long currentBytes, String eTag, String name) {
        ContentValues values = new ContentValues();
        values.put(decodeString(476, 482, 8489), 3);
        values.put(decodeString(482, 492, 206), currentBytes);
        values.put(decodeString(492, 496, 3855), eTag);
        if (!TextUtils.isEmpty(name)) {
            values.put(decodeString(496, 500, 5576), name);
        }
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public DownloadInfo2 onDownloadWaiting(int downloadId) {
        ContentValues values = new ContentValues();
        // Writes -7 into the decoded column for this id, nothing else.
        values.put(decodeString(756, 762, 5014), -7);
        applyValues(downloadId, values);
        return null;
    }

    /**
     * Runs the formatted query with key as the single bound argument and builds one DownloadInfo2
     * per row. The list is never null: it is empty when the database is unavailable and may be
     * partial if reading stops on an exception.
     */
    @Override
    public List<DownloadInfo2> getDownloadInfoList(String key) {
        ensureDatabase();
        Cursor c = null;
        List<DownloadInfo2> models = new ArrayList<DownloadInfo2>();

        if (database != null) {
            try {
                c = database.rawQuery(String.format(decodeString(500, 529, 4895), decodeString(529, 539, 6476),
                        decodeString(539, 542, 3797)), new String[]{key});
                while (c.moveToNext()) {
                    DownloadInfo2 model = new DownloadInfo2(c);
                    models.add(model);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return models;
    }

    /**
     * Returns null without querying. getSuccessfulDownloadInfos and getUnfinishedDownloadInfos
     * below do the same, so callers must handle null rather than an empty list.
     */
    @Override
    public List<DownloadInfo2> getFailedDownloadInfos(String key) {
        return null;
    }

    @Override
    public List<DownloadInfo2> getSuccessfulDownloadInfos(String key) {
        return null;
    }

    @Override
    public List<DownloadInfo2> getUnfinishedDownloadInfos(String key) {
        return null;
    }

    /**
     * Fixed at false; nothing in this class changes it.
     */
    @Override
    public boolean needsResync() {
        return false;
    }

    /**
     * Double-checked lazy open. The volatile read avoids locking once the database exists, and the
     * class lock lets only one thread open it. Both statement caches are assigned in the same
     * block after the open; an exception is printed and leaves the later fields unset.
     */
    private void ensureDatabase() {
        if (database == null) {
            synchronized (SqliteDownloadStore.class) {
                if (database == null) {
                    try {
                        // The two decoded names passed to the helper are the same ones passed to
                        // the two caches below, so each cache binds to a table the helper opened.
                        database = DownloadDatabaseHelper.getInstance(decodeString(388, 398, 7707), decodeString(398, 411, 9041)).getWritableDatabase();
                        taskStore = new SqlStatementCache(database, decodeString(388, 398, 7707), DownloadConstants.primaryStrings, DownloadConstants.secondaryStrings);
                        segmentStore = new SqlStatementCache(database, decodeString(398, 411, 9041), DownloadConstants.tertiaryStrings, DownloadConstants.quaternaryStrings);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public DownloadInfo2 onDownloadProgress(int downloadId, long currentBytes) {
        ContentValues values = new ContentValues();
        // Writes 4 and the current byte count in one update.
        values.put(decodeString(462, 468, 6362), 4);
        values.put(decodeString(468, 476, 895), currentBytes);
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public DownloadInfo2 onDownloadError(int downloadId, long currentBytes) {
        ContentValues values = new ContentValues();
        // Always writes -1 and the byte count. The third column is reset to 0 only when some bytes
        // were received, so a currentBytes of 0 leaves it as stored.
        values.put(decodeString(584, 590, 7235), -1);
        values.put(decodeString(590, 598, 8530), currentBytes);
        if (currentBytes > 0) {
            values.put(decodeString(598, 613, 8794), 0);
        }
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public DownloadInfo2 onDownloadSuccess(int downloadId, long currentBytes) {
        ContentValues values = new ContentValues();
        // Writes -3, the byte count and zeros into two more columns in a single update.
        values.put(decodeString(613, 619, 5425), -3);
        values.put(decodeString(619, 627, 6715), currentBytes);
        values.put(decodeString(627, 642, 7650), 0);
        values.put(decodeString(642, 656, 3563), 0);
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public DownloadInfo2 onDownloadPause(int downloadId, long currentBytes) {
        ContentValues values = new ContentValues();
        // Writes -2 and the current byte count.
        values.put(decodeString(701, 707, 404), -2);
        values.put(decodeString(707, 715, 2711), currentBytes);
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes) {
        ContentValues values = new ContentValues();
        // Writes -4 and the current byte count.
        values.put(decodeString(715, 721, 5965), -4);
        values.put(decodeString(721, 729, 2949), currentBytes);
        applyValues(downloadId, values);
        return null;
    }

    @Override
    public void initialize() {
        // Loads with no target maps and no callback, so the results reach only the listener and
        // recovered stays false.
        initialize(null, null, null);
    }

    /**
     * Queues one load on the IO pool and returns at once. If getIoPool returns null nothing runs,
     * the callback is never invoked and the listener is never notified. Maps passed in are filled
     * in place, so callers can read them after onComplete.
     */
    @Override
    public void initialize(SparseArray<DownloadInfo2> downloadInfo, SparseArray<List<DownloadInfo>> downloadChunk, CompletionCallback callback) {

        try {
            Runnable work = new Runnable() {

                // Holds its own encoded query. decodeString inside this anonymous class resolves
                // to the method declared here, so the call in run slices this array, not
                // ENCODED_STRINGS.
                private final short[] encodedQuery = {-21817, -21807, -21800, -21807, -21801, -21824, -21836, -21826,
                        -21836, -21806, -21818, -21797, -21799, -21836, -21776, -21765, -21789, -21766, -21768, -21765,
                        -21771, -21776, -21775, -21786};

                @Override
                public void run() {
                    ensureDatabase();
                    if (database == null) {
                        return;
                    }
                    // Null arguments are replaced by local maps, so the work still runs and its
                    // result is seen only by the listener.
                    SparseArray<DownloadInfo2> downloadInfos = downloadInfo != null ? downloadInfo : new SparseArray<DownloadInfo2>();
                    SparseArray<List<DownloadInfo>> downloadChunks = downloadChunk != null ? downloadChunk : new SparseArray<List<DownloadInfo>>();
                    // May be null; then no id is re-keyed.
                    DownloadInfoProvider checker = DownloadComponents.getInfoProvider();
                    SparseArray<DownloadInfo2> oldInfos = new SparseArray<DownloadInfo2>();
                    List<Integer> recId =  new ArrayList<Integer>();
                    List<DownloadInfo2> recInfo =  new ArrayList<DownloadInfo2>();
                    Cursor c = null;

                    try {
                        DownloadInfo2 model;
                        c = database.rawQuery(decodeString(0, 24, -21868), null);
                        while (c.moveToNext()) {
                            model = new DownloadInfo2(c);

                            boolean recovery = false;
                            String savePath = model.getSavePath();
                            String name = model.getName();

                            // The reset to -5 happens before the checks below, so a reset row is
                            // judged with status -5 rather than its stored status.
                            if (model.shouldResetStatus()) {
                                model.setStatus(-5);
                            }

                            // A row with no save path or no name is discarded outright without
                            // touching the file system.
                            if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
                                recovery = true;
                            } else {
                                File file = new File(savePath, name);
                                // With this capability, a row that is not finished and cannot
                                // resume keeps its place but has its progress reset; only a
                                // status-1 row with no bytes is discarded. Without it, both cases
                                // are discarded. For example, status 4 with canResume false is
                                // reset here but dropped in the else branch.
                                if (CapabilityUtils.hasCapability(131072)) {
                                    if (model.getStatusCode() == 1 && model.getCurrentBytes() <= 0) {
                                        recovery = true;
                                    } else if (model.getStatusCode() != -3 && !model.canResume()) {
                                        model.resetProgress();
                                    }
                                } else if ((model.getStatusCode() == 1 && model.getCurrentBytes() <= 0) ||
                                        (model.getStatusCode() != -3 && !model.canResume())) {
                                    recovery = true;
                                }

                                // Separately from the checks above, a row with status -3 whose
                                // file no longer exists is also discarded when this capability is
                                // present.
                                if (CapabilityUtils.hasCapability(33554432) &&
                                        model.getStatusCode() == -3 && !file.exists()) {
                                    recovery = true;
                                }
                            }

                            // Discarded rows are only collected here; their files and database
                            // rows are removed after the cursor is closed.
                            if (recovery) {
                                recId.add(model.getId());
                                recInfo.add(model);
                            } else  {
                                // new_id keeps the stored id when there is no InfoProvider, so the
                                // row is then not re-keyed and not noted in oldInfos.
                                int old_id = model.getId();
                                int new_id = old_id;

                                if (checker != null) {
                                    new_id = checker.getValue(model.getUrl(), model.getSavePath());
                                }
                                // oldInfos is keyed by the old id but holds the model already
                                // carrying the new id, which replaceBatch needs to delete the old
                                // row and insert the new one.
                                if (new_id != old_id) {
                                    model.setId(new_id);
                                    oldInfos.put(old_id, model);
                                }

                                if (downloadInfos != null) {
                                    synchronized (downloadInfos) {
                                        // Stored under the possibly new id, so the map and the
                                        // re-keyed rows agree once replaceBatch commits.
                                        downloadInfos.put(model.getId(), model);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (c != null) {
                                c.close();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs before replaceBatch and outside its transaction. Only entries whose
                    // needsFileCleanup is true lose their files.
                    deleteFiles(recInfo);

                    // Deletes discarded rows, moves re-keyed rows and their chunks, and fills
                    // downloadChunks for the kept tasks, all in one transaction.
                    replaceBatch(recInfo, recId, oldInfos, downloadInfos, downloadChunks);

                    // 清理不需要保留在缓存中的任务
                    if (downloadInfos != null) {
                        try {
                            synchronized (downloadInfos) {
                                // Ids are gathered first and removed after the loop, because
                                // removing from a SparseArray while indexing it by position would
                                // shift the remaining entries and skip some.
                                List<Integer> ids = new ArrayList<Integer>();

                                for (int i = 0; i < downloadInfos.size(); i++) {
                                    int key = downloadInfos.keyAt(i);
                                    // The entry under key 0 is never trimmed.
                                    if (key == 0) {
                                        continue;
                                    }
                                    DownloadInfo2 info = downloadInfos.get(key);

                                    // With this capability, status -3 tasks stay in the map even
                                    // if shouldKeepInCache is false. Without it, every entry that
                                    // fails shouldKeepInCache is removed. Chunk lists are dropped
                                    // at the same time so both maps keep matching keys.
                                    if (CapabilityUtils.hasCapability(8192)) {
                                        if (info != null && !info.shouldKeepInCache() && info.getStatusCode() != -3) {
                                            ids.add(info.getId());
                                            downloadChunks.remove(info.getId());
                                        }
                                    } else if (info != null && !info.shouldKeepInCache()) {
                                        ids.add(info.getId());
                                        downloadChunks.remove(info.getId());
                                    }
                                }
                                for (Integer id : ids) {
                                    downloadInfos.remove(id);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // recovered flips only together with the callback, after onComplete has run. A
                    // load started without a callback never marks the store recovered.
                    if (callback != null) {
                        callback.onComplete();
                        recovered = true;
                    }
                    // Called whether or not a callback exists, with the trimmed maps.
                    notifyListener(downloadInfos, downloadChunks);
                }

                // Same slicing as the outer decodeString, but over encodedQuery. The end index is
                // exclusive, so (0, 24) uses all 24 entries.
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedQuery[start + i] ^ key);
                    }
                    return new String(chars);
                }
            };

            // The pool may be null, in which case the work is silently dropped.
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool != null) {
                dataBasePool.execute(work);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both tables through clearAll. In async mode it only queues the work, so data may
     * still be present when this returns, and nothing happens if the pool is null.
     */
    @Override
    public void clearData() {
        ensureDatabase();
        if (database == null) {
            return;
        }

        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    clearAll();
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            clearAll();
        }
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo2 info) {
        ensureDatabase();
        if (info == null) {
            return false;
        }
        if (database == null) {
            return false;
        }

        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    saveOrUpdate(info);
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return false;
            }
            dataBasePool.execute(work);
        } else {
            saveOrUpdate(info);
        }
        return true;
    }

    @Override
    public boolean hasDownloadInfo(int downloadId) {
        try {
            return getDownloadInfo(downloadId) != null;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public DownloadInfo2 getDownloadInfo(int downloadId) {
        ensureDatabase();

        Cursor cursor = null;
        DownloadInfo2 model = null;

        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(decodeString(542, 571, 2246), decodeString(571, 581, 5522),
                        decodeString(581, 584, 7862)), new String[]{Integer.toString(downloadId)});
                while (cursor.moveToNext()) {
                    model = new DownloadInfo2(cursor);
                    return model;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public boolean removeDownloadTask(int downloadId) {
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    // In async mode removeChunks checks the async flag again, so this pool task
                    // queues one more task for the segment delete.
                    removeDownloadInfo(downloadId);
                    removeChunks(downloadId);
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return false;
            }
            dataBasePool.execute(work);
        } else {
            removeDownloadInfo(downloadId);
            removeChunks(downloadId);
        }

        return true;
    }

    @Override
    public boolean removeDownloadInfo(int downloadId) {
        ensureDatabase();
        if (database == null) {
            return false;
        }
        if (taskStore == null) {
            return false;
        }
        try {
            deleteByKey(downloadId, taskStore.getDeleteStatement());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void removeTaskInfo(DownloadInfo2 downloadTask) {

    }

    @Override
    public void removeChunks(int downloadId) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        if (segmentStore == null) {
            return;
        }
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteByKey(downloadId, segmentStore.getDeleteStatement());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            try {
                deleteByKey(downloadId, segmentStore.getDeleteStatement());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void addSegment(final DownloadInfo segment) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        if (segmentStore == null) {
            return;
        }

        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement insertProgressStatement = segmentStore.getInsertStatement();
                        insertSegment(segment, insertProgressStatement);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            try {
                SQLiteStatement insertProgressStatement = segmentStore.getInsertStatement();
                insertSegment(segment, insertProgressStatement);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void updateSegmentOffset(final int downloadId, final int index, final long writeOffset) {
        ensureDatabase();
        if (downloadId == 0 || index < 0 || writeOffset < 0) {
            return;
        }
        if (database == null) {
            return;
        }
        if (segmentStore == null) {
            return;
        }
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement statement = segmentStore.getUpdateStatement();
                        updateSegmentLong(downloadId, index, writeOffset, statement);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            try {
                SQLiteStatement statement = segmentStore.getUpdateStatement();
                updateSegmentLong(downloadId, index, writeOffset, statement);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void updateChunkOffset(final int downloadId, final int cIndex, final int fIndex, final long offset) {
        ensureDatabase();
        if (downloadId == 0 || cIndex < 0 || fIndex < 0 || offset < 0) {
            return;
        }
        if (database == null) {
            return;
        }
        if (segmentStore == null) {
            return;
        }
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement statement = segmentStore.getUpdateStatement();
                        updateChunkLong(downloadId, cIndex, fIndex, offset, statement);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            try {
                SQLiteStatement statement = segmentStore.getUpdateStatement();
                updateChunkLong(downloadId, cIndex, fIndex, offset, statement);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void updateChunkThreads(final int downloadId, final int cIndex, final int fIndex, final int threadCount) {
        ensureDatabase();
        if (downloadId == 0 || fIndex < 0 || threadCount == cIndex || threadCount < 0) {
            return;
        }
        if (database == null) {
            return;
        }
        if (segmentStore == null) {
            return;
        }
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement statement = segmentStore.getUpdateStatement();
                        updateChunkInt(downloadId, cIndex, fIndex, threadCount, statement);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            try {
                SQLiteStatement statement = segmentStore.getUpdateStatement();
                updateChunkInt(downloadId, cIndex, fIndex, threadCount, statement);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void insertChunk(DownloadInfo chunk) {
        addSegment(chunk);
    }

    @Override
    public List<DownloadInfo> getChunks(int downloadId) {
        List<DownloadInfo> models = new ArrayList<DownloadInfo>();
        ensureDatabase();

        Cursor cursor = null;

        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(decodeString(656, 685, 2374), decodeString(685, 698, 8669),
                        decodeString(698, 701, 2079)), new String[]{Integer.toString(downloadId)});
                while (cursor.moveToNext()) {
                    DownloadInfo model = new DownloadInfo(cursor);
                    models.add(model);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return models;
    }

    @Override
    public void replaceChunks(final int downloadId, final List<DownloadInfo> chunkList) {
        try {
            removeChunks(downloadId);

            if (chunkList == null) {
                return;
            }

            for (DownloadInfo chunk : chunkList) {
                if (chunk == null) {
                    continue;
                }

                addSegment(chunk);

                if (chunk.hasChildren()) {
                    List<DownloadInfo> chunkListExtra = chunk.getChildInfos();
                    for (DownloadInfo extraChunk : chunkListExtra) {
                        addSegment(extraChunk);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncChunks(int id, List<DownloadInfo> list) {

    }

    @Override
    public boolean isRecovered() {
        return recovered;
    }

    /**
     * Inserts through the cached task insert statement, directly or on the pool depending on the
     * async setting. It does not check whether a row with this id already exists.
     */
    private void saveInfo(final DownloadInfo2 info) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        if (taskStore == null) {
            return;
        }
        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement statement = taskStore.getInsertStatement();
                        insertInfo(info, statement);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };

            Executor dbPool = DownloadComponents.getIoPool();
            if (dbPool == null) {
                return;
            }
            dbPool.execute(work);
        } else {
            try {
                SQLiteStatement statement = taskStore.getInsertStatement();
                insertInfo(info, statement);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Chooses insert or update by looking the id up first, under this instance's lock. In async
     * mode saveInfo only queues the insert, so the row may not exist yet when the lock is
     * released.
     */
    private void saveOrUpdate(DownloadInfo2 model) {
        synchronized (this) {
            if (model == null) {
                return;
            }

            try {
                if (!hasDownloadInfo(model.getId())) {
                    saveInfo(model);
                    return;
                }

                if (taskStore == null) {
                    return;
                }

                try {
                    SQLiteStatement statement = taskStore.getUpdateStatement();
                    updateInfo(model, statement);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * deleteTask and deleteId hold the same discarded rows as objects and as ids, oldIdInfo holds
     * re-keyed models by old id, and newIdInfo holds the kept models by current id. Everything
     * runs in one transaction under the database's monitor; any exception skips
     * setTransactionSuccessful, so finishTransaction rolls all of it back.
     */
    private void replaceBatch(List<DownloadInfo2> deleteTask, List<Integer> deleteId, SparseArray<DownloadInfo2> oldIdInfo, SparseArray<DownloadInfo2> newIdInfo, SparseArray<List<DownloadInfo>> downloadChunks) {
        int changed = oldIdInfo.size();
        if (changed < 0 || database == null) {
            return;
        }

        synchronized (database) {
            try {
                startTransaction();

                // The empty check also guards the char array below, whose length of size minus one
                // would be negative for an empty list.
                if (!deleteTask.isEmpty()) {
                    // The settings flag picks between the two delete forms. Each binds one
                    // argument per entry in a generated selection.
                    if (DownloadSettings.getEmpty().getFlag(decodeString(191, 215, 3754))) {
                        String[] ids = new String[deleteTask.size()];
                        for (int i = 0; i < deleteTask.size(); i++) {
                            ids[i] = String.valueOf(deleteTask.get(i).getId());
                        }
                        StringBuilder selection = new StringBuilder();
                        selection.append(decodeString(215, 237, 4527));
                        // The appended part grows with the number of ids: the char array has
                        // deleteTask.size() - 1 entries, so a single id contributes an empty
                        // string here.
                        selection.append(new String(new char[deleteTask.size() - 1]).replace(decodeString(237, 238, 5249), decodeString(238, 240, 2309)));
                        selection.append(decodeString(240, 242, 780));
                        database.delete(decodeString(242, 252, 6429), selection.toString(), ids);
                        database.delete(decodeString(252, 265, 3148), selection.toString(), ids);
                    } else {
                        String[] ids = new String[deleteId.size()];
                        for (int i = 0; i < deleteId.size(); i++) {
                            ids[i] = String.valueOf(deleteId.get(i));
                        }
                        // Joins ids.length question marks with a decoded separator, so three ids
                        // give three placeholders. These then replace every ? in each decoded
                        // selection, making the placeholder count match the bound arguments.
                        String placeholders = TextUtils.join(decodeString(265, 267, 300), Collections.nCopies(ids.length, "?"));

                        database.delete(decodeString(267, 277, 2893), decodeString(277, 287, 220).replace("?", placeholders), ids);
                        database.delete(decodeString(287, 300, 9338), decodeString(300, 310, 461).replace("?", placeholders), ids);
                    }
                }

                // For each re-keyed row, the row stored under the old id is deleted and the model,
                // which already carries the new id, is inserted.
                for (int i = 0; i < changed; i++) {
                    int sid = oldIdInfo.keyAt(i);
                    DownloadInfo2 model = oldIdInfo.get(sid);
                    database.delete(decodeString(310, 320, 2769), decodeString(320, 327, 7295), new String[]{String.valueOf(sid)});
                    database.insert(decodeString(327, 337, 5463), null, model.toContentValues());

                    // Chunks move only for models with more than one thread. They are read under
                    // the old id, their stored rows are deleted, and each is reinserted after
                    // setDownloadId switches it to the new id.
                    if (model.getThreadCount() > 1) {
                        List<DownloadInfo> chunks = getChunks(sid);
                        if (chunks.size() > 0) {
                            database.delete(decodeString(337, 350, 423), decodeString(350, 357, 5750), new String[]{String.valueOf(sid)});
                            for (DownloadInfo strSeg : chunks) {
                                strSeg.setDownloadId(model.getId());
                                database.insert(decodeString(357, 370, 6362), null, strSeg.toContentValues());
                            }
                        }
                    }
                }

                // Chunks are read for every kept task after the moves above, so re-keyed tasks
                // find their chunks under the new id. When sanitizeChunks returns null or an empty
                // list, that task gets no entry.
                if (newIdInfo != null && downloadChunks != null) {
                    synchronized (newIdInfo) {
                        for (int l = 0, size = newIdInfo.size(); l < size; l++) {
                            DownloadInfo2 info = newIdInfo.valueAt(l);

                            int id = info.getId();
                            List<DownloadInfo> chunks = getChunks(id);
                            chunks = DownloadUtils.sanitizeChunks(chunks);
                            if (chunks != null && chunks.size() > 0) {
                                downloadChunks.put(id, chunks);
                            }
                        }
                    }
                }

                // Reached only if every step above succeeded; otherwise the transaction is rolled
                // back.
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                finishTransaction();
            }
        }
    }

    /**
     * Deletes all rows from the two decoded tables in one transaction. It assumes the database is
     * already open, which clearData checks before calling it.
     */
    private void clearAll() {
        synchronized (this) {
            try {
                startTransaction();
                database.delete(decodeString(411, 421, 367), null, null);
                database.delete(decodeString(421, 434, 7044), null, null);
                database.setTransactionSuccessful();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                finishTransaction();
            }
        }
    }

    /**
     * Callers must have checked database for null, and finishTransaction must follow in a finally
     * block.
     */
    private void startTransaction() {
        database.beginTransaction();
    }

    /**
     * Ends only an active transaction, so a failed beginTransaction does not cause a second error.
     * Ending without setTransactionSuccessful rolls the work back.
     */
    private void finishTransaction() {
        try {
            if (database == null) {
                return;
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Binds the model's fields, then its id, and executes under the statement's lock. The cached
     * statement is shared, so without the lock concurrent callers would mix their bindings.
     */
    private void updateInfo(final DownloadInfo2 info, final SQLiteStatement statement) {
        if (info == null) {
            return;
        }
        if (statement == null) {
            return;
        }
        try {
            synchronized (statement) {
                info.bindToStatement(statement);
                // 最后一个参数绑定任务 id
                statement.bindLong(info.getBindIndex() + 1, info.getId());
                statement.execute();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same locking as updateInfo. The row id returned by executeInsert is discarded.
     */
    private void insertInfo(final DownloadInfo2 info, final SQLiteStatement statement) {
        if (info == null) {
            return;
        }
        if (statement == null) {
            return;
        }
        try {
            synchronized (statement) {
                info.bindToStatement(statement);
                statement.executeInsert();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * The statement is only a lock here. The write goes through database.update with the id and
     * segment index as the two selection arguments, so it serializes with other users of the same
     * cached update statement.
     */
    private void updateSegmentLong(int downloadId, int segIndex, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decodeString(143, 152, 437), value);
                database.update(
                        decodeString(152, 165, 5035),
                        values,
                        decodeString(165, 191, 7763),
                        new String[]{Integer.toString(downloadId), Integer.toString(segIndex)});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Works like updateSegmentLong, with three selection arguments: id, cIndex and fIndex.
     */
    private void updateChunkLong(int downloadId, int cIndex, int fIndex, long threadCount, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decodeString(72, 81, 1181), threadCount);
                database.update(
                        decodeString(81, 94, 8591),
                        values,
                        decodeString(94, 143, 2957),
                        new String[]{Integer.toString(downloadId), Integer.toString(cIndex), Integer.toString(fIndex)});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same as updateChunkLong, but writes an int into a different decoded column.
     */
    private void updateChunkInt(int downloadId, int cIndex, int fIndex, int threadCount, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decodeString(0, 10, 1890), threadCount);
                database.update(
                        decodeString(10, 23, 1091),
                        values,
                        decodeString(23, 72, 1381),
                        new String[]{Integer.toString(downloadId), Integer.toString(cIndex), Integer.toString(fIndex)});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Binds the key as the only argument. A null statement is ignored, and SQL errors are printed,
     * not thrown.
     */
    private void deleteByKey(int key, SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        try {
            synchronized (statement) {
                statement.bindLong(1, key);
                statement.execute();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Binds the segment's own fields and inserts under the statement lock.
     */
    private void insertSegment(final DownloadInfo segment, final SQLiteStatement statement) {
        if (segment == null) {
            return;
        }
        if (statement == null) {
            return;
        }

        try {
            synchronized (statement) {
                segment.bindToStatement(statement);
                statement.executeInsert();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shared write path for the lifecycle callbacks. The queued task captures the ContentValues
     * object, which is fine because each callback builds a new one. When async is on and no pool
     * exists, the update is dropped.
     */
    private void applyValues(int downloadId, final ContentValues values) {
        ensureDatabase();
        if (database == null) {
            return;
        }


        if (DownloadUtils.isAsyncEnabled()) {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    updateValuesNow(downloadId, values);
                }
            };
            Executor dataBasePool = DownloadComponents.getIoPool();
            if (dataBasePool == null) {
                return;
            }
            dataBasePool.execute(work);
        } else {
            updateValuesNow(downloadId, values);
        }
    }

    /**
     * Does not check database itself; applyValues already has. The loop waits up to ten 5 ms
     * sleeps while this thread holds the database lock, then writes anyway.
     */
    private void updateValuesNow(int downloadId, final ContentValues values) {
        try {
            int retry = 10;
            while (database.isDbLockedByCurrentThread() && --retry >= 0) {
                try {
                    Thread.sleep(5);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            try  {
                // Same id-keyed update as updateStatus, using the values the caller built.
                database.update(decodeString(370, 380, 202), values, decodeString(380, 388, 1161), new String[]{String.valueOf(downloadId)});
            } catch (Throwable e) {
                e.printStackTrace();
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The try wraps the whole loop, so an exception from one entry stops cleanup of the rest and
     * is swallowed silently.
     */
    private void deleteFiles(List<DownloadInfo2> model) {
        if (model == null) {
            return;
        }

        try {
            for (DownloadInfo2 info : model) {
                if (info != null && info.needsFileCleanup()) {
                    DownloadUtils.deleteAllDownloadFiles(info);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Converts both SparseArrays to HashMaps before calling the listener. Any exception, including
     * one thrown by the listener, is ignored.
     */
    public void notifyListener(SparseArray<DownloadInfo2> infos, SparseArray<List<DownloadInfo>> chunk) {
        try {
            HashMap<Integer, DownloadInfo2> infoHashMap = DownloadUtils.toHashMap(infos);
            HashMap<Integer, List<DownloadInfo>> chunkHashMap = DownloadUtils.toHashMap(chunk);

            if (listener != null) {
                listener.deliverMaps(infoHashMap, chunkHashMap);
            }
        } catch (Throwable e) {}
    }

    /**
     * Builds a string of end minus start chars, each the array entry at start + i XORed with key.
     * The end index is exclusive, so decodeString(492, 496, k) yields four chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }
}
