/*
 * Gathers process and memory facts for crash logs. It writes memory snapshots as nested JSON
 * objects into a caller's log, finds the current process name, and tells whether this is the main
 * or the crash-upload process. It also checks foreground state, looks for a not-responding process
 * and reads two static values by reflection from a class under the app's package. Every key,
 * service name and path comes from decode over the shared encoded table. The process name,
 * reflected fields, config class and service suffix are cached in unsynchronized static fields, so
 * the first successful lookup fixes them for the process.
 */
package com.bytedance.tea.crash.device2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.tea.crash.upload.CrashUploadService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider system/app related information
 */
public final class ProcessInfo {

    /**
     * Once this holds a non-empty name, getProcessName returns it without asking the system again.
     */
    private static String processName;

    /**
     * Shared by every decode call, each of which reads its own half-open slice [start, end) with
     * its own key. Changing the table therefore means updating every call's indices and keys.
     */
    private static short[] encoded = {9653, 9655, 9632, 9661, 9634, 9661, 9632, 9645, 8851, 8908, 8910, 8915, 8927, 8851,
            6887, 6827, 6821, 6828, 6820, 6817, 6822, 6829, 4509, 4487, 4507, 4569, 4556, 4556, 4545, 4557, 4569, 4549,
            5804, 5806, 5817, 5796, 5819, 5796, 5817, 5812, 7448, 7453, 7440, 7434, 7445, 7447, 7468, 7438, 7445, 7434,
            7453, 7432, 7449, 7480, 7445, 7438, 7432, 7429, 4662, 4659, 4670, 4644, 4667, 4665, 4610, 4641, 4641, 149,
            144, 157, 135, 152, 154, 162, 153, 144, 131, 148, 149, 181, 152, 131, 133, 136, 4393, 4390, 4403, 4398,
            4401, 4386, 4375, 4405, 4398, 4401, 4390, 4403, 4386, 4355, 4398, 4405, 4403, 4414, 9447, 9448, 9469, 9440,
            9471, 9452, 9433, 9466, 9466, 4890, 4885, 4864, 4893, 4866, 4881, 4903, 4892, 4885, 4870, 4881, 4880, 4912,
            4893, 4870, 4864, 4877, 9250, 9273, 9253, 9256, 9279, 9245, 9279, 9252, 9275, 9260, 9273, 9256, 9225, 9252,
            9279, 9273, 9268, 4702, 4677, 4697, 4692, 4675, 4705, 4674, 4674, 9520, 9515, 9527, 9530, 9517, 9484, 9527,
            9534, 9517, 9530, 9531, 9499, 9526, 9517, 9515, 9510, 542, 517, 542, 523, 518, 570, 536, 515, 540, 523, 542,
            527, 553, 518, 527, 523, 516, 6749, 6726, 6749, 6728, 6725, 6777, 6747, 6720, 6751, 6728, 6749, 6732, 6765,
            6720, 6747, 6749, 6736, 9863, 9884, 9863, 9874, 9887, 9891, 9856, 9856, 204, 215, 204, 217, 212, 235, 208,
            217, 202, 221, 220, 251, 212, 221, 217, 214, 4357, 4382, 4357, 4368, 4381, 4386, 4377, 4368, 4355, 4372,
            4373, 4405, 4376, 4355, 4357, 4360, 1478, 1501, 1478, 1491, 1502, 1505, 1477, 1491, 1474, 1474, 1491, 1488,
            1502, 1495, 1506, 1473, 1473, 5858, 5866, 5858, 5856, 5885, 5878, 5840, 5862, 5857, 5865, 5856, 5752, 5751,
            5730, 5759, 5728, 5747, 5705, 5758, 5747, 5751, 5734, 5705, 5733, 5759, 5740, 5747, 4515, 4524, 4537, 4516,
            4539, 4520, 4498, 4517, 4520, 4524, 4541, 4498, 4524, 4513, 4513, 4514, 4526, 4498, 4542, 4516, 4535, 4520,
            8303, 8288, 8309, 8296, 8311, 8292, 8286, 8297, 8292, 8288, 8305, 8286, 8295, 8307, 8292, 8292, 8286, 8306,
            8296, 8315, 8292, 8477, 8465, 8456, 8495, 8477, 8469, 8477, 8479, 8450, 8457, 2366, 2346, 2365, 2365, 2311,
            2357, 2365, 2357, 2359, 2346, 2337, 240, 235, 240, 229, 232, 219, 233, 225, 233, 235, 246, 253, 3915, 3907,
            3915, 3913, 3924, 3935, 3961, 3909, 3914, 3911, 3925, 3925, 7816, 7813, 7830, 7811, 7809, 7867, 7817, 7809,
            7817, 7819, 7830, 7837, 7867, 7815, 7816, 7813, 7831, 7831, 5737, 5752, 5752, 5719, 5733, 5741, 5733, 5735,
            5754, 5745, 5719, 5729, 5734, 5742, 5735, 9336, 9338, 9325, 9328, 9327, 9328, 9325, 9312, 3, 20, 3, 11, 14,
            47, 7, 15, 8278, 8277, 8269, 8311, 8287, 8279, 8277, 8264, 8259, 9659, 9639, 9661, 9642, 9660, 9639, 9632,
            9635, 9643, 1357, 1366, 1357, 1368, 1365, 1396, 1372, 1364, 1317, 1327, 1317, 1289, 1339, 1331, 1339, 1337,
            1316, 1327, 1289, 1343, 1336, 1328, 1337, 6076, 8017, 2844, 2888, 2902, 2898, 2894, 265, 267, 284, 257, 286,
            257, 284, 273, 2887, 2900, 2883, 2882, 2904, 2910, 2911, 2894, 2911, 2896, 2908, 2900, 3060, 3047, 3056,
            3057, 3051, 3053, 3052, 3069, 3041, 3053, 3046, 3047, 4062, 4018, 3973, 3993, 3996, 3988, 4019, 3999, 3998,
            3990, 3993, 3991};

