/*
 * Finds the system clock ticks per second and derives the tick period in milliseconds, caching
 * both in static fields with no locking. On API 21 and up the value comes from
 * Os.sysconf(_SC_CLK_TCK); on API 14 to 20 the sysconf constant and method are looked up through
 * reflection; below 14 the lookup is skipped. Whenever no positive value is found, the caller's
 * default is used instead. getClockPeriodMillis builds on getDefaultClockTicks, which passes a
 * default of 100.
 */
package com.bytedance.tea.crash.collect2;

import android.os.Build;
import android.system.Os;
import android.system.OsConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClockTicks {
    /**
     * -1 means the period has not been computed yet; only Tick.getClockPeriodMillis writes it.
     */
    private static long cachedPeriod = -1L;

    public ClockTicks() {
    }

    static class Tick {
        private static long cachedTicks = -1L;
        Tick() {
        }

        public static long getClockTicks(long defaultTicks) {
            // Only a positive cached value short-circuits, so a non-positive default is never
            // reused and the lookup runs again on the next call.
            if (cachedTicks > 0L) {
                return cachedTicks;
            } else {
                long ticks;
                if (Build.VERSION.SDK_INT >= 21) {
                    ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    ticks = readSysconf(decode(0,11,2963), defaultTicks);
                } else {
                    ticks = -1L;
                }
                // Example: sysconf returns -1 with default 100, so 100 is cached. Once a positive
                // value is cached, later calls return it whatever default they pass.
                cachedTicks = ticks > 0L ? ticks : defaultTicks;
                return cachedTicks;
            }
        }

        // Reflective sysconf lookup for API levels before 21.
        private static long readSysconf(String sysConfName, long defaultTicks) {
            // Each class, field and method name below is built by decode from a range of
            // encodedChars.
            long result = -1L;
            try {
                Field constantField = Class.forName(decode(11,33, 6736)).getField(sysConfName);
                int constant = constantField.getInt(null);
                Class<?> holderClass = Class.forName(decode(33,51,3622));
                Class<?> osClass = Class.forName(decode(51,64,1979));
                Object os = holderClass.getField(decode(64,66,247)).get(null);
                Method sysconfMethod = osClass.getMethod(decode(66,73,918), int.class);
                result = (Long)sysconfMethod.invoke(os, constant);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure, such as a missing class, field or method, gives the default, which
                // getClockTicks then caches if positive.
                result = defaultTicks;
            }
            return result;
        }

        public static long getDefaultClockTicks() {
            return getClockTicks(100L);
        }

        public static long getClockPeriodMillis() {
            if (ClockTicks.cachedPeriod == -1L) {
                // Integer division: 100 ticks gives 1000/100 = 10 ms, and 300 ticks gives 3. The
                // result is cached even when it is 0, because only -1 triggers a recompute.
                ClockTicks.cachedPeriod = 1000L / getDefaultClockTicks();
            }
            return ClockTicks.cachedPeriod;
        }
        private static short[] encodedChars = new short[]{3020, 3008, 3024, 3020, 3024, 3039, 3032, 3020, 3015, 3024, 3032,6716,6713,6706,6707,6719,6690,6709,6782,6713,6719,6782,6687,6691,6675,6719,6718,6691,6692,6705,6718, 6692,6691,3658,3663,3652,3653,3657,3668,3651,3592,3663,3657,3592,3690,3663,3652,3653,3657,3668,3651,2007,2002,2009,2008,2004,1993,2014,1941,2002,2004,1941,2036,1992,152,132,997,1007,997,1013, 1017,1016,1008};
        /**
         * Returns the characters encodedChars[i..i2) each XORed with i3, so the string is i2 - i
         * characters long.
         */
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
}
