/*
 * An AlarmScheduler hook that runs a throttled cleanup for a download and reports whether free
 * external storage reached a threshold. execute first checks isCleanDue: a flag setting must equal
 * 1, and at least the configured interval (ten minutes by default) must have passed since
 * FailureTracker's last recorded clean. It then records the clean time, measures free space, and
 * runs the event sender's onClean and both CacheCleaner passes. It measures again, and while still
 * under the threshold it sleeps up to five seconds and remeasures. Finally it logs and reports the
 * figures, then notifies the callback and returns true only when free space is at least the
 * threshold.
 */
package com.ss.android.downloadlib.cache2;

import android.os.Environment;

import com.ss.android.download.api.config.MetaEntry;
import com.ss.android.downloadlib.DownloadEventManager;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.LogHelper;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.ipc.ActionNotifier;
import com.ss.android.socialbase.downloader.ipc.AlarmScheduler;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;

public class StorageCleanTask implements AlarmScheduler {
    private static short[] encodedStrings = {6694, 6697, 6688, 6692, 6711, 6682, 6710, 6709, 6692, 6694, 6688, 6682, 6704, 6710,
            6688, 6682, 6689, 6700, 6710, 6702, 6682, 6701, 6692, 6699, 6689, 6697, 6688, 6711, 8726, 8729, 8720, 8724,
            8711, 8746, 8710, 8709, 8724, 8726, 8720, 8746, 8728, 8732, 8731, 8746, 8705, 8732, 8728, 8720, 8746, 8732,
            8731, 8705, 8720, 8711, 8707, 8724, 8729, 9758, 9745, 9752, 9756, 9743, 9762, 9742, 9741, 9756, 9758, 9752,
            9762, 9742, 9745, 9752, 9752, 9741, 9762, 9737, 9748, 9744, 9752, 875, 858, 858, 878, 837, 861, 836, 838,
            837, 843, 846, 878, 835, 857, 833, 889, 858, 843, 841, 847, 866, 843, 836, 846, 838, 847, 856, 1388, 1402,
            1394, 1391, 1394, 1397, 1404, 1339, 1405, 1396, 1385, 1339, 1384, 1387, 1402, 1400, 1406, 1339, 1400, 1399,
            1406, 1402, 1385, 1335, 1339, 1384, 1399, 1406, 1406, 1387, 1359, 1394, 1398, 1406, 1339, 1318, 1339, 8334,
            8383, 8383, 8331, 8352, 8376, 8353, 8355, 8352, 8366, 8363, 8331, 8358, 8380, 8356, 8348, 8383, 8366, 8364,
            8362, 8327, 8366, 8353, 8363, 8355, 8362, 8381, 3396, 3410, 3418, 3399, 3418, 3421, 3412, 3347, 3414, 3421,
            3415, 3346, 1958, 1943, 1943, 1955, 1928, 1936, 1929, 1931, 1928, 1926, 1923, 1955, 1934, 1940, 1932, 1972,
            1943, 1926, 1924, 1922, 1967, 1926, 1929, 1923, 1931, 1922, 1941, 3678, 3665, 3672, 3676, 3667, 3688, 3661,
            3705, 3668, 3662, 3670, 3601, 3613, 3679, 3652, 3657, 3672, 3695, 3672, 3660, 3656, 3668, 3663, 3672, 3673,
            3613, 3584, 3613, 4572, 4560, 4498, 4489, 4484, 4501, 4529, 4486, 4497, 4505, 4508, 4497, 4498, 4508, 4501,
            4529, 4502, 4484, 4501, 4482, 4560, 4557, 4560, 2150, 2154, 2089, 2086, 2095, 2091, 2084, 2095, 2094, 2154,
            2167, 2154};
    /**
     * 0 until setDownloadId is called; settings and the report are looked up by this id.
     */
    private int downloadId;

