/*
 * Receives lists of download tasks through onTasksAdded and, for each retryable task, chooses a
 * path by its raw status. For status -5 it restarts the download through AppDownloadManager, or
 * parks the task id in pendingIds until a one-shot broadcast receiver sees the network back. For
 * status -3 it may refresh the task's notification. Both paths are limited by per-task
 * DownloadSettings values: a maximum count, a window in hours and a minimum interval in hours.
 * Counters and timestamps are kept on the task and persisted with savePrefs. pendingIds and
 * receiver are shared between background-pool runs and the receiver callback.
 */
package com.ss.android.socialbase.appdownloader.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadNotification;
import com.ss.android.socialbase.appdownloader.DownloadRequestBuilder;
import com.ss.android.socialbase.appdownloader.dialogapi.ConfirmHandler;
import com.ss.android.socialbase.appdownloader.dialogapi.InstallChecker;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadRetryManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import com.ss.android.socialbase.downloader.util.RomUtils;
import com.ss.android.socialbase.downloader.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RetryScheduler implements DownloadRetryManager {
    /**
     * Packed fragments for this class; decode cuts a range and XORs it with a key.
     */
    private static short[] charTable = {2042, 2045, 2037, 2032, 2041, 2040, 1987, 2030, 2041, 2031, 2025, 2033, 2041, 1987, 2033, 2045, 2020, 1987, 2047, 2035, 2025, 2034, 2024, 5827, 5828, 5836, 5833, 5824, 5825, 5882, 5847, 5824, 5846, 5840, 5832, 5824, 5882, 5832, 5828, 5853, 5882, 5837, 5834, 5840, 5847, 5846, 1588, 1587, 1595, 1598, 1591, 1590, 1549, 1568, 1591, 1569, 1575, 1599, 1591, 1549, 1599, 1595, 1596, 1549, 1594, 1597, 1575, 1568, 1569, 2365, 2362, 2354, 2359, 2366, 2367, 2308, 2345, 2366, 2344, 2350, 2358, 2366, 2308, 2357, 2366, 2366, 2367, 2308, 2348, 2354, 2365, 2354, 3903, 3896, 3888, 3893, 3900, 3901, 3846, 3883, 3900, 3882, 3884, 3892, 3900, 3846, 3895, 3900, 3900, 3901, 3846, 3886, 3896, 3888, 3885, 3846, 3886, 3888, 3903, 3888, 4221, 4176, 4164, 4191, 4178, 4185, 4195, 4180, 4162, 4164, 4188, 4180, 9029, 9032, 9052, 9031, 9034, 9025, 9083, 9036, 9050, 9052, 9028, 9036, 8965, 8969, 9031, 9032, 9028, 9036, 8969, 8980, 8969, 7648, 7660, 7599, 7597, 7586, 7583, 7588, 7587, 7611, 7554, 7587, 7608, 7589, 7594, 7589, 7599, 7597, 7608, 7589, 7587, 7586, 7660, 7665, 7660, 9020, 9008, 9076, 9087, 9063, 9086, 9084, 9087, 9073, 9076, 9026, 9077, 9059, 9061, 9085, 9077, 9076, 9008, 9005, 9008, 7739, 7736, 7738, 7730, 7686, 7743, 7728, 7713, 7686, 7722, 7728, 7742, 7739, 7724, 7722, 8007, 8016, 8002, 8003, 8012, 8029, 8058, 8022, 8012, 8002, 8007, 8016, 8022, 8058, 8004, 8009, 8009, 8058, 8007, 8023, 8004, 8011, 8001, 5898, 5901, 5907, 5957, 5983, 5559, 5563, 5625, 5626, 5624, 5616, 5614, 5611, 5582, 5609, 5623, 5537, 5563, 4231, 4252, 4251, 4252, 4225, 4230, 4243, 4254, 4254, 4269, 4224, 4247, 4225, 4231, 4255, 4247, 4269, 4255, 4243, 4234, 4269, 4241, 4253, 4231, 4252, 4230, 7621, 7646, 7641, 7646, 7619, 7620, 7633, 7644, 7644, 7663, 7618, 7637, 7619, 7621, 7645, 7637, 7663, 7645, 7633, 7624, 7663, 7640, 7647, 7621, 7618, 7619, 5819, 5792, 5799, 5792, 5821, 5818, 5807, 5794, 5794, 5777, 5820, 5803, 5821, 5819, 5795, 5803, 5777, 5795, 5799, 5792, 5777, 5798, 5793, 5819, 5820, 5821, 9393, 9372, 9352, 9363, 9374, 9365, 9391, 9368, 9358, 9352, 9360, 9368, 8598, 8589, 8586, 8589, 8592, 8599, 8578, 8591, 8591, 8625, 8582, 8592, 8598, 8590, 8582, 8655, 8643, 8589, 8578, 8590, 8582, 8643, 8670, 8643, 1426, 1438, 1501, 1503, 1488, 1517, 1494, 1489, 1481, 1520, 1489, 1482, 1495, 1496, 1495, 1501, 1503, 1482, 1495, 1489, 1488, 1438, 1411, 1438, 4735, 4708, 4707, 4708, 4729, 4734, 4715, 4710, 4710, 4693, 4713, 4715, 4708, 4693, 4708, 4709, 4734, 4693, 4728, 4719, 4729, 4735, 4711, 4719, 4693, 4716, 4709, 4728, 4693, 4716, 4709, 4728, 4713, 4719, 4693, 4734, 4715, 4729, 4705, 8408, 8407, 8413, 8395, 8406, 8400, 8413, 8343, 8407, 8412, 8397, 8343, 8410, 8406, 8407, 8407, 8343, 8442, 8438, 8439, 8439, 8444, 8442, 8429, 8432, 8431, 8432, 8429, 8416, 8422, 8442, 8433, 8440, 8439, 8446, 8444, 9509, 9524, 9524, 9512, 9517, 9511, 9509, 9520, 9517, 9515, 9514, 9579, 9522, 9514, 9504, 9578, 9509, 9514, 9504, 9526, 9515, 9517, 9504, 9578, 9524, 9509, 9511, 9519, 9509, 9507, 9505, 9577, 9509, 9526, 9511, 9516, 9517, 9522, 9505};
    /**
     * Ids of tasks whose retry waits for the network. Created lazily, kept free of duplicates, and
     * drained by the receiver's background run.
     */
    private List<Integer> pendingIds;
    /**
     * Non-null while a receiver is registered. A new one is made only when this is null, so at
     * most one exists at a time; it is reset after unregistering or after a failed registration.
     */
    private BroadcastReceiver receiver;

    /**
     * Starts a fresh request from the stored task. Most builder options are copied from task
     * fields; resumable is true when the task is resumable or allowBreakpoint is set.
     * needSizeMatch becomes forceDownload, and the settings string is parsed into extra JSON,
     * which is null if empty or malformed.
     */
    private void enqueueRetry(DownloadInfo2 task, boolean needSizeMatch, boolean allowBreakpoint) {
        DownloadRequestBuilder builder = new DownloadRequestBuilder(DownloadComponents.getAppContext(), task.getUrl()).name(task.getTitle()).fileName(task.getName()).savePath(task.getSavePath()).notificationAlways(task.isRetryable()).resumable(task.isResumable() || allowBreakpoint).extra(task.getChecksum()).mimeType(task.getMimeType()).headers(task.getHeaders()).showNotification(true).priority(task.getFirstChunkSize()).timeout(task.getChunkSize()).allowedHosts(task.getUrlList()).bufferSize(task.getBufferSize()).connectTimeout(task.getSplitCount()).forceDownload(needSizeMatch).segmented(task.isChunkable()).referer(task.getPackageName()).tempName(task.getTempName()).multiThread(task.isIgnoreCache()).silentMode(task.isAllowBackground()).monitorVerify(task.needCheck()).downloadOptions(task.getPriority()).retryOnFail(task.isSkipRename()).wakeLock(task.isPriorityFlag()).wifiOnly(task.isPausable()).cookie(task.getCookies()).extraJson(parseJson(task.getDownloadSettingString()));
        AppDownloadManager.getInstance().startDownload(builder);
    }

    private void retryDownload(Context context, DownloadInfo2 task, boolean forceRetry) {
        // Null tasks and tasks that are not retryable are ignored.
        if (task != null && task.isRetryable()) {
            int status = task.getRawStatus();
            boolean retried = true;
            // Tasks interrupted by a check are left out of the -5 path.
            if (status == -5 && !task.isInterruptedByCheck()) {
                DownloadSettings settings = DownloadSettings.getForId(task.getId());
                // With the default maximum of 0 the counter test fails, so no retry happens unless
                // a setting raises it; the windows default to 72 and 12 hours.
                int maxRetryCount = settings.getInt(decode(0, 23, 1948), 0);
                double interruptWindow = settings.getDouble(decode(23, 46, 5797), 72.0d);
                double timeInterval = settings.getDouble(decode(46, 69, 1618), 12.0d);
                long now = System.currentTimeMillis();
                // Windows are configured in hours
                boolean satisfyRetry = task.getPrefsIntAlt() < maxRetryCount && ((double) (now - task.getExtraLong())) < interruptWindow * 3600000.0d && ((double) (now - task.getPrefsLong())) > timeInterval * 3600000.0d;
                // Example with max 2, count 0, extra time 10 h ago and last retry 13 h ago: 0 < 2,
                // 10 h < 72 h and 13 h > 12 h, so a retry is allowed.
                if (satisfyRetry) {
                    // allowBreakpoint defaults to on and withNetCheck to off.
                    boolean allowBreakpoint = settings.getInt(decode(69, 92, 2395), 1) == 1;
                    boolean withNetCheck = settings.getInt(decode(92, 120, 3929), 0) == 1;
                    // Retries now when forced or when either flag is off; only a task with both
                    // flags on and no force is deferred. enqueueRetry always receives true here,
                    // since this branch runs only when satisfyRetry holds.
                    if (forceRetry || !allowBreakpoint || !withNetCheck) {
                        enqueueRetry(task, satisfyRetry, allowBreakpoint);
                        // The timestamp and a count one above getPrefsIntAlt must be set before
                        // savePrefs so that both are persisted.
                        task.setPrefsLong(now);
                        task.setPrefsTotal(task.getPrefsIntAlt() + 1);
                        task.savePrefs();
                    } else {
                        // Defer until the receiver registered in scheduleRetries fires
                        if (this.pendingIds == null) {
                            this.pendingIds = new ArrayList<>();
                        }
                        // The contains check keeps an id from being queued twice when the same
                        // task arrives again.
                        int taskId = task.getId();
                        if (!this.pendingIds.contains(Integer.valueOf(taskId))) {
                            this.pendingIds.add(Integer.valueOf(taskId));
                        }
                        // Marks the task resumable and passes it to the downloader's retry
                        // manager. retried is false because nothing was started here.
                        task.setResumable(true);
                        com.ss.android.socialbase.downloader.impls.DownloadRetryManager.getInstance().scheduleRetry(task);
                        retried = false;
                    }
                } else {
                    retried = false;
                }
                // Logs the title, whether limits allowed a retry and whether one actually started.
                DownloadLogger.info(decode(120, 132, 4145), decode(132, 153, 9001) + task.getTitle() + decode(153, 177, 7628) + satisfyRetry + decode(177, 197, 8976) + retried);
                // The handler hears about every -5 task that reached this point, including ones
                // that were not retried.
                ConfirmHandler confirmHandler = AppDownloadManager.getInstance().getConfirmHandler();
                if (confirmHandler != null) {
                    confirmHandler.onConfirm(task, retried);
                }
            } else if (status == -3 && shouldRetry(task)) {
                InstallChecker checker = AppDownloadManager.getInstance().getInstallListener();
                DownloadSettings settings2 = DownloadSettings.getForId(task.getId());
                // Skips the task entirely when the first setting is 0, an enabled install checker
                // exists, and either the second setting is 1 or RomUtils.isAltRom is true. The
                // skip further requires SDK 21 to 25, mounted storage and a save path outside the
                // data directory.
                if (settings2.getInt(decode(197, 212, 7769), 0) == 0 && checker != null && checker.isEnabled() && (settings2.getInt(decode(212, 235, 7973), 0) == 1 || RomUtils.isAltRom())) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 21 && sdkInt <= 25 && StorageUtils.isOnMountedStorage() && !task.getSavePath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
                        return;
                    }
                }
                // Stops when checkApkInstallable reports true; its last argument joins fixed
                // fragments with the URL and the current backup URL.
                if (ApkInstallHelper.checkApkInstallable(context, task.getSavePath(), task.getName(), decode(235, 240, 6015) + task.getUrl() + decode(240, 253, 5531) + task.getCurrentBackupUrl())) {
                    return;
                }
                // Same limit test as the -5 path, but with the getPrefsInt counter and the
                // getPrefsLongTwo timestamp.
                int maxRetryCount2 = settings2.getInt(decode(253, 279, 4338), 0);
                double interruptWindow2 = settings2.getDouble(decode(279, 305, 7600), 72.0d);
                double timeInterval2 = settings2.getDouble(decode(305, 331, 5838), 12.0d);
                long now2 = System.currentTimeMillis();
                boolean satisfyRetry2 = task.getPrefsInt() < maxRetryCount2 && ((double) (now2 - task.getExtraLong())) < interruptWindow2 * 3600000.0d && ((double) (now2 - task.getPrefsLongTwo())) > timeInterval2 * 3600000.0d;
                DownloadLogger.info(decode(331, 343, 9469), decode(343, 367, 8675) + task.getTitle() + decode(367, 391, 1470) + satisfyRetry2);
                if (satisfyRetry2) {
                    // Reuses the task's notification item if one is registered; otherwise it
                    // creates a DownloadNotification and registers it.
                    DownloadNotificationItem item = DownloadNotificationManager.getInstance().getNotificationItem(task.getId());
                    if (item == null) {
                        item = new DownloadNotification(context, task.getId(), task.getTitle(), task.getSavePath(), task.getName(), task.getChecksum());
                        DownloadNotificationManager.getInstance().addNotificationItem(item);
                    } else {
                        item.updateFromTask(task);
                    }
                    item.setTotalBytes(task.getTotalBytes());
                    // Sets downloaded bytes equal to total bytes, so the item shows complete
                    // progress.
                    item.setDownloadedBytes(task.getTotalBytes());
                    item.updateStatus(task.getStatusCode(), null, false, false);
                    // Stores the time and increments the getPrefsInt counter, then persists both.
                    task.setPrefsLongAlt(now2);
                    task.setPrefsInt(task.getPrefsInt() + 1);
                    task.savePrefs();
                }
            }
        }
    }

    /**
     * When a setting flag is true, the answer is whether DownloadUtils finds the file downloaded,
     * using the temp name; otherwise it is isInterruptedByCheck.
     */
    private boolean shouldRetry(DownloadInfo2 task) {
        DownloadSettings settings = DownloadSettings.getForId(task.getId());
        if (settings.getBoolean(decode(391, 430, 4618), false)) {
            return DownloadUtils.isFileDownloaded(task, false, task.getTempName());
        }
        return task.isInterruptedByCheck();
    }

    /**
     * Empty or null lists do nothing. The confirm handler gets the whole list through onDelete
     * before any retry, and without an app context nothing more happens.
     */
    private void scheduleRetries(List<DownloadInfo2> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            ConfirmHandler handler = AppDownloadManager.getInstance().getConfirmHandler();
            if (handler != null) {
                handler.onDelete(tasks);
            }
            final Context context = DownloadComponents.getAppContext();
            if (context != null) {
                // Checked once and passed as forceRetry for every task. With the network up, every
                // eligible -5 task restarts at once; with it down, tasks that have both flags set
                // are deferred.
                final boolean netAvailable = DownloadUtils.isNetworkAvailable(context);
                for (DownloadInfo2 task : tasks) {
                    retryDownload(context, task, netAvailable);
                }
                // A receiver is built only when something is pending and none is registered yet.
                if (this.pendingIds != null && !this.pendingIds.isEmpty() && this.receiver == null) {
                    this.receiver = new BroadcastReceiver() {
                        private static short[] charTable = {28505, 28532, 28512, 28539, 28534, 28541, 28487, 28528, 28518, 28512, 28536, 28528, 29470, 29471, 29475, 29460, 29458, 29460, 29464, 29447, 29460, 29521, 29515, 29521, 29446, 29464, 29463, 29464, 29521, 29458, 29470, 29471, 29471, 29460, 29458, 29445, 29460, 29461, 29521, 29520, 29520, 29520};

                        @Override
                        public void onReceive(Context ctx, Intent intent) {
                            final Context appContext = ctx.getApplicationContext();
                            // Without a network the receiver does nothing and stays registered for
                            // the next broadcast.
                            if (DownloadUtils.isNetworkAvailable(appContext)) {
                                DownloadLogger.debugWithTag(decode(0, 12, 28437), decode(12, 42, 29553));
                                DownloadComponents.getBackgroundPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (RetryScheduler.this.pendingIds != null && !RetryScheduler.this.pendingIds.isEmpty()) {
                                                // Copies the ids and clears the list before looping.
                                                // Each id is looked up again and retried only if it
                                                // still has raw status -5, with forceRetry true so
                                                // it starts rather than being deferred again.
                                                Integer[] ids = new Integer[RetryScheduler.this.pendingIds.size()];
                                                RetryScheduler.this.pendingIds.toArray(ids);
                                                RetryScheduler.this.pendingIds.clear();
                                                for (Integer id : ids) {
                                                    DownloadInfo2 task2 = DownloadManager.getInstance(appContext).getTaskInfo(id);
                                                    if (task2 != null && task2.getRawStatus() == -5) {
                                                        RetryScheduler.this.retryDownload(appContext, task2, true);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                try {
                                    // Unregisters right after scheduling the work, making the
                                    // receiver one-shot. Clearing the field lets a later
                                    // scheduleRetries register a new receiver.
                                    appContext.unregisterReceiver(RetryScheduler.this.receiver);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                RetryScheduler.this.receiver = null;
                            }
                        }

                        // Works like the outer decode but on this receiver's own table.
                        private static String decode(int start, int end, int key) {
                            char[] buf = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                buf[i] = (char) (charTable[start + i] ^ key);
                            }
                            return new String(buf);
                        }
                    };
                    // Registers for a single decoded action. On failure the field is cleared so a
                    // later call can try again, while pendingIds keeps its entries.
                    try {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(decode(430, 466, 8377));
                        context.registerReceiver(this.receiver, intentFilter);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        this.receiver = null;
                    }
                }
            }
        }
    }

    /**
     * Returns null for empty or malformed input instead of throwing.
     */
    private JSONObject parseJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return new JSONObject(jsonStr);
            } catch (Throwable th) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onTasksAdded(final List<DownloadInfo2> downloadInfo2s) {
        // Work is moved off the main thread; exceptions there are printed rather than passed to
        // the caller.
        if (DownloadUtils.isMainThread()) {
            DownloadComponents.getBackgroundPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        RetryScheduler.this.scheduleRetries(downloadInfo2s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            scheduleRetries(downloadInfo2s);
        }
    }

    @Override
    public List<String> getRequiredNames() {
        List<String> names = new ArrayList<>();
        names.add(decode(466, 505, 9540));
        return names;
    }

    /**
     * Builds a String of length end - start from charTable[start + i] XOR key.
     */
    private static String decode(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(buf);
    }
}
