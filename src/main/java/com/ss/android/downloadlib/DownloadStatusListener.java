/*
 * Reacts to download status callbacks. Status -1 goes down the error path and status -3 to install
 * completion; all other statuses are ignored. On the error path, an install-related error may
 * trigger retry bookkeeping, events and, behind a per-download flag, a cache size check task. The
 * message is then truncated to a configured length for reporting, while listeners still get the
 * original exception. Any exception raised during handling is printed and swallowed.
 */
package com.ss.android.downloadlib;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache2.CacheSizeCheckTask;
import com.ss.android.downloadlib.cache2.FailureTracker;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.appdownloader.dialogapi.DownloadEventListener;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * 下载状态变化监听器
 */
public class DownloadStatusListener implements DownloadEventListener {

    @Override
    public void onDownloadEvent(DownloadInfo2 taskInfo, DownloadException error, int status) {
        // Callbacks without a task are ignored.
        if (taskInfo == null) {
            return;
        }
        try {
            if (status == -1) {
                // 上报使用裁剪后的异常，分发给监听者的仍是原始异常
                DownloadException shortError = null;
                if (error != null) {
                    // The install-failure handling needs a stored record for the task; without
                    // one, only the truncation and dispatch below run.
                    if (DownloadUtils.isInstallFailure(error)) {
                        final DownloadRecord record = DownloadCacheManager.getInstance().findModelByTask(taskInfo);
                        if (record != null) {
                            if (DownloadGlobals.getAdRetryPolicy() != null) {
                                // The retry policy is optional; when it is set, it records a retry
                                // using the record's start time.
                                DownloadGlobals.getAdRetryPolicy().recordRetry(record.getStartTime());
                            }
                            DownloadEventSender.getInstance().sendAdEventSimple(
                                    decode(45, 70, 9370), record
                            );
                            // The second event and the install prompt happen only when the tracker
                            // allows a retry for this task's URL.
                            if (FailureTracker.getInstance().canRetry(taskInfo.getUrl())) {
                                DownloadEventSender.getInstance().sendAdEventSimple(
                                        decode(70, 90, 1199), record
                                );
                                handleInstallPrompt(taskInfo, record);
                            }
                        }
                    }
                    // 裁剪异常信息长度
                    final int maxLen = DownloadGlobals.getMergedSettings().optInt(
                            decode(90, 110, 6403), 500
                    );
                    // The limit comes from merged settings and defaults to 500; the message and
                    // the limit are both passed to truncate.
                    final String shortMsg = DownloadUtils.truncate(error.getMessage(), maxLen);
                    // The new exception keeps the original error code and carries only the
                    // shortened message.
                    shortError = new DownloadException(error.getCode(), shortMsg);
                }
                // When there is no error, reporting receives null rather than an exception.
                DownloadEventSender.getInstance().sendDownloadEvent(taskInfo, shortError);
                // Listeners get the original, untruncated error with an empty tag, delivered on
                // the main thread by the task manager.
                DownloadTaskManager.getInstance().dispatchDownloadError(taskInfo, error, "");
            } else if (status == -3) {
                final DownloadRecord record = DownloadCacheManager.getInstance().findModelByTask(taskInfo);
                // The record may be null when no stored model matches the task; it is passed on
                // unchanged.
                DownloadEventManager.handleInstallComplete(taskInfo, record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the per-download setting equals 1; since it defaults to 0, it is off unless
     * configured. It then sends an event and queues a CacheSizeCheckTask on the shared executor.
     */
    private void handleInstallPrompt(DownloadInfo2 taskInfo, DownloadRecord record) {
        // 功能开关
        if (DownloadSettings.getForId(taskInfo.getId()).getInt(
                decode(0, 23, 4401), 0
        ) != 1) {
            return;
        }
        DownloadEventSender.getInstance().sendAdEventSimple(decode(23, 45, 5831), record);
        DownloadExecutor.getInstance().execute(new CacheSizeCheckTask(taskInfo));
    }

    private static String tag = "c";
    private static short[] decodeTable = {4436, 4425, 4436, 4434, 4462, 4434, 4445, 4436, 4432, 4419, 4462, 4418, 4417, 4432, 4434, 4436, 4462, 4418, 4422, 4440, 4421, 4434, 4441, 5796, 5803, 5794, 5798, 5801, 5812, 5815, 5798, 5796, 5794, 5784, 5812, 5808, 5806, 5811, 5796, 5807, 5784, 5800, 5815, 5794, 5801, 9470, 9461, 9453, 9460, 9462, 9461, 9467, 9470, 9413, 9468, 9467, 9459, 9462, 9471, 9470, 9413, 9468, 9461, 9448, 9413, 9449, 9450, 9467, 9465, 9471, 1227, 1216, 1240, 1217, 1219, 1216, 1230, 1227, 1264, 1228, 1230, 1217, 1264, 1245, 1226, 1244, 1243, 1230, 1245, 1243, 6502, 6523, 6496, 6502, 6515, 6519, 6506, 6508, 6509, 6492, 6510, 6512, 6500, 6492, 6511, 6502, 6509, 6500, 6519, 6507};

    /**
     * Same XOR slicing as the other decode helpers, reading this class's table.
     */
    private static String decode(int startIndex, int endIndex, int key) {
        final char[] decoded = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decoded[i] = (char) (decodeTable[startIndex + i] ^ key);
        }
        return new String(decoded);
    }
}
