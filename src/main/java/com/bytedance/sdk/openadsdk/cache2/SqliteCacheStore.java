/*
 * Keeps CacheRecord rows in a database reached through MultiProcessDb, and an integer and a
 * boolean setting in AdSettings. insert writes a row of id, payload text, current time and a zero,
 * and getAll reads every row back into records. delete and processBatch remove rows by id using a
 * condition from buildInClause. processBatch and recordStats also log a cost and QoS entry through
 * writeStats. The record methods lock on the store instance, so calls from several threads in one
 * process run one at a time. Table names, columns, keys and statement pieces all come from
 * decryptString over stringTable slices.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSettings;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SqliteCacheStore implements CacheStore<CacheRecord> {

    /**
     * Selection, arguments, grouping and ordering are all null, so every row comes back in
     * whatever order the database yields. A row whose data text is not valid JSON raises
     * JSONException and is skipped. One example is the empty string insert stores for a null
     * payload. So the list can be shorter than the row count. The cursor is closed in finally, but
     * exceptions from the query itself are not caught and reach the caller.
     */
    @Override
    public List<CacheRecord> getAll() {
        synchronized (this) {
            final List<CacheRecord> result = new LinkedList<>();
            Cursor cursor = null;
            try {
                cursor = MultiProcessDb.query(getContext(),
                        decryptString(
                                6618,
                                247,
                                254
                        ),
                        new String[]{
                                decryptString(
                                        2193,
                                        254,
                                        256
                                ),
                                decryptString(
                                        3518,
                                        256,
                                        261
                                )
                        }, null, null, null, null, null
                );
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final String recordId = cursor.getString(cursor.getColumnIndex(
                                decryptString(
                                        2820,
                                        261,
                                        263
                                )
                        ));
                        final String cachedData = cursor.getString(cursor.getColumnIndex(
                                decryptString(
                                        6538,
                                        263,
                                        268
                                )
                        ));
                        try {
                            final JSONObject data = new JSONObject(cachedData);
                            result.add(new CacheRecord(recordId, data));
                        } catch (JSONException ignored) {
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    @Override
    public void insert(CacheRecord record) {
        synchronized (this) {
            ContentValues value = new ContentValues();
            value.put(decryptString(
                            5369,
                            289,
                            291
                    ),
                    record.recordId
            );
            value.put(decryptString(
                            9568,
                            291,
                            296
                    ),
                    record.data != null ? record.data.toString() : ""
            );
            value.put(decryptString(
                            6650,
                            296,
                            304
                    ),
                    System.currentTimeMillis()
            );
            value.put(decryptString(
                            1948,
                            304,
                            309
                    ),
                    0
            );
            MultiProcessDb.insert(
                    getContext(),
                    decryptString(
                            734,
                            309,
                            316
                    ),
                    value
            );
        }
    }

    /**
     * Stored through AdSettings instead of the record table, and done outside the store's lock.
     */
    @Override
    public void setIntSetting(int newSize) {
        settings.putInt(
                decryptString(
                        6061,
                        268,
                        289
                ),
                newSize
        );
    }

    /**
     * Returns 0 when nothing has been stored under the decoded key.
     */
    @Override
    public int getIntSetting() {
        return settings.getInt(
                decryptString(
                        8281,
                        374,
                        395
                ),
                0
        );
    }

    @Override
    public void setBooleanSetting(boolean enabled) {
        settings.putBoolean(
                decryptString(
                        6858,
                        344,
                        359
                ),
                enabled
        );
    }

    /**
     * Returns false when no value has been stored under the decoded key.
     */
    @Override
    public boolean getBooleanSetting() {
        return settings.getBoolean(
                decryptString(
                        6795,
                        359,
                        374
                ),
                false
        );
    }

    /**
     * Logs one stats entry without touching cached rows; writeStats computes the cost.
     */
    @Override
    public void recordStats(int cacheReportQos, long reportStartTime) {
        synchronized (this) {
            writeStats(cacheReportQos, reportStartTime);
        }
    }

    /**
     * A batch that CollectionUtils reports as empty returns at once, so no stats entry is written
     * for it. Rows are deleted before stats are written. If deletion throws, the stats write is
     * skipped and the exception is swallowed, so the caller gets no signal.
     */
    @Override
    public void processBatch(List<CacheRecord> records, int cacheReportQos, long reportStartTime) {
        synchronized (this) {
            if (CollectionUtils.isEmpty(records)) {
                return;
            }
            try {
                deleteRecordsInTx(records);
                writeStats(cacheReportQos, reportStartTime);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds one statement from a fixed prefix plus a buildInClause condition over all record ids,
     * at most 1000 ids per group, and runs it through execSql. Unlike processBatch, this method
     * catches no failure and writes no stats.
     */
    @Override
    public void delete(List<CacheRecord> records) {
        synchronized (this) {
            if (CollectionUtils.isEmpty(records)) {
                return;
            }
            List<String> faultyRecords = new LinkedList<>();
            for (CacheRecord record : records) {
                faultyRecords.add(record.recordId);
            }
            final String edgeCondition = decryptString(
                            6202,
                            316,
                            342
                    ) + buildInClause(
                    decryptString(
                            5487,
                            342,
                            344
                    ),
                    faultyRecords,
                    1000,
                    true
            );
            MultiProcessDb.execSql(getContext(), edgeCondition);
        }
    }

    /**
     * May be null. Database and settings calls go through getContext, not this field, so they
     * still get a Context.
     */
    private final Context context;
    private final AdSettings settings;

    public SqliteCacheStore(Context context) {
        this.context = context;
        // getContext is used so that a null constructor argument still yields the SDK-wide
        // settings instance.
        settings = AdSettings.getInstance(getContext());
    }

    /**
     * Concatenates twelve consecutive slices covering positions 106 to 247, each decoded with its
     * own key. The pieces must stay adjacent and in this order, since any reordering changes the
     * returned text.
     */
    public static String getCreateTableSql() {
        return decryptString(
                2821,
                106,
                133
        ) + decryptString(
                8295,
                133,
                140
        ) + decryptString(
                1395,
                140,
                180
        ) + decryptString(
                3711,
                180,
                182
        ) + decryptString(
                7907,
                182,
                195
        ) + decryptString(
                4506,
                195,
                200
        ) + decryptString(
                7067,
                200,
                207
        ) + decryptString(
                9368,
                207,
                215
        ) + decryptString(
                9737,
                215,
                223
        ) + decryptString(
                2850,
                223,
                228
        ) + decryptString(
                2087,
                228,
                246
        ) + decryptString(
                7795,
                246,
                247
        );
    }

    /**
     * Prefers the Context given to the constructor and falls back to SdkContext.getContext only
     * when that was null.
     */
    public Context getContext() {
        if (context == null) {
            return SdkContext.getContext();
        }
        return context;
    }

    /**
     * Cost is the elapsed wall-clock milliseconds since reportStartTime; a report begun 250 ms
     * earlier passes "250". A clock change can make it negative. Both numbers go to
     * execSqlWithArgs as strings next to two decoded strings. The inner lock re-enters the monitor
     * the callers already hold, which Java allows.
     */
    private void writeStats(int cacheReportQos, long reportStartTime) {
        synchronized (this) {
            final long cost = System.currentTimeMillis() - reportStartTime;
            final Context context = getContext();
            MultiProcessDb.execSqlWithArgs(
                    context,
                    decryptString(
                            1755,
                            32,
                            39
                    ),
                    decryptString(
                            2556,
                            39,
                            63
                    ),
                    new String[]{
                            cost + "",
                            cacheReportQos + ""
                    }

            );
        }
    }

    /**
     * Collects ids as delete does, but the prefix is assembled from eight decoded slices and the
     * column comes from positions 104 to 106. Nothing here catches failures; processBatch does.
     */
    private void deleteRecordsInTx(List<CacheRecord> records) {
        synchronized (this) {
            List<String> faultyRecords = new LinkedList<>();
            for (CacheRecord record : records) {
                faultyRecords.add(record.recordId);
            }
            final String edgeCondition = decryptString(
                            6530,
                            63,
                            70
                    ) + decryptString(
                            9867,
                            70,
                            77
                    ) + decryptString(
                            9738,
                            77,
                            82
                    ) + decryptString(
                            8174,
                            82,
                            87
                    ) + decryptString(
                            271,
                            87,
                            90
                    ) + decryptString(
                            2254,
                            90,
                            95
                    ) + decryptString(
                            5154,
                            95,
                            97
                    ) + decryptString(
                            6557,
                            97,
                            104
                    ) + buildInClause(
                    decryptString(
                            2000,
                            104,
                            106
                    ),
                    faultyRecords,
                    1000,
                    true
            );
            MultiProcessDb.execSql(getContext(), edgeCondition);
        }
    }

    // 按每段最多 clauseLimit（不超过 1000）个值分段拼接条件
    private static String buildInClause(String column, List<?> values, int clauseLimit, boolean in) {
        // The in flag picks one of two decoded pieces for both operator and connector; both
        // callers in this class pass true.
        String operator = in ? decryptString(
                        7815,
                        0,
                        4
                ) :
                decryptString(
                        2419,
                        4,
                        12
                );
        String connector = in ?
                decryptString(
                        7566,
                        12,
                        16
                ) :
                decryptString(
                        8805,
                        16,
                        21
                );
        // Values are split into groups of at most chunkLimit, so no group lists more than 1000
        // values. clauseLimit must be positive, since zero would divide by zero below.
        // segmentCount is the ceiling of valueCount / chunkLimit. For example, 2500 ids with limit
        // 1000 leave remainder 500, so 2 + 1 = 3 segments, covering indexes 0-999, 1000-1999 and
        // 2000-2499.
        final int chunkLimit = Math.min(clauseLimit, 1000);
        final int valueCount = values.size();
        final int segmentCount = valueCount % chunkLimit == 0 ? valueCount / chunkLimit :
                ((valueCount / chunkLimit) + 1);
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < segmentCount; i++) {
            final int fromIndex = i * chunkLimit;
            final int toIndex = Math.min(fromIndex + chunkLimit, valueCount);
            final List<?> subValues = values.subList(fromIndex, toIndex);
            final String x = valueOrDefault(TextUtils.join(
                            decryptString(
                                    3202,
                                    21,
                                    24
                            ),
                            subValues
                    ),
                    ""
            );
            // The connector is placed only between segments. A single segment yields column,
            // operator, opening piece, joined values and closing piece with no connector.
            if (i != 0) {
                result.append(connector);
            }
            result.append(column)
                    .append(operator)
                    .append(decryptString(
                                    5215,
                                    24,
                                    26
                            )
                    )
                    .append(x)
                    .append(decryptString(
                                    598,
                                    26,
                                    28
                            )
                    );
        }
        // With no values, segmentCount is 0 and the builder stays empty. The fallback of column,
        // operator and a fixed four-char piece is then returned instead of an empty string.
        return valueOrDefault(
                result.toString(),
                column +
                        operator +
                        decryptString(
                                7025,
                                28,
                                32
                        )
        );
    }

    /**
     * Treats null and the empty string alike, returning orElse for both.
     */
    private static String valueOrDefault(String value, String orElse) {
        if (TextUtils.isEmpty(value)) {
            return orElse;
        }
        return value;
    }

    /**
     * Character data for this class's names, keys and statement pieces. The slices the calls read
     * are contiguous and span positions 0 to 395, so inserting or removing an entry shifts every
     * later string.
     */
    private static short[] stringTable = {
            7847, 7886, 7881, 7847, 2387, 2365, 2364, 2343,
            2387, 2362, 2365, 2387, 7598, 7617, 7644, 7598,
            8773, 8740, 8747, 8737, 8773, 3237, 3246, 3237,
            5239, 5240, 625, 639, 7001, 6998, 6998, 7000,
            1722, 1727, 1726, 1709, 1726, 1717, 1711, 2459,
            2457, 2450, 2467, 2440, 2453, 2449, 2457, 2524,
            2496, 2499, 2524, 2493, 2482, 2488, 2524, 2446,
            2457, 2440, 2446, 2437, 2524, 2498, 2499, 6615,
            6610, 6598, 6595, 6614, 6599, 6562, 9962, 9967,
            9966, 9981, 9966, 9957, 9983, 9770, 9817, 9807,
            9822, 9770, 8092, 8075, 8090, 8092, 8087, 303,
            306, 303, 2236, 2219, 2234, 2236, 2231, 5129,
            5139, 6589, 6602, 6613, 6616, 6607, 6616, 6589,
            1977, 1972, 2886, 2903, 2880, 2884, 2897, 2880,
            2853, 2897, 2884, 2887, 2889, 2880, 2853, 2892,
            2883, 2853, 2891, 2890, 2897, 2853, 2880, 2909,
            2892, 2902, 2897, 2902, 2853, 8198, 8195, 8194,
            8209, 8194, 8201, 8211, 1363, 1371, 1324, 1306,
            1303, 1363, 1338, 1341, 1319, 1334, 1332, 1334,
            1313, 1363, 1315, 1313, 1338, 1342, 1330, 1313,
            1322, 1363, 1336, 1334, 1322, 1363, 1330, 1318,
            1319, 1340, 1338, 1341, 1328, 1313, 1334, 1342,
            1334, 1341, 1319, 1375, 3606, 3611, 7875, 7863,
            7846, 7867, 7863, 7875, 7862, 7853, 7850, 7858,
            7862, 7846, 7887, 4588, 4603, 4598, 4591, 4607,
            7099, 7119, 7134, 7107, 7119, 7099, 7095, 9471,
            9469, 9462, 9415, 9452, 9457, 9461, 9469, 9769,
            9821, 9804, 9809, 9821, 9769, 9765, 9769, 2896,
            2887, 2902, 2896, 2907, 2055, 2158, 2153, 2163,
            2146, 2144, 2146, 2165, 2055, 2115, 2114, 2113,
            2118, 2130, 2123, 2131, 2055, 2071, 7770, 6587,
            6590, 6591, 6572, 6591, 6580, 6574, 2296, 2293,
            3528, 3551, 3538, 3531, 3547, 2925, 2912, 6652,
            6635, 6630, 6655, 6639, 6110, 6088, 6111, 6107,
            6088, 6111, 6095, 6104, 6110, 6100, 6130, 6111,
            6088, 6105, 6111, 6100, 6094, 6082, 6104, 6083,
            6105, 5264, 5277, 9494, 9473, 9484, 9493, 9477,
            6557, 6559, 6548, 6565, 6542, 6547, 6551, 6559,
            2030, 2041, 2024, 2030, 2021, 703, 698, 699,
            680, 699, 688, 682, 6270, 6271, 6262, 6271,
            6254, 6271, 6170, 6268, 6248, 6261, 6263, 6170,
            6235, 6238, 6239, 6220, 6239, 6228, 6222, 6170,
            6253, 6258, 6271, 6248, 6271, 6170, 5382, 5387,
            6841, 6831, 6840, 6844, 6831, 6840, 6824, 6847,
            6841, 6835, 6805, 6828, 6822, 6827, 6829, 6904,
            6894, 6905, 6909, 6894, 6905, 6889, 6910, 6904,
            6898, 6868, 6893, 6887, 6890, 6892, 8234, 8252,
            8235, 8239, 8252, 8235, 8251, 8236, 8234, 8224,
            8198, 8235, 8252, 8237, 8235, 8224, 8250, 8246,
            8236, 8247, 8237
    };

    /**
     * Each output char is stringTable[start + i] XOR key, so the result has end - start chars;
     * start 342 and end 344 give two. An end below start throws on the negative array size.
     */
    private static String decryptString(int key, int start, int end) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (stringTable[i + start] ^ key);
        }
        return new String(charArray);
    }
}
