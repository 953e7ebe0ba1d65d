/*
 * Drives one download entry from click to install. setDownloadId loads the cached entry (task,
 * info, extra) that the click, download and status methods read, so it must run first.
 * handleDownloadAction tries to open an installed app or a link and, by the IntentLauncher result
 * code, may start an install and send events. startDownload builds a request from the task's
 * headers, metadata and per-task JSON settings. Downloader callbacks reach StatusListener, which
 * posts them as main-thread messages with what 3; handleDownloadMessage, notifyDownloadStatus and
 * handleDownloadState then turn status codes into ManifestLoader callbacks, analytics events and
 * cache records.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.SettingsCheck;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.support.DownloadState;
import com.ss.android.download.support.TaskKey;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.IntPair;
import com.ss.android.downloadlib.cache2.StorageCleanTask;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.CallbackRegistry;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.downloadlib.util.IntentLauncher;
import com.ss.android.downloadlib.util.JsonBuilder;
import com.ss.android.downloadlib.util.MessageHandler;
import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadRequestBuilder;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.LogDownloadListener;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.RomUtils;
import com.ss.android.socialbase.downloader.util.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadController2 implements MessageHandler.MessageListener {

    // XOR-encoded string table, read through decodeString
    private static short[] encodedStrings = {1531, 1528, 1530, 1522, 1478, 1535, 1520, 1505, 1478, 1514, 1520, 1534, 1531, 1516,
            1514, 6804, 6787, 6801, 6800, 6815, 6798, 6825, 6789, 6815, 6801, 6804, 6787, 6789, 6825, 6807, 6810, 6810,
            6825, 6804, 6788, 6807, 6808, 6802, 2368, 2383, 2373, 2387, 2382, 2376, 2373, 2319, 2385, 2372, 2387, 2380,
            2376, 2386, 2386, 2376, 2382, 2383, 2319, 2422, 2419, 2408, 2421, 2404, 2430, 2404, 2425, 2421, 2404, 2419,
            2415, 2400, 2413, 2430, 2418, 2421, 2414, 2419, 2400, 2406, 2404, 5581, 5570, 5576, 5598, 5571, 5573, 5576,
            5506, 5596, 5577, 5598, 5569, 5573, 5599, 5599, 5573, 5571, 5570, 5506, 5627, 5630, 5605, 5624, 5609, 5619,
            5609, 5620, 5624, 5609, 5630, 5602, 5613, 5600, 5619, 5631, 5624, 5603, 5630, 5613, 5611, 5609, 5755, 5740,
            5757, 5755, 5744, 5718, 5738, 5734, 5756, 5735, 5757, 8985, 8986, 8984, 8976, 8974, 8971, 8996, 8974, 8969,
            8983, 8996, 8969, 8990, 8975, 8969, 8962, 8996, 8984, 8980, 8974, 8981, 8975, 8712, 8707, 8707, 8706, 8761,
            8718, 8722, 8722, 8726, 8725, 8761, 8722, 8713, 8761, 8718, 8722, 8722, 8726, 8761, 8724, 8707, 8722, 8724,
            8735, 2019, 2024, 2024, 2025, 2002, 2030, 2021, 2040, 2019, 2022, 2002, 2025, 2018, 2042, 2019, 2026, 2047,
            2028, 2025, 2024, 2002, 2047, 2024, 2041, 2047, 2036, 5024, 5035, 5035, 5034, 5009, 5052, 5035, 5050, 5052,
            5047, 5009, 5034, 5035, 5026, 5039, 5047, 5372, 5355, 5370, 5372, 5367, 5329, 5354, 5355, 5346, 5359, 5367,
            5329, 5370, 5351, 5347, 5355, 5329, 5359, 5372, 5372, 5359, 5367, 1206, 1213, 1213, 1212, 1159, 1194, 1213,
            1197, 1195, 1213, 1159, 1194, 1197, 1206, 1206, 1209, 1210, 1204, 1213, 9705, 9698, 9698, 9699, 9688, 9710,
            9705, 9699, 9698, 9719, 9698, 9705, 9699, 9698, 9705, 9715, 9688, 9719, 9717, 9704, 9700, 9698, 9716, 9716,
            3236, 3253, 3253, 3241, 3244, 3238, 3236, 3249, 3244, 3242, 3243, 3306, 3251, 3243, 3233, 3307, 3236, 3243,
            3233, 3255, 3242, 3244, 3233, 3307, 3253, 3236, 3238, 3246, 3236, 3234, 3232, 3304, 3236, 3255, 3238, 3245,
            3244, 3251, 3232, 3447, 3448, 3441, 3445, 3430, 3403, 3431, 3428, 3445, 3447, 3441, 3403, 3425, 3431, 3441,
            3403, 3440, 3453, 3431, 3455, 3403, 3452, 3445, 3450, 3440, 3448, 3441, 3430, 3905, 3910, 3931, 3932, 3913,
            3908, 3908, 3959, 3935, 3905, 3910, 3916, 3911, 3935, 3959, 3931, 3904, 3911, 3935, 9890, 9903, 9909, 9895,
            9892, 9898, 9891, 9881, 9899, 9895, 9908, 9901, 9891, 9906, 1546, 1542, 1557, 1548, 1538, 1555, 1592, 1540,
            1547, 1550, 1540, 1548, 1592, 1544, 1559, 1538, 1545, 1902, 1890, 1905, 1896, 1894, 1911, 1884, 1900, 1907,
            1894, 1901, 1884, 1893, 1890, 1898, 1903, 1894, 1895, 5955, 5967, 5980, 5957, 5963, 5978, 6001, 5953, 5982,
            5963, 5952, 6001, 5981, 5979, 5965, 5965, 5963, 5981, 5981, 8967, 8966, 8966, 8979, 8975, 8970, 8973, 8968,
            9020, 8962, 8979, 8979, 9020, 8972, 8979, 8966, 8973, 4168, 4169, 4169, 4188, 4160, 4165, 4162, 4167, 4211,
            4185, 4190, 4160, 4211, 4163, 4188, 4169, 4162, 5227, 5220, 5217, 5224, 5202, 5246, 5241, 5228, 5241, 5240,
            5246};

    /**
     * Guards showInstallTip so its event is sent at most once; onTaskUpdate resets it to false.
     */
    private boolean tipShown = false;
    /**
     * Id passed to every DownloadEventSender call; set together with downloadModel in
     * setDownloadId.
     */
    private long downloadId;
    /**
     * Stays null until setDownloadId runs, so any method that reads task or info before then
     * throws a NullPointerException.
     */
    private DownloadCacheManager.CacheEntry downloadModel;
    /**
     * One-shot hook: ensureListener creates it, and handleDownloadMessage (only when total bytes
     * are above 0) or onTaskUpdate invokes it once and sets it back to null.
     */
    private ResultCallback resultCallback;
    /**
     * Bound to the main looper, so the delayed what-1 message from scheduleCheck reaches onMessage
     * on the main thread.
     */
    private final MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper(), this);

    /**
     * Returns true when the click is consumed here and false when the caller should go on.
     * Installed apps are opened by click mode, and uninstalled apps only in a completed link
     * state. Each path may replace pair, and its value picks the switch case below.
     */
    boolean handleDownloadAction(Context context, int actionId, boolean isCustomAction) {
        IntPair pair = new IntPair(0);
        if (DownloadUtils.isModelInstalled(downloadModel.task)) {
            DownloadState appInfo = downloadModel.task.getAppLink();
            String appId = appInfo == null ? null : appInfo.getStatus();

            // Click modes 0 and 1 open the link or fall back to the market by package name. Mode 2
            // only tries the link, and only when the action is not custom.
            if (DownloadEventHelper.isStatusZeroOrOne(downloadModel.info.getClickMode())) {
                pair = IntentLauncher.openUrlOrMarket(appId, downloadModel.task.getPackageName());
            } else if (!isCustomAction && DownloadEventHelper.isStatusTwo(downloadModel.info.getClickMode())) {
                pair = IntentLauncher.tryOpenUrl(appId);
            }

        } else if (isCompletedState(actionId) && !TextUtils.isEmpty(downloadModel.task.getPackageName())
                && DownloadGlobals.getMergedSettings().optInt(decodeString(370, 384, 9926)) != 1) {
            // Reached only when the app is not installed, isCompletedState(actionId) is true, the
            // package name is non-empty, and the merged setting read by the decoded key is
            // anything but 1.
            DownloadEventSender.getInstance().sendEntryEvent(decodeString(384, 401, 1639), downloadModel);
            pair = IntentLauncher.openUrlWithFallback(context, downloadModel.task.getPackageName());
        }

        // Codes 1 and 3 send an event and start an install. Codes 2 and 4 consume the click
        // silently. Code 5 also installs and caches. Code 6 sends an event but returns false, so
        // the caller still handles the click. Any other code returns false.
        switch (pair.getValue()) {
            case 1:
                DownloadEventSender.getInstance().sendEntryEvent(decodeString(455, 472, 4140), downloadModel);
                DownloadGlobals.getAppInstaller().install(context, this.downloadModel.task, this.downloadModel.info, this.downloadModel.extra, this.downloadModel.task.getPackageName());
                return true;
            case 2:
                return true;
            case 3:
                DownloadEventSender.getInstance().sendEntryEvent(decodeString(438, 455, 9059), downloadModel);
                DownloadGlobals.getAppInstaller().install(context, this.downloadModel.task, this.downloadModel.info, this.downloadModel.extra, this.downloadModel.task.getPackageName());
                return true;
            case 4:
                return true;
            case 5:
                // Code 5 also records the click action, caches the task model and stores a
                // DownloadRecord with state 2, the current time and retry count 4.
                DownloadEventSender.getInstance().sendActionEvent(this.downloadId, actionId);
                DownloadEventSender.getInstance().sendEntryEvent(decodeString(419, 438, 5934), downloadModel);
                DownloadGlobals.getAppInstaller().install(context, this.downloadModel.task, this.downloadModel.info, this.downloadModel.extra, this.downloadModel.task.getPackageName());
                DownloadModelCache.getInstance().addModel(this.downloadModel.task);
                DownloadRecord record = new DownloadRecord(this.downloadModel.task, this.downloadModel.extra, this.downloadModel.info);
                record.setState(2);
                record.setCreateTime(System.currentTimeMillis());
                record.setRetryCount(4);
                DownloadCacheManager.getInstance().putModel(record);
                return true;
            case 6:
                DownloadEventSender.getInstance().sendEntryEvent(decodeString(401, 419, 1795), downloadModel);
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns 0 without touching anything when context is null. Otherwise it returns the task id
     * produced by DownloadEventHelper.handleDownloadEvent.
     */
    int startDownload(Context context, DownloadListener2 downloadListener) {
        if (context == null) {
            return 0;
        }

        Map<String, String> headers = this.downloadModel.task.getHeaders();
        List<HeaderPair> headerList = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null map entries are skipped, so headerList holds only real pairs; a null header
                // map gives an empty list.
                if (header != null) {
                    headerList.add(new HeaderPair(header.getKey(), header.getValue()));
                }
            }
        }

        // Client metadata is built from the task id, its extra value, package name and priority,
        // each passed as a string.
        String clientMetaData = JsonBuilder.buildJsonParams(String.valueOf(this.downloadModel.task.getId()), this.downloadModel.task.getExtraValue(), this.downloadModel.task.getPackageName(), String.valueOf(this.downloadModel.task.getPriority()));
        // Every tuning value below comes from the task's extra JSON through settings, with a
        // default when the key is absent.
        DownloadSettings settings = DownloadSettings.forJson(this.downloadModel.task.getExtra());

        String savePath = resolveDownloadPath(this.downloadModel.task.getUrl(), this.downloadModel.task.getFilePath(), settings);
        // Looks up an existing task by url and resolved path. For priority 3 it sets the extra
        // flag on the stored info and persists it. handleDownloadMessage later sees that flag on a
        // successful message, dispatches the task event and clears it.
        int downloadId = DownloadComponents.getProviderValue(this.downloadModel.task.getUrl(), savePath);
        DownloadInfo2 downloadInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadId);
        if (downloadInfo != null && 3 == this.downloadModel.task.getPriority()) {
            downloadInfo.setExtraBoolean(true);
            DownloadComponents.getDispatcher().updateDownloadInfo(downloadInfo);
        }

        // Defaults when a key is absent: retry count 5, connect timeout 0, resumable on, and
        // multi-thread, keep-alive, segmented and auto-resume off. Each boolean option is on only
        // when its setting equals exactly 1, so a stored 2 counts as off.
        DownloadRequestBuilder downloadBuilder = new DownloadRequestBuilder(context, this.downloadModel.task.getUrl()).name(this.downloadModel.task.getName()).title(this.downloadModel.task.getTitle()).extra(clientMetaData).headers(headerList).savePath(savePath).extraListener(downloadListener)
                .packageName(this.downloadModel.task.getPackageName()).referer(this.downloadModel.task.getPackageName()).extraJson(this.downloadModel.task.getExtra()).showNotification(true).autoInstall(true).retryCount(settings.getInt(decodeString(120, 131, 5641), 5)).connectTimeout(settings.getInt(decodeString(131, 153, 9083), 0))
                .multiThread(settings.getInt(decodeString(153, 177, 8806), 0) == 1).resumable(settings.getInt(decodeString(177, 203, 1933), 1) == 1).keepAlive(settings.getInt(decodeString(203, 219, 5070), 0) == 1).tempName(settings.getString(decodeString(219, 241, 5262), null)).segmented(settings.getInt(decodeString(241, 260, 1240), 0) == 1).autoResume(settings.getInt(decodeString(260, 284, 9607), 0) == 1).downloadCallback(DownloadStrategyFactory.createSpeedLimiter(this.downloadModel.task.getUrl(), this.downloadModel.task.getExtra())).networkService(DownloadStrategyFactory.createAdjusterFromJson(this.downloadModel.task.getExtra()));
        if (!TextUtils.isEmpty(this.downloadModel.task.getMimeType())) {
            downloadBuilder.mimeType(this.downloadModel.task.getMimeType());
        } else {
            // Fallback mime type, used only when the task declares none.
            downloadBuilder.mimeType(decodeString(284, 323, 3269));
        }

        StorageCleanTask storageCleanTask = null;
        // The clean task is attached to the builder before the request starts, but it only learns
        // its id afterwards, because that id comes back from handleDownloadEvent.
        if (settings.getInt(decodeString(323, 351, 3348), 0) == 1) {
            storageCleanTask = new StorageCleanTask();
            downloadBuilder.alarmScheduler(storageCleanTask);
        }

        // isDownloadable is true only when the task exists with a non-empty package name and url
        // and the info has downloads enabled.
        int taskId = DownloadEventHelper.handleDownloadEvent(this.downloadModel.task, isDownloadable(), downloadBuilder);
        if (storageCleanTask != null) {
            storageCleanTask.setDownloadId(taskId);
        }

        return taskId;
    }

    /**
     * Returns 1 only when isFailed is true and isPendingAppInstall holds (installed, click mode
     * neither 0 nor 1); every other combination gives 0.
     */
    public int getInstallFlag(boolean isFailed) {
        return !isPendingAppInstall() || !isFailed ? 0 : 1;
    }

    /**
     * An empty listener list returns at once. A null result or key makes every loader get
     * onPause() instead of a status callback.
     */
    void notifyDownloadStatus(DownloadInfo2 result, TaskKey taskKey, List<ManifestLoader> listeners) {
        if (listeners.isEmpty()) {
            return;
        }
        if (result != null && taskKey != null) {
            int progress = 0;
            try {
                // Percent is computed in long before the cast, e.g. 250 of 1000 bytes gives 25. A
                // total of 0 or less leaves 0, and a negative result is clamped to 0.
                if (result.getTotalBytes() > 0L) {
                    progress = (int) (result.getCurBytes() * 100L / result.getTotalBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progress < 0) {
                progress = 0;
            }

            // The key is refreshed once before the loop, so all loaders see the same state.
            taskKey.updateFrom(result);
            for (ManifestLoader loader : listeners) {
                switch (result.getStatusCode()) {
                    // Raw status -4 reports installed, forcing the key status to -3, when the app
                    // is present, and otherwise onPause. Status -3 reports installed or finished,
                    // -2 paused and -1 failed. Codes 1 to 5, 7 and 8 report progress. Any other
                    // code, such as 0 or 6, calls nothing.
                    case -4:
                        if (DownloadUtils.isModelInstalled(this.downloadModel.task)) {
                            taskKey.status = -3;
                            loader.onInstalled(taskKey);
                        } else {
                            loader.onPause();
                        }
                        break;
                    case -3:
                        if (DownloadUtils.isModelInstalled(this.downloadModel.task)) {
                            loader.onInstalled(taskKey);
                        } else {
                            loader.onFinished(taskKey);
                        }
                        break;
                    case -2:
                        loader.onPaused(taskKey, progress);
                        break;
                    case -1:
                        loader.onFailed(taskKey);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        loader.onDownloading(taskKey, progress);
                }
            }
            return;
        }

        for (ManifestLoader loader : listeners) {
            loader.onPause();
        }

    }

    /**
     * Handles only what-3 messages, which StatusListener posts with its status code in arg1.
     * message.obj must be a non-null DownloadInfo2, since its getters are called unconditionally.
     */
    void handleDownloadMessage(Message message, TaskKey taskKey, List<ManifestLoader> listeners) {
        if (message != null && message.what == 3) {
            DownloadInfo2 result = (DownloadInfo2) message.obj;
            int progress = 0;
            if (message.arg1 != 1 && message.arg1 != 6) {
                // arg1 2 comes from onSuccessful. With the flag that startDownload sets for
                // priority 3, the task event is dispatched once and the flag is cleared so a
                // repeat message does not fire it again.
                if (message.arg1 == 2 && result.isExtraTrue()) {
                    DownloadTaskManager.getInstance().dispatchDownloadEvent(this.downloadModel.task, this.downloadModel.info, this.downloadModel.extra);
                    result.setExtraBoolean(false);
                }
            }

            taskKey.updateFrom(result);
            // The converted status picks the callback: 1 progress, 2 paused, and 3 resolved by the
            // raw code (-4 pause, -1 failed, -3 installed or finished). Other values call nothing.
            int status = ApkInstallHelper.convertInstallStatus(result.getStatusCode());
            long total = result.getTotalBytes();
            // The one-shot resultCallback fires only once bytes are known (total above 0), then is
            // cleared.
            if (total > 0L) {
                progress = (int) (result.getCurBytes() * 100L / total);
                if (this.resultCallback != null) {
                    this.resultCallback.onDownloadResult(result);
                    this.resultCallback = null;
                }
            }

            for (ManifestLoader loader : listeners) {
                switch (status) {
                    case 1:
                        loader.onDownloading(taskKey, progress);
                        break;
                    case 2:
                        loader.onPaused(taskKey, progress);
                        break;
                    case 3:
                        if (result.getStatusCode() == -4) {
                            loader.onPause();
                        } else if (result.getStatusCode() == -1) {
                            loader.onFailed(taskKey);
                        } else if (result.getStatusCode() == -3) {
                            if (DownloadUtils.isModelInstalled(this.downloadModel.task)) {
                                loader.onInstalled(taskKey);
                            } else {
                                loader.onFinished(taskKey);
                            }
                        }
                }
            }
        }

    }

    /**
     * Ignores a null task, a null info or id 0. Status -1 or -4, or a native-ad candidate task,
     * sends action event 2. The switch then maps the status to step events and cache writes.
     */
    void handleDownloadState(DownloadInfo2 downloadInfo) {
        if (this.downloadModel.task != null && downloadInfo != null && downloadInfo.getId() != 0) {
            int status = downloadInfo.getStatusCode();
            if (status == -1 || status == -4) {
                DownloadEventSender.getInstance().sendActionEvent(this.downloadId, 2);
            } else if (DownloadEventHelper.isNativeAdCandidate(this.downloadModel.task)) {
                DownloadEventSender.getInstance().sendActionEvent(this.downloadId, 2);
            }

            switch (status) {
                case -4:
                case -1:
                    this.ensureListener();
                    // The callback is armed before the record is saved, so the next download
                    // result sends step event 2 through it.
                    DownloadCacheManager.getInstance().putModel(new DownloadRecord(this.downloadModel.task, this.downloadModel.extra, this.downloadModel.info, downloadInfo.getId()));
                    break;
                case -3:
                    if (DownloadUtils.isModelInstalled(this.downloadModel.task)) {
                        DownloadUtils.reportStackTrace();
                    } else {
                        DownloadEventSender.getInstance().sendStepEventDefault(this.downloadId, 5);
                        // Finished but not installed: sends step 5 and schedules onMessage to send
                        // its event 1200 ms later.
                        this.scheduleCheck();
                    }
                    break;
                case -2:
                    DownloadEventSender.getInstance().sendStepEventDefault(this.downloadId, 4);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    DownloadEventSender.getInstance().sendStepEventDefault(this.downloadId, 3);
                    break;
                default:

            }

        }
    }

    /**
     * True only when extFlag is false and the link mode is 1.
     */
    boolean canShowPrompt(boolean extFlag) {
        return !extFlag && this.downloadModel.info.getLinkMode() == 1;
    }

    void showInstallTip(DownloadInfo2 downloadInfo) {
        if (DownloadEventHelper.isNativeAdCandidate(this.downloadModel.task) && !this.tipShown) {
            // Code 2 when there is no info or no file at its full path, otherwise 1.
            int tipCode = downloadInfo == null || !DownloadUtils.isFileExisting(downloadInfo.getFullPath()) ? 2 : 1;
            DownloadEventSender.getInstance().sendAdEventWithCode(decodeString(472, 483, 5133), tipCode, this.downloadModel);
            this.tipShown = true;
        }
    }

    /**
     * True when the status is -3 and the app is not installed, or when the app is installed with
     * click mode 0 or 1.
     */
    boolean canInstallNow(DownloadInfo2 downloadInfo) {
        return isReadyToInstall(downloadInfo) || isInstalledApp();
    }

    @Override
    public void onMessage(Message message) {
        // Only what 1 (from scheduleCheck) is handled. The event is sent only if a status listener
        // is registered and enabled.
        if (message.what == 1) {
            SettingsCheck checker = DownloadGlobals.getAppStatusListener();
            if (checker != null && checker.isEnabled()) {
                DownloadEventSender.getInstance().sendEntryEvent(decodeString(351, 370, 3880), this.downloadModel);
            }
        }
    }

    void prepareDownload(PermissionCallback callback) {
        // A file path under the device data directory grants at once with no check. Any other
        // path, including an empty one, goes through ensureAvailable.
        if (!TextUtils.isEmpty(this.downloadModel.task.getFilePath()) && this.downloadModel.task.getFilePath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            callback.onGranted();
        } else {
            this.ensureAvailable(new PermissionCallback() {
                // Its own table: decodeString called inside this anonymous class resolves to the
                // class's own method and reads this array, not the outer one.
                private static short[] encodedStrings = {16920, 32578, 23345, 18898, 28111, 22424, 31208, 29208, 17907, -19232, -8772, -22201, 16696, 17907, 30398, 29501, 27835, -21043};

                @Override
                public void onDenied(String path) {
                    // A denial shows toast type 1, sends step event 1, then forwards the path to
                    // the caller's callback.
                    DownloadGlobals.getAdDownloadController().showToast(1, DownloadGlobals.getAppContext(), downloadModel.task, decodeString(0, 18, 8880), null, 1);
                    DownloadEventSender.getInstance().sendStepEventDefault(downloadId, 1);
                    callback.onDenied(path);
                }

                @Override
                public void onGranted() {
                    callback.onGranted();
                }

                private static String decodeString(int a, int b, int c) {
                    char[] decodedChars = new char[b - a];
                    for (int i = 0; i < b - a; i++) {
                        decodedChars[i] = (char) (encodedStrings[a + i] ^ c);
                    }
                    return new String(decodedChars);
                }
            });
        }

    }

    private void ensureAvailable(PermissionCallback callback) {
        // When the check passes, onGranted() is called. A denial passes the permission to
        // onDenied, which shows the toast and sends the step event in prepareDownload.
        if (CallbackRegistry.checkInstalled(decodeString(38, 79, 2337))) {
            if (callback != null) {
                callback.onGranted();
            }

        } else {
            // Both the immediate and the requested path tolerate a null callback and then do
            // nothing.
            CallbackRegistry.requestPermissions(new String[]{decodeString(79, 120, 5548)}, new CallbackRegistry.Callback2() {
                @Override
                public void onDenied(String path) {
                    if (callback != null) {
                        callback.onDenied(path);
                    }

                }

                @Override
                public void onGranted() {
                    if (callback != null) {
                        callback.onGranted();
                    }

                }
            });
        }
    }

    private boolean isReadyToInstall(DownloadInfo2 downloadInfo) {
        return this.isFailed(downloadInfo) && !DownloadUtils.isModelInstalled(this.downloadModel.task);
    }

    private boolean isDownloadable() {
        return this.isValidTask() && this.isEnabled();
    }

    private boolean isInstalledApp() {
        return DownloadUtils.isModelInstalled(this.downloadModel.task) && DownloadEventHelper.isStatusZeroOrOne(this.downloadModel.info.getClickMode());
    }

    private boolean isEnabled() {
        return this.downloadModel.info.isDownloadEnabled();
    }

    void cacheAppInfo() {
        if (DownloadEventHelper.isStatusOneOrTwo(this.downloadModel.info.getClickMode()) && this.downloadModel.task.getAppLink() != null) {
            DownloadModelCache.getInstance().putPendingTask(this.downloadModel.task.getAppLink());
        }

    }

    /**
     * Resolution order: the save path of an existing download for the url, then a non-empty
     * extPath, then the default path. The app files directory is used only when a second setting
     * is 1 or the ROM check passes, on SDK 21 to 25 with mounted storage. Example: SDK 23 with
     * that setting on gives the files dir; SDK 28 gives downloadPath.
     */
    public static String resolveDownloadPath(String downloadUrl, String extPath, DownloadSettings settings) {
        DownloadInfo2 downloadInfo = AppDownloadManager.getInstance().findDownloadInfo(DownloadGlobals.getAppContext(), downloadUrl);
        if (downloadInfo != null) {
            return downloadInfo.getSavePath();
        } else if (!TextUtils.isEmpty(extPath)) {
            return extPath;
        } else {
            String downloadPath = null;

            try {
                // Exceptions are swallowed, so downloadPath can be null and that null can be
                // returned below.
                downloadPath = ApkInstallHelper.getDownloadPath(DownloadGlobals.getAppContext());
            } catch (Exception ignored) {
            }

            if (settings.getInt(decodeString(0, 15, 1433), 0) == 1) {
                return downloadPath;
            } else {
                File fileDir = DownloadGlobals.getAppContext().getFilesDir();
                if (!fileDir.exists()) {
                    // The mkdirs result is ignored; exists() is checked again before the directory
                    // is used.
                    fileDir.mkdirs();
                }

                if (fileDir.exists() && fileDir.isDirectory()) {
                    if (settings.getInt(decodeString(15, 38, 6902), 0) == 1 || RomUtils.isAltRom()) {
                        int sdkVersion = Build.VERSION.SDK_INT;
                        if (sdkVersion >= 21 && sdkVersion <= 25 && StorageUtils.isOnMountedStorage()) {
                            return fileDir.getPath();
                        }
                    }

                    return downloadPath;
                } else {
                    return downloadPath;
                }
            }
        }
    }

    /**
     * Accepts both direct ManifestLoader values and SoftReferences to them. Cleared references and
     * other types are skipped. It never returns null, and a null or empty map gives an empty list.
     */
    public static List<ManifestLoader> collectHandlers(Map<Integer, Object> listenerMap) {
        List<ManifestLoader> loaderList = new ArrayList<>();
        if (listenerMap != null && !listenerMap.isEmpty()) {
            for (Object object : listenerMap.values()) {
                if (object instanceof ManifestLoader) {
                    loaderList.add((ManifestLoader) object);
                } else if (object instanceof SoftReference) {
                    SoftReference softRef = (SoftReference) object;
                    Object referent = softRef.get();
                    if (referent instanceof ManifestLoader) {
                        // get() is read once into a local, so the entry added to the list is
                        // never null.
                        loaderList.add((ManifestLoader) referent);
                    }
                }
            }

            return loaderList;
        } else {
            return loaderList;
        }
    }

    /**
     * No-op when a callback is already armed, so step event 2 is sent at most once per arming.
     */
    void ensureListener() {
        if (this.resultCallback == null) {
            this.resultCallback = new ResultCallback() {
                @Override
                public void onDownloadResult(DownloadInfo2 result) {
                    DownloadEventSender.getInstance().sendStepEvent(downloadId, 2, result);
                }
            };
        }
    }

    boolean isPendingAppInstall() {
        return DownloadUtils.isModelInstalled(this.downloadModel.task) && !DownloadEventHelper.isStatusZeroOrOne(this.downloadModel.info.getClickMode());
    }

    /**
     * True only for status code -3, the code the listener methods above treat as finished, and
     * false for a null info.
     */
    private boolean isFailed(DownloadInfo2 downloadInfo) {
        return downloadInfo != null && downloadInfo.getStatusCode() == -3;
    }

    private boolean isValidTask() {
        return this.downloadModel.task != null && !TextUtils.isEmpty(this.downloadModel.task.getPackageName()) && !TextUtils.isEmpty(this.downloadModel.task.getUrl());
    }

    /**
     * Must be called before the other instance methods. An incomplete entry only triggers a
     * stack-trace report; it is still stored and used.
     */
    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
        this.downloadModel = DownloadCacheManager.getInstance().buildCacheEntry(downloadId);
        if (this.downloadModel.isIncomplete()) {
            DownloadUtils.reportStackTrace();
        }

    }

    private void scheduleCheck() {
        Message msg = Message.obtain();
        msg.what = 1;
        this.mainHandler.sendMessageDelayed(msg, 1200L);
    }

    /**
     * Resets the tip guard so showInstallTip can fire again, and consumes any armed callback once.
     */
    public void onTaskUpdate(DownloadInfo2 result) {
        this.tipShown = false;
        if (this.resultCallback != null) {
            this.resultCallback.onDownloadResult(result);
            this.resultCallback = null;
        }

    }

    /**
     * Link mode 3 always counts. Mode 2 counts only for action 2, e.g. mode 2 with action 1 gives
     * false.
     */
    private boolean isCompletedState(int actionId) {
        if (this.downloadModel.info.getLinkMode() == 2 && actionId == 2) {
            return true;
        } else {
            return this.downloadModel.info.getLinkMode() == 3;
        }
    }

    // Decodes the range [a, b) of the string table with the XOR key c
    private static String decodeString(int a, int b, int c) {
        // Each output char is the table entry XOR key c, giving b - a chars; a must not exceed b,
        // and b must not exceed the table length, or an exception is thrown.
        char[] decodedChars = new char[b - a];
        for (int i = 0; i < b - a; i++) {
            decodedChars[i] = (char) (encodedStrings[a + i] ^ c);
        }
        return new String(decodedChars);
    }

    /**
     * Single-method hook that ensureListener fills in and that is consumed once per download
     * result.
     */
    public interface ResultCallback {
        void onDownloadResult(DownloadInfo2 downloadInfo);
    }

    /**
     * Turns downloader callbacks into what-3 messages with a status in arg1: started 1, successful
     * 2, progress 4, paused -3, pending -2, retrying -4, warning -1.
     */
    static class StatusListener extends LogDownloadListener {

        private MessageHandler handler;

        @Override
        public void onPaused(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, -3);
        }

        private void postStatus(DownloadInfo2 downloadInfo, int status) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = downloadInfo;
            message.arg1 = status;
            // Posting hands the info to the handler's looper instead of processing it on the
            // downloader's calling thread.
            this.handler.sendMessage(message);
        }

        @Override
        public void onStarted(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, 1);
        }

        @Override
        public void onPending(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, -2);
        }

        @Override
        public void onRetrying(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, -4);
        }

        @Override
        public void onWarning(DownloadInfo2 downloadInfo, DownloadException ex) {
            this.postStatus(downloadInfo, -1);
        }

        @Override
        public void onSuccessful(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, 2);
        }

        @Override
        public void onProgress(DownloadInfo2 downloadInfo) {
            this.postStatus(downloadInfo, 4);
        }

        StatusListener(MessageHandler handler) {
            this.handler = handler;
        }
    }
}
