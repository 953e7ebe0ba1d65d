/*
 * Forwards download-library log events to the ad SDK's event logger and, for deferred events, to
 * ad event reporting. Each LogEvent first goes to the configured TTDownloadEventLogger: onLogEvent
 * sends it as a v3 event and onLogEventDeferred as a plain one. An event is dropped when the
 * logger asks for filtering and the event text contains a fixed marker. Deferred events are also
 * wrapped in a DownloadEventTask. The task parses the download request and ad on the calling
 * thread, lets download listeners claim the event, and otherwise maps the event's label to one
 * AdEventReporter call. Every fixed string is rebuilt at runtime by XOR-ing a slice of a per-class
 * short table with a key.
 */
package com.bytedance.sdk.openadsdk.downloadnew.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.EventReport;
import com.bytedance.sdk.openadsdk.core.data.TextLabel;
import com.bytedance.sdk.openadsdk.downloadnew.controller.request.DownloadRequest;
import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.support.LogEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener given to the download library. Both callbacks go through sendEvent, and only the
 * deferred callback also queues background reporting through submitTask.
 */
public class DownloadEventHandler implements DownloadListener {

    /**
     * Character table for this class's decodeString. Each string is a [start, end) slice read with
     * its own XOR key, so a slice and its key must always be edited together. Slices 0-13, 13-39,
     * 39-53, 53-64, 64-78 and 78-87 are used in this class.
     */
    private static short[] encodedChars = {8088, 8093, 8102, 8092, 8065, 8077, 8075, 8088, 8102, 8093, 8088, 8077, 8088, 6228,
            6219, 6238, 6229, 6244, 6234, 6239, 6244, 6216, 6239, 6224, 6244, 6239, 6228, 6220, 6229, 6231, 6228, 6234,
            6239, 6244, 6238, 6211, 6223, 6217, 6234, 9347, 9382, 9389, 9354, 9401, 9386, 9377, 9403, 9347, 9376, 9384,
            9384, 9386, 9405, 6110, 6111, 6119, 6018, 6132, 6087, 6100, 6111, 6085, 6027, 6033, 3313, 3284, 3295, 3320,
            3275, 3288, 3283, 3273, 3313, 3282, 3290, 3290, 3288, 3279, 323, 322, 361, 346, 329, 322, 344, 278, 268};

    /**
     * Held weakly, so the handler does not keep the Context it was built with from being garbage
     * collected.
     */
    private final WeakReference<Context> contextRef;

