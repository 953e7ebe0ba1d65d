/*
 * Computes a process's CPU time from a per-pid file whose path is two decoded pieces with the pid
 * in between. Fields 11 and 12 are each multiplied by the clock period and summed, and -1 means
 * the fields could not be read.
 */
package com.bytedance.tea.crash.collect2;

import com.bytedance.tea.crash.device2.FileUtils;

public class ProcStatTime {
    public static long getProcessCpuTime(int pid) {
        String[] stats = FileUtils.readHeaderFields(ProcStatTime.decode(0, 16, 9581) + pid + ProcStatTime.decode(16, 21, 2583));
        if (stats == null) {
            return -1;
        }
        // For example, field values 150 and 50 with a period of 10 give 2000. Fewer than 13
        // fields, or a non-numeric field, throws to the caller.
        return Long.parseLong(stats[11]) * ClockTicks.Tick.getClockPeriodMillis()
                + Long.parseLong(stats[12]) * ClockTicks.Tick.getClockPeriodMillis();
    }


    private static short[] keys = {9538, 9501, 9503, 9474, 9486, 9538, 9502, 9480, 9473, 9483, 9538, 9497, 9484, 9502,
            9478, 9538, 2616, 2660, 2659, 2678, 2659};

    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }
}