    /**
     * Returns a static String field of the reflected config class and caches the Field after the
     * first successful lookup. It returns "" when the class or field is missing or the read fails.
     */
    public static String getStringConfig(Context ctx) {
        Class<?> cls = loadConfigClass(ctx);
        if (stringConfigField == null && cls != null) {
            try {
                // A missing field leaves stringConfigField null, so the lookup is tried again on
                // the next call.
                stringConfigField = cls.getDeclaredField(decode(480, 492, 2833));
            } catch (NoSuchFieldException e) {
            }
        }

        if (stringConfigField != null) {
            try {
                // get(null) reads a static field; an instance field or a non-String value throws
                // and falls through to "".
                return (String) stringConfigField.get(null);
            } catch (Throwable e) {
                //mute
            }
        }
        return "";
    }

    /**
     * Same pattern as getStringConfig for an int-valued static field, returning -1 when the value
     * is unavailable.
     */
    public static int getIntConfig(Context ctx) {
        Class<?> cls = loadConfigClass(ctx);
        if (intConfigField == null && cls != null) {
            try {
                intConfigField = cls.getDeclaredField(decode(492, 504, 2978));
            } catch (NoSuchFieldException e) {
                //mute
            }
        }
        if (intConfigField != null) {
            try {
                // The value is cast to Integer; a null or differently typed value throws, is
                // caught, and the method returns -1.
                return (Integer) intConfigField.get(null);
            } catch (Throwable e) {
                //mute
            }
        }
        return -1;
    }


    private static Field stringConfigField, intConfigField;
    private static Class<?> configClass;
    /**
     * Makes Class.forName run at most once even when the class is not found; configClass alone
     * would stay null and retry on every call.
     */
    private static boolean configClassLookupDone;

    private static Class<?> loadConfigClass(Context ctx) {
        if (configClass == null && !configClassLookupDone) {
            try {
                // The class name is the package name with a decoded suffix appended, so only a
                // class under the app's package can match.
                configClass = Class.forName(ctx.getPackageName() + decode(504, 516, 4080));
            } catch (ClassNotFoundException e) {
                //mute
            }
            configClassLookupDone = true;
        }
        return configClass;
    }


    /**
     * Adds three sections to log: debug per-process memory, system totals from ActivityManager
     * (only when the service is available), and native and runtime heap figures. One catch covers
     * all three, so a failure in an earlier section silently skips the later ones.
     */
    public static void putMemoryInfo(Context context, JSONObject log) {
        try {
            putDebugMemory(log);
            ActivityManager am = (ActivityManager) context.getSystemService(decode(32, 40, 5837));
            if (am != null) {
                putSystemMemory(log, am);
            }
            // Called even when am is null; putNativeMemory then leaves out the two memory-class
            // entries.
            putNativeMemory(log, am);
        } catch (Throwable e) {
            //mute
        }
    }

    private static void putSystemMemory(JSONObject log, ActivityManager am) throws JSONException {
        JSONObject systemMemory = new JSONObject();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        systemMemory.put(decode(416, 424, 98), memoryInfo.availMem);
        systemMemory.put(decode(424, 433, 8250), memoryInfo.lowMemory);
        systemMemory.put(decode(433, 442, 9679), memoryInfo.threshold);
        // Used memory is derived by MemoryInfoUtils from this same snapshot.
        systemMemory.put(decode(442, 450, 1337), MemoryInfoUtils.getUsedMemory(memoryInfo));
        log.put(decode(450, 465, 1366), systemMemory);
    }

