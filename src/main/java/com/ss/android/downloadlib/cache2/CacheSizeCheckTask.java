/*
 * A Runnable that, for one download, sends an event, frees space, and then decides whether the
 * download can go on. It clears the retry policy's cache and runs both CacheCleaner passes, then
 * compares free external storage with the required space: total bytes times (rate setting + 1).
 * When space suffices, it marks the id in FailureTracker, sends an event, asks the download
 * manager to retry the task and increments the URL's failure count. Otherwise it either hands the
 * shortage to the retry policy or sends an event with a numeric code: 3 when no policy is set, 4
 * when the policy does not report insufficiency.
 */
package com.ss.android.downloadlib.cache2;

import android.os.Environment;

import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 缓存大小检测任务
public class CacheSizeCheckTask implements Runnable {
    private static short[] encodedStrings = {-22285, -22276, -22283, -22287, -22274, -22301, -22304, -22287, -22285, -22283, -22321,
            -22300, -22287, -22301, -22277, -23476, -16398, -16387, -16396, -16400, -16385, -16414, -16415, -16400,
            -16398, -16396, -16434, -16395, -16386, -16410, -16385, -16387, -16386, -16400, -16395, -16434, -16400,
            -16393, -16411, -16396, -16413, -16434, -16416, -16412, -16392, -16411, -16396, -16434, -16398, -16387,
            -16396, -16400, -16385, -25379, -25390, -25381, -25377, -25392, -25395, -25394, -25377, -25379, -25381,
            -25375, -25392, -25381, -25381, -25382, -25375, -25397, -25395, -25381, -25396, -25375, -25379, -25390,
            -25381, -25377, -25392, -18617, -18596, -18597, -18621, -18581, -18608, -18595, -18603, -18600, -18597,
            -18605, -18581, -18618, -18607, -18617, -18623, -18600, -18624, -22661, -22668, -22659, -22663, -22666,
            -22677, -22680, -22663, -22661, -22659, -22713, -22673, -22671, -22666, -22660, -22665, -22673, -22713,
            -22677, -22672, -22665, -22673, -25051, -25026, -25031, -25055, -25079, -25038, -25025, -25033, -25030,
            -25031, -25039, -25079, -25052, -25037, -25051, -25053, -25030, -25054, -20340, -20349, -20342, -20338,
            -20351, -20324, -20321, -20338, -20340, -20342, -20304, -20328, -20346, -20351, -20341, -20352, -20328,
            -20304, -20324, -20345, -20352, -20328};

    /**
     * Set once by the constructor; a null value makes run do nothing.
     */
    private DownloadInfo2 downloadInfo;

    public CacheSizeCheckTask(DownloadInfo2 info) {
        downloadInfo = info;
    }

    @Override
    public void run() {
        if (downloadInfo == null) {
            return;
        }

        // Without a matching record, run stops before any event or cleanup.
        DownloadRecord downloadRecord = DownloadCacheManager.getInstance().findModelByTask(downloadInfo);
        if (downloadRecord == null) {
            return;
        }
        // This first event is sent before any cleaning happens.
        DownloadEventSender.getInstance().sendAdEventSimple(decode(0, 15, -22384), downloadRecord);

        // 外部存储卡
        File sdcardPath = Environment.getExternalStorageDirectory();

        // With a rate setting of 0.5 and 100 MB total, 1.5 × 100 MB = 150 MB is required;
        // longValue truncates the fraction.
        double sizeMultiplier = DownloadGlobals.getRateSetting() + 1;  // 所需空间的倍数
        long totalBytes = downloadInfo.getTotalBytes();  // 获取下载文件总大小
        long requiredSpace = Double.valueOf(sizeMultiplier * totalBytes).longValue();

        // 清理存储空间
        if (DownloadGlobals.getAdRetryPolicy() != null) {
            DownloadGlobals.getAdRetryPolicy().clearCache();
        }
        // Cleanup runs before free space is measured, so bytes freed here count toward the check.
        CacheCleaner.cleanExpiredAppDownloads();
        CacheCleaner.cleanExpiredTaskFiles();

        // 检测存储空间大小是否满足需求
        long availableSize = 0;
        try {
            // A failed read leaves availableSize at 0, which passes the check only when
            // requiredSpace is 0 or negative.
            availableSize = DownloadUtils.getAvailableSpaceBytes(sdcardPath.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasSpace = availableSize >= requiredSpace;
        if (hasSpace) {
            // Enough space: marks the id, restarts the task and counts a failure for its URL, which
            // limits later retries through canRetry.
            FailureTracker.getInstance().getPathsById().put(downloadInfo.getId(), decode(15, 16, -23427));
            DownloadEventSender.getInstance().sendAdEventSimple(decode(16, 53, -16495), downloadRecord);
            // The pathsById entry and the event are in place before the retry is requested.
            DownloadManager.getInstance(DownloadGlobals.getAppContext()).retryTask(downloadInfo.getId());
            FailureTracker.getInstance().incrementFailureCount(downloadInfo.getUrl());
        } else {
            if (DownloadGlobals.getAdRetryPolicy() != null) {
                // When the policy reports insufficiency but isFailed is false, no event is sent at
                // all.
                boolean isInsufficient = DownloadGlobals.getAdRetryPolicy().isInsufficient();
                if (isInsufficient) {
                    boolean isFailed = DownloadGlobals.getAdRetryPolicy().isFailed();
                    if (isFailed) {
                        DownloadGlobals.getAdRetryPolicy().handleInsufficientSpace(downloadInfo.getId(), downloadInfo.getUrl(), requiredSpace);
                        DownloadEventSender.getInstance().sendAdEventSimple(decode(53, 79, -25410), downloadRecord);
                    }
                } else {
                    // Code 4 marks a policy that is present but does not report insufficiency.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(decode(79, 97, -18636), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DownloadEventSender.getInstance().sendAdEventWithJson(decode(97, 119, -22760), jsonObject, downloadRecord);
                }
            } else {
                // Code 3 marks that no retry policy is configured.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt(decode(119, 137, -25002), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DownloadEventSender.getInstance().sendAdEventWithJson(decode(137, 159, -20241), jsonObject, downloadRecord);
            }

        }
    }

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // The same slice-XOR scheme as in CacheCleaner, applied over this class's own table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
