/*
 * Builds file locations under the app's private storage and makes unique names from
 * System.nanoTime. getStoragePath picks the base directory, and getCrashDir and getCrashFile each
 * resolve a fixed child name under it, so both move together if the base changes.
 */
package com.bytedance.tea.crash.device2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;

public class PathUtils {

    private static short[] encoded = {3113, 3096, 3083, 3097, 3074, 3110, 3077, 3085, 3104, 3083, 3100, 3083, 2895, 2884,
            2899, 2884, 2938, 2816, 2902, 2827, 2891, 2901, 2897, 2893, 4373, 4356, 4375, 4357, 4382, 4393, 4382, 4383,
            4357, 4354, 4377, 4356, 4367, 6282, 6277, 6297, 6324, 6350, 6296, 6341, 6277, 6299, 6303, 6275, 973, 902,
            899, 918, 899, 973, 902, 899, 918, 899, 973, 3267, 3210, 3205, 3200, 3209, 3231, 3267, 7311, 7379, 7364,
            7363, 7361, 7378, 7364, 7311};

    @SuppressLint("SdCardPath")
    private static String getStoragePath(Context context)
    {
        // Prefers getFilesDir. When that is null, it uses a getDir directory whose name wraps the
        // package name between two fixed pieces, opened with mode 0. If both give null or an
        // exception occurs, a fixed eight-char path is returned.
        try {
            String fileDir = null;
            if (context.getFilesDir() != null) {
                fileDir = context.getFilesDir().getPath();
            }
            else {
                File filesDir = context.getDir(decode(48, 59, 994) + context.getPackageName() + decode(59, 66, 3308), 0);
                if (filesDir != null) {
                    fileDir = filesDir.getPath();
                }
            }

            if (fileDir != null) {
                return fileDir;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return decode(66, 74, 7328);
    }

    public static String newNanoName()
    {
        // The nanoTime value is passed as a string into a fixed format pattern, so names from
        // different calls differ only by that timestamp.
        return String.format(decode(12, 24, 2853), String.valueOf(System.nanoTime()));
    }
    public static String newNanoTag()
    {
        return String.format(decode(37, 48, 6379), String.valueOf(System.nanoTime()));
    }

    public static File getCrashDir(Context context)
    {
        return new File(getStoragePath(context), decode(24, 37, 4470));
    }

    public static File getCrashFile(Context context)
    {
        return new File(getStoragePath(context), decode(0, 12, 3178));
    }

    /**
     * Each char is the table entry at start+i XORed with key1, with end exclusive.
     */
    private static String decode(int start, int end, int key1){
        char[] arr = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            int j = start + i;
            arr[i] = (char) (encoded[j] ^ key1);
        }
        return new String(arr);
    }
}
