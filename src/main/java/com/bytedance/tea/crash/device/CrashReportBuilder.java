/*
 * Assembles a crash report as one JSONObject through chained put methods, each writing under a key
 * decoded from the encoded table. create seeds a report with the crash stack, an out-of-memory
 * flag, times, process and memory details, and a dump of all threads. Callers then add a device
 * header, snapshot, maps and lists, and read the result with toJson. Most writes go through put,
 * which logs and swallows JSON errors. A key written twice keeps the later value.
 */
package com.bytedance.tea.crash.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.tea.crash.collector.CrashSnapshot;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.ProcessInfo;
import com.bytedance.tea.crash.device2.StackTraceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportBuilder {
    private static short[] encodedChars = {9620, 9614, 9655, 9628, 9611, 9628, 9814, 9797, 9814, 9821, 9799, 9836,
            9799, 9802, 9795, 9814, 6776, 6771, 6756, 6771, 6733, 6769, 6752, 6771, 6753, 6778, 8049, 8044, 8040, 8032,
            8054, 8049, 8036, 8040, 8053, 8246, 8243, 8230, 8243, 1399, 1389, 1361, 1361, 1363, 882, 867, 880, 866, 889,
            846, 869, 888, 892, 884, 5201, 5203, 5198, 5186, 5188, 5202, 5202, 5246, 5199, 5184, 5196, 5188, 6762, 6781,
            6773, 6775, 6764, 6781, 6727, 6760, 6762, 6775, 6779, 6781, 6763, 6763, 1389, 1404, 1391, 1405, 1382, 1361,
            1402, 1382, 1404, 1387, 1391, 1386, 1361, 1376, 1391, 1379, 1387, 5296, 5309, 5309, 5262, 5285, 5305, 5283,
            5300, 5296, 5301, 5262, 5282, 5285, 5296, 5298, 5306, 5282, 8357, 8353, 8358, 8353, 8361, 8376, 8376, 8343,
            8353, 8364, 3924, 3920, 3927, 3920, 3928, 3913, 3913, 3942, 3919, 3932, 3915, 3914, 3920, 3926, 3927, 8518,
            8513, 8532, 8519, 8513, 8554, 8513, 8540, 8536, 8528, 8006, 8006, 8006, 8006, 8032, 8050, 8050, 8032, 8027,
            8027, 8032, 8055, 8055, 8032, 8018, 8018, 8032, 8012, 8012, 6692, 6709, 6709, 6682, 6710, 6705, 6692, 6711,
            6705, 6682, 6705, 6700, 6696, 6688, 6682, 6711, 6688, 6692, 6689, 6692, 6695, 6697, 6688, 7288, 7285, 7281,
            7284, 7285, 7266, 7464, 7466, 7485, 7456, 7487, 7456, 7485, 7472, 7446, 7485, 7483, 7464, 7466, 7468, 3706,
            3709, 3686, 3686, 3681, 3686, 3695, 3671, 3708, 3689, 3707, 3683, 3707, 2490, 2476, 2490, 2490, 2464, 2470,
            2471, 2454, 2464, 2477, 1073, 1056, 1077, 1058, 1065, 1054, 1064, 1071, 1063, 1070, 5031, 5046, 5027, 5044,
            5055, 5000, 5054, 5049, 5041, 5048, 86, 74, 83, 65, 79, 72, 121, 79, 72, 64, 73, 3333, 3348, 3350, 3358,
            3348, 3346, 3344, 3370, 3355, 3348, 3352, 3344, 6798, 6813, 6794, 6795, 6801, 6807, 6806, 6823, 6811, 6807,
            6812, 6813, 6114, 6142, 6119, 6133, 6139, 6140, 6093, 6139, 6140, 6132, 6141, 3788, 3787, 3792, 3789, 3806,
            3800, 3802, 690, 689, 697, 701, 703, 682, 2517, 2498, 2509, 2553, 2511, 2504, 2496, 2505, 5639, 5640, 5645,
            5653, 5636, 5651, 5650};
    /**
     * The single target of every write. toJson hands out this same object, so puts made afterwards
     * still change what the caller holds.
     */
    protected JSONObject json;

    /**
     * Wraps an existing object, and every write goes straight into it.
     */
    public CrashReportBuilder(JSONObject json) {
        this.json = json;
    }


    public CrashReportBuilder() {
        this.json = new JSONObject();
    }

    public CrashReportBuilder putInfo(DeviceInfoCollector collector) {
        put(decode(191, 197, 7184), collector.getHeader());
        return this;
    }

    public CrashReportBuilder putTimestamp(long timestamp) {
        try {
            // Stores the raw epoch milliseconds, then the same instant formatted with a decoded
            // pattern in the default locale and time zone. A bad pattern throws after the raw
            // value is already stored, and the exception is printed.
            put(decode(139, 149, 8501), timestamp);
            String time = new SimpleDateFormat(decode(149, 168, 7999), Locale.getDefault()).format(new Date(timestamp));
            put(decode(168, 191, 6725), time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CrashReportBuilder putIntAndString(int code, String message) {
        try {
            // Bypasses put, so failures here are printed rather than logged through CrashLog.
            json.put(decode(114, 124, 8392), code);
            json.put(decode(124, 139, 3897), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public CrashReportBuilder putSnapshot(CrashSnapshot snapshot) {
        // Writes the snapshot's summary and detail under two keys. snapshot must not be null.
        put(decode(197, 211, 7497), snapshot.getSummary());
        put(decode(211, 224, 3592), snapshot.getDetail());
        return this;
    }

    public CrashReportBuilder putStringMap(Map<? extends String, ? extends String> map) {
        // A null map adds nothing. A failing entry is skipped while the others are still copied,
        // and null values are left out because JSONObject.put with null removes the key.
        if (map != null) {
            JSONObject jsonObject = new JSONObject();
            for (String key : map.keySet()) {
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            put(decode(321, 328, 5729), jsonObject);
        }
        return this;
    }

    /**
     * Puts each entry at the top level of the report. A null map adds nothing.
     */
    public CrashReportBuilder putBaseInfo(Map<String, Object> info) {
        // Keys are used as given, so an entry sharing a key the builder already wrote replaces
        // that value.
        if (info != null) {
            for (Map.Entry<String, Object> entry : info.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public CrashReportBuilder putText(String text) {
        // Null or empty text writes no key at all.
        if (!TextUtils.isEmpty(text)) {
            put(decode(224, 234, 2505), text);
        }
        return this;
    }

    public CrashReportBuilder putListOrEmpty(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list stores an empty array under a key from one slice; a non-empty list
        // uses a key from a different slice.
        if (list == null || list.isEmpty()) {
            put(decode(244, 254, 5079), jsonArray);
        } else {
            for (String item : list) {
                jsonArray.put(item);
            }
            put(decode(234, 244, 1089), jsonArray);
        }
        return this;
    }

    public CrashReportBuilder putIntMap(Map<String, Integer> map) {
        JSONArray jsonArray = new JSONArray();
        try {
            // A null map stores an empty array under a key from its own slice and returns early.
            if (map == null) {
                json.put(decode(254, 265, 38), jsonArray);
                return this;
            }
            for (String key : map.keySet()) {
                // Each entry becomes an object with two fields, the map key and its Integer value,
                // so a map of a=3 yields an array with one such object.
                JSONObject item = new JSONObject();
                item.put(decode(265, 277, 3445), key);
                item.put(decode(277, 289, 6904), map.get(key));
                jsonArray.put(item);
            }
            json.put(decode(289, 300, 6034), jsonArray);
        } catch (Exception e) {
            // ignored
        }

        return this;
    }

    /**
     * A JSONException, for example a NaN or infinite Double, is logged and the key keeps any
     * earlier value.
     */
    public void put(String key, Object value)  {
        try {
            json.put(key, value);
        } catch (Exception e) {
            CrashLog.logWarning(e);
        }
    }


    public CrashReportBuilder putJson(JSONObject json) {
        // Nests the given object under one key. Passing null removes that key instead.
        put(decode(300, 307, 3775), json);
        return this;
    }

    public CrashReportBuilder putIntKeyMap(Map<Integer, String> map) {
        // A null or empty map writes nothing. Integer keys become strings, so key 7 is stored as
        // "7". The local json shadows the field, so the result is written through this.json.
        if (map != null && map.size() > 0) {
            JSONObject json = new JSONObject();
            for (Integer key : map.keySet()) {
                try {
                    json.put(String.valueOf(key), map.get(key));
                } catch (JSONException e) {
                    CrashLog.logWarning(e);
                }
            }
            try {
                this.json.put(decode(313, 321, 2470), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public CrashReportBuilder putStringList(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        // list must not be null; unlike putListOrEmpty, a null list throws NullPointerException
        // here.
        for (String item : list) {
            jsonArray.put(item);
        }
        put(decode(307, 313, 734), jsonArray);
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    public static CrashReportBuilder create(long crashTime, Context context, Thread crashThread, Throwable crash) {
        // A crashTime of 0 is replaced by the current time. That value is stored apart from the
        // creation time written a few lines below.
        long timestamp = crashTime;
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }

        CrashReportBuilder builder = new CrashReportBuilder();
        // Seeds fixed fields: the constant 1, a decoded constant string, and the moment the report
        // is built.
        builder.put(decode(0, 6, 9725), 1);
        builder.put(decode(6, 16, 9779), decode(16, 26, 6674));
        builder.put(decode(26, 35, 7941), System.currentTimeMillis());
        // Records the crash's stack trace text and whether StackTraceUtil judges it an
        // out-of-memory error.
        builder.put(decode(35, 39, 8274), StackTraceUtil.getStackTraceString(crash));
        builder.put(decode(39, 44, 1310), StackTraceUtil.isOutOfMemory(crash));
        builder.put(decode(44, 54, 785), timestamp);
        builder.put(decode(54, 66, 5153), ProcessInfo.getProcessName(context));
        // The flag is written only for a non-main process; main-process reports leave the key out
        // rather than storing 0.
        if (!ProcessInfo.isMainProcess(context)) {
            builder.put(decode(66, 80, 6680), 1);
        }
        // Memory details are written straight into the underlying object, not through put.
        ProcessInfo.putMemoryInfo(context, builder.toJson());

        // A null thread leaves the thread-name key out, but the possibly null name is still passed
        // on to the all-threads dump.
        String crashThreadName = crashThread == null ? null : crashThread.getName();
        if (crashThreadName != null) {
            builder.put(decode(80, 97, 1294), crashThreadName);
        }
        JSONObject dumpThreadsString = StackTraceUtil.dumpAllThreads(crashThreadName);
        builder.put(decode(97, 114, 5329), dumpThreadsString);
        return builder;
    }

    // Decodes an XOR-masked string from encodedChars.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry at start + i XOR key, for start inclusive to end exclusive.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
