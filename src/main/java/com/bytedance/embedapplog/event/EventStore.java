/*
 * Stores analytics records in a local SQLite database and turns them into upload packs.
 * insertRecords writes each event into the table named by its type; flushEvents and
 * saveWithSession read a session's rows back in batches of up to 200 and wrap them with a header
 * into EventPack rows, and loadRecords reads those pack rows back as a list. processRecords takes
 * packs split into success and failure lists, adjusts their retry counts and sums per-key counts
 * that saveCounts merges into SuccEvent rows, which flushPending sends and then passes to
 * deleteRecords. One prototype object per record type lives in the static handlers map and is
 * reused as a row buffer by every method, and all SQL text is assembled at run time by decode.
 */
package com.bytedance.embedapplog.event;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.task.EventManager;
import com.bytedance.embedapplog.task.SessionManager;
import com.bytedance.embedapplog.util.Checks;
import com.bytedance.embedapplog.util.JsonUtils;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {
    /**
     * Number of events whose insert transaction failed; insertRecords adds to it and
     * reportPendingCount subtracts what it managed to report. It is static, so every EventStore
     * instance shares one counter.
     */
    private static int pendingCount;
    /**
     * Character table read by decode. It must stay declared above the four SQL fields: static
     * fields are initialized in text order, and those fields call decode during class
     * initialization, which would find a null array otherwise.
     */
    private static short[] encoded = {3019, 3037, 3028, 3037, 3035, 3020, 3000, 2994, 3000, 3038, 3018, 3031, 3029, 3000, 5999, 5912, 5895, 5898, 5917, 5898, 5999, 3636, 3623, 3636, 3647, 3621, 3598, 3647, 3632, 3644, 3636, 2382, 2387, 2385, 2382, 2382, 2351, 2336, 2346, 2382, 4342, 4340, 4341, 4338, 4335, 4340, 4329, 4292, 4328, 4335, 4346, 4335, 4334, 4328, 11184, 11186, 6133, 6128, 6116, 6113, 6132, 6117, 6016, 2743, 2756, 2770, 2755, 2743, 7953, 7955, 7954, 7957, 7944, 7955, 7950, 7971, 7954, 7945, 7953, 5266, 5263, 5261, 5266, 5349, 5370, 5367, 5344, 5367, 5266, 12215, 12196, 12215, 12220, 12198, 12173, 12220, 12211, 12223, 12215, 4617, 4628, 4630, 4617, 4712, 4711, 4717, 4617, 4765, 4767, 4766, 4761, 4740, 4767, 4738, 4783, 4739, 4740, 4753, 4740, 4741, 4739, 5082, 5063, 5061, 6694, 6704, 6713, 6704, 6710, 6689, 6741, 6751, 6741, 6707, 6695, 6714, 6712, 6741, 11882, 11805, 11778, 11791, 11800, 11791, 11882, 2106, 2111, 2090, 2107, 12090, 12089, 12070, 12105, 12116, 12098, 12099, 12116, 12070, 12100, 12127, 12070, 1995, 1992, 1988, 1990, 1995, 2040, 2003, 1998, 1994, 1986, 2040, 1994, 2004, 3646, 3666, 3671, 3667, 3671, 3658, 3646, 3617, 2755, 2754, 2763, 2754, 2771, 2754, 2727, 2753, 2773, 2760, 2762, 2727, 10754, 10869, 10858, 10855, 10864, 10855, 10754, 12008, 12011, 12007, 12005, 12008, 11995, 12016, 12013, 12009, 12001, 11995, 12009, 12023, 2980, 3000, 3001, 2980, 3003, 8272, 8278, 8301, 8279, 8287, 8272, 8279, 8278, 8301, 8262, 8279, 8275, 8301, 8275, 8277, 8279, 8284, 8262, 8220, 8278, 8272, 7055, 7052, 7067, 7135, 7055, 7090, 7040, 7042, 7043, 7044, 7065, 7042, 7071, 2938, 7071, 7331, 6844, 6892, 6847, 6841, 6831, 6831, 6902, 8656, 8661, 8641, 8644, 8657, 8640, 8613, 8693, 8676, 8678, 8686, 8613, 8662, 8640, 8657, 8613, 8666, 8675, 8676, 8684, 8681, 8632, 9163, 9148, 9123, 9134, 9145, 9134, 9163, 7316, 7319, 7323, 7321, 7316, 7335, 7308, 7313, 7317, 7325, 7335, 7317, 7307, 4208, 8936, 8958, 8951, 8958, 8952, 8943, 8859, 8849, 8859, 8957, 8937, 8948, 8950, 8859, 8909, 8890, 8869, 8872, 8895, 8872, 8909, 1890, 1908, 1890, 1890, 1912, 1918, 1919, 1870, 1912, 1909, 5730, 5752, 5396, 5395, 5500, 5473, 5495, 5494, 5473, 5395, 5489, 5482, 5395, 8726, 8725, 8729, 8731, 8726, 8741, 8718, 8723, 8727, 8735, 8741, 8727, 8713, 6040, 6132, 6129, 6133, 6129, 6124, 6040, 4128, 4129, 4136, 4129, 4144, 4129, 4164, 4130, 4150, 4139, 4137, 4164, 192, 183, 168, 165, 178, 165, 192, 2468, 2482, 2468, 2468, 2494, 2488, 2489, 2440, 2494, 2483, 7464, 7474, 6606, 6601, 6568, 6567, 6573, 6601, 4924, 4927, 4915, 4913, 4924, 4879, 4900, 4921, 4925, 4917, 4879, 4925, 4899, 2780, 2781, 4237, 4233, 4249, 4238, 4229, 4281, 4234, 4242, 4249, 4232, 4277, 4242, 4242, 4249, 4238, 4304, 4316, 610, 622, 7544, 7548, 7532, 7547, 7536, 7500, 7551, 7532, 7527, 7549, 7461, 7465, 8330, 8326, 2700, 2688, 5106, 5092, 5101, 5092, 5090, 5109, 4993, 5003, 4993, 5095, 5107, 5102, 5100, 4993, 5073, 5056, 5062, 5060, 4993, 5110, 5097, 5092, 5107, 5092, 4993, 5074, 5060, 5074, 5074, 5064, 5070, 5071, 5118, 5064, 5061, 5020, 5022, 4993, 5101, 5096, 5100, 5096, 5109, 4993, 5012, 5009, 5009, 5581, 5577, 5593, 5582, 5573, 5612, 5597, 5595, 5593, 5621, 5586, 5586, 5593, 5582, 5520, 5532, 4331, 4327, 999, 998, 1007, 998, 1015, 998, 899, 997, 1009, 1004, 1006, 899, 979, 962, 964, 966, 899, 1012, 1003, 998, 1009, 998, 899, 976, 966, 976, 976, 970, 972, 973, 1020, 970, 967, 926, 924, 9448, 9452, 9468, 9451, 9440, 9417, 9464, 9470, 9468, 9397, 9401, 7030, 7034, 5079, 5011, 5056, 5062, 5072, 5072, 5001, 5086, 5074, 5067, 5095, 5056, 5011, 5006, 1246, 1235, 1223, 1244, 1233, 1242, 5351, 5366, 5345, 5374, 5370, 5373, 5362, 5351, 5366, 8467, 8453, 8472, 8455, 8535, 8466, 8449, 8466, 8473, 8451, 8539, 8452, 8450, 8468, 8468, 8535, 8453, 8470, 8451, 8466, 8525, 4233, 4311, 4292, 4299, 4289, 4298, 4296, 4229, 4299, 4304, 4296, 4255, 6274, 6287, 6299, 6272, 6285, 6278, 1204, 1189, 1202, 1197, 1193, 1198, 1185, 1204, 1189, 4060, 4063, 4055, 4079, 4052, 4049, 4036, 4049, 5398, 5397, 5405, 5413, 5406, 5403, 5390, 5403, 8527, 8540, 8527, 8516, 8542, 3723, 3742, 3736, 3910, 3915, 3912, 3919, 3910, 8676, 8695, 8676, 8687, 8693, 8670, 8695, 8626, 198, 213, 198, 205, 215, 2644, 2589, 2638, 2632, 2654, 2654, 2567, 1336, 1386, 1314, 9887, 9948, 9936, 9930, 9937, 9931, 9861, 2247, 2179, 2182, 2195, 2178, 2269, 4287, 4270, 4268, 4260, 1305, 1295, 1286, 1295, 1289, 1310, 1386, 1376, 1386, 1292, 1304, 1285, 1287, 1386, 1338, 1323, 1321, 1313, 1386, 1285, 1304, 1294, 1295, 1304, 1386, 1288, 1299, 1386, 1318, 1317, 1321, 1323, 1318, 1301, 1342, 1315, 1319, 1327, 1301, 1319, 1337, 1386, 1294, 1295, 1305, 1289, 1382, 1301, 1324, 1343, 1318, 1318, 1386, 1294, 1295, 1305, 1289, 1386, 1286, 1283, 1287, 1283, 1310, 1386, 1400, 1166, 1162, 1178, 1165, 1158, 1199, 1182, 1180, 1172, 1235, 1247, 8233, 8229, 1513, 1519, 1490, 1504, 1506, 1507, 1508, 1529, 1506, 1535, 2867, 2869, 2824, 2865, 2870, 2878, 2875, 9990, 9989, 10002, 10070, 9990, 10043, 9993, 9995, 9994, 9997, 10000, 9995, 10006, 6164, 6149, 6151, 6159, 2688, 2771, 2688, 2694, 2704, 2704, 2761, 2709, 2706, 2714, 2719, 7895, 7877, 7890, 7873, 7816, 7812, 458, 476, 461, 491, 476, 458, 460, 469, 461, 405, 409, 6539, 6535, 9362, 9363, 9370, 9363, 9346, 9363, 9462, 9360, 9348, 9369, 9371, 9462, 9382, 9399, 9397, 9405, 9462, 9345, 9374, 9363, 9348, 9363, 9462, 9402, 9401, 9397, 9399, 9402, 9353, 9378, 9407, 9403, 9395, 9353, 9403, 9381, 9451, 9449, 658, 660, 642, 642, 644, 658, 658, 9687, 9664, 9681, 9687, 9692, 9722, 9686, 9680, 9670, 9670, 9664, 9686, 9686, 4075, 4073, 7515, 7515, 3668, 3673, 3661, 3670, 3675, 3664, 6931, 6914, 6933, 6922, 6926, 6921, 6918, 6931, 6914, 8334, 8351, 8345, 8347, 5539, 5552, 5539, 5544, 5554, 5552, 5621, 9017, 9002, 9017, 9010, 9000, 888, 875, 888, 883, 873, 834, 880, 884, 878, 894, 2729, 2744, 2746, 2738, 986, 972, 965, 972, 970, 989, 937, 931, 937, 975, 987, 966, 964, 937, 997, 1000, 1020, 999, 1002, 993, 937, 966, 987, 973, 972, 987, 937, 971, 976, 937, 997, 998, 1002, 1000, 997, 982, 1021, 992, 996, 1004, 982, 996, 1018, 937, 973, 972, 986, 970, 937, 965, 960, 964, 960, 989, 937, 956, 1485, 1500, 1500, 1523, 1498, 1481, 1502, 1503, 1477, 1475, 1474, 4000, 4019, 4004, 4005, 4031, 4025, 4024, 3977, 4021, 4025, 4018, 4019, 6324, 6309, 6311, 6319, 6305, 6326, 6372, 6312, 6309, 6321, 6314, 6311, 6316, 6376, 6372, 8694, 8698, 8617, 8627, 8638, 8672, 2334, 2319, 2317, 2309, 2923, 2938, 2936, 2928, 3201, 3200, 3209, 3200, 3217, 3200, 3301, 3203, 3223, 3210, 3208, 3301, 3241, 3236, 3248, 3243, 3238, 3245, 3301, 3218, 3213, 3200, 3223, 3200, 3301, 3241, 3242, 3238, 3236, 3241, 3226, 3249, 3244, 3240, 3232, 3226, 3240, 3254, 3323, 3320, 3322, 3301, 3204, 3211, 3201, 3301, 3241, 3242, 3238, 3236, 3241, 3226, 3249, 3244, 3240, 3232, 3226, 3240, 3254, 3321, 3320, 3322, 6807, 6788, 6807, 6812, 6790, 6788, 6849, 9453, 9470, 9453, 9446, 9468, 2979, 2992, 2979, 2984, 2994, 2969, 2987, 2991, 2997, 2981, 4329, 4344, 4346, 4338, 2884, 2901, 2903, 2911, 4649, 4671, 4660, 4670, 4730, 4662, 4667, 4655, 4660, 4665, 4658, 4726, 4730, 6381, 6369, 6313, 6304, 6309, 6292, 6280, 6395, 3792, 3777, 3779, 3787};
    /**
     * Built once at class load by joining decoded pieces around SuccEvent.eventName. saveCounts
     * runs it with a key and a group as its two bind arguments and reads column index 8 of the
     * first row.
     */
    private static String selectCountSql = decode(0, 14, 2968) + SuccEvent.eventName + decode(14, 21, 5967) + decode(21, 31, 3665) + decode(31, 40, 2414) + decode(40, 54, 4251) + decode(54, 56, 11149);
    /**
     * Run by saveCounts with three bind arguments in this order: the new total, then key, then
     * group.
     */
    private static String updateCountSql = decode(56, 63, 6048) + SuccEvent.eventName + decode(63, 68, 2711) + decode(68, 79, 8060) + decode(79, 89, 5298) + decode(89, 99, 12242) + decode(99, 107, 4649) + decode(107, 121, 4848) + decode(121, 124, 5114);
    /**
     * Run by saveEvents with the current period and the row limit 200 as its two bind arguments.
     */
    private static String selectEventsSql = decode(124, 138, 6773) + SuccEvent.eventName + decode(138, 145, 11850) + decode(145, 149, 2142) + decode(149, 161, 12038) + decode(161, 174, 1959) + decode(174, 182, 3614);
    /**
     * Run by deleteRecords with one timestamp as its only bind argument.
     */
    private static String deleteSql = decode(182, 194, 2695) + SuccEvent.eventName + decode(194, 201, 10786) + decode(201, 214, 11908) + decode(214, 219, 2948);
    /**
     * Prototype per record type, keyed by getEventType() and filled by the static block before any
     * instance exists; DbHelper walks its values to run each type's create statement. The objects
     * serve as scratch buffers: fromCursor, init and toContentValues overwrite their fields on
     * each call, so a value read from one must be used before the next row is loaded into it.
     */
    static final HashMap<String, BaseEvent> handlers = new HashMap<>();
    /**
     * Built in the constructor; each method opens the database through getWritableDatabase, so the
     * file is created or migrated on first use.
     */
    private final DbHelper dbHelper;
    /**
     * Gives the device id and version compared against each launch row in flushEvents, and the
     * data used for the success-rate URL and the pending-count pack.
     */
    private final DeviceIdManager appInfo;
    /**
     * Passed to the network sender and to SessionManager.nextSequence.
     */
    private final ConfigStore netConfig;

    static {
        // Each handler is keyed by getEventType(), so two types with the same table name would
        // leave only the one registered last.
        register(new PageEvent2());
        register(new PageEvent());
        register(new SessionRecord(null, false, null));
        register(new LaunchRecord());
        register(new DurationEvent());
        register(new EventPack());
        register(new CustomEvent("", new JSONObject()));
        // saveEvents fetches this prototype by SuccEvent.eventName rather than by a decoded key,
        // so that name must match its getEventType().
        register(new SuccEvent());
    }

    /**
     * Creates the helper with schema version 29; a file stored with any other version goes through
     * onUpgrade or onDowngrade, both of which rebuild every registered table.
     */
    public EventStore(Application application, DeviceIdManager appInfo, ConfigStore netConfig) {
        this.dbHelper = new DbHelper(application, decode(219, 240, 8242), null, 29);
        this.appInfo = appInfo;
        this.netConfig = netConfig;
    }

    /**
     * True only while the launch has not been packed yet (closed is false) and the caller asks for
     * upload. Example: closed false and upload true give true; once saveWithSession sets closed,
     * later calls give false even with upload true.
     */
    private boolean shouldUpload(LaunchRecord launch, boolean upload) {
        return !launch.closed && upload;
    }

    /**
     * Inserts every event inside one transaction, so either all rows are kept or none; a failure
     * adds the whole list size to pendingCount.
     */
    public void insertRecords(@NonNull ArrayList<BaseEvent> events) {
        Logger.log(decode(839, 845, 7844) + events.toString(), null);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = null;
            for (BaseEvent event : events) {
                String table = event.getEventType();
                // The ContentValues object is reused across rows; toContentValues receives the previous
                // instance.
                values = event.toContentValues(values);
                database.insert(table, null, values);
            }
            // Reached only when every insert call returned without throwing; without this mark
            // endTransaction rolls all inserts back.
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            // events that could not be stored are reported later as a count
            pendingCount += events.size();
            Logger.logError(e);
        } finally {
            if (database != null) {
                try {
                    // Ending the transaction has its own try, so a failure here is logged instead
                    // of escaping the method.
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Turns every stored launch except the current session's into packs, all inside one
     * transaction, returning false and rolling back if anything throws. For each launch it writes
     * a first pack with pages or the launch itself, then as many follow-up packs as fillArrays
     * needs, and finally runs one statement over the timestamp range of the launches it handled.
     */
    public boolean flushEvents(JSONObject object) {
        JSONObject header = object;
        // Each prototype is reused for every launch row, so its fields hold the row last loaded
        // into it.
        LaunchRecord launch = (LaunchRecord) handlers.get(decode(920, 926, 3640));
        DurationEvent duration = (DurationEvent) handlers.get(decode(926, 935, 7015));
        PageEvent2 page = (PageEvent2) handlers.get(decode(935, 939, 8446));
        SessionRecord session = (SessionRecord) handlers.get(decode(939, 946, 5574));
        PageEvent pageEvent = (PageEvent) handlers.get(decode(946, 951, 9052));
        CustomEvent custom = (CustomEvent) handlers.get(decode(951, 961, 797));
        EventPack pack = (EventPack) handlers.get(decode(961, 965, 2777));
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // Each row of this query is loaded into the launch prototype; the cursor is closed in
            // finally.
            cursor = database.rawQuery(decode(965, 1021, 905), null);
            // minTime starts at MAX_VALUE and maxTime at MIN_VALUE so the first processed launch
            // sets both; if every row is skipped they stay put and the range statement below does
            // not run.
            long maxTime = Long.MIN_VALUE;
            long minTime = Long.MAX_VALUE;
            while (cursor.moveToNext()) {
                launch.fromCursor(cursor);
                // the running session is left alone
                if (TextUtils.equals(launch.tag, EventManager.getSessionId())) {
                    continue;
                }
                header = object;
                // Launches recorded under a different app version get a header copy with their own
                // version values. The header variable is reset for each launch, so a copy applies
                // only to its own launch.
                if (!(TextUtils.equals(launch.payload, appInfo.getDeviceId())
                        && launch.syncState == appInfo.getVersion())) {
                    // The two puts go into a new object, so the header object the caller passed in
                    // is left as it was.
                    JSONObject copy = new JSONObject();
                    JsonUtils.copy(copy, header);
                    copy.put(decode(1021, 1032, 1452), launch.payload);
                    copy.put(decode(1032, 1044, 4054), launch.syncState);
                    header = copy;
                }
                if (launch.timestamp < minTime) {
                    minTime = launch.timestamp;
                }
                if (launch.timestamp > maxTime) {
                    maxTime = launch.timestamp;
                }
                // Collects the launch's open pages and, when any exist, sets the duration
                // prototype from the closed ones; an empty array means no open page was found.
                JSONArray pages = queryBatch(launch, duration, page, database);
                BaseEvent[] events = new BaseEvent[]{pageEvent, session, custom};
                JSONArray[] arrays = new JSONArray[3];
                // First batch of page, session and custom records for this launch, up to 200 rows
                // in total; next tells the follow-up loop where to resume.
                int next = fillArrays(events, 0, database, launch.tag, arrays);
                // With open pages the pack carries the duration and the pages; otherwise the
                // launch itself is attached and flagged crashed. Example: a launch whose page rows
                // are all closed yields an empty array, so crashed is set and the duration
                // prototype is not sent.
                if (pages.length() > 0) {
                    pack.init(launch.timestamp, header, null, duration, pages, arrays[0], arrays[1], arrays[2]);
                } else {
                    launch.crashed = true;
                    pack.init(launch.timestamp, header, launch, null, null, arrays[0], arrays[1], arrays[2]);
                }
                if (Logger.debug) {
                    Logger.log(decode(1044, 1059, 6340) + (pages.length() <= 0) + decode(1059, 1065, 8666)
                            + launch.tag, null);
                }
                String table = decode(1065, 1069, 2414);
                values = pack.toContentValues(values);
                database.insert(table, null, values);
                // Each later batch becomes its own pack without launch, duration or pages.
                // Example: if the first call used up its budget while reading custom records, next
                // is 2, so each call here clears slots 0 and 1 and queries custom records again,
                // until a call ends with budget left over and returns 3.
                while (next < events.length) {
                    next = fillArrays(events, next, database, launch.tag, arrays);
                    // A non-null array passes this test even when it is empty, so such a pack can
                    // hold no rows.
                    if (arrays[0] != null || arrays[1] != null || arrays[2] != null) {
                        pack.init(launch.timestamp, header, null, null, null, arrays[0], arrays[1], arrays[2]);
                        String packTable = decode(1069, 1073, 2843);
                        values = pack.toContentValues(values);
                        database.insert(packTable, null, values);
                    }
                }
            }
            // Both bounds move only when at least one launch was processed, so only then does this
            // statement run, with minTime and maxTime as its two bind arguments.
            if (minTime != Long.MAX_VALUE && maxTime != Long.MIN_VALUE) {
                database.execSQL(decode(1073, 1135, 3269),
                        new String[]{String.valueOf(minTime), String.valueOf(maxTime)});
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        } finally {
            // Closed before the transaction ends, on success and failure alike.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Settles the outcome of a send. Successful packs are counted into one of two maps depending
     * on whether dataType is 0. Failed packs are split by dataType: those at 0 are counted per
     * pageCount group and stay queued, those past the limit move to successList as dropped, the
     * rest are counted as failed. The statements and count merges then run in one transaction.
     * failList is iterated with no null check, so callers must pass a list.
     */
    public void processRecords(ArrayList<EventPack> successList, ArrayList<EventPack> failList) {
        String message = decode(845, 856, 441) + successList + decode(856, 858, 6567) + failList;
        SQLiteDatabase database = null;
        Logger.log(message, null);
        // Each map goes from count key to running total for one outcome; groupCounts maps each
        // pageCount value to its own such map.
        HashMap<String, Integer> firstCounts = new HashMap<>();
        HashMap groupCounts = new HashMap<>();
        HashMap<String, Integer> droppedCounts = new HashMap<>();
        HashMap<String, Integer> retriedCounts = new HashMap<>();
        HashMap<String, Integer> failedCounts = new HashMap<>();
        if (successList != null && successList.size() > 0) {
            for (int index = 0; index < successList.size(); index++) {
                // Only first-attempt successes (dataType 0) pass sample true, so only they can be
                // skipped by the rate roll in countKeys.
                if (successList.get(index).dataType == 0) {
                    countKeys(successList.get(index), firstCounts, true);
                } else {
                    countKeys(successList.get(index), retriedCounts, false);
                }
            }
        }
        Iterator<EventPack> iterator = failList.iterator();
        while (iterator.hasNext()) {
            EventPack pack = iterator.next();
            // A failure on the first attempt is counted under its own pageCount and stays in
            // failList, so it is retried.
            if (pack.dataType == 0) {
                HashMap group = (HashMap) groupCounts.get(pack.pageCount);
                if (group == null) {
                    group = new HashMap<>();
                    groupCounts.put(pack.pageCount, group);
                }
                countKeys(pack, group, false);
                continue;
            }
            // packs that failed too often are dropped together with the sent ones
            if (pack.dataType + 1 > 5L) {
                // Example: a pack with dataType 5 gives 5 + 1 > 5, so it is counted as dropped; at
                // dataType 4 the test fails and it stays in failList. Moving it to successList
                // makes the loop below run the success statement on its timestamp.
                countKeys(pack, droppedCounts, false);
                successList.add(pack);
                iterator.remove();
                continue;
            }
            // These packs stay in failList and have dataType raised by one below.
            countKeys(pack, failedCounts, false);
        }
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // Every pack now in successList, the dropped ones included, has the decoded statement
            // run with its timestamp as bind argument.
            for (EventPack pack : successList) {
                database.execSQL(decode(858, 896, 9430), new String[]{String.valueOf(pack.timestamp)});
            }
            // This includes packs with dataType 0, which move to 1, so on their next failure they
            // are counted as failed rather than by group. Example: dataType 4 becomes 5 here, and
            // the next failure of that pack drops it.
            for (EventPack pack : failList) {
                // The retry count (dataType) is incremented in the pack object itself, and the new
                // value is written through the generated statement.
                database.execSQL(buildDeleteSql(pack.timestamp, ++pack.dataType));
            }
            // groupCounts has raw types. Its keys are whatever pageCount holds, read here as
            // Integer and stored as their string form.
            for (Integer key : (Set<Integer>) groupCounts.keySet()) {
                // Each pageCount group is saved under the string form of its key; the four fixed
                // groups follow.
                saveCounts((HashMap) groupCounts.get(key), database, String.valueOf(key));
            }
            saveCounts(firstCounts, database, decode(896, 903, 737));
            saveCounts(retriedCounts, database, decode(903, 916, 9637));
            saveCounts(droppedCounts, database, decode(916, 918, 4058));
            saveCounts(failedCounts, database, decode(918, 920, 7529));
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Adds the record counts of one pack to counts. The pack body is decompressed and parsed as
     * JSON; the lengths of three arrays go under fixed keys, and each element of two more arrays
     * adds one under a key built from its fields. A parse error is printed, and counts added
     * before it stay in the map.
     */
    private void countKeys(EventPack pack, HashMap<String, Integer> counts, boolean sample) {
        String data = pack.decompress();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray first = object.optJSONArray(decode(584, 590, 1202));
            JSONArray second = object.optJSONArray(decode(590, 599, 5267));
            // Sampling applies only when sample is true and both of the first two arrays are
            // absent. roll runs from 1 to 100: Math.random() * 100 lies in [0, 100), the cast
            // gives 0 to 99, plus one. Example: a success rate of 30 with roll 45 skips the pack;
            // roll 30 keeps it.
            if (first == null && second == null && sample) {
                int roll = (int) (Math.random() * 100.0) + 1;
                if (roll > AppLog.getSuccRate()) {
                    if (Logger.debug) {
                        Logger.log(decode(599, 620, 8567) + AppLog.getSuccRate() + decode(620, 632, 4261)
                                + roll, null);
                    }
                    return;
                }
            }
            if (first != null && first.length() > 0) {
                // These fixed keys are added to, so packs sharing one map sum their lengths.
                addCount(counts, decode(632, 638, 6382), first.length());
            }
            if (second != null && second.length() > 0) {
                addCount(counts, decode(638, 647, 1216), second.length());
            }
            JSONArray third = object.optJSONArray(decode(647, 655, 4016));
            if (third != null && third.length() > 0) {
                addCount(counts, decode(655, 663, 5498), third.length());
            }
            JSONArray pairs = object.optJSONArray(decode(663, 668, 8490));
            if (pairs != null && pairs.length() > 0) {
                for (int index = 0; index < pairs.length(); index++) {
                    JSONObject item = pairs.getJSONObject(index);
                    // The two fields are joined with no separator, so "ab" with "c" and "a" with
                    // "bc" both count under "abc".
                    String key = item.optString(decode(668, 671, 3839)) + item.optString(decode(671, 676, 3882));
                    Integer count = counts.get(key);
                    // Each element adds one, unlike the array keys above, which add whole lengths.
                    counts.put(key, count == null ? 1 : count.intValue() + 1);
                }
            }
            JSONArray names = object.optJSONArray(decode(676, 684, 8577));
            if (names != null && names.length() > 0) {
                for (int index = 0; index < names.length(); index++) {
                    String key = names.getJSONObject(index).optString(decode(684, 689, 163));
                    Integer count = counts.get(key);
                    counts.put(key, count == null ? 1 : count.intValue() + 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the events of launch.tag together with the launch, if it is still open and
     * upload is requested. Returns false and rolls back on any exception.
     */
    public boolean saveWithSession(JSONObject object, LaunchRecord launch, boolean upload) {
        SessionRecord session = (SessionRecord) handlers.get(decode(1135, 1142, 6898));
        PageEvent pageEvent = (PageEvent) handlers.get(decode(1142, 1147, 9352));
        CustomEvent custom = (CustomEvent) handlers.get(decode(1147, 1157, 3014));
        EventPack pack = (EventPack) handlers.get(decode(1157, 1161, 4249));
        ContentValues values = new ContentValues();
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // Same three types in the same order as flushEvents, so arrays[0] holds page records,
            // arrays[1] session records and arrays[2] custom records.
            BaseEvent[] events = new BaseEvent[]{pageEvent, session, custom};
            JSONArray[] arrays = new JSONArray[3];
            int next = fillArrays(events, 0, database, launch.tag, arrays);
            // A first pack is written when any array has rows or when the launch still needs
            // sending; otherwise only follow-up batches below may be written.
            if ((arrays[0] != null && arrays[0].length() > 0)
                    || (arrays[1] != null && arrays[1].length() > 0)
                    || (arrays[2] != null && arrays[2].length() > 0)
                    || shouldUpload(launch, upload)) {
                long currentTimeMillis = System.currentTimeMillis();
                // The launch is attached only when shouldUpload holds, so a launch whose closed
                // flag is already set is not attached.
                LaunchRecord launchRecord = shouldUpload(launch, upload) ? launch : null;
                pack.init(currentTimeMillis, object, launchRecord, null, null, arrays[0], arrays[1], arrays[2]);
                String table = decode(1161, 1165, 2868);
                values = pack.toContentValues(values);
                database.insert(table, null, values);
                if (Logger.debug && shouldUpload(launch, upload)) {
                    Logger.log(decode(1165, 1178, 4698) + launch.tag + decode(1178, 1186, 6337) + upload, null);
                }
                // Set even when the pack was written only for its arrays, so a later call with
                // upload true no longer attaches this launch.
                launch.closed = true;
            }
            // Same 200-row follow-up batching as in flushEvents; each pack is stamped with the
            // current time when it is built.
            while (next < events.length) {
                next = fillArrays(events, next, database, launch.tag, arrays);
                // Follow-up packs are written only when at least one array has rows.
                if ((arrays[0] != null && arrays[0].length() > 0)
                        || (arrays[1] != null && arrays[1].length() > 0)
                        || (arrays[2] != null && arrays[2].length() > 0)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    pack.init(currentTimeMillis, object, null, null, null, arrays[0], arrays[1], arrays[2]);
                    String table = decode(1186, 1190, 3744);
                    values = pack.toContentValues(values);
                    database.insert(table, null, values);
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Merges counts into the stored totals for one group; it does nothing when the map is null or
     * empty or Checks.isCountEnabled() is false. For each key an existing row gets its stored
     * value plus the new count, otherwise a new SuccEvent row is inserted. Example: stored 7 and
     * count 3 give a total of 10.
     */
    private void saveCounts(HashMap<String, Integer> counts, SQLiteDatabase database, String group) {
        if (counts != null && counts.size() != 0 && Checks.isCountEnabled()) {
            ContentValues values = null;
            for (String key : counts.keySet()) {
                // Bound as key then group, the same order the update statement uses after the
                // total.
                Cursor cursor = database.rawQuery(selectCountSql, new String[]{key, group});
                Integer count = counts.get(key);
                if (Logger.debug) {
                    Logger.log(decode(689, 696, 2621) + key + decode(696, 699, 1304) + group
                            + decode(699, 706, 9919) + count + decode(706, 712, 2279) + Checks.currentPeriod(),
                            null);
                }
                if (cursor.moveToNext()) {
                    int stored = cursor.getInt(8);
                    database.execSQL(updateCountSql, new String[]{String.valueOf(stored + count.intValue()), key, group});
                } else {
                    SuccEvent event = new SuccEvent(key, group, count.intValue());
                    String table = event.getEventType();
                    values = event.toContentValues(values);
                    database.insert(table, null, values);
                }
                // Each key's cursor is closed before the next key is queried.
                cursor.close();
            }
        }
    }

    /**
     * Sends one pack to a single success-rate URL, the pack's dated JSON passed through
     * AppLog.toEncryptByte; only a return value of 200 counts as success.
     */
    private boolean sendRecord(Context context, EventPack pack) {
        return NetworkUtils.sendWithFallback(new String[]{UrlBuilder.buildSuccRateUrl(context, appInfo.getValidData())},
                AppLog.toEncryptByte(pack.toJsonWithDate().toString()), netConfig) == 200;
    }

    /**
     * Joins decoded pieces with the event's table name, the session id and a timestamp; the
     * session id goes straight into the text rather than being bound. queryRecords runs the result
     * after reading a batch, passing the newest timestamp it saw.
     */
    private String buildQueryAfter(BaseEvent event, String sessionId, long time) {
        return decode(370, 382, 4196) + event.getEventType() + decode(382, 389, 224) + decode(389, 399, 2519)
                + decode(399, 401, 7445) + sessionId + decode(401, 407, 6633) + decode(407, 420, 4944)
                + decode(420, 422, 2784) + time;
    }

    /**
     * Reads up to limit rows of one type for a session through the shared prototype and turns each
     * into JSON. Afterwards the statement from buildQueryAfter runs with the largest timestamp
     * read. An error is logged and the rows gathered so far are returned.
     */
    private JSONArray queryRecords(SQLiteDatabase database, BaseEvent event, String sessionId, int limit) {
        JSONArray array = new JSONArray();
        long maxTime = 0L;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(buildQueryLimit(event, sessionId, limit), null);
            while (cursor.moveToNext()) {
                event.fromCursor(cursor);
                if (Logger.debug) {
                    Logger.log(decode(422, 439, 4348) + sessionId + decode(439, 441, 590) + event, null);
                }
                array.put(event.toJson());
                // maxTime starts at 0, so if no row has a positive timestamp the follow-up
                // statement does not run.
                if (event.timestamp > maxTime) {
                    maxTime = event.timestamp;
                }
            }
            if (maxTime > 0L) {
                database.execSQL(buildQueryAfter(event, sessionId, maxTime));
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(decode(441, 453, 7433) + event + decode(453, 455, 8358) + array.length()
                + decode(455, 457, 2720) + maxTime, null);
        return array;
    }

    /**
     * Reads every page row bound to the launch's tag. Open pages are returned as JSON, while
     * closed ones add their duration to a total; the duration prototype receives that total and
     * the launch's tag, timestamp and extras only when at least one open page was found.
     */
    private JSONArray queryBatch(LaunchRecord launch, DurationEvent duration, PageEvent2 page, SQLiteDatabase database) {
        // One bind argument, the session id, shared by the query and the statement that follows
        // it.
        String[] args = new String[1];
        String sessionId = launch.tag;
        boolean found = false;
        args[0] = sessionId;
        JSONArray array = new JSONArray();
        long total = 0L;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(decode(457, 504, 5025), args);
            while (cursor.moveToNext()) {
                page.fromCursor(cursor);
                if (Logger.debug) {
                    Logger.log(decode(504, 520, 5564) + args + decode(520, 522, 4295) + page, null);
                }
                // Open pages (the resumes) are sent as they are; closed ones only add their time.
                if (page.isOpen()) {
                    array.put(page.toJson());
                } else {
                    total += page.duration;
                }
                found = true;
            }
            // Runs only after at least one row was read, bound to the same session id.
            if (found) {
                database.execSQL(decode(522, 557, 931), args);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Example: closed pages of 400 ms and 300 ms give 700, raised to 1000; with
        // launch.timestamp 1500, startTime is (1500 + 1000) / 1000 = 2 by integer division.
        if (array.length() > 0) {
            // at least one second is reported
            if (total <= 1000L) {
                total = 1000L;
            }
            duration.durationMs = total;
            duration.tag = launch.tag;
            duration.timestamp = launch.timestamp;
            duration.startTime = (launch.timestamp + total) / 1000L;
            // sessionId comes from SessionManager.nextSequence each time a duration is filled.
            duration.sessionId = SessionManager.nextSequence(netConfig);
            duration.extraOne = launch.extraOne;
            duration.extraTwo = launch.extraTwo;
        }
        if (Logger.debug) {
            Logger.log(decode(557, 568, 9369) + duration + decode(568, 570, 7002) + array.length(), null);
        }
        return array;
    }

    /**
     * Returns every stored pack from one query, in cursor order; on error the packs read so far
     * are returned, so the list is never null.
     */
    @NonNull
    public ArrayList<EventPack> loadRecords() {
        ArrayList<EventPack> list = new ArrayList<>();
        EventPack pack = (EventPack) handlers.get(decode(712, 716, 4303));
        Cursor cursor = null;
        try {
            cursor = dbHelper.getWritableDatabase().rawQuery(decode(716, 781, 1354), null);
            while (cursor.moveToNext()) {
                // Each row needs its own copy, because fromCursor overwrites the object and every
                // list entry must stay distinct.
                pack = (EventPack) pack.copy();
                // pack now points at the fresh copy, so the next copy starts from this row's
                // values before fromCursor overwrites them.
                pack.fromCursor(cursor);
                list.add(pack);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(decode(781, 792, 1279) + list.size() + decode(792, 794, 8197) + list, null);
        return list;
    }

    /**
     * Runs only when Checks.isSendEnabled() allows. saveEvents fills the pack and returns the
     * newest timestamp, where 0 means nothing was read and is reported through
     * Checks.onNothingToSend. After a successful send deleteRecords runs with that timestamp; on
     * failure Checks.onSendFailed is called and no statement runs.
     */
    public void flushPending(Context context, JSONObject object) {
        if (Checks.isSendEnabled()) {
            EventPack pack = (EventPack) handlers.get(decode(824, 828, 6244));
            long maxTime = saveEvents(object, pack);
            if (maxTime > 0L) {
                if (sendRecord(context, pack)) {
                    deleteRecords(maxTime);
                } else {
                    if (Logger.debug) {
                        Logger.log(decode(828, 839, 2803), null);
                    }
                    Checks.onSendFailed();
                }
            } else {
                Checks.onNothingToSend();
            }
        }
    }

    /**
     * Reports how many events failed to store; nothing is sent while the counter is 0 or below.
     * The count is read into a local first and only that amount is subtracted after a successful
     * send, so events that fail meanwhile stay counted for the next call.
     */
    public void reportPendingCount(Context context) {
        if (pendingCount > 0) {
            EventPack pack = new EventPack();
            int count = pendingCount;
            SuccEvent succEvent = new SuccEvent(decode(794, 804, 1421), decode(804, 811, 2903), count);
            // The count travels as the extra JSON of a session record, which fills the second
            // array slot of the pack.
            SessionRecord session = new SessionRecord(decode(811, 824, 10084), true, succEvent.toJson().toString());
            if (EventManager.getSessionManager() != null) {
                // Header fields are filled only when a session manager exists.
                EventManager.getSessionManager().fillHeader(session);
            }
            JSONArray array = new JSONArray();
            array.put(session.toJson());
            pack.init(System.currentTimeMillis(), appInfo.getValidData(), null, null, null, null, array, null);
            if (sendRecord(context, pack)) {
                pendingCount -= count;
            }
        }
    }

    // Fills the arrays from index start on, with at most 200 records in total; returns the next index to query.
    private int fillArrays(BaseEvent[] events, int start, SQLiteDatabase database, String sessionId, JSONArray[] arrays) {
        // Slots before start are cleared so a follow-up pack does not resend types already
        // drained. The budget carries over: when a type returns fewer rows than remain, the next
        // type gets what is left. When a type uses up the budget the index stays on it, so the
        // next call starts with that type again. Example: 150 page rows leave 50 for session
        // records; if 50 come back, 1 is returned.
        int index;
        for (index = 0; index < start; index++) {
            arrays[index] = null;
        }
        int remaining = 200;
        while (remaining > 0 && index < events.length) {
            arrays[index] = queryRecords(database, events[index], sessionId, remaining);
            remaining -= arrays[index].length();
            if (remaining > 0) {
                index++;
            }
        }
        return index;
    }

    /**
     * Joins decoded pieces with the table name, the session id and the row limit; the session id
     * is placed in the text, not bound.
     */
    private String buildQueryLimit(BaseEvent event, String sessionId, int limit) {
        return decode(306, 320, 8891) + event.getEventType() + decode(320, 327, 8941) + decode(327, 337, 1809)
                + decode(337, 339, 5727) + sessionId + decode(339, 350, 5427) + decode(350, 363, 8826)
                + decode(363, 370, 6072) + limit;
    }

    /**
     * Joins decoded pieces with the new retry count and the pack timestamp; processRecords runs
     * the result once for each pack left in failList.
     */
    private String buildDeleteSql(long time, int retryCount) {
        return decode(263, 285, 8581) + retryCount + decode(285, 292, 9195) + decode(292, 305, 7416)
                + decode(305, 306, 4173) + time;
    }

    /**
     * Runs deleteSql bound to time, only for positive values, and outside any transaction.
     */
    private void deleteRecords(long time) {
        if (time > 0L) {
            Logger.log(decode(570, 584, 5043) + time, null);
            dbHelper.getWritableDatabase().execSQL(deleteSql, new String[]{String.valueOf(time)});
        }
    }

    /**
     * Reads up to 200 SuccEvent rows for the current period and wraps each as the extra JSON of
     * one reused session record, putting that record's JSON into the pack's second array slot.
     * Returns the largest timestamp read, or 0 when no row was read; the builder only feeds the
     * debug log.
     */
    private long saveEvents(JSONObject object, EventPack pack) {
        SuccEvent succEvent = (SuccEvent) handlers.get(SuccEvent.eventName);
        JSONArray array = new JSONArray();
        SQLiteDatabase database = null;
        SessionRecord session = new SessionRecord(decode(240, 253, 7149), true, null);
        StringBuilder builder = new StringBuilder();
        builder.append(decode(253, 254, 2849));
        long maxTime = 0L;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            long period = Checks.currentPeriod();
            Cursor cursor = database.rawQuery(selectEventsSql,
                    new String[]{String.valueOf(period), String.valueOf(200)});
            while (cursor.moveToNext()) {
                succEvent.fromCursor(cursor);
                JSONObject json = succEvent.toJson();
                // session is one object reused for every row; each row changes only its extraJson
                // and header before toJson is called.
                session.extraJson = json.toString();
                if (EventManager.getSessionManager() != null) {
                    EventManager.getSessionManager().fillHeader(session);
                }
                if (succEvent.timestamp > maxTime) {
                    maxTime = succEvent.timestamp;
                }
                builder.append(json.toString());
                builder.append(decode(254, 255, 7091));
                array.put(session.toJson());
            }
            builder.append(decode(255, 256, 7422));
            cursor.close();
            if (Logger.debug) {
                Logger.log(decode(256, 263, 6860) + builder.toString(), null);
            }
            // The pack is initialised even when no row was read; flushPending then sees 0 and does
            // not send it.
            pack.init(System.currentTimeMillis(), object, null, null, null, null, array, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return maxTime;
    }

    /**
     * A later registration with the same type replaces the earlier one.
     */
    private static void register(BaseEvent event) {
        handlers.put(event.getEventType(), event);
    }

    /**
     * Adds amount to the key's total, starting from amount when the key is absent. Example: a key
     * at 3 with amount 4 becomes 7.
     */
    private static void addCount(HashMap<String, Integer> counts, String key, int amount) {
        Integer count = counts.get(key);
        counts.put(key, count == null ? amount : count.intValue() + amount);
    }

    /**
     * Builds a string from encoded[start..end): each short is XORed with key and cast to a char.
     * end is exclusive, so the result has end - start characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Creates and rebuilds the tables of every registered type from the handler prototypes, so
     * handlers must be filled before the database is first opened; EventStore's static block runs
     * before its constructor builds this helper.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        /**
         * Character table for this class's own decode, separate from the outer one.
         */
        private static short[] encoded = {-24603, -24604, -24609, -24582, -24595, -24584, -24597, -24594, -24593, -24666, -24662, -31002, -30998, -26444, -26462, -26433, -26464, -26416, -26460, -26447, -26446, -26436, -26443, -26416, -26439, -26442, -26416, -26443, -26456, -26439, -26461, -26460, -26461, -26416};

        DbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs each handler's buildKey statement inside one transaction, skipping types that
         * return null. An error is logged and rolls the whole batch back.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            try {
                database.beginTransaction();
                for (BaseEvent event : EventStore.handlers.values()) {
                    String sql = event.buildKey();
                    if (sql != null) {
                        database.execSQL(sql);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                Logger.logError(e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        /**
         * Logs both versions, runs one decoded statement per registered table name, then calls
         * onCreate. Errors in the loop are logged and roll it back, and onCreate still runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Logger.logWarn(decode(0, 11, -24694) + oldVersion + decode(11, 13, -31030) + newVersion, null);
            try {
                database.beginTransaction();
                for (BaseEvent event : EventStore.handlers.values()) {
                    database.execSQL(decode(13, 34, -26384) + event.getEventType());
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                Logger.logException("", e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            // Called after this transaction has ended, so onCreate opens its own.
            onCreate(database);
        }

        /**
         * A lower stored version goes through the same path as a higher one.
         */
        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            onUpgrade(database, oldVersion, newVersion);
        }

        /**
         * Same scheme as EventStore.decode over this class's table; inside DbHelper this method
         * shadows the outer one.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
