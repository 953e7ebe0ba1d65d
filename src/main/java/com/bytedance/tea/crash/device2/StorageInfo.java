/*
 * Collects storage figures for the app and device into one JSON object. getStorageInfo gathers six
 * numbers. Two are the app's internal and external directory sizes, summed recursively by
 * getDirSize. The other four are free and total bytes for the system root directory, via StatFs,
 * and for external storage, via File space queries made only when storage is mounted. Each helper
 * catches its own failures and reports 0, so a failure and an empty directory look the same, and
 * the JSON keys and the storage-state constant are rebuilt from a private XOR-encoded array.
 */
package com.bytedance.tea.crash.device2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.json.JSONObject;

public class StorageInfo {
    /**
     * listFiles returns null when path is not a listable directory, which counts as 0, so a plain
     * file passed as path also yields 0.
     */
    public static long getDirSize(File path) {
        File[] files = path.listFiles();
        long sizeOfFile = 0;
        if (null == files) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                sizeOfFile += getDirSize(file);
            } else {
                sizeOfFile += file.length();
            }
        }
        return sizeOfFile;
    }

    private static long getAppDataSize(Context context) {
        try {
            // The parent of getFilesDir is the app's data directory, so directories alongside
            // files are counted too.
            return getDirSize(context.getFilesDir().getParentFile());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取总空间
     *
     * @param path 文件路径
     * @return 总空间大小
     */
    public static long getTotalSize(File path) {
        try {
            StatFs sf = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return sf.getTotalBytes();
            }
            // Before API 18 the block size and count are ints, and casting each to long avoids
            // overflow. For example, 4096 × 1,000,000 = 4,096,000,000, which exceeds
            // Integer.MAX_VALUE (2,147,483,647).
            return (long) sf.getBlockSize() * (long) sf.getBlockCount();
        }catch (Throwable th){
            return 0;
        }
    }

    /**
     * 获取可用空间
     *
     * @param path 文件路径
     * @return 可用空间大小
     */
    public static long getAvailableSize(File path) {
        try {
            StatFs sf = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                return sf.getAvailableBytes();
            }
            // Uses the same long casts as getTotalSize, but with the available block count.
            return (long) sf.getBlockSize() * (long) sf.getAvailableBlocks();
        }catch (Throwable th){
            return 0;
        }
    }

    public static JSONObject getStorageInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
             // If any put throws, the keys already added stay and the later ones are missing, and
             // the object is returned either way.
             info.put(decode(0, 14, 8587), getAppDataSize(context))
                    .put(decode(14, 24, 3578), getRomFreeSize())
                    .put(decode(24, 35, 5472), getRomTotalSize())
                    .put(decode(35, 50, 9946), getExternalAppSize(context))
                    .put(decode(50, 61, 3950), getExternalFreeSize())
                    .put(decode(61, 73, 6782), getExternalTotalSize());
        } catch (Exception e) {
        }
        return info;
    }

    private static long getExternalAppSize(Context context) {
        try {
            if (isExternalStorageMounted()){
                // getExternalFilesDir can return null when shared storage is unavailable. Its
                // parent adds sibling external directories to the total.
                File filesDir = context.getExternalFilesDir(null);
                if (null != filesDir){
                    return getDirSize(filesDir.getParentFile());
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static long getExternalTotalSize() {
        try {
            if (isExternalStorageMounted()){
                return Environment.getExternalStorageDirectory().getTotalSpace();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static long getRomTotalSize() {
        try {
            return getTotalSize(Environment.getRootDirectory());
        } catch (Exception e) {
        }
        return 0;
    }

    private static long getRomFreeSize() {
        try {
            return getAvailableSize(Environment.getRootDirectory());
        } catch (Exception e) {
        }
        return 0;
    }

    private static long getExternalFreeSize() {
        try {
            if (isExternalStorageMounted()){
                return Environment.getExternalStorageDirectory().getFreeSpace();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isExternalStorageMounted() {
        // The decoded constant is the receiver of equals, so a null state simply gives false.
        return decode(73, 80, 9633).equals(Environment.getExternalStorageState());
    }


    /**
     * Indexes 0 to 72 hold the six JSON keys and indexes 73 to 79 hold the storage-state constant,
     * matching the ranges passed to decode.
     */
    private static short[] encoded = {8674, 8677, 8677, 8686, 8697, 8660, 8682, 8699, 8699, 8660, 8702, 8696, 8686, 8687,
            3475, 3476, 3476, 3487, 3464, 3493, 3484, 3464, 3487, 3487, 5385, 5390, 5390, 5381, 5394, 5439, 5396, 5391,
            5396, 5377, 5388, 9897, 9918, 9913, 9915, 9896, 9918, 9861, 9915, 9898, 9898, 9861, 9903, 9897, 9919, 9918,
            3869, 3850, 3853, 3855, 3868, 3850, 3889, 3848, 3868, 3851, 3851, 6669, 6682, 6685, 6687, 6668, 6682, 6689,
            6666, 6673, 6666, 6687, 6674, 9676, 9678, 9684, 9679, 9685, 9668, 9669};


    private static String decode(int start, int end, int key) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char)(encoded[start + i] ^ key);
        }
        return new String(ret);
    }
}
