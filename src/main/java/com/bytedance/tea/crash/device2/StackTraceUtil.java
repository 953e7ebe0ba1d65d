/*
 * Formats crash-time stack data as text and JSON. dumpAllThreads snapshots live threads into a
 * JSON object, skipping reserved threads and threads matching a caller-given name.
 * getStackTraceString renders a Throwable, switching to the capped printThrowable/appendCauseTrace
 * path when a StackOverflowError appears in the cause chain. formatStackTrace and
 * appendStackElement write frames into a StringBuilder. All literal text and JSON keys come from a
 * private XOR-encoded array read through decode.
 */
package com.bytedance.tea.crash.device2;

import android.os.Build;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StackTraceUtil {
    public StackTraceUtil() {
    }

    /**
     * A thread is excluded when its name equals, starts with or ends with threadName. Passing null
     * disables that filter, leaving only the reserved-name check.
     */
    public static JSONObject dumpAllThreads(String threadName) {
        try {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            JSONObject result = new JSONObject();

            if (allStackTraces == null) {
                return null;
            }

            // The count is the size of the full snapshot, taken before any filtering, so it can
            // exceed the number of entries in the thread array.
            result.put(decode(10, 26, 5333), allStackTraces.size());
            JSONArray threadArray = new JSONArray();
            for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                JSONObject thread = new JSONObject();
                Thread key = entry.getKey();
                String name = key.getName();
                if(isThreadIgnored(name)) {
                    continue;
                }
                if (threadName != null
                        && (threadName.equals(name)
                            || name.startsWith(threadName)
                            || name.endsWith(threadName))) {
                    continue;
                }

                // Each entry is labelled with the thread name and numeric id inside decoded
                // separators, so threads sharing a name stay distinct.
                thread.put(decode(26, 37, 3652), key.getName() + decode(37, 38, 29) + key.getId()/*当前线程ID*/ + decode(38, 39, 2685));
                StackTraceElement[] stackTraceElements = entry.getValue();
                //没有堆栈信息的线程也会被保留
                boolean hasStackTrace = true;
                if (stackTraceElements != null/*当前线程堆栈信息*/) {
                    JSONArray jsArray = new JSONArray();
                    for (StackTraceElement element : stackTraceElements) {
                        jsArray.put(element.getClassName() + decode(39, 40, 7092) + element.getMethodName()
                                + decode(40, 41, 3742) + element.getLineNumber() + decode(41, 42, 5046));
                    }
                    thread.put(decode(42, 54, 951), jsArray);
                    // A null trace leaves hasStackTrace true, so that entry is kept without a
                    // frames array. An empty array sets it false and the thread is dropped.
                    hasStackTrace = jsArray.length() > 0;
                }

                if (hasStackTrace) {
                    threadArray.put(thread);
                }
            }
            result.put(decode(54, 67, 6061), threadArray);

            // Any Throwable during the walk, including a JSON error, discards the whole object and
            // the method returns null.
            return result;
        } catch (Throwable ex) {
        }

        return null;
    }

    /**
     * Lays out output like Throwable.printStackTrace but caps the frame count. The identity set is
     * seeded with the root throwable, so a cause chain that loops back prints a marker line
     * instead of recursing forever, regardless of any equals override.
     */
    private static void printThrowable(Throwable throwable, PrintWriter printWriter) {
        if (throwable == null || printWriter == null) {
            return;
        }
        LinePrinter pw = new LinePrinter(printWriter);
        Set<Throwable> dejaSeen = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        dejaSeen.add(throwable);

        // Holding the PrintWriter's monitor keeps the whole dump contiguous with respect to other
        // writers that lock the same object.
        synchronized (pw.getLock()) {
            pw.println(throwable);
            StackTraceElement[] trace = throwable.getStackTrace();
            int count = 0;
            for (StackTraceElement traceElement : trace) {
                // Because the test is count <= 256, frames 0 through 256 print, 257 in total. With
                // 300 frames, the 258th frame triggers a line reporting 300 - 257 = 43 omitted,
                // and the loop stops.
                if(count <= 256) {
                    pw.println(decode(159, 163, 1935) + traceElement);
                } else {
                    pw.println(decode(143, 153, 7083) + (trace.length - count) + decode(153, 159, 1196));
                    break;
                }
                ++count;
            }

            // getSuppressed exists only from API 19. Each suppressed throwable gets a
            // one-character decoded indent and is compared against this throwable's trace.
            if (Build.VERSION.SDK_INT >= 19) {
                Throwable[] suppressedExceptions = throwable.getSuppressed();
                for (Throwable suppressed : suppressedExceptions) {
                    appendCauseTrace(suppressed, pw, trace, decode(163, 175, 4800), decode(175, 176, 5596), dejaSeen);
                }
            }

            Throwable cause = throwable.getCause();
            if (cause != null) {
                // The direct cause is printed at the root's indent, which is empty.
                appendCauseTrace(cause, pw, trace, decode(176, 187, 2564), "", dejaSeen);
            }
        }
    }

    /**
     * Exposes the wrapped writer itself as the lock, so synchronizing on getLock() locks the
     * PrintWriter.
     */
    private static class LinePrinter {
        private final PrintWriter pw;

        LinePrinter(PrintWriter pw) {
            this.pw = pw;
        }

        void println(Object o) {
            pw.println(o);
        }

        Object getLock() {
            return pw;
        }
    }

    private static void appendCauseTrace(Throwable cause,
                                         LinePrinter pw, StackTraceElement[] candidateTrace,
                                         String causedTag,
                                         String indent,
                                         Set<Throwable> dejaSeen) {
        if (dejaSeen.contains(cause)) {
            pw.println(decode(67, 88, 2428) + cause + decode(88, 89, 2702));
        } else {
            dejaSeen.add(cause);
            StackTraceElement[] trace = cause.getStackTrace();
            // Both this trace and the enclosing trace are capped at 256 frames before they are
            // compared.
            int size = Math.min(trace.length, 256);
            int found = Math.min(candidateTrace.length, 256);

            //从末尾开始统计与上层堆栈相同的帧
            int mi = size - 1;
            int mc = found - 1;
            // Frames are matched from the ends toward the start. Example: a 10-frame cause under
            // an 8-frame parent whose last 6 frames match ends with mi = 3. Frames 0 to 3 print
            // and framesInCommon = 10 - 1 - 3 = 6.
            while (mi >= 0 && mc >= 0 && trace[mi].equals(candidateTrace[mc])) {
                mi--;
                mc--;
            }

            int framesInCommon = size - 1 - mi;
            pw.println(indent + causedTag + cause);
            for (int i = 0; i <= mi; ++i) {
                pw.println(indent + decode(89, 93, 6633) + trace[i]);
            }

            // Reports the frames beyond the 256 cap, which were never compared or printed.
            if(size < trace.length) {
                pw.println(decode(93, 103, 264) + (trace.length - size) + decode(103, 109, 2060));
            }

            if (framesInCommon != 0) {
                pw.println(indent + decode(109, 114, 6834) + framesInCommon + decode(114, 119, 6335));
            }

            if (Build.VERSION.SDK_INT >= 19) {
                Throwable[] suppressedExceptions = cause.getSuppressed();
                for (Throwable suppressed : suppressedExceptions) {
                    // Suppressed throwables nest one indent level deeper and are compared against
                    // this cause's trace, not the root's.
                    appendCauseTrace(suppressed, pw, trace, decode(119, 131, 4624), indent + decode(131, 132, 8714), dejaSeen);
                }
            }

            Throwable nextCause = cause.getCause();
            if (nextCause != null) {
                // The next cause keeps the same indent and uses this cause's trace as its parent,
                // so each level prints only frames it does not share with the level above.
                appendCauseTrace(nextCause, pw, trace, decode(132, 143, 4824), indent, dejaSeen);
            }
        }
    }

    /**
     * A null tr passes isStackOverflow as false, and the NullPointerException then thrown by
     * printStackTrace is caught, so "" is returned. sw.toString() runs before the finally block
     * closes the writer.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        try{
            if (isStackOverflow(tr)) {
                printThrowable(tr, pw);
            } else {
                tr.printStackTrace(pw);
            }

            return sw.toString();
        } catch (Exception ex) {
            //ignore
        }finally {
            pw.close();
        }

        return "";
    }

    /**
     * ReservedNames supplies the set. A name matches by exact membership or by starting with any
     * reserved name, and an empty or null name is skipped in the prefix pass.
     */
    private static boolean isThreadIgnored(String threadName) {
        Set<String> ignoreThreadNames = ReservedNames.getNames();
        if(ignoreThreadNames.contains(threadName)) {
            return true;
        }

        //按前缀匹配
        for (String reservedName : ignoreThreadNames) {
            if(TextUtils.isEmpty(threadName)
                    || !threadName.startsWith(reservedName)) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * The throwable itself plus up to 21 causes (i from 0 to 21) are checked before giving up,
     * which also keeps a cyclic cause chain from looping forever.
     */
    private static boolean isStackOverflow(Throwable throwable) {
        Throwable check = throwable;
        // Limit this to the first 20 causes and ignore the rest
        for (int i = 0; check != null; i++) {
            if (check instanceof StackOverflowError) {
                return true;
            }
            if (i > 20) {
                return false;
            }
            check = check.getCause();
        }
        return false;
    }

    /**
     * Uses the same bounded cause walk as isStackOverflow, but returns false for null input or if
     * anything in the walk throws.
     */
    public static boolean isOutOfMemory(Throwable throwable) {
        try {
            if (throwable == null) {
                return false;
            }
            Throwable check = throwable;
            // Limit this to the first 20 causes and ignore the rest
            for (int i = 0; check != null; i++) {
                if (check instanceof OutOfMemoryError) {
                    return true;
                }
                if (i > 20) {
                    return false;
                }
                check = check.getCause();
            }
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * Writes the elements back to back into one builder, with all formatting coming from
     * appendStackElement.
     */
    public static String formatStackTrace(StackTraceElement[] stackTraceE) {
        StringBuilder builder = new StringBuilder();
        for (final StackTraceElement element : stackTraceE) {
            StackTraceUtil.appendStackElement(element, builder);
        }
        return builder.toString();
    }


    /**
     * Appends a decoded prefix, then class, method, file name and line number with decoded
     * separators between them, and returns the same builder for chaining. A null file name is
     * appended as the text null, as StringBuilder does.
     */
    public static StringBuilder appendStackElement(StackTraceElement element, StringBuilder builder) {
        String className = element.getClassName();

        builder.append(decode(0, 5, 3654));
        builder.append(className);
        builder.append(decode(5, 6, 7241));
        builder.append(element.getMethodName());
        builder.append(decode(6, 7, 2183));
        builder.append(element.getFileName());
        builder.append(decode(7, 8, 2888));
        builder.append(element.getLineNumber());
        builder.append(decode(8, 10, 7324));
        return builder;
    }

    /**
     * Declaring the array last is fine here because decode runs only from methods, after static
     * initialization has finished, and no static field depends on it.
     */
    private static short[] encoded = {3686, 3686, 3623, 3634, 3686, 7271, 2223, 2930, 7349, 7318, 5281, 5309, 5287, 5296,
            5300, 5297, 5258, 5300, 5305, 5305, 5258, 5302, 5306, 5280, 5307, 5281, 3632, 3628, 3638, 3617, 3621, 3616,
            3611, 3626, 3621, 3625, 3617, 53, 2644, 7066, 3766, 5023, 963, 991, 965, 978, 982, 979, 1000, 964, 963, 982,
            980, 988, 6105, 6085, 6111, 6088, 6092, 6089, 6130, 6110, 6105, 6092, 6094, 6086, 6110, 2421, 2343, 2367,
            2357, 2350, 2367, 2345, 2352, 2365, 2350, 2396, 2350, 2361, 2362, 2361, 2350, 2361, 2354, 2367, 2361, 2374,
            2771, 6624, 6536, 6557, 6601, 257, 294, 294, 294, 296, 379, 355, 353, 376, 296, 2092, 2144, 2149, 2146,
            2153, 2175, 6843, 6812, 6812, 6812, 6802, 6303, 6354, 6352, 6349, 6362, 4675, 4709, 4704, 4704, 4706, 4725,
            4707, 4707, 4725, 4724, 4650, 4656, 8707, 4763, 4793, 4781, 4779, 4797, 4796, 4856, 4794, 4769, 4834, 4856,
            7074, 7045, 7045, 7045, 7051, 7128, 7104, 7106, 7131, 7051, 1164, 1216, 1221, 1218, 1225, 1247, 1926, 2030,
            2043, 1967, 4755, 4789, 4784, 4784, 4786, 4773, 4787, 4787, 4773, 4772, 4858, 4832, 5589, 2631, 2661, 2673,
            2679, 2657, 2656, 2596, 2662, 2685, 2622, 2596};

    private static String decode(int start, int end, int key) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char)(encoded[start + i] ^ key);
        }
        return new String(ret);
    }
}