    /**
     * Debug.MemoryInfo values are in kilobytes, and most are converted to bytes through kbToBytes,
     * which also clamps negative values to 0.
     */
    private static void putDebugMemory(JSONObject log) throws JSONException {
        Debug.MemoryInfo debugMemory = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemory);
        JSONObject memoryJson = new JSONObject();
        memoryJson.put(decode(40, 58, 7548), kbToBytes(debugMemory.dalvikPrivateDirty));
        memoryJson.put(decode(58, 67, 4690), kbToBytes(debugMemory.dalvikPss));
        memoryJson.put(decode(67, 84, 241), kbToBytes(debugMemory.dalvikSharedDirty));
        memoryJson.put(decode(84, 102, 4423), kbToBytes(debugMemory.nativePrivateDirty));
        memoryJson.put(decode(102, 111, 9353), kbToBytes(debugMemory.nativePss));
        memoryJson.put(decode(111, 128, 4980), kbToBytes(debugMemory.nativeSharedDirty));
        memoryJson.put(decode(128, 145, 9293), kbToBytes(debugMemory.otherPrivateDirty));
        memoryJson.put(decode(145, 153, 4657), kbToBytes(debugMemory.otherPss));
        // The total private dirty and clean values are stored unconverted, unlike the
        // neighbouring fields.
        memoryJson.put(decode(153, 169, 9567), kbToBytes(debugMemory.otherSharedDirty));
        // Below API 19 this stores -1 straight from MemoryStats, because this value bypasses
        // kbToBytes.
        memoryJson.put(decode(169, 186, 618), MemoryStats.getPrivateClean(debugMemory));
        memoryJson.put(decode(186, 203, 6697), debugMemory.getTotalPrivateDirty());
        memoryJson.put(decode(203, 211, 9971), kbToBytes(debugMemory.getTotalPss()));
        // Stored in kilobytes as returned, or -1 below API 19.
        memoryJson.put(decode(211, 227, 184), MemoryStats.getSharedClean(debugMemory));
        memoryJson.put(decode(227, 243, 4465), kbToBytes(debugMemory.getTotalSharedDirty()));
        // Passing through kbToBytes turns the -1 returned below API 19 into 0.
        memoryJson.put(decode(243, 260, 1458), kbToBytes(MemoryStats.getSwappablePss(debugMemory)));
        log.put(decode(260, 271, 5775), memoryJson);
    }

    private static void putNativeMemory(JSONObject log, ActivityManager am) throws JSONException {
        JSONObject nativeMemory = new JSONObject();
        // The Debug native heap values and the Runtime values that follow are already in bytes, so
        // they are stored without conversion.
        nativeMemory.put(decode(271, 287, 5654), Debug.getNativeHeapSize());
        nativeMemory.put(decode(287, 309, 4557), Debug.getNativeHeapAllocatedSize());
        nativeMemory.put(decode(309, 330, 8193), Debug.getNativeHeapFreeSize());
        Runtime runtime = Runtime.getRuntime();
        nativeMemory.put(decode(330, 340, 8560), runtime.maxMemory());
        nativeMemory.put(decode(340, 351, 2392), runtime.freeMemory());
        nativeMemory.put(decode(351, 363, 132), runtime.totalMemory());
        if (am != null) {
            // ActivityManager reports both memory classes in megabytes.
            nativeMemory.put(decode(363, 375, 3878), am.getMemoryClass());
            nativeMemory.put(decode(375, 393, 7908), am.getLargeMemoryClass());
        }
        log.put(decode(393, 408, 5640), nativeMemory);
    }

    /**
     * The long multiplication avoids int overflow: 2,097,152 kB gives 2,147,483,648 bytes, one
     * past Integer.MAX_VALUE. A negative input, such as the -1 marker, yields 0.
     */
    private static long kbToBytes(int kb) {
        return kb < 0 ? 0 : kb * 1024L;
    }


    /**
     * True only when the process name lacks a decoded one-character marker and equals either the
     * package name or the application's declared processName. A null name gives false.
     */
    public static boolean isMainProcess(Context context) {
        String pName = getProcessName(context);
        return (pName == null || !pName.contains(decode(465, 466, 6022))) && (
                (pName != null && pName.equals(context.getPackageName())) || (pName != null && pName.equals(
                        context.getApplicationInfo().processName)));
    }

    /**
     * Looks for this pid among the running app processes and falls back to readCmdlineProcessName.
     * A null or empty result is not cached, so the lookup is repeated on the next call, and null
     * is returned as "".
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(decode(472, 480, 360));
            if (mActivityManager != null) {
                // Any exception raised here, including inside the loop, is logged and execution
                // falls through to the file-based fallback.
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        return processName;
                    }
                }
            }
        } catch (Throwable e) {
            CrashLog.logWarning(e);
        }

        // Reached when no running process matches this pid or the query failed.
        processName = readCmdlineProcessName();
        return processName == null ? "" : processName;
    }

    /**
     * Reads a file whose path wraps the current pid between two decoded parts, using a decoded
     * charset. It appends chars until end of stream (-1) or the first 0 char, because the loop
     * stops on any value below 1. Returns null on any error.
     */
    private static String readCmdlineProcessName() {
        BufferedReader mReader = null;
        try {
            mReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(decode(8, 14, 8892) + android.os.Process.myPid() + decode(14, 22, 6856)),
                    decode(22, 32, 4596)
            ));
            StringBuilder stringBuilder = new StringBuilder();
            for (int c = mReader.read(); c > 0; c = mReader.read()) {
                stringBuilder.append((char) c);
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            //mute
        } finally {
            // Running this in finally releases the reader on both the success and the failure
            // paths.
            IoUtils.closeQuietly(mReader);
        }
        return null;
    }

    /**
     * Polls retryCount times, sleeping 200 ms before each query, and returns the first process in
     * the NOT_RESPONDING condition. It returns null when the service is missing, when retryCount
     * is 0 or less, or when no such process ever appears. With 5 retries and no match, the calling
     * thread blocks for about 1 second.
     */
    public static ActivityManager.ProcessErrorStateInfo findAnrProcess(Context context, int retryCount) {

        ActivityManager am = (ActivityManager) context.getSystemService(decode(0, 8, 9684));
        if (am == null) {
            return null;
        }

        for (int i = 0; i < retryCount; i++) {
            SystemClock.sleep(200);
            List<ActivityManager.ProcessErrorStateInfo> procList;
            procList = am.getProcessesInErrorState();
            if (procList == null) {
                continue;
            }
            for (ActivityManager.ProcessErrorStateInfo proc : procList) {
                // Entries in other error conditions are skipped; the first not-responding entry is
                // returned whichever process it belongs to.
                if (proc.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    continue;
                }
                return proc;
            }
        }
        return null;
    }


    /**
     * Before Lollipop, compares the package of the top activity in the most recent task. From
     * Lollipop on, it finds the first process at foreground importance and compares its first
     * package. It returns false on a null context, a missing service, empty results or any
     * exception.
     */
    public static boolean isAppForeground(Context ctx) {
        if (ctx == null) {
            return false;
        }
        String pkgName = ctx.getPackageName();
        ActivityManager manager;
        try {
            manager = (ActivityManager) ctx.getSystemService(decode(408, 416, 9241));
            if (manager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
                if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
                    ComponentName componentName = runningTaskInfoList.get(0).topActivity;
                    return componentName != null && pkgName.equals(componentName.getPackageName());
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = manager.getRunningAppProcesses();
                if (appProcessInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            // Stops at the first foreground process and returns its comparison
                            // even when false; only pkgList[0] is checked.
                            return pkgName.equals(info.pkgList[0]);
                        }

                    }
                }
            }
        } catch (Throwable e) {
            //mute
        }
        return false;
    }

    /**
     * Finds the suffix of the process that CrashUploadService is declared to run in and checks
     * whether the current process name ends with it. The suffix is computed once and cached.
     */
    public static boolean isCrashUploadProcess(Context context) {
        String processName = getProcessName(context);
        if (serviceProcessSuffix == null) {
            try {
                serviceProcessSuffix = context.getPackageManager()
                        .getServiceInfo(new ComponentName(
                                        context, CrashUploadService.class
                                ),
                                65536
                        ).processName;
                // Keeps the text from the last occurrence of a decoded separator onward. If the
                // separator is absent, lastIndexOf gives -1, substring throws, and the decoded
                // default below is used instead.
                serviceProcessSuffix = serviceProcessSuffix.substring(serviceProcessSuffix.lastIndexOf(decode(466, 467, 8043)));
            } catch (Throwable e) {
                e.printStackTrace();
                serviceProcessSuffix = decode(467, 472, 2854);
            }
        }
        return processName != null && processName.endsWith(serviceProcessSuffix);
    }

    /**
     * Once set, whether from the manifest or the fallback, it is never recomputed.
     */
    private static String serviceProcessSuffix;

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        // The output length is end - start; each char is the table entry XORed with key and cut to
        // 16 bits by the cast. An end below start throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
