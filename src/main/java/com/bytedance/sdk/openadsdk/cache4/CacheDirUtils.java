/*
 * Resolves cache locations for the SDK. getCacheDirectory prefers the context's external cache
 * directory and falls back to the internal one. getCacheFile and getAppCacheDir first require both
 * storage-state checks to pass, and otherwise return null. The storage states and the subdirectory
 * name are stored as XOR-encoded chars and rebuilt by decodeString on every call. setAppContext
 * must run before any path that uses the default directory, because getCacheDirectory calls a
 * method on appContext and throws while it is null.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 缓存文件路径 帮助类
 */
public class CacheDirUtils {
    /**
     * Shared context, set only through setAppContext and null until then.
     */
    static Context appContext;

    /**
     * 编码后的字符串数据
     */
    private static short[] encodedChars = new short[]{8661, 8650, 8647, 8646, 8652, 2185, 2187, 2193, 2186, 2192,
            2177, 2176, 1156, 1158, 1180, 1159, 1181, 1164, 1165, 1206, 1179, 1158, 1876, 1878, 1868, 1879, 1869,
            1884, 1885};

    /**
     * 创建目录 如果不存在创建它
     *
     * @param dir 创建目录
     */
    public static void ensureDirExists(File dir) {
        // mkdirs also creates every missing parent; a null dir throws a NullPointerException here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 如果外部存储可用，返回缓存路径
     *
     * @param cacheDir 缓存路径，为空时使用默认缓存根目录
     * @param fileName 文件名称
     */
    public static File getCacheFile(File cacheDir, String fileName) {
        if (!isExternalStorageReadable()
                || !isExternalStorageWritable()
                || TextUtils.isEmpty(fileName)) {
            return null;
        }
        // A fileName with separators nests under the root, e.g. "a/b" yields root/a/b, and the
        // next line then creates root/a.
        File cacheFile = new File(cacheDir == null ? getDefaultCacheDir() : cacheDir, fileName);
        ensureDirExists(cacheFile.getParentFile());
        return cacheFile;
    }

    /**
     * 判断外部存储是否可读
     */
    public static boolean isExternalStorageReadable() {
        boolean isExternalStorageReadable;
        try {
            String state = Environment.getExternalStorageState();
            // Readable when the state equals either of two decoded strings; if the state query
            // throws, the answer comes from StorageVolumeHelper's removable-volume check instead.
            isExternalStorageReadable = decodeString(5, 12, 2276).equals(state) || decodeString(12, 22, 1257).equals(state);
        } catch (Exception e) {
            isExternalStorageReadable = StorageVolumeHelper.getInstance().isSdCardMounted();
        }
        return isExternalStorageReadable;
    }

    /**
     * 获取默认缓存根目录
     */
    @Deprecated
    public static File getDefaultCacheDir() {
        return getCacheDirectory(appContext);
    }

    /**
     * 判断外部存储是否可写
     */
    public static boolean isExternalStorageWritable() {
        boolean isExternalStorageWritable;
        try {
            String state = Environment.getExternalStorageState();
            // Writable requires a single decoded state, a narrower test than the readable one, and
            // any exception counts as not writable.
            isExternalStorageWritable = decodeString(22, 29, 1849).equals(state);
        } catch (Exception e) {
            isExternalStorageWritable = false;
        }
        return isExternalStorageWritable;
    }

    /**
     * 获取缓存根目录
     * 优先 getExternalCacheDir()，不可用时使用 getCacheDir()
     */
    public static File getCacheDirectory(Context context) {
        File file = context.getExternalCacheDir();
        if (null == file) {
            file = context.getCacheDir();
        }
        return file;
    }

    /**
     * 缓存根目录下的子目录
     */
    public static File getAppCacheDir() {
        if (!isExternalStorageReadable() || !isExternalStorageWritable()) {
            return null;
        }
        // Five-character subdirectory name decoded from the first entries of encodedChars, created
        // on demand.
        File cacheDir = new File(getDefaultCacheDir(), decodeString(0, 5, 8611));
        ensureDirExists(cacheDir);
        return cacheDir;
    }

    public static void setAppContext(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        appContext = context;
    }

    /**
     * Rebuilds a string from encodedChars[start, end) by XOR-ing each entry with the key and
     * casting it to char, so the result length is end minus start, e.g. (0, 5) gives five chars.
     */
    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xor ^ encodedChars[start + i]);
        }
        return new String(chars);
    }
}
