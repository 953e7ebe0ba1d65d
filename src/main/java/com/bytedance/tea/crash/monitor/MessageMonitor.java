/*
 * Measures how long main-thread messages take by hooking the looper's start and end printers and a
 * background ticker that sets a coarse tick counter every interval milliseconds. Each printer
 * callback compares the current tick with the tick saved by the other printer. When the tick has
 * moved, it classifies the gap by tick delta and by how many messages were counted, then writes
 * thread CPU and uptime deltas into a fixed-capacity ring of Record objects. init must run first:
 * it sets capacity and interval, creates the ring and installs the printers, and the ticker starts
 * on the first dispatched message. copyRecords, getRecordsJson, buildStatus and getPendingMessages
 * read this shared static state for reports, using reflection to walk the main MessageQueue.
 */
package com.bytedance.tea.crash.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.bytedance.tea.crash.collect2.LooperMonitor;
import com.bytedance.tea.crash.collect2.MainThreadHandler;
import com.bytedance.tea.crash.collect2.ProcStatTime;
import com.bytedance.tea.crash.collect2.TickFlags;
import com.bytedance.tea.crash.device2.CrashLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageMonitor {
    /**
     * One entry in the ring, holding the deltas and the type code chosen by the printers in start;
     * toString builds text for each type from slices of the encoded table.
     */
    public static class Record {
        /**
         * Read only through decode, in slices, each slice with its own key.
         */
        private static short[] encodedStrings = {24435, 24435, 24435, 24328, 24417, 24428, 24420, 24429, 24328, 24328, 24437, 24437,
                24437, 24328, 24395, 24391, 24411, 24412, 24328, 20057, 19981, 19984, 19994, 19986, 20057, 20053, 20057,
                19988, 20029, 19980, 19979, 19992, 19981, 19984, 19990, 19991, -20125, 22099, 22044, 22031, 22026,
                22059, 22038, 22034, 22042, 22085, 22026, 22026, 22026, 22129, 22045, 22078, 22079, 22070, 22129, 22040,
                22037, 22045, 22036, 22129, 22129, 22028, 22028, 22028, 22129, 22066, 22078, 22050, 22053, 22129, 17708,
                17784, 17765, 17775, 17767, 17708, 17696, 17708, 17761, 17736, 17785, 17790, 17773, 17784, 17765, 17763,
                17762, -17898, 17802, 17861, 17878, 17875, 17906, 17871, 17867, 17859, 17820, 18880, 18880, 18880,
                18875, 18875, 18858, 18875, 18934, 18920, 18940, 18875, 18875, 18886, 18886, 18886, 18875, 18936, 18932,
                18920, 18927, 18875, 20509, 20553, 20564, 20574, 20566, 20509, 20497, 20509, 20560, 20601, 20552, 20559,
                20572, 20553, 20564, 20562, 20563, -20697, 24374, 24441, 24426, 24431, 24398, 24435, 24439, 24447,
                24352, 30505, 30501, 30568, 30582, 30562, 30527, 21243, 21243, 21243, 21120, 21137, 21120, 21197, 21203,
                21191, 21120, 21131, 21120, 21225, 21220, 21228, 21221, 21120, 21120, 21245, 21245, 21245, 21120, 21187,
                21199, 21203, 21204, 21120, 24420, 24368, 24365, 24359, 24367, 24420, 24424, 24420, 24361, 24320, 24369,
                24374, 24357, 24368, 24365, 24363, 24362, -24482, 22100, 22043, 22024, 22029, 22060, 22033, 22037,
                22045, 22082, 19339, 19339, 19339, 19440, 22920, 22981, 23003, 22991, 23003, 22920, 22920, 23029, 23029,
                23029, 22920, 22987, 22983, 23003, 23004, 22920, 22980, 22989, 23003, 23003, 22920, 23004, 22976, 22985,
                22982, 22920, 22937, 22920, 23004, 22977, 22987, 22979, 22916, 22920, 23027, 23027, 23027, 22920, 22920,
                22980, 22985, 23003, 23004, 22920, 22981, 23003, 22991, 22920, 23029, 23029, 23029, 22920, 22987, 22983,
                23003, 23004, 22920, 22981, 22983, 23002, 22989, 22920, 23004, 22976, 22985, 22982, 22920, 17417, 17428,
                17438, 17430, 17501, 17489, 17489, 17501, 17424, 17465, 17416, 17423, 17436, 17417, 17428, 17426, 17427,
                -17561, 28848, 28835, 28838, 28807, 28858, 28862, 28854, 28905, 30503, 30570, 30580, 30560, 30525,
                22258, 22258, 22258, 22153, 18651, 18582, 18568, 18588, 18568, 18651, 18598, 18598, 18598, 18651, 18584,
                18580, 18568, 18575, 18651, 18583, 18590, 18568, 18568, 18651, 18575, 18579, 18586, 18581, 18651, 18634,
                18651, 18575, 18578, 18584, 18576, 18651, 18585, 18574, 18575, 18651, 18592, 18592, 18592, 18651, 18651,
                18610, 18623, 18615, 18622, 18651, 18598, 18598, 18598, 18651, 18584, 18580, 18568, 18575, 18651, 18582,
                18580, 18569, 18590, 18651, 18575, 18579, 18586, 18581, 20968, 20924, 20897, 20907, 20899, 20923, 20964,
                20968, 20964, 20968, 20901, 20876, 20925, 20922, 20905, 20924, 20897, 20903, 20902, -20782, 24558,
                24573, 24568, 24537, 24548, 24544, 24552, 24503, 17525, 17525, 17525, 17422, 17422, 17439, 17422, 17475,
                17501, 17481, 17422, 17422, 17523, 17523, 17523, 17422, 17485, 17473, 17501, 17498, 17422, 17474, 17483,
                17501, 17501, 17422, 17498, 17478, 17487, 17472, 17422, 17439, 17422, 17498, 17479, 17485, 17477, 17422,
                17410, 17422, 17484, 17499, 17498, 17422, 17525, 17525, 17525, 17422, 17422, 17511, 17514, 17506, 17515,
                17422, 17523, 17523, 17523, 17422, 17485, 17473, 17501, 17498, 17422, 17475, 17473, 17500, 17483, 17422,
                17498, 17478, 17487, 17472, 17068, 17056, 17068, 17056, 17133, 17092, 17141, 17138, 17121, 17140, 17129,
                17135, 17134, -16998, 20057, 20042, 20047, 20078, 20051, 20055, 20063, 19968, 29306, 29306, 29306,
                29185, 21468, 21393, 21391, 21403, 21391, 21468, 21463, 21468, 21429, 21432, 21424, 21433, 21468, 21468,
                21409, 21409, 21409, 21468, 21407, 21395, 21391, 21384, 21468, 21453, 21468, 21384, 21397, 21407, 21399,
                21468, 21456, 21468, 21393, 21432, 21385, 21390, 21405, 21384, 21397, 21395, 21394, -21274, 16573,
                16638, 16626, 16622, 16617, 16573, 16638, 16621, 16616, 16585, 16628, 16624, 16632, 16551, 30311, 30311,
                30311, 30236, 30221, 30236, 30289, 30287, 30299, 30287, 30236, 30305, 30305, 30305, 30236, 30303, 30291,
                30287, 30280, 30236, 16788, 16832, 16861, 16855, 16863, 16839, 16788, 16792, 16788, 16857, 16880, 16833,
                16838, 16853, 16832, 16861, 16859, 16858, -16722, 18130, 18065, 18077, 18049, 18054, 18130, 18065,
                18050, 18055, 18086, 18075, 18079, 18071, 18120, 22264, 22197, 22187, 22207, 22242, 24056, 24056, 24056,
                23939, 20512, 20589, 20595, 20583, 20595, 20512, 20573, 20573, 20573, 20512, 20579, 20591, 20595, 20596,
                20512, 20529, 20512, 20596, 20585, 20579, 20587, 20512, 20524, 20512, 20589, 20548, 20597, 20594, 20577,
                20596, 20585, 20591, 20590, -20710, 29029, 28966, 28970, 28982, 28977, 29029, 28966, 28981, 28976,
                28945, 28972, 28968, 28960, 29055, 18513, 18513, 18513, 18513, 18513, 18513, 18513, 18513, 18513, 18508,
                18508, 18508, 18489, 18466, 18471, 18466, 18467, 18491, 18508, 18513, 18513, 18513, 18513, 18513, 18513,
                18513, 18513, 18513, 18508, 18508, 18488, 18453, 18460, 18441, 18518, 22126, 22061, 22049, 22077, 22074,
                22126, 22074, 22055, 22061, 22053, 22077, 22126, 19643, 19702, 19688, 19708, 19688, 19617};
        /**
         * Ticks between the two printer callbacks that produced this record, always at least 1
         * when written.
         */
        public long tickDelta;
        /**
         * getThreadTime minus the CPU baseline left by the previous written or skipped record.
         */
        public long cpuDelta;
        /**
         * Uptime milliseconds since the same baseline as cpuDelta.
         */
        public long timeDelta;
        public boolean finished;
        public String message;
        /**
         * Set by the printers: 0, 1, 3, 5, 6 and 7 from the start printer, and 0, 2, 4, 8 and 9
         * from the end printer.
         */
        public int type;
        /**
         * Snapshot of the shared message counter when the record was written.
         */
        public int count;

        @Override
        public String toString() {
            String s = null;
            if (type == 0) {
                s = decode(0, 19, 24360) + tickDelta + decode(19, 37, 20089) + timeDelta + decode(37, 46, 22143) + cpuDelta;
            } else if (type == 1) {
                s = decode(46, 70, 22097) + tickDelta + decode(70, 88, 17676) + timeDelta + decode(88, 97, 17830) + cpuDelta;
            } else if (type == 2) {
                s = decode(97, 118, 18843) + tickDelta + decode(118, 136, 20541) + timeDelta + decode(136, 145, 24346) + cpuDelta + decode(145, 151, 30469) + message;
            } else if (type == 3) {
                s = decode(151, 178, 21152) + tickDelta + decode(178, 196, 24388) + timeDelta + decode(196, 205, 22136) + cpuDelta;
            } else if (type == 4) {
                // Types 4, 5 and 6 print tickDelta minus one, and type 4 also prints count minus
                // one, so the numbers shown differ from the stored fields.
                s = decode(205, 209, 19408) + (count - 1) + decode(209, 276, 22952) + (tickDelta - 1) + decode(276, 294, 17533) + timeDelta
                        + decode(294, 302, 28883) + cpuDelta + decode(302, 307, 30471) + message;
            } else if (type == 5) {
                s = decode(307, 311, 22185) + count + decode(311, 375, 18683) + (tickDelta - 1) + decode(375, 395, 20936) + timeDelta
                        + decode(395, 403, 24461) + cpuDelta;
            } else if (type == 6) {
                s = decode(403, 475, 17454) + (tickDelta - 1) + decode(475, 489, 17024) + timeDelta + decode(489, 497, 20026) + cpuDelta;
            } else if (type == 7) {
                s = decode(497, 501, 29217) + count + decode(501, 543, 21500) + timeDelta + decode(543, 557, 16541) + cpuDelta;
            } else if (type == 8) {
                s = decode(557, 577, 30268) + tickDelta + decode(577, 596, 16820) + timeDelta + decode(596, 610, 18162) + cpuDelta + decode(610, 615, 22232) + message;
            } else if (type == 9) {
                s = decode(615, 619, 23971) + count + decode(619, 653, 20480) + timeDelta + decode(653, 667, 28997) + cpuDelta;
            } else {
                // Used for any type outside 0 to 9, and prints the raw type, tickDelta and count.
                s = decode(667, 702, 18540) + type + decode(702, 714, 22094) + tickDelta + decode(714, 720, 19611) + count;
            }
            return s;
        }

        /**
         * XORs each short in the half-open range [start, end) with key and narrows it to a char,
         * so the result has end - start characters.
         */
        private static String decode(int start, int end, int key) {
            char[] decodeChars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                decodeChars[i] = (char) (encodedStrings[i + start] ^ key);
            }
            return new String(decodeChars);
        }
    }
    private static Handler handler;
    /**
     * Background thread that runs the ticker; created on the first dispatched message.
     */
    private static HandlerThread thread;
    /**
     * Set by the first start-printer call so that the thread id is captured and the ticker is
     * started only once.
     */
    private static boolean started = false;
    /**
     * Uptime at ticker start, and the origin for every tick computation; it is 0 until then.
     */
    private static long startTime = 0;
    /**
     * Returns the milliseconds that whole ticks do not cover since the current message began, or
     * since the last one ended when startTick was reset to -1. Example: startTime 1000, now 1750,
     * interval 100, startTick 5 gives 750 - 500 = 250.
     */
    public static long getElapsedMillis() {
        if (startTick < 0) {
            return (SystemClock.uptimeMillis() - startTime) - endTick * interval;
        } else {
            return (SystemClock.uptimeMillis() - startTime) - startTick * interval;
        }
    }
    /**
     * Null until init; afterwards it backs the ring, and it grows to capacity before any slot is
     * reused.
     */
    private static List<Record> records;
    /**
     * Slot written most recently, -1 before the first write.
     */
    private static int index = -1;
    /**
     * Checked by init and by the start printer only; the end printer does not read it.
     */
    private static boolean enabled = true;
    private static boolean debug = false;
    /**
     * Separate table for this class's own decode; the slices are referenced by the reflection and
     * JSON code below.
     */
    private static short[] encodedStrings = {7953, 7966, 7956, 7938, 7967, 7961, 7956, 8030, 7967, 7939, 8030, 7997, 7957, 7939, 7939, 7953, 7959, 7957, 6867, 6872, 6853, 6857, 129, 162, 162, 189, 168, 191, 128, 162, 163, 164, 185, 162, 191, 7578, 7590, 7588, 7605, 7567, 7588, 7609, 7605, 7564, 7588, 7602, 7602, 7584, 7590, 7588, 7580, 7649, 7602, 7604, 7586, 7586, 7588, 7602, 7602, 7649, 7590, 7588, 7605, 7649, 7599, 7588, 7609, 7605, 7649, 7596, 7602, 7590, 7649, 7675, 4542, 4529, 4539, 4525, 4528, 4534, 4539, 4593, 4528, 4524, 4593, 4498, 4538, 4524, 4524, 4542, 4536, 4538, 4494, 4522, 4538, 4522, 4538, 3380, 3348, 3388, 3370, 3370, 3384, 3390, 3388, 3370, 3724, 3713, 3237, 3245, 3259, 3259, 3241, 3247, 3245, 7376, 7366, 7361, 7361, 7382, 7389, 7367, 7422, 7382, 7360, 7360, 7378, 7380, 7382, 7408, 7388, 7360, 7367, 7267, 7285, 7282, 7282, 7269, 7278, 7284, 7245, 7269, 7283, 7283, 7265, 7271, 7269, 7235, 7280, 7285, 9761, 9783, 9776, 9776, 9767, 9772, 9782, 9750, 9771, 9761, 9769, 3061, 3050, 3047, 3052, 453, 455, 458, 458, 452, 455, 453, 461, 879, 880, 889, 876, 220, 201, 218, 207, 205, 220, 8410, 8409, 8394, 8394, 8401, 8413, 8394, 2424, 2411, 2430, 2344, 5908, 5895, 5906, 5959, 1479, 1482, 1474, 1540, 1562, 1550, 1611, 1624, 1629, 1644, 1629, 1626, 1609, 1628, 1601, 1607, 1606, 3600, 3585, 3590, 3605, 3584, 3613, 3611, 3610, 3775, 3746, 3752, 3744, 5468, 5457, 5464, 5453, 1101, 1089, 1115, 1088, 1114, 4045, 4032, 479, 483, 455, 471, 455, 471};
    // Ring buffer: once full, overwrite the slot after the last written one
    private static Record nextRecord() {
        // Example with capacity 20: the first 20 calls append and move index to 19, and the 21st
        // call turns index into 20 % 20 = 0 and hands back slot 0 for reuse. Callers check
        // capacity > 0 first, because with capacity 0 an empty list would take the wrap branch and
        // the modulo would divide by zero.
        if (records.size() == capacity) {
            index++;
            index = index % capacity;
            return records.get(index);
        }
        else {
            Record r = new Record();
            records.add(r);
            index++;
            return r;
        }
    }

    /**
     * Overwrites every field of a new or reused Record except message, which changes only when
     * non-null. A reused slot filled by the start printer, which passes null, therefore keeps its
     * earlier message.
     */
    private static void fillRecord(Record record, long threadTime, long realTime, long tickDelta, int type, int count, String message) {
        record.cpuDelta = threadTime;

        record.tickDelta = tickDelta;
        record.timeDelta = realTime;
        record.finished = false;
        record.count = count;
        if (message != null) {
            record.message = message;
        }
        record.type = type;
    }

    /**
     * Stays 0 unless init gets a value above 10, and 0 stops the printers from writing records.
     */
    private static int capacity;
    /**
     * CPU baseline from getThreadTime, moved forward after each classified start or end, whether
     * or not a record was written.
     */
    private static long lastTicks;
    /**
     * Uptime baseline, moved forward together with lastTicks.
     */
    private static long lastUptime;
    /**
     * Tick seen at the latest message start; the end printer resets it to -1, and getElapsedMillis
     * uses that to tell idle time from busy time.
     */
    public static long startTick = -1;
    /**
     * Tick seen at the latest message end, -1 until the first end printer call.
     */
    public static long endTick =  -1;
    /**
     * Messages counted since the last record: the start printer adds one while the tick has not
     * moved, sets it to 1 after its own record and the end printer sets it to 0 after its record.
     */
    private static int count;

    /**
     * Thread id captured on the first start-printer call, on the thread that runs the printer, and
     * used by getThreadTime.
     */
    private static int threadId = -1;
    /**
     * Written by the ticker thread and read by the printers; -1 until the first ticker run.
     */
    private static volatile AtomicLong tick = new AtomicLong(-1);
    /**
     * Tick length in milliseconds; init can replace it with a value above 10.
     */
    private static long interval = 100;
    /**
     * Printer text of the latest dispatch start, reported by buildStatus.
     */
    private static volatile String lastMessage = null;
    /**
     * True only inside copyRecords, which makes the printers skip writing to the ring during the
     * copy.
     */
    private static volatile boolean reading = false;
    /**
     * Installs the looper hook and registers both printers, then takes the first CPU and uptime
     * baselines.
     */
    public static void start() {
        TickFlags.addFlag(4L);
        LooperMonitor.getInstance().install();
        LooperMonitor.getInstance().addStartPrinter(new Printer() {
            @Override
            public void println(String x) {
                // Disabling stops this printer only; the end printer still runs and updates
                // endTick.
                if (!enabled) {
                    return;
                }
                lastMessage = x;
                // The first dispatched message fixes threadId and starts the ticker, so ticks
                // count from here.
                if (!started) {
                    started = true;
                    threadId = android.os.Process.myTid();
                    startTicker();
                }
                startTick = tick.get();
                // Nothing has ended yet, so there is no gap to measure.
                if (endTick == -1) {
                    return;
                }
                long tickDelta = startTick - endTick;
                // The tick has not moved since the last end, so this message joins the count
                // instead of making a record. Example: the last end was at tick 7 and this start
                // is at tick 7, so count goes up by one.
                if (tickDelta <= 0) {
                    count++;
                } else {
                    // With tickDelta 1 the types are 7, 3 or 0 for count above 1, equal to 1 or 0;
                    // with a larger gap they are 5, 6 or 1. Example: last end at tick 7, start at
                    // tick 9, count 3, which gives tickDelta 2 and type 5.
                    int type = -1;
                    if (tickDelta == 1) {
                        if (count > 1) {
                            type = 7;

                        } else if (count == 1) {
                            type = 3;
                        } else {
                            type = 0;
                        }
                    } else {
                        if (count > 1) {
                            type = 5;
                        } else if (count == 1) {
                            type = 6;
                        } else {
                            type = 1;
                        }
                    }
                    long threadTime = getThreadTime();
                    long realTime = SystemClock.uptimeMillis();
                    // Writing is skipped while copyRecords is reading or no capacity is set. The
                    // baselines below are still moved forward, so the skipped interval's time is
                    // dropped, not added to the next record.
                    synchronized (MessageMonitor.class) {
                        // While reading is set or capacity is 0 the record is skipped, but the
                        // baselines below still move, so that interval's time goes into no record.
                        if (!reading && capacity > 0) {
                            fillRecord(nextRecord(), threadTime - lastTicks, realTime - lastUptime, tickDelta, type, count, null);
                        }
                    }
                    lastTicks = threadTime;
                    lastUptime = realTime;

                    // Counts the message now starting as the first of the next group.
                    count = 1;
                }
            }
        });
        LooperMonitor.getInstance().addEndPrinter(new Printer() {
            @Override
            public void println(String x) {
                // Saved before the early returns so that the next start printer always compares
                // against this end.
                endTick = tick.get();
                // Covers the -1 reset, the ticker not having run yet, and a start at tick 0.
                if (startTick <= 0) {
                    return;
                }
                long tickDelta = endTick - startTick;
                // Start and end fell in the same tick, so no record is written and count and
                // startTick stay as they are.
                if (tickDelta <= 0) {
                    return;
                }
                // With tickDelta 1 the types are 9 or 2 for count above 1 or equal to 1; with a
                // larger gap they are 4 or 8; a count of 0 leaves type 0. Example: start at tick
                // 4, end at tick 7, count 1, which gives tickDelta 3 and type 8 with the printer
                // text as message.
                int type = 0;
                if (tickDelta == 1 && count > 1) {
                    type = 9;
                } else if (tickDelta == 1 && count == 1) {
                    type = 2;
                } else if (tickDelta > 1 && count > 1) {
                    type = 4;
                } else if (tickDelta > 1 && count == 1) {
                    type = 8;
                }
                long threadTime = getThreadTime();

                long realTime = SystemClock.uptimeMillis();
                synchronized (MessageMonitor.class) {
                    if (!reading && capacity > 0) {
                        fillRecord(nextRecord(), threadTime - lastTicks, realTime - lastUptime, tickDelta, type, count, x);
                    }
                }
                lastTicks = threadTime;
                lastUptime = realTime;
                // These resets mark the thread as idle, so the next start needs a moved tick to be
                // recorded and getElapsedMillis measures from endTick.
                count = 0;
                startTick = -1;
            }
        });
        // Baselines for the first record; threadId is still -1 here because it is set only on the
        // first dispatch.
        lastTicks = getThreadTime();
        lastUptime = SystemClock.uptimeMillis();
    }

    private static long getThreadTime() {
        // Reads process CPU time through ProcStatTime for the captured thread id.
        return ProcStatTime.getProcessCpuTime(threadId);
    }

    /**
     * Runs the first tick after one interval on a handler bound to the background looper, and each
     * run posts itself again.
     */
    private static void startTicker() {
        thread = MainThreadHandler.startThread();
        startTime = SystemClock.uptimeMillis();
        handler = new Handler(thread.getLooper());
        TickFlags.addFlag(8L);
        // Advances the tick counter once per interval on the background thread
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Derives the tick from elapsed time instead of adding one, so delayed runs do not
                // build up drift.
                long longTick = (SystemClock.uptimeMillis() - startTime) / interval;
                tick.set(longTick);
                long dt = (SystemClock.uptimeMillis() - startTime) % interval;
                // Example with interval 100: elapsed 1297 gives tick 12 and remainder 97, which is
                // at least 95, so the tick becomes 13 and the next run waits 200 - 97 = 103 to
                // land near 1400. Elapsed 1230 gives remainder 30 and a wait of 70. The 95
                // threshold is fixed and does not scale with interval.
                if (dt >= 95) {
                    tick.incrementAndGet();
                    dt = (interval << 1) - dt;
                } else {
                    dt = interval - dt;
                }
                handler.postDelayed(this, dt);
            }
        }, interval);
    }

    /**
     * Reflection handles, looked up once and cached; they stay null and are retried if a lookup
     * fails.
     */
    private static Field messagesField = null;
    private static Field nextField = null;
    private static MessageQueue messageQueue = null;
    /**
     * Caches the main looper's queue: on the main thread it uses Looper.myQueue, on API 23 and
     * later the public getQueue, and below that a declared field read by reflection. A failure
     * leaves the cache null, so the next call tries again.
     */
    public static MessageQueue getMainQueue() {
        if (messageQueue == null && Looper.getMainLooper() != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper == Looper.myLooper()) {
                messageQueue = Looper.myQueue();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    messageQueue = mainLooper.getQueue();
                } else {
                    try {
                        Field queueField = mainLooper.getClass().getDeclaredField(decode(238,244,434));
                        queueField.setAccessible(true);
                        messageQueue = (MessageQueue) queueField.get(mainLooper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return messageQueue;

    }

    /**
     * Returns the message linked after msg through a cached reflective field, or null at the end
     * of the list or on any reflection failure. Only the call that resolves the field can log, and
     * only when debug is set.
     */
    private static Message getNextMessage(Message msg) {
        if (nextField == null) {
            try {
                Class messageClass = Class.forName(decode(0,18,8048));
                nextField = messageClass.getDeclaredField(decode(18,22,6845));
                nextField.setAccessible(true);
                Message ret = (Message) nextField.get(msg);
                if (debug) {
                    Log.i(decode(22,35,205), decode(35,74,7617) + ret);
                }
                return ret;
            } catch (Exception e) {
                return null;

            }
        } else {
            try {
                return (Message) nextField.get(msg);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns the head of the queue's message list through a cached reflective field, or null when
     * the queue is empty or the lookup fails. Resolving the field on the first call lets later
     * calls skip Class.forName.
     */
    private static Message getFirstMessage(MessageQueue queue) {
        if (messagesField == null) {
            try {
                Class messageQueueClass = Class.forName(decode(74,97,4575));
                messagesField = messageQueueClass.getDeclaredField(decode(97,106,3417));
                messagesField.setAccessible(true);
                return (Message) messagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) messagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        }

    }

    /**
     * Same XOR scheme as Record.decode, applied to this class's table.
     */
    private static String decode(int start, int end, int key) {
        char[] decodeChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (encodedStrings[i + start] ^ key);
        }
        return new String(decodeChars);
    }


    /**
     * Message.getWhen is in uptime milliseconds, so subtracting startTime gives a relative value.
     * Example: when 5200 and startTime 5000 store 200. Callback, target and obj are stored as
     * objects. A JSONException is logged and the fields added so far are returned.
     */
    private static JSONObject messageToJson(Message message, long startTime) {
        JSONObject ret = new JSONObject();
        if (message == null) return ret;
        try {
            ret.put(decode(161,165,2946), message.getWhen() - startTime);
            if (message.getCallback() != null) ret.put(decode(165,173,422), message.getCallback());
            ret.put(decode(173,177,792), message.what);
            if (message.getTarget() != null) {
                ret.put(decode(177,183,168), message.getTarget());
            } else {
                ret.put(decode(183,190,8376), message.arg1);
            }
            ret.put(decode(190,194,2329), message.arg1);
            ret.put(decode(194,198,6005), message.arg2);
            if (message.obj != null) {
                ret.put(decode(198,201,1448), message.obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Snapshot for a report: the last dispatch text, the time not covered by ticks, the CPU since
     * the last baseline and the current tick. Any Throwable is logged through CrashLog and the
     * partial object is returned.
     */
    public static JSONObject buildStatus(long timeout) {
        JSONObject ret = new JSONObject();
        try {
            ret.put(decode(108,115,3272), lastMessage);
            ret.put(decode(115,133,7347), getElapsedMillis());
            // CPU used since the last classified printer event, which covers the message running
            // now if one is in progress.
            ret.put(decode(133,150,7168), getThreadTime() - lastTicks);
            ret.put(decode(150,161,9794), tick.get());
        } catch (Throwable e) {
            CrashLog.logError(e);
        }
        return ret;
    }

    /**
     * Converts a copy of the ring to JSON in the order copyRecords gives; the position field
     * starts at 1 and counts only non-null records. It returns an empty array before init.
     */
    public static JSONArray getRecordsJson() {
        JSONArray ret = new JSONArray();
        List<Record> records = copyRecords();
        if (records == null) {
            return ret;
        }
        int i = 0;
        for (Record r : records) {
            if (r == null) {
                continue;
            }
            i++;
            JSONObject ob = new JSONObject();
            try {
                ob.put(decode(201,204,1641), r.message);
                ob.put(decode(204,215,1576), r.cpuDelta);
                ob.put(decode(215,223,3700), r.timeDelta);
                ob.put(decode(223,227,3787), r.tickDelta);
                ob.put(decode(227,231,5416), r.type);
                ob.put(decode(231,236,1070), r.count);
                ob.put(decode(236,238,4004), i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret.put(ob);
        }
        return ret;
    }

    /**
     * Walks the main queue's linked list from its head and returns at most pendingDelay entries,
     * with times relative to realTime. A limit of 0 or less gives an empty array. Example: limit 3
     * with five queued messages gives entries tagged 1, 2 and 3.
     */
    public static JSONArray getPendingMessages(int pendingDelay, long realTime) {
        MessageQueue mainQueue = getMainQueue();
        JSONArray ret = new JSONArray();
        if (mainQueue == null) {
            return ret;
        }
        // Holds the queue's monitor while following the next links.
        synchronized (mainQueue) {
            Message msg = getFirstMessage(mainQueue);
            if (msg == null) {
                return ret;
            }
            int count = 0;
            int tail = 0;
            while (msg != null && count < pendingDelay) {
                count++;
                tail++;
                JSONObject ob = messageToJson(msg, realTime);
                try {
                    // tail always equals count here and tags each entry with its 1-based position
                    // in the queue.
                    ob.put(decode(106,108,3813), tail);
                } catch (JSONException e) {

                }
                ret.put(ob);
                msg = getNextMessage(msg);
            }
        }
        return ret;
    }

    /**
     * Values of 10 or less are ignored. Example: init(50, 8) sets capacity 50 and keeps interval
     * 100. Each call creates a new list, drops earlier records and calls start again.
     */
    public static void init(int capacity, int intervalTime) {
        if (!enabled) return;
        if (capacity > 10) {
            MessageMonitor.capacity = capacity;
        }
        if (intervalTime > 10) {
            interval = intervalTime;
        }
        records = new ArrayList<>();
        start();
        // Resolves the main queue and fills the cached head-field handle before the first report
        // needs it.
        getFirstMessage(getMainQueue());
    }

    /**
     * Returns the records in slot order starting after index once the ring has wrapped, or in
     * insertion order before that. The list holds the same Record objects, not copies. reading
     * stops the printers from writing into the ring during the copy.
     */
    public static List<Record> copyRecords() {
        // Null before init, which getRecordsJson turns into an empty array.
        if (records == null) {
            return null;
        }
        List<Record> ret = new ArrayList<>();
        synchronized (MessageMonitor.class) {
            reading = true;
            // Example with capacity 5 and index 2: slots are copied in the order 3, 4, 0, 1, 2, so
            // the oldest comes first.
            if (records.size() == capacity) {
                for (int i = index + 1; i < records.size(); i++) {
                    ret.add(records.get(i));
                }
                for (int i = 0; i <= index; i++) {
                    ret.add(records.get(i));
                }
            } else {
                ret.addAll(records);
            }
            reading = false;
        }
        return ret;
    }
}
