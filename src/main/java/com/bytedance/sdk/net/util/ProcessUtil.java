/*
 * Finds the name of the current process and classifies it. getProcessName returns the cached name
 * when it is non-empty. Otherwise it looks for this pid among ActivityManager's running processes,
 * and falls back to readCmdline. The result is stored in a static field that both classifiers
 * share. isMainProcess requires the name to equal the package name and not contain a marker
 * character, and isSubProcess checks for either of two suffixes.
 */
package com.bytedance.sdk.net.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtil {

    /**
     * Shared by every call. Because a null or empty value triggers a fresh lookup, a failed lookup
     * is retried on the next call.
     */
    private static String cachedProcessName;

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // Rejects any name that contains the marker character, even one that equals the package
        // name.
        if (processName != null && processName.contains(decode(41, 42, 6631))) {
            return false;
        }
        return processName != null && processName.equals(context.getPackageName());
    }


    public static boolean isSubProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && (processName.endsWith(decode(24, 29, 3505)) || processName.endsWith(decode(29, 41, 5949)));
    }

    // Reads the current process name from the proc file system.
    private static String readCmdline() {
        BufferedReader r = null;
        String result = null;
        try {
            // The file path embeds this process's pid. Any failure to open or read the file leaves
            // result null.
            r = new BufferedReader(
                    new InputStreamReader(new FileInputStream(decode(0, 6, 5920) + android.os.Process
                            .myPid() + decode(6, 14, 3570)), decode(14, 24, 5633)));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int ch = r.read();
                // Reading stops at the end of the stream (-1) or at the first NUL character (0),
                // so only the text before the first NUL is kept.
                if (ch <= 0) {
                    break;
                }
                sb.append((char) ch);
            }
            result = sb.toString();
        } catch (Throwable e) {
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager appList = (ActivityManager) context.getSystemService(decode(42, 50, 4619));

            // A null process list throws inside the loop and is caught, which sends control to the
            // file fallback.
            for (ActivityManager.RunningAppProcessInfo info : appList.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    cachedProcessName = info.processName;
                    return cachedProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback may store null, which the isEmpty check treats as absent, so later calls
        // look the name up again.
        cachedProcessName = readCmdline();
        return cachedProcessName;
    }
    private static short[] encoded = {5903, 5968, 5970, 5967, 5955, 5903, 3549, 3473, 3487, 3478, 3486, 3483, 3484, 3479, 5736, 5746, 5742, 5676, 5689, 5689, 5684, 5688, 5676, 5680, 3467, 3521, 3524, 3522, 3545, 5895, 5965, 5960, 5966, 5973, 5966, 5976, 5967, 5963, 5972, 5982, 5976, 6621, 4714, 4712, 4735, 4706, 4733, 4706, 4735, 4722};
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
