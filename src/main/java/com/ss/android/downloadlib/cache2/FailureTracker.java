/*
 * Process-wide singleton that holds retry bookkeeping: a per-URL failure count, a map from
 * download id to a string, and the time of the last storage clean. canRetry allows a URL while its
 * count is at most 2, so after three increments it returns false. CacheSizeCheckTask writes
 * pathsById and increments counts, while StorageCleanTask records and reads the last clean time to
 * throttle cleanups. Two static helpers delete a task's downloaded file when a per-task setting is
 * non-zero, one from a DownloadInfo2 and one that first looks the task up from a DownloadRecord.
 */
package com.ss.android.downloadlib.cache2;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.util.HashMap;

public class FailureTracker {
    private static short[] encodedStrings = {8027, 8026, 8019, 8026, 8011, 8026, 8032, 8025, 8022, 8019, 8026, 8032, 8030, 8025,
            8011, 8026, 8013, 8032, 8022, 8017, 8012, 8011, 8030, 8019, 8019};
    /**
     * Stays 0 until recordUpdateTime runs, so the first elapsed-time check in StorageCleanTask
     * sees the full epoch time and passes.
     */
    private long lastUpdateTime = 0;  // 最后一次检测的时间
    private LongSparseArray<String> pathsById;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FailureTracker instance;
    private HashMap<String, Integer> failureCounts;

    public FailureTracker() {
        pathsById = new LongSparseArray<>();
        failureCounts = new HashMap<>();
    }

    // 任务是否达到可重试的标准
    public boolean canRetry(String url) {
        // A null map or an empty URL refuses the retry.
        if (failureCounts == null || TextUtils.isEmpty(url)) {
            return false;
        }
        int failCount = 0;
        if (failureCounts.containsKey(url)) {
            failCount = failureCounts.get(url);
        }
        // Counts 0, 1 and 2 allow a retry and 3 does not; an unseen URL counts as 0.
        return failCount <= 2;
    }
    
    public void incrementFailureCount(String url) {
        // getFailureCount recreates a null map, so put cannot hit null. An empty URL is still
        // stored, with count 1.
        int newCount = getFailureCount(url) + 1;
        failureCounts.put(url, newCount);
    }

    public int getFailureCount(String url) {
        int count = 0;
        if (TextUtils.isEmpty(url)) {
            return count;
        }
        if (failureCounts == null) {
            failureCounts = new HashMap<>();
        }
        if (failureCounts.containsKey(url)) {
            count = failureCounts.get(url);
        }
        return count;
    }

    // 删除已下载的文件
    public static void deleteDownloadedFile(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.getForId(downloadInfo.getId());
        // A missing or zero setting (key from slice 0–25) turns deletion off.
        int deleteFile = downloadSettings.getInt(decode(0, 25, 7999), 0);
        if (deleteFile == 0) {
            return;
        }
        try {
            StringBuilder tempPathBuilder = new StringBuilder().append(downloadInfo.getSavePath());
            tempPathBuilder.append(File.separator).append(downloadInfo.getName());
            String tempPath = tempPathBuilder.toString();
            if (TextUtils.isEmpty(tempPath)) {
                return;
            }
            File tempFile = new File(tempPath);
            // isFile excludes directories, and the delete result is not checked.
            if (tempFile.isFile() && tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is taken only while the instance is still null; the second null test stops two
     * threads from both creating one.
     */
    public static FailureTracker getInstance() {
        if (instance == null) {
            synchronized (FailureTracker.class) {
                if (instance == null) {
                    instance = new FailureTracker();
                }
            }
        }
        return instance;
    }

    public static void deleteDownloadedFileForAd(DownloadRecord downloadRecord) {
        // Only records with a positive start time are handled, and getIndex is used as the task
        // id.
        if (downloadRecord != null && downloadRecord.getStartTime() > 0) {
            DownloadInfo2 downloadInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadRecord.getIndex());
            if (downloadInfo == null) {
                return;
            }
            deleteDownloadedFile(downloadInfo);
        }
    }
    
    /**
     * Called at the start of StorageCleanTask.execute, before cleaning, so the interval check
     * counts from that start.
     */
    void recordUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Returns the live array, not a copy, and callers write into it directly.
     */
    public LongSparseArray<String> getPathsById() {
        return pathsById;
    }
    
    long getLastUpdateTime() {
        return lastUpdateTime;
    }

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // Slice-XOR decoding over this class's table, as in the other classes.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
