package com.bytedance.tea.crash.database.model;

/**
 * A row of the crash-file table: the path of a sent file that could not be deleted.
 */
public class CrashFileKey {
    public String key;
    public long timestamp;

    public static CrashFileKey fromPath(String path) {
        CrashFileKey fileKey = new CrashFileKey();
        fileKey.key = path;
        fileKey.timestamp = System.currentTimeMillis();
        return fileKey;
    }
}