    // 获取可用的存储空间大小
    private long getAvailableSpace(String path) {
        // Any exception becomes 0, which reads as no free space.
        try {
            return DownloadUtils.getAvailableSpaceBytes(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 等待后再次检测
    private long waitBeforeRecheck(DownloadSettings settings) {
        // A zero or negative setting skips the wait and returns 0, so the caller does not
        // remeasure.
        long totalWaitTime = settings.getLong(decode(57, 79, 9853), 0);
        if (totalWaitTime <= 0) {
            return 0;
        }

        // 计算需要等待的时长，最多等待5000ms
        long sleepTime = totalWaitTime > 5000 ? 5000 : totalWaitTime;
        LogHelper.logWarn(decode(79, 106, 810), decode(106, 143, 1307) + sleepTime, null);
        try {
            // This blocks the calling thread. An interrupt is caught, which clears the thread's
            // interrupt flag, and the full sleepTime is still returned.
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogHelper.logWarn(decode(143, 170, 8399), decode(170, 182, 3379), null);
        return sleepTime;
    }


    @Override
    public boolean execute(long requiredSpace, long threshold, ActionNotifier callback) {
        DownloadSettings settings = DownloadSettings.getForId(downloadId);
        if (!isCleanDue(settings)) {
            return false;
        }

        long startTime = System.currentTimeMillis();
        // The time is recorded before cleaning starts, so another execute within the interval
        // returns false even while this one is running.
        FailureTracker.getInstance().recordUpdateTime();
        File storageDir = Environment.getExternalStorageDirectory();
        // This baseline is used for the logged gain and the report.
        long initialSpace = getAvailableSpace(storageDir.toString());

        // 执行缓存清理
        runCacheCleanup();

        long remainingSpace = getAvailableSpace(storageDir.toString());
        // Measured before any wait, so the clean duration excludes the pause.
        long cleanDuration = System.currentTimeMillis() - startTime;
        long pauseTime = 0;  // 清理完成后，休眠等待时间

        // With a 500 MB threshold, 300 MB left and a 3000 setting, the task sleeps 3000 ms and
        // then measures again.
        if (remainingSpace < threshold) {
            pauseTime = waitBeforeRecheck(settings);
            if (pauseTime > 0) {
                remainingSpace = getAvailableSpace(storageDir.toString());
            }
        }

        // Logs the threshold, the remaining space and the gain, remainingSpace - initialSpace.
        LogHelper.logWarn(decode(182, 209, 2023), decode(209, 237, 3645) + threshold + decode(237, 260, 4592) + remainingSpace + decode(260, 272, 2122) + (remainingSpace - initialSpace), null);
        reportCleanResult(initialSpace, remainingSpace, threshold, cleanDuration, pauseTime);
        // Remaining space exactly equal to the threshold counts as success.
        if (remainingSpace < threshold) {
            return false;
        }

        // 触发回调
        if (callback != null) {
            callback.notifyAction();
        }
        return true;
    }

    private boolean isCleanDue(DownloadSettings settings) {
        // Cleaning is disabled unless this setting (slice 0–28) is exactly 1.
        if (settings.getInt(decode(0, 28, 6725), 0) != 1) {
            return false;
        }

        // Defaults to 600,000 ms when the setting is absent.
        long cacheValidTime = settings.getLong(decode(28, 57, 8821), 10 * 60 * 1000L);
        long timeSinceLastClean = System.currentTimeMillis() - FailureTracker.getInstance().getLastUpdateTime();

        // A clean 4 minutes ago gives 240,000 < 600,000 under the default, so the result is false.
        return timeSinceLastClean >= cacheValidTime;
    }

    // 上报清理结果
    private void reportCleanResult(long initialSpace, long remainingSpace, long threshold,
                                   long cleanDuration, long pauseTime) {
        DownloadInfo2 downloadInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadId);
        if (downloadInfo == null) {
            return;
        }

        // True only when remaining space is strictly above the threshold.
        boolean isInsufficient = remainingSpace > threshold;
        try {
            DownloadEventManager.getInstance().reportDownloadSpeed(downloadInfo, initialSpace,
                    remainingSpace, threshold, cleanDuration, pauseTime, isInsufficient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runCacheCleanup() {

        MetaEntry eventManager = DownloadGlobals.getAdEventSender();
        if (eventManager != null) {
            // The event sender's onClean runs before the file passes when a sender is set.
            eventManager.onClean();
        }
        CacheCleaner.cleanExpiredAppDownloads();
        CacheCleaner.cleanExpiredTaskFiles();
    }


    public void setDownloadId(int id) {
        downloadId = id;
    }

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // Slice-XOR decoding, as in CacheCleaner: a slice of N entries yields N chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
