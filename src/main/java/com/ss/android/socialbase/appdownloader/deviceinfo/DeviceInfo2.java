/*
 * Builds one string when the class loads, from fixed fragments and the device's Build values, and
 * exposes it as deviceInfo. Each fragment comes from the private decode helper, which XORs a slice
 * of charTable with a key. Optional parts are added only when the matching Build value is present.
 */
package com.ss.android.socialbase.appdownloader.deviceinfo;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo2 {
    /**
     * Holds the fragments back to back; each decode call picks its own index range and key.
     */
    private static short[] charTable = {4061, 4042, 4035, 6945, 6928, 6928, 6948, 6927, 6935, 6926, 6924, 6927, 6913, 6916, 6917, 6930, 5393, 7231, 7223, 7251, 7286, 7281, 7274, 7271, 7204, 7231, 7242, 7204, 7231, 7262, 7281, 7291, 7277, 7280, 7286, 7291, 6824, 3122, 11689, 6106, 6072, 6031, 6035, 6038, 6046, 6101, 3840};
    public static final String deviceInfo;

    static {
        StringBuilder sb = new StringBuilder();
        boolean isAndroidVersionNotEmpty = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean isIdNotEmpty = !TextUtils.isEmpty(Build.ID);
        // The model is included only when the codename equals a decoded constant and the model is
        // non-empty.
        boolean isCodeNameValid = decode(0, 3, 3983).equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        sb.append(decode(3, 16, 7008));
        if (isAndroidVersionNotEmpty) {
            sb.append(decode(16, 17, 5438));
            sb.append(Build.VERSION.RELEASE);
        }
        // The release value is appended a second time when it is non-empty, once after each of two
        // fragments.
        sb.append(decode(17, 36, 7199));
        if (isAndroidVersionNotEmpty) {
            sb.append(decode(36, 37, 6792));
            sb.append(Build.VERSION.RELEASE);
        }
        // The separator fragment is added only when at least one of the model or the ID will
        // follow it.
        if (isCodeNameValid || isIdNotEmpty) {
            sb.append(decode(37, 38, 3081));
            if (isCodeNameValid) {
                sb.append(decode(38, 39, 11657));
                sb.append(Build.MODEL);
            }
            if (isIdNotEmpty) {
                sb.append(decode(39, 46, 6138));
                sb.append(Build.ID);
            }
        }
        sb.append(decode(46, 47, 3881));
        deviceInfo = sb.toString();
    }

    /**
     * Turns a slice into a String of length end - start; for example, decode(16, 17, 5438) gives a
     * one-character string from charTable[16] XOR 5438.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(buf);
    }
}