    public DownloadEventHandler(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onLogEventDeferred(LogEvent logEvent) {
        // Logs a tag and the event's toString text before the event is forwarded anywhere.
        Logger.info(decodeString(64, 78, 3261), decodeString(78, 87, 300) + logEvent);
        // The logger call happens first, on the caller's thread, and before the task is created.
        sendEvent(logEvent, false);
        // Only this callback schedules the DownloadEventTask. If no logger is configured,
        // sendEvent returns early, but this call still queues the task.
        submitTask(logEvent);
    }

    @Override
    public void onLogEvent(LogEvent logEvent) {
        // Immediate path: forwards the event as a v3 event and schedules no background task, so no
        // AdEventReporter call results from this callback.
        Logger.info(decodeString(39, 53, 9423), decodeString(53, 64, 6065) + logEvent);
        sendEvent(logEvent, true);
    }

    /**
     * Reads one string-valued field of the event's extra JSON and parses that string as a JSON
     * object of its own, because the nested payload arrives serialized inside the outer object. It
     * returns null for a null event, missing extra JSON, an empty or missing field, or text that
     * is not valid JSON. A parse error is printed, not thrown. The task's label cases 10 and 13
     * read their type and message values from the result.
     */
    private static JSONObject parseExtra(LogEvent event) {
        if (event != null) {
            JSONObject json = event.getExtraJson();
            if (json != null) {
                String extra = json.optString(decodeString(0, 13, 8185));
                // optString returns an empty string for a missing key, and this check turns that
                // case into a null result instead of a parse attempt.
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        return new JSONObject(extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 发送事件的具体方法
     *
     * @param logEvent  事件
     * @param isV3Event 是否为 v3 事件
     */
    private void sendEvent(LogEvent logEvent, boolean isV3Event) {
        // The logger comes from global configuration. When none is set, the event never reaches a
        // logger on this path.
        TTDownloadEventLogger logger = AdConfigHolder.getInstance().getEventLogger();
        if (logger == null || logEvent == null) {
            return;
        }
        // 需要过滤时，命中的事件不再发送
        boolean filterOpenSdkLog = logger.shouldFilterOpenSdkLog();
        // Short-circuit evaluation means shouldSkip runs only when the logger requests filtering.
        // Otherwise every non-null event is forwarded.
        if (filterOpenSdkLog && shouldSkip(logEvent)) {
            return;
        }

        // The boolean only chooses which logger method receives the event. The event object is
        // passed through unchanged in both cases.
        if (isV3Event) {
            logger.onV3Event(logEvent);
        } else {
            logger.onEvent(logEvent);
        }
    }

    /**
     * Matches by substring search over the event's toString text, so a match anywhere in that text
     * causes a skip. Example: with filtering on, a rendered event that contains the fixed marker
     * returns true, and sendEvent returns without calling the logger.
     */
    private boolean shouldSkip(LogEvent log) {
        log.isAd();
        if (log == null) {
            return false;
        }
        String extra = log.toString();
        if (!TextUtils.isEmpty(extra)) {
            return extra.contains(decodeString(13, 39, 6203));
        }
        return false;
    }

    /**
     * 创建任务并提交任务
     *
     * @param logEvent 事件
     */
    private void submitTask(LogEvent logEvent) {
        // A null event queues nothing. sendEvent has already returned early for it.
        if (logEvent == null) {
            return;
        }
        ExecutorManager executorManager = ExecutorManager.getInstance();
        // 创建任务
        Runnable runnable = DownloadEventTask.create(logEvent);
        // 提交任务 - dispatch
        executorManager.executeDispatch(runnable, 5);
    }

    /**
     * Rebuilds a string from encodedChars[startIndex, endIndex) by XOR-ing each element with
     * xorKey and keeping the low 16 bits as a char. The length is endIndex - startIndex; for
     * example, (53, 64) gives an 11-character string. An endIndex below startIndex throws
     * NegativeArraySizeException, and a range past the table's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int startIndex, int endIndex, int xorKey) {
        char[] decodedChars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            // The short is sign-extended to int before the XOR, and the cast to char keeps only
            // the low 16 bits of the result.
            decodedChars[i] = (char) (encodedChars[startIndex + i] ^ xorKey);
        }
        return new String(decodedChars);
    }

    /**
     * 事件分发任务
     */
    private static class DownloadEventTask implements Runnable {

        /**
         * Separate table for this nested class, with ranges unrelated to the outer table. Slices
         * 39-389 are the twenty accepted categories, 389-946 are the labels matched in run(), and
         * later slices hold event names, JSON keys and log texts.
         */
        private static short[] encodedChars = {8614, 8611, 8600, 8610, 8639, 8627, 8629, 8614, 8600, 8611, 8614, 8627, 8614, 9258,
                9269, 9248, 9259, 9242, 9252, 9249, 9242, 9270, 9249, 9262, 9242, 9249, 9258, 9266, 9259, 9257, 9258,
                9252, 9249, 9242, 9248, 9277, 9265, 9271, 9252, 4380, 4372, 4379, 4380, 4381, 4380, 4381, 4390, 4376,
                4381, 2775, 2753, 2770, 2756, 2796, 2770, 2775, 8353, 8375, 8356, 8370, 8346, 8356, 8353, 8346, 8361,
                8356, 8363, 8353, 8364, 8363, 8354, 8373, 8356, 8354, 8352, 7349, 7350, 7353, 7353, 7346, 7333, 7304,
                7350, 7347, 5675, 5672, 5671, 5671, 5676, 5691, 5654, 5674, 5672, 5669, 5669, 928, 931, 940, 940, 935,
                944, 925, 931, 934, 925, 942, 931, 940, 934, 939, 940, 933, 946, 931, 933, 935, 1585, 1586, 1586, 1587,
                1544, 1588, 1590, 1595, 1595, 6612, 6620, 6611, 6612, 6613, 6612, 6613, 6638, 6608, 6613, 6638, 6621,
                6608, 6623, 6613, 6616, 6623, 6614, 6593, 6608, 6614, 6612, 2192, 2199, 2189, 2204, 2187, 2200, 2202,
                2189, 2192, 2198, 2199, 896, 903, 925, 908, 923, 904, 906, 925, 896, 902, 903, 950, 906, 904, 901, 901,
                2379, 2380, 2390, 2375, 2384, 2371, 2369, 2390, 2379, 2381, 2380, 2429, 2382, 2371, 2380, 2374, 2379,
                2380, 2373, 2386, 2371, 2373, 2375, 8003, 8028, 8025, 8020, 8021, 8047, 8018, 8017, 8030, 8030, 8021,
                8002, 8047, 8017, 8020, 6819, 6816, 6844, 6833, 6819, 6840, 6799, 6833, 6836, 9810, 9793, 9816, 9816,
                9799, 9815, 9798, 9809, 9809, 9818, 9835, 9821, 9818, 9792, 9809, 9798, 9799, 9792, 9821, 9792, 9821,
                9813, 9816, 9835, 9813, 9808, 6361, 6362, 6342, 6347, 6361, 6338, 6389, 6347, 6350, 6389, 6342, 6347,
                6340, 6350, 6339, 6340, 6349, 6362, 6347, 6349, 6351, 1396, 1379, 1393, 1383, 1396, 1378, 1379, 1378,
                1369, 1392, 1391, 1378, 1379, 1385, 1724, 1707, 1721, 1711, 1724, 1706, 1707, 1706, 1681, 1720, 1703,
                1706, 1707, 1697, 1681, 1698, 1711, 1696, 1706, 1703, 1696, 1705, 1726, 1711, 1705, 1707, 1885, 1858,
                1879, 1884, 1875, 1878, 1901, 1857, 1878, 1881, 1901, 1878, 1885, 1861, 1884, 1886, 1885, 1875, 1878,
                1901, 1873, 1885, 1887, 1858, 1886, 1879, 1862, 1879, 1901, 1862, 1875, 1877, 7369, 7362, 7386, 7363,
                7361, 7362, 7372, 7369, 7410, 7363, 7362, 7385, 7364, 7371, 7364, 7374, 7372, 7364, 7362, 7363, 2405,
                2408, 2407, 2413, 2400, 2407, 2414, 2390, 2401, 2364, 2390, 2413, 2406, 2430, 2407, 2405, 2406, 2408,
                2413, 2390, 2408, 2413, 2390, 2411, 2428, 2429, 2429, 2406, 2407, -20834, -20835, -20833, -20841,
                -20840, -20843, -20835, -20848, -20845, -20837, -20829, -20849, -20844, -20845, -20853, -16829, -16832,
                -16830, -16822, -16827, -16824, -16832, -16819, -16818, -16826, -16770, -16828, -16807, -16824, -16811,
                -23154, -23166, -23151, -23160, -23162, -23145, -23108, -23156, -23149, -23162, -23155, -23166, -23149,
                -23149, -23108, -23152, -23146, -23168, -23168, -23162, -23152, -23152, -23503, -23504, -23504, -23515,
                -23495, -23492, -23493, -23490, -23542, -23520, -23513, -23495, -23542, -23519, -23513, -23520, -23504,
                -17325, -17316, -17319, -17325, -17317, -17297, -17341, -17340, -17327, -17342, -17340, -23247, -23234,
                -23237, -23247, -23239, -23283, -23262, -23245, -23257, -23263, -23241, -22671, -22666, -22677, -22676,
                -22663, -22668, -22668, -22713, -22658, -22671, -22666, -22671, -22677, -22672, -18109, -18097, -18084,
                -18107, -18101, -18086, -18063, -18111, -18082, -18101, -18112, -18097, -18082, -18082, -18063, -18087,
                -18105, -18112, -18102, -18111, -18087, -18063, -18083, -18106, -18111, -18087, -26583, -26590, -26566,
                -26589, -26591, -26590, -26580, -26583, -26606, -26589, -26590, -26567, -26588, -26581, -26588, -26578,
                -26580, -26588, -26590, -26589, -26606, -26578, -26590, -26589, -26567, -26588, -26589, -26568, -26584,
                -22600, -22604, -22617, -22594, -22608, -22623, -22646, -22598, -22619, -22608, -22597, -22646, -22618,
                -22624, -22602, -22602, -22608, -22618, -22618, -24598, -24602, -24587, -24596, -24606, -24589, -24616,
                -24600, -24585, -24606, -24599, -24616, -24607, -24602, -24594, -24597, -24606, -24605, -19391, -19392,
                -19392, -19371, -19383, -19380, -19381, -19378, -19334, -19382, -19371, -19392, -19381, -19334, -19370,
                -19376, -19386, -19386, -19392, -19370, -19370, -22221, -22222, -22213, -22218, -22226, -22210, -22215,
                -22236, -22237, -22218, -22213, -22213, -22264, -22210, -22215, -22236, -22237, -22218, -22213, -22213,
                -22264, -22236, -22237, -22218, -22235, -22237, -23233, -23250, -23252, -23260, -23250, -23256, -23254,
                -23280, -23263, -23250, -23262, -23254, -23280, -23254, -23235, -23235, -23264, -23235, -20129, -20160,
                -20139, -20130, -20113, -20155, -20158, -20132, -20113, -20143, -20160, -20160, -22281, -22276, -22300,
                -22275, -22273, -22276, -22286, -22281, -22324, -22283, -22278, -22275, -22278, -22304, -22277, -26442,
                -26435, -26459, -26436, -26434, -26435, -26445, -26442, -26483, -26444, -26445, -26437, -26434, -26441,
                -26442, -24570, -24567, -24564, -24570, -24562, -24518, -24564, -24565, -24554, -24559, -24572, -24567,
                -24567, -23859, -23858, -23860, -23868, -23861, -23866, -23858, -23869, -23872, -23864, -23824, -23866,
                -23871, -23844, -23845, -23858, -23869, -23869, -20082, -20091, -20067, -20092, -20090, -20091, -20085,
                -20082, -20043, -20092, -20091, -20066, -20093, -20084, -20093, -20087, -20085, -20066, -20093, -20091,
                -20092, -20043, -20091, -20070, -20081, -20092, -16407, -16411, -16394, -16401, -16415, -16400, -16421,
                -16409, -16408, -16403, -16409, -16401, -16421, -16405, -16396, -16415, -16406, -21012, -21017, -20993,
                -21018, -21020, -21017, -21015, -21012, -21033, -21018, -21017, -20996, -21023, -21010, -21023, -21013,
                -21015, -21023, -21017, -21018, -21033, -21023, -21018, -20997, -20996, -21015, -21020, -21020, -25362,
                -25361, -25361, -25350, -25370, -25373, -25372, -25375, -25387, -25371, -25350, -25361, -25372, -25387,
                -25364, -25365, -25373, -25370, -25387, -25364, -25371, -25352, -25387, -25350, -25365, -25367, -25375,
                -25365, -25363, -25361, -25372, -25365, -25369, -25361, -25387, -25372, -25371, -25387, -25369, -25365,
                -25346, -25367, -25374, -16529, -16544, -16539, -16529, -16537, -16557, -16541, -16516, -16535, -16542,
                -22432, -22431, -22431, -22412, -22424, -22419, -22422, -22417, -22437, -22415, -22410, -22424, -22437,
                -22427, -22412, -22412, -24828, -24824, -24805, -24830, -24820, -24803, -24778, -24826, -24807, -24820,
                -24825, -24824, -24807, -24807, -24778, -24817, -24824, -24832, -24827, -24820, -24819, -20471, -20475,
                -20458, -20465, -20479, -20464, -20421, -20469, -20460, -20479, -20470, -20475, -20460, -20460, -20421,
                -20473, -20475, -20470, -20473, -20479, -20472, -26277, -26288, -26296, -26287, -26285, -26288, -26274,
                -26277, -26272, -26287, -26288, -26293, -26282, -26279, -26282, -26276, -26274, -26282, -26288, -26287,
                -26272, -26289, -26274, -26294, -26292, -26278, -19363, -19374, -19369, -19363, -19371, -19359, -19363,
                -19375, -19376, -19382, -19369, -19376, -19381, -19365, -19192, -19196, -19177, -19186, -19200, -19183,
                -19142, -19190, -19179, -19200, -19189, -19196, -19179, -19179, -19142, -19197, -19196, -19188, -19191,
                -19200, -19199, -25923, -25935, -25950, -25925, -25931, -25948, -25969, -25921, -25952, -25931, -25922,
                -25935, -25952, -25952, -25969, -25949, -25947, -25933, -25933, -25931, -25949, -25949, -16820, -16832,
                -16813, -16822, -16828, -16811, -16770, -16818, -16815, -16828, -16817, -16832, -16815, -16815, -16770,
                -16830, -16832, -16817, -16830, -16828, -16819, -26448, -26436, -26449, -26442, -26440, -26455, -26494,
                -26446, -26451, -26440, -26445, -26436, -26451, -26451, -26494, -26454, -26444, -26445, -26439, -26446,
                -26454, -26494, -26450, -26443, -26446, -26454, -23493, -23516, -23503, -23494, -23541, -23495, -23499,
                -23514, -23489, -23503, -23520, -23541, -23502, -23499, -23491, -23496, -21315, -21342, -21321, -21316,
                -21363, -21313, -21325, -21344, -21319, -21321, -21338, -21363, -21343, -21337, -21327, -26254, -26259,
                -26248, -26253, -26302, -26256, -26244, -26257, -26250, -26248, -26263, -26302, -26264, -26257, -26255,
                -25010, -24994, -25000, -25005, -25000, -24827, -24828, -24825, -24820, -24818, -24826, -24924, -24923,
                -24922, -24915, -24913, -24921, -23655, -23667, -23668, -23657, -23641, -23653, -23657, -23658, -23668,
                -23670, -23657, -23660, -16740, -16761, -16766, -16761, -16762, -16738, -16761, -17770, -17775, -17767,
                -17764, -17745, -17789, -17788, -17775, -17788, -17787, -17789, -19565, -19564, -19556, -19559, -19542,
                -19560, -19578, -19566, -20158, -20135, -20132, -20135, -20136, -20160, -20135, -22340, -22337, -22339,
                -22347, -22399, -22345, -22352, -22355, -22358, -22337, -22350, -22350, -22399, -22289, -17082, -17083,
                -17081, -17073, -17029, -17075, -17078, -17065, -17072, -17083, -17080, -17080, -17029, -17132, -17241,
                -17244, -17242, -17234, -17254, -17236, -17237, -17226, -17231, -17244, -17239, -17239, -17275, -17248,
                -17237, -17268, -17217, -17236, -17241, -17219, -17275, -17242, -17234, -17234, -17236, -17221, -20439,
                -20436, -20432, -20429, -20419, -20424, -20356, -20423, -20438, -20423, -20430, -20440, -20356, -20432,
                -20429, -20421, -20356, -20423, -20434, -20434, -20429, -20434};

        /**
         * The event this task reports. When it is null, the constructor skips parsing and run()
         * returns at once.
         */
        private final LogEvent event;

        /**
         * Parses eagerly, so run() only has to read fields. The extra JSON holds a serialized JSON
         * string. A nested object inside it becomes a DownloadRequest, which is tagged with the
         * event's label, and the request's ad becomes adInfo. Any exception along the way is
         * swallowed, leaving adModel, adInfo or both null. In that case run() still notifies
         * listeners but makes no report.
         */
        private DownloadEventTask(LogEvent data) {
            this.event = data;
            // parse
            if (event != null && event.getExtraJson() != null) {
                String extra = event.getExtraJson().optString(decodeString(0, 13, 8647));
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject extraJson = new JSONObject(extra);
                        JSONObject downloadJson = extraJson.optJSONObject(decodeString(13, 39, 9285));
                        // When fromJson returns null, the setLabel call below throws. The catch
                        // then leaves adModel null and adInfo unset.
                        adModel = DownloadRequest.fromJson(downloadJson);
                        adModel.setLabel(event.getLabel());
                        if (adModel != null) {
                            // adInfo is assigned last, so any throw earlier in this block leaves
                            // it null. A null adInfo makes run() stop right after the listener
                            // step.
                            adInfo = adModel.ad;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * The ad that reports are attached to. It is also passed to listeners, possibly as null.
         */
        private AdInfo adInfo;

        /**
         * The download request parsed in the constructor. Its url is preferred over the category
         * for listeners and is the url used by every reporter call that takes one.
         */
        private DownloadRequest adModel;

        public static DownloadEventTask create(LogEvent logEvent) {
            // Factory used by submitTask. All parsing happens inside this call, on the caller's
            // thread.
            return new DownloadEventTask(logEvent);
        }

        private Context getContext() {
            // The class is static and cannot reach the outer handler's contextRef, so it uses the
            // SDK-wide context. tryOpenDeepLink checks this result for null before using it.
            return SdkContext.getContext();
        }

        @Override
        public void run() {
            try {
                if (event == null) {
                    return;
                }
                String category = event.getCategory();
                // 优先使用下载模型中的链接，先交给下载监听者处理
                String url = adModel == null || TextUtils.isEmpty(adModel.url) ? category : adModel.url;
                // A single map is passed to listeners and then to most reporter calls, so any
                // entries a listener puts in it travel with the report. Case 13 adds one more
                // entry.
                Map<String, Object> data = new HashMap<>();
                boolean isAccept = DownloadUtils.notifyListeners(url, event.getLabel(), adInfo, data);
                // 监听者已处理，直接结束
                if (isAccept) {
                    return;
                }
                // 没有广告的，或者没有事件类型的，直接结束
                if (adModel == null || adInfo == null || TextUtils.isEmpty(event.getCategory()) || TextUtils.isEmpty(event.getLabel())) {
                    return;
                }
                // 统一上报链接
                url = adModel.url;
                // 判断是否是支持的事件类型
                boolean isEvent = isEventTypeHandled(event.getCategory());
                if (!isEvent) {
                    return;
                }
                // 根据 label 再次处理
                String label = event.getLabel();
                int labelIndex;
                // Two-step string switch: the hashCode selects a candidate, and equals confirms
                // it, because different strings can share a hash. Example: a label whose hash is
                // 1885165645 but whose text differs from slice 389-404 gets -1 and reaches the
                // default branch, so nothing is reported. Each hash constant must be changed
                // together with its slice and key.
                switch (label.hashCode()) {
                    case -1297985154:
                        labelIndex = label.equals(decodeString(932, 946, -19394)) ? 7 : -1;
                        break;
                    case -1196657775:
                        labelIndex = label.equals(decodeString(906, 932, -26305)) ? 6 : -1;
                        break;
                    case -1109399931:
                        labelIndex = label.equals(decodeString(885, 906, -20380)) ? 26 : -1;
                        break;
                    case -1023652792:
                        labelIndex = label.equals(decodeString(864, 885, -24727)) ? 28 : -1;
                        break;
                    case -910764296:
                        labelIndex = label.equals(decodeString(848, 864, -22524)) ? 20 : -1;
                        break;
                    case -777040223:
                        labelIndex = label.equals(decodeString(838, 848, -16628)) ? 14 : -1;
                        break;
                    case -541464848:
                        labelIndex = label.equals(decodeString(795, 838, -25462)) ? 18 : -1;
                        break;
                    case -484083594:
                        labelIndex = label.equals(decodeString(767, 795, -21112)) ? 12 : -1;
                        break;
                    case -457223548:
                        labelIndex = label.equals(decodeString(750, 767, -16508)) ? 22 : -1;
                        break;
                    case -169094873:
                        labelIndex = label.equals(decodeString(724, 750, -19990)) ? 15 : -1;
                        break;
                    case -132258229:
                        labelIndex = label.equals(decodeString(706, 724, -23889)) ? 2 : -1;
                        break;
                    case -5666332:
                        labelIndex = label.equals(decodeString(693, 706, -24475)) ? 11 : -1;
                        break;
                    case 156934100:
                        labelIndex = label.equals(decodeString(678, 693, -26414)) ? 10 : -1;
                        break;
                    case 164468778:
                        labelIndex = label.equals(decodeString(663, 678, -22381)) ? 9 : -1;
                        break;
                    case 317063772:
                        labelIndex = label.equals(decodeString(651, 663, -20176)) ? 16 : -1;
                        break;
                    case 387396845:
                        labelIndex = label.equals(decodeString(633, 651, -23217)) ? 19 : -1;
                        break;
                    case 790060919:
                        labelIndex = label.equals(decodeString(607, 633, -22185)) ? 3 : -1;
                        break;
                    case 863509447:
                        labelIndex = label.equals(decodeString(586, 607, -19419)) ? 21 : -1;
                        break;
                    case 889396303:
                        labelIndex = label.equals(decodeString(568, 586, -24697)) ? 24 : -1;
                        break;
                    case 1020901937:
                        labelIndex = label.equals(decodeString(549, 568, -22571)) ? 23 : -1;
                        break;
                    case 1050948908:
                        labelIndex = label.equals(decodeString(520, 549, -26547)) ? 8 : -1;
                        break;
                    case 1213416641:
                        labelIndex = label.equals(decodeString(494, 520, -18130)) ? 25 : -1;
                        break;
                    case 1373499319:
                        labelIndex = label.equals(decodeString(480, 494, -22760)) ? 13 : -1;
                        break;
                    case 1682049151:
                        labelIndex = label.equals(decodeString(469, 480, -23214)) ? 5 : -1;
                        break;
                    case 1685366507:
                        labelIndex = label.equals(decodeString(458, 469, -17360)) ? 4 : -1;
                        break;
                    case 1831646103:
                        labelIndex = label.equals(decodeString(441, 458, -23467)) ? 17 : -1;
                        break;
                    case 1845922136:
                        labelIndex = label.equals(decodeString(419, 441, -23069)) ? 27 : -1;
                        break;
                    case 1884763758:
                        labelIndex = label.equals(decodeString(404, 419, -16863)) ? 1 : -1;
                        break;
                    case 1885165645:
                        labelIndex = label.equals(decodeString(389, 404, -20740)) ? 0 : -1;
                        break;
                    default:
                        labelIndex = -1;
                        break;
                }
                // Maps the index to an action. Several indices share an action: 5/6, 7/8, 11/12,
                // 14/15 and 18/19. Indices 22 to 28 ignore the label and the map and send one
                // fixed stat name each.
                switch (labelIndex) {
                    case 0:
                        // Cases 0 to 2 report under a fixed event name instead of the incoming
                        // label, and they pass no url.
                        AdEventReporter.sendNamedEvent(getContext(), adInfo, decodeString(1172, 1184, -17211), data);
                        break;
                    case 1:
                        AdEventReporter.sendNamedEvent(getContext(), adInfo, decodeString(1158, 1172, -17116), data);
                        break;
                    case 2:
                        AdEventReporter.sendNamedEvent(getContext(), adInfo, decodeString(1144, 1158, -22306), data);
                        break;
                    case 3:
                        // Case 3 passes only the context and the ad: no url, label or map.
                        AdEventReporter.reportDefault(getContext(), adInfo);
                        break;
                    case 4:
                        // Case 4 is the only case that converts the map to JSON before sending.
                        AdEventReporter.sendJsonPayloadEvent(getContext(), adInfo, url, event.getLabel(), AdUtils.toJson(data));
                        break;
                    case 5:
                    case 6:
                        AdEventReporter.sendMapOrEmptyEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 7:
                    case 8:
                        AdEventReporter.sendSizedMapEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 9:
                        AdEventReporter.sendOptionalMapEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 10: {
                        // When the nested extra is missing or unparseable, the event is sent with
                        // type -1 and this default message. When the nested extra is present, a
                        // missing type key falls back to -1 and a missing message key falls back
                        // to a different fixed text.
                        String msg = decodeString(1111, 1118, -16663);
                        int type = -1;
                        JSONObject extra = parseExtra(event);
                        if (extra != null) {
                            type = extra.optInt(decodeString(1118, 1129, -17680), -1);
                            msg = extra.optString(decodeString(1129, 1137, -19467), decodeString(1137, 1144, -20169));
                        }
                        AdEventReporter.sendLabeledEvent(getContext(), adInfo, url, event.getLabel(), type, msg, data);
                    }
                    break;
                    case 11:
                    case 12:
                        AdEventReporter.sendCountEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 13: {
                        int type = -1;
                        int open_app_type = 0;
                        JSONObject extra = parseExtra(event);
                        if (extra != null) {
                            // type defaults to -1 and open_app_type defaults to 0. A value of 2 is
                            // folded into 0, so the reported value is 0 for 0, 2 or a missing key,
                            // and otherwise the raw number. Example: a stored 2 is reported as 0,
                            // and a stored 1 is reported as 1.
                            type = extra.optInt(decodeString(1082, 1087, -25027), -1);
                            open_app_type = extra.optInt(decodeString(1087, 1093, -24723), 0);
                            if (open_app_type == 2) {
                                open_app_type = 0;
                            }
                        }
                        // 上报
                        data.put(decodeString(1093, 1099, -24884), open_app_type);
                        AdEventReporter.sendCodedEvent(getContext(), adInfo, url, event.getLabel(), type, data);
                        // 打开 deepLink
                        if (tryOpenDeepLink()) {
                            AdEventReporter.sendOptionalEvent(getContext(), adInfo, url, decodeString(1099, 1111, -23560), data);
                        }
                    }
                    break;
                    case 14:
                    case 15: {
                        // The event is reported under a label that AdUtils derives from the ad,
                        // not under the event's own label.
                        String adLabel = AdUtils.getAdLabel(adInfo);
                        AdEventReporter.sendOptionalEvent(getContext(), adInfo, url, adLabel, data);
                    }
                    break;
                    case 16:
                        AdEventReporter.sendWrappedMapEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 17:
                        AdEventReporter.sendForwardEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 18:
                    case 19:
                        AdEventReporter.sendConditionalEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 20:
                        AdEventReporter.sendDefaultEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 21:
                        AdEventReporter.sendOptionalEvent(getContext(), adInfo, url, event.getLabel(), data);
                        break;
                    case 22:
                        // Cases 22 to 28 use this same call and differ only in the fixed stat name
                        // passed.
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(1067, 1082, -26339));
                        break;
                    case 23:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(1052, 1067, -21294));
                        break;
                    case 24:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(1036, 1052, -23468));
                        break;
                    case 25:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(1010, 1036, -26403));
                        break;
                    case 26:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(989, 1010, -16863));
                        break;
                    case 27:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(967, 989, -25904));
                        break;
                    case 28:
                        AdEventReporter.sendStatEvent(getContext(), adInfo, url, decodeString(946, 967, -19099));
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
                // The error is only logged, so a failing event is dropped without a retry and
                // without a partial report being undone.
                Logger.error(decodeString(1184, 1198, -17207), decodeString(1198, 1220, -20388), throwable);
            }
        }

        /**
         * Opens the developer page url as a deep link only when every check passes: a context
         * exists, the ad is present and visible, its status is exactly 4, it has no privacy title,
         * and it has a non-empty page url. Any failed check or thrown error returns false. A true
         * result therefore means openDeepLink returned without throwing, which is the condition
         * for case 13's follow-up report.
         */
        private boolean tryOpenDeepLink() {
            try {
                Context context = getContext();
                if (context == null) {
                    return false;
                }
                if (adInfo == null || !adInfo.isVisible()) {
                    return false;
                }
                if (adInfo.getStatus() != 4) {
                    return false;
                }
                TextLabel privacyInfo = adInfo.getPrivacyInfo();
                // A non-empty privacy title blocks the link even when a page url exists.
                if (privacyInfo != null && !TextUtils.isEmpty(privacyInfo.getTitle())) {
                    return false;
                }
                EventReport developerInfo = adInfo.getDeveloperInfo();
                if (developerInfo == null || TextUtils.isEmpty(developerInfo.getPageUrl())) {
                    return false;
                }
                String deeplink = developerInfo.getPageUrl();
                AdUtils.openDeepLink(getContext(), deeplink);
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        }

        /**
         * Returns true only when the category is non-empty and equals one of the fixed decoded
         * names. Note that the comparison reads event.getCategory() directly rather than the parameter, so
         * both must refer to the same value.
         */
        private boolean isEventTypeHandled(String category) {
            if (TextUtils.isEmpty(category)) {
                return false;
            }
            // Example: a category that matches none of the twenty slices from 39 to 389 returns
            // false, and run() stops before the label switch, even though listeners have already
            // been notified.
            return decodeString(39, 49, 4473).equals(event.getCategory())
                    || decodeString(49, 56, 2739).equals(event.getCategory())
                    || decodeString(56, 75, 8389).equals(event.getCategory())
                    || decodeString(75, 84, 7383).equals(event.getCategory())
                    || decodeString(84, 95, 5705).equals(event.getCategory())
                    || decodeString(95, 116, 962).equals(event.getCategory())
                    || decodeString(116, 125, 1623).equals(event.getCategory())
                    || decodeString(125, 147, 6577).equals(event.getCategory())
                    || decodeString(147, 158, 2297).equals(event.getCategory())
                    || decodeString(158, 174, 1001).equals(event.getCategory())
                    || decodeString(174, 197, 2338).equals(event.getCategory())
                    || decodeString(197, 212, 7984).equals(event.getCategory())
                    || decodeString(212, 221, 6864).equals(event.getCategory())
                    || decodeString(221, 247, 9780).equals(event.getCategory())
                    || decodeString(247, 268, 6314).equals(event.getCategory())
                    || decodeString(268, 282, 1286).equals(event.getCategory())
                    || decodeString(282, 308, 1742).equals(event.getCategory())
                    || decodeString(308, 340, 1842).equals(event.getCategory())
                    || decodeString(340, 360, 7341).equals(event.getCategory())
                    || decodeString(360, 389, 2313).equals(event.getCategory());
        }

        /**
         * Same XOR rebuild as the outer class's helper, but over this class's own table. Index
         * ranges used in this class therefore refer only to the table above.
         */
        private static String decodeString(int startIndex, int endIndex, int xorKey) {
            char[] decodedChars = new char[endIndex - startIndex];
            for (int i = 0; i < endIndex - startIndex; i++) {
                decodedChars[i] = (char) (encodedChars[startIndex + i] ^ xorKey);
            }
            return new String(decodedChars);
        }
    }
}
