/*
 * Drives the status lifecycle of one download task. Each public event method (start, resume,
 * pause, progress, failure, retry, stop, delete) updates the DownloadInfo2, records the change
 * through the DownloadCacheSource, and routes a numeric status through dispatchStatus. That method
 * re-reads the info, listeners and hooks from the TaskStore, maps a few statuses, and notifies the
 * NOTIFY listeners. It then either posts the status to the main Handler or moves the task in the
 * download storage. Progress reports are throttled by bytes and elapsed time, with thresholds set
 * in onTaskStarted.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadException2;
import com.ss.android.socialbase.downloader.impls.AbstractDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DownloadRetryManager;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.IoStrategy;
import com.ss.android.socialbase.downloader.ipc.ResultCallback;
import com.ss.android.socialbase.downloader.ipc.JsonExecutorConfig;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.status.CleanStatus;
import com.ss.android.socialbase.downloader.status.DataType;
import com.ss.android.socialbase.downloader.status.FileState;
import com.ss.android.socialbase.downloader.status.NetType;
import com.ss.android.socialbase.downloader.status.SegmentKind;
import com.ss.android.socialbase.downloader.status.StatusCodes;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import com.ss.android.socialbase.downloader.util.EventDispatcher;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTaskController {

    /**
     * Bytes added since the last progress report that passed the throttle. Cleared when a report
     * passes and on the error-retry paths.
     */
    private final AtomicLong bytesSinceCallback;
    private final DownloadCacheSource downloadDbHelper;
    private final Handler mainHandler;
    private IoStrategy statusInterceptor;
    private ExecutorConfig downloadListener;
    /**
     * May be null; refreshFromFactory then leaves the info, listeners and hooks unchanged.
     */
    private TaskStore downloaderFactory;
    /**
     * Uptime in milliseconds of the last report that passed the throttle; starts at 0.
     */
    private volatile long lastCallbackTime;
    /**
     * Both thresholds stay 0 until onTaskStarted. With a byte threshold of 0 the byte test can
     * never hold a report back, so every call passes.
     */
    private int minIntervalMs;
    private long minProgressBytes;
    /**
     * Set by onTaskStarted and cleared by the next checkProgress call that is not at total bytes,
     * which sets the info's status to 4 before dispatching.
     */
    private boolean pendingRestart;
    private boolean firstProgressSent;
    private DownloadInfo2 downloadInfo;
    private SparseArray<DownloadListener2> backgroundListeners;
    private SparseArray<DownloadListener2> mainListeners;
    private SparseArray<DownloadListener2> notifyListeners;

    public void pauseWithReason(String reason) throws DownloadException {
        DownloadLogger.debugWithTag(logTag, decrypt(214, 260, 7380) + reason + decrypt(260, 276, 5265) + downloadInfo.getName());
        // The capability check only changes the order of steps. With it, listeners hear status -3
        // before the database write and the paused mark. Without it, they hear -3 after both.
        if (CapabilityUtils.hasCapability(16384)) {
            dispatchStatusDefault(-3, null);
            downloadDbHelper.updateDownloadInfo(downloadInfo);
            DownloadUtils.markPausedWithReason(downloadInfo, reason);
        } else {
            downloadDbHelper.updateDownloadInfo(downloadInfo);
            DownloadUtils.markPausedWithReason(downloadInfo, reason);
            dispatchStatusDefault(-3, null);
        }
    }

    public void startDownload() {
        downloadInfo.setAllowResumeFlag(false);
        // Three guards run in order, and the first one that fails decides the error. Example: a
        // retryable task at 50 of 100 bytes gives 1027. A task at 0 of 0 bytes passes the first
        // test and gives 1026. A no-retry task at 100 bytes with total 0 skips both total tests
        // and goes on to fetch file info.
        if (!downloadInfo.isNoRetry() && downloadInfo.getCurBytes() != downloadInfo.getTotalBytes()) {
            DownloadLogger.debugWithTag(logTag, downloadInfo.getRemark());
            onFailed(new DownloadException2(1027, decrypt(276, 349, 327) + downloadInfo.getCleanStatus()));
        } else if (downloadInfo.getCurBytes() <= 0L) {
            DownloadLogger.debugWithTag(logTag, downloadInfo.getRemark());
            onFailed(new DownloadException2(1026, decrypt(349, 393, 9164) + downloadInfo.getCleanStatus()));
        } else if (!downloadInfo.isNoRetry() && downloadInfo.getTotalBytes() <= 0L) {
            DownloadLogger.debugWithTag(logTag, downloadInfo.getRemark());
            onFailed(new DownloadException2(1044, decrypt(393, 439, 5601) + downloadInfo.getCleanStatus()));
        } else {
            DownloadLogger.debugWithTag(logTag, downloadInfo.getName() + decrypt(439, 482, 4989));
            // When a TaskStore exists, its executor config is used instead of the cached field.
            ExecutorConfig callbackDispatcher = downloadListener;
            if (downloaderFactory != null) {
                callbackDispatcher = downloaderFactory.getExecutorConfig();
            }
            // Tasks that allow mobile pass the executor config to fetchFileInfo; the others use
            // the overload without it. Both callbacks behave alike: failure goes to onFailed and
            // success goes to restartDownload.
            if (downloadInfo.isAllowMobile()) {
                DownloadUtils.fetchFileInfo(downloadInfo, callbackDispatcher, new ResultCallback() {
                    private static String decrypt(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index = index + 1) {
                            chars[index] = (char) (stringTable[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    private static short[] stringTable = {6508, 6526, 6505, 6522, 6489, 6518, 6515, 6522, 6494, 6508, 6475, 6526, 6509, 6520, 6522, 6507, 6481, 6526, 6514, 6522, 6463, 6512, 6513, 6489, 6526, 6518, 6515, 6522, 6523, 6463, 6437, 6463};
                    @Override
                    public void onFailed(DownloadException exception) {
                        // A null exception still reaches the outer onFailed; only the log line
                        // uses an empty message in its place.
                        DownloadLogger.debugWithTag(logTag, new StringBuilder().append(decrypt(0, 32, 6431)).append(exception != null ? exception.getErrorMessage() : "").toString());
                        DownloadTaskController.this.onFailed(exception);
                    }

                    @Override
                    public void onSuccess() {
                        DownloadTaskController.this.restartDownload();
                    }
                });
            } else {
                DownloadUtils.fetchFileInfo(downloadInfo, new ResultCallback() {
                    private static String decrypt(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index = index + 1) {
                            chars[index] = (char) (stringTable[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    private static short[] stringTable = {4400, 4386, 4405, 4390, 4357, 4394, 4399, 4390, 4354, 4400, 4375, 4386, 4401, 4388, 4390, 4407, 4365, 4386, 4398, 4390, 4451, 4396, 4397, 4357, 4386, 4394, 4399, 4390, 4391, 4451, 4473, 4451};
                    @Override
                    public void onFailed(DownloadException exception) {
                        DownloadLogger.debugWithTag(logTag, new StringBuilder().append(decrypt(0, 32, 4419)).append(exception != null ? exception.getErrorMessage() : "").toString());
                        DownloadTaskController.this.onFailed(exception);
                    }

                    @Override
                    public void onSuccess() {
                        DownloadTaskController.this.restartDownload();
                    }
                });
            }
        }
    }

    private void handleError(DownloadException exception) {
        // When the cause is a SQLiteFullException, the error update is skipped and the task's
        // record is removed outright. Any other error records the failure with the current byte
        // count, and falls back to removal only if that write throws SQLiteException. Database
        // failures here never stop the status dispatch below.
        if (exception == null || exception.getCause() == null || !(exception.getCause() instanceof SQLiteFullException)) {
            try {
                downloadDbHelper.onDownloadError(downloadInfo.getId(), downloadInfo.getCurBytes());
            } catch (SQLiteException e) {
                try {
                    downloadDbHelper.removeDownloadInfo(downloadInfo.getId());
                } catch (SQLiteException fallbackError) {
                    fallbackError.printStackTrace();
                }
            }
        } else {
            try {
                downloadDbHelper.removeDownloadInfo(downloadInfo.getId());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        // The possibly rewritten exception is both stored on the info and sent with status -1, so
        // listeners and the info agree.
        DownloadException wrapped = checkNetworkError(exception);
        downloadInfo.setDownloadError(wrapped);
        dispatchStatusDefault(-1, wrapped);
        // A retry is scheduled only when the task's settings hold a positive value for this key. A
        // missing key reads as 0 and schedules nothing.
        if (DownloadSettings.getForId(downloadInfo.getId()).getInt(decrypt(0, 14, 1050), 0) > 0) {
            DownloadRetryManager.getInstance().scheduleRetry(downloadInfo);
        }
    }

    private void dispatchStatus(int status, DownloadException exception, boolean notifyMain) {
        // Read before refreshFromFactory, so it is the status of the info held when the call
        // began. A status 4 arriving while this is -3 is dropped entirely.
        int previousStatus = downloadInfo.getStatusCode();
        if (previousStatus == -3 && status == 4) {
            return;
        }
        refreshFromFactory();
        // Status 4 is excluded so progress never touches timing. For stop or error statuses the
        // real download time is updated, and failures also update the duration.
        if (status != 4 && StatusCodes.isStoppedOrError(status)) {
            downloadInfo.updateRealDownloadTime(false);
            if (StatusCodes.isFailure(status)) {
                downloadInfo.updateDuration();
            }
        }
        boolean matched = false;
        // matched becomes true when the status appears in the config's integer list; a null or
        // empty list matches nothing.
        if (downloadListener != null && downloadListener instanceof JsonExecutorConfig) {
            int[] statuses = ((JsonExecutorConfig) downloadListener).getIntValues();
            if (statuses != null && statuses.length > 0) {
                int index = 0;
                while (true) {
                    if (index >= statuses.length) {
                        break;
                    }
                    if (status == statuses[index]) {
                        matched = true;
                        break;
                    }
                    index = index + 1;
                }
            }
        }
        if (StatusCodes.isRetryableError(status) || matched) {
            // Throwables from the monitor hook are swallowed, so an exception there cannot prevent
            // the error notification or the status update that follow.
            try {
                if (statusInterceptor != null) {
                    statusInterceptor.onMonitor(downloadInfo, exception, status);
                }
            } catch (Throwable e) {

            }
            DownloadResultNotifier.notifyError(downloadListener, downloadInfo, exception, status);
        }
        // Two statuses are stored under other codes: 6 is stored as 2 and -6 as -3. Listeners
        // still receive the original code.
        if (status == 6) {
            downloadInfo.setStatus(2);
        } else if (status == -6) {
            downloadInfo.setStatus(-3);
        } else {
            downloadInfo.setStatus(status);
        }
        // When the previous status was -3 or -1, each ACTIVE data, network or clean substate
        // becomes FINISHED; other substates stay as they are.
        if (previousStatus == -3 || previousStatus == -1) {
            if (downloadInfo.getDataType() == DataType.ACTIVE) {
                downloadInfo.setDataType(DataType.FINISHED);
            }
            if (downloadInfo.getNetType() == NetType.ACTIVE) {
                downloadInfo.setNetType(NetType.FINISHED);
            }
            if (downloadInfo.getCleanStatus() == CleanStatus.ACTIVE) {
                downloadInfo.setCleanStatus(CleanStatus.FINISHED);
            }
        }
        // NOTIFY listeners hear every status that gets this far, including -4, before any routing
        // below.
        EventDispatcher.dispatch(status, notifyListeners, true, downloadInfo, exception);
        // Status -4 ends here, so it is neither posted to the Handler nor moved in storage.
        if (status == -4) {
            return;
        }
        // The status is posted to the main Handler only when all of these hold: notifyMain is
        // true, a handler exists, and there are main listeners or background listeners on a task
        // that needs a retry. The message carries what as the status, arg1 as the task id and obj
        // as the exception. In every other case the storage moves the task directly.
        if (!notifyMain || ((mainListeners == null || mainListeners.size() <= 0) && (backgroundListeners == null || backgroundListeners.size() <= 0 || !downloadInfo.needRetry())) || mainHandler == null) {
            AbstractDownloadTaskManager storage = DownloadComponents.getDownloadStorage();
            if (storage != null) {
                storage.moveTaskByStatus(downloadInfo.getId(), status);
            }
        } else {
            mainHandler.obtainMessage(status, downloadInfo.getId(), 0, exception).sendToTarget();
        }
    }

    public void onFailed(DownloadException exception) {
        // The resume flag is cleared before handleError, so listeners already see it cleared when
        // status -1 arrives.
        downloadInfo.setAllowResumeFlag(false);
        handleError(exception);
    }

    private void restartDownload() {
        try {
            DownloadLogger.debugWithTag(logTag, decrypt(39, 69, 1130));
            FileState fileState = downloadInfo.getFileInfo();
            // Any state but VALID fails with code 1034. INVALID, CONFLICT and DAMAGED each get
            // their own message, and any other state gets an empty one. The task is then marked
            // unsupported.
            if (fileState != FileState.VALID) {
                String message = "";
                if (fileState == FileState.INVALID) {
                    message = decrypt(69, 106, 4116);
                } else if (fileState == FileState.CONFLICT) {
                    message = decrypt(106, 146, 7155);
                } else if (fileState == FileState.DAMAGED) {
                    message = decrypt(146, 203, 250);
                }
                onFailed(new DownloadException(1034, message));
                DownloadUtils.markUnsupported(downloadInfo);
            } else {
                // On VALID, status -3 is sent before the database records success at total bytes
                // and drops the chunk records.
                downloadInfo.setAllowBackground(false);
                dispatchStatusDefault(-3, null);
                downloadDbHelper.onDownloadSuccess(downloadInfo.getId(), downloadInfo.getTotalBytes());
                downloadDbHelper.removeChunks(downloadInfo.getId());
            }
        } catch (Throwable e) {
            // Any throwable in the steps above becomes a 1008 failure instead of escaping to the
            // fetch callback.
            onFailed(new DownloadException(1008, DownloadUtils.buildErrorMessage(e, decrypt(203, 214, 4015))));
        }
    }

    private boolean checkProgress(long now, boolean force) {
        long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();
        boolean defaultFlag = false;
        // At total bytes, only the database progress is written and false is returned; no status 4
        // is sent.
        if (curBytes == totalBytes) {
            try {
                downloadDbHelper.onDownloadProgress(downloadInfo.getId(), downloadInfo.getCurBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        if (pendingRestart) {
            pendingRestart = false;
            downloadInfo.setStatus(4);
        }
        // notifyMain is true only when the throttle passed and the info is busy; otherwise
        // dispatchStatus moves the task in storage instead of posting. The return value is the
        // throttle result, not whether anything was posted.
        if (downloadInfo.isBusy() && force) {
            defaultFlag = true;
        }
        dispatchStatus(4, null, defaultFlag);
        return force;
    }

    public void resume() {
        // A task that needs a redownload only has its status adjusted; nothing is written to the
        // database or dispatched.
        if (downloadInfo.isNeedRedownload()) {
            downloadInfo.adjustStatus();
        } else {
            downloadDbHelper.onDownloadStart(downloadInfo.getId());
            if (downloadInfo.needRecreateFile()) {
                // dispatchStatus stores status 6 as 2, so the info ends at 2 on both paths.
                // Listeners hear 6 first when the file must be recreated.
                dispatchStatusDefault(6, null);
            }
            dispatchStatusDefault(2, null);
        }
    }

    public void pause() {
        // The status is set before the database write. A SQLiteException there is only logged, so
        // listeners still get -2.
        downloadInfo.setStatus(-2);
        try {
            downloadDbHelper.onDownloadPause(downloadInfo.getId(), downloadInfo.getCurBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatusDefault(-2, null);
    }

    private DownloadException checkNetworkError(DownloadException exception) {
        // The error is replaced only when this setting is 1, the error is retryable, and an app
        // context exists with no network available. The replacement is code 1013 for a resumable
        // task or 1049 otherwise, and keeps the message. In all other cases the argument is
        // returned as it came.
        if (DownloadSettings.getForId(downloadInfo.getId()).getInt(decrypt(14, 39, 2566), 0) == 1 && DownloadUtils.isRetryableError(exception)) {
            Context context = DownloadComponents.getAppContext();
            if (context != null && !DownloadUtils.isNetworkAvailable(context)) {
                return new DownloadException(downloadInfo.isResumable() ? 1013 : 1049, exception.getErrorMessage());
            }
        }
        return exception;
    }

    public void onTaskStarted(long totalBytes, String etag, String name) {
        downloadInfo.setTotalBytes(totalBytes);
        downloadInfo.setETag(etag);
        // The server name becomes the title only if it is non-empty and the task has no name yet.
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(downloadInfo.getName())) {
            downloadInfo.setTitle(name);
        }
        try {
            // A database failure is only logged, so status 3 and the throttle setup still happen.
            downloadDbHelper.onDownloadConnected(downloadInfo.getId(), totalBytes, etag, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchStatusDefault(3, null);
        // The thresholds are set after status 3 has been dispatched: the byte threshold from
        // calculateChunkSize(totalBytes) and the interval from getBufferSize().
        minProgressBytes = downloadInfo.calculateChunkSize(totalBytes);
        minIntervalMs = downloadInfo.getBufferSize();
        pendingRestart = true;
        DownloadRetryManager.getInstance().onRetryStateTwo();
    }

    public boolean onBytesDownloaded(long bytes) {
        // The bytes are added to both the throttle counter and the info before the check, so
        // checkProgress sees the updated total. Example: at 1,000 of 1,000 bytes the call returns
        // false and only writes progress to the database.
        bytesSinceCallback.addAndGet(bytes);
        downloadInfo.addCurBytes(bytes);
        long uptimeMillis = SystemClock.uptimeMillis();
        return checkProgress(uptimeMillis, shouldNotifyProgress(uptimeMillis));
    }

    public void retryDownload() {
        DownloadLogger.debugWithTag(logTag, decrypt(482, 504, 5647));
        // Same completion steps as the VALID branch of restartDownload, without disabling
        // background.
        dispatchStatusDefault(-3, null);
        downloadDbHelper.onDownloadSuccess(downloadInfo.getId(), downloadInfo.getTotalBytes());
        downloadDbHelper.removeChunks(downloadInfo.getId());
    }

    private void handleCompletion(DownloadException exception, boolean retry) {
        // The retry is recorded in the database before status 7 (when retry is true) or 5 is
        // dispatched.
        downloadDbHelper.onDownloadRetry(downloadInfo.getId());
        dispatchStatusDefault(retry ? 7 : 5, exception);
    }

    // Throttles progress callbacks by downloaded bytes and elapsed time.
    private boolean shouldNotifyProgress(long now) {
        // Example with a 65,536-byte threshold and a 500 ms interval: a call 100 ms after the last
        // passed report with 1,000 new bytes is held back. A call with 70,000 bytes, or any call
        // 500 ms later, passes and resets the counter and timestamp. The first call passes without
        // touching either, so the counter keeps its bytes and lastCallbackTime stays 0. The next
        // call then passes on elapsed time unless uptime is still under the interval.
        boolean wasFirst = firstProgressSent;
        boolean result = true;
        if (!wasFirst) {
            firstProgressSent = true;
            return true;
        }
        long elapsed = now - lastCallbackTime;
        if (bytesSinceCallback.get() < minProgressBytes && elapsed < minIntervalMs) {
            result = false;
        }
        if (result) {
            lastCallbackTime = now;
            bytesSinceCallback.set(0L);
        }
        return result;
    }

    public void startTask() {
        // A task that needs a redownload is left untouched. Otherwise status 1 is set at once,
        // while the database prepare call and the dispatch of 1 run on the background pool. If
        // there is no pool, neither of them runs.
        if (downloadInfo.isNeedRedownload()) {
            return;
        }
        downloadInfo.setStatus(1);
        executeOnPool();
    }

    private void executeOnPool() {
        Executor executor = DownloadComponents.getBackgroundPool();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadDbHelper.onDownloadPrepare(downloadInfo.getId());
                    dispatchStatusDefault(1, null);
                }
            });
        }
    }

    private void refreshFromFactory() {
        // Replaces the info, the three listener sets, the monitor hook and the executor config
        // with the TaskStore's current ones, so changes made through the store are picked up on
        // the next dispatch.
        if (downloaderFactory != null) {
            downloadInfo = downloaderFactory.getDownloadInfo();
            mainListeners = downloaderFactory.getTasksByKind(SegmentKind.MAIN);
            backgroundListeners = downloaderFactory.getTasksByKind(SegmentKind.BACKGROUND);
            notifyListeners = downloaderFactory.getTasksByKind(SegmentKind.NOTIFY);
            statusInterceptor = downloaderFactory.getIoStrategy();
            downloadListener = downloaderFactory.getExecutorConfig();
        }
    }

    public void onErrorRetry(DownloadException exception, boolean retry) {
        downloadInfo.setAllowResumeFlag(false);
        // Unlike onFailed, these paths clear the throttle counter and report a retry status
        // instead of -1, without writing an error record.
        bytesSinceCallback.set(0L);
        handleCompletion(exception, retry);
    }

    public void onSegmentFailed(DownloadInfo segment, DownloadException exception, boolean retry) {
        downloadInfo.setAllowResumeFlag(false);
        bytesSinceCallback.set(0L);
        downloadDbHelper.onDownloadRetry(downloadInfo.getId());
        // Sends status 10 when retry is true, else 9, with notifyMain set to true.
        dispatchStatus(retry ? 10 : 9, exception, true);
    }

    public DownloadTaskController(TaskStore downloaderFactory, Handler callbackHandler) {
        this.bytesSinceCallback = new AtomicLong();
        this.lastCallbackTime = 0L;
        this.minIntervalMs = 0;
        this.minProgressBytes = 0L;
        this.pendingRestart = false;
        this.firstProgressSent = false;
        this.downloaderFactory = downloaderFactory;
        // Runs before the Handler and cache source fields are assigned; it reads neither of them.
        refreshFromFactory();
        this.mainHandler = callbackHandler;
        this.downloadDbHelper = DownloadComponents.getDispatcher();
    }

    public void deleteTask() {
        // Status -7 is set before the waiting update. A SQLiteException from that update is only
        // logged, and -7 is then dispatched.
        downloadInfo.setStatus(-7);
        try {
            downloadDbHelper.onDownloadWaiting(downloadInfo.getId());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatusDefault(-7, null);
    }

    public void stop() {
        // Dispatching -4 reaches only the NOTIFY listeners, because dispatchStatus returns before
        // the Handler or storage step.
        dispatchStatusDefault(-4, null);
    }

    public void markWaitingForWifi() {
        // Bypasses dispatchStatus, so no listener hears status 8. Only the info's status and
        // network state change, and the storage moves the task if storage exists.
        downloadInfo.setStatus(8);
        downloadInfo.setNetType(NetType.WAITING);
        AbstractDownloadTaskManager storage = DownloadComponents.getDownloadStorage();
        if (storage != null) {
            storage.moveTaskByStatus(downloadInfo.getId(), 8);
        }
    }

    private void dispatchStatusDefault(int status, DownloadException exception) {
        dispatchStatus(status, exception, true);
    }

    private static String decrypt(int start, int end, int key) {
        // Returns end - start characters, each the table entry at that offset XORed with key and
        // cast to char. A span outside the table throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index = index + 1) {
            chars[index] = (char) (stringTable[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] stringTable = {1128, 1151, 1134, 1128, 1123, 1093, 1129, 1145, 1138, 1151, 1150, 1135, 1142, 1151, 2658, 2665, 2673, 2664, 2666, 2665, 2663, 2658, 2649, 2656, 2663, 2671, 2666, 2659, 2658, 2649, 2661, 2670, 2659, 2661, 2669, 2649, 2664, 2659, 2674, 1049, 1035, 1052, 1039, 1068, 1027, 1030, 1039, 1067, 1049, 1086, 1035, 1048, 1037, 1039, 1054, 1060, 1035, 1031, 1039, 1098, 1029, 1028, 1081, 1055, 1033, 1033, 1039, 1049, 1049, 4217, 4208, 4129, 4148, 4221, 4218, 4194, 4213, 4216, 4221, 4208, 4148, 4214, 4209, 4215, 4213, 4193, 4199, 4209, 4148, 4219, 4210, 4148, 4210, 4221, 4216, 4209, 4148, 4218, 4219, 4192, 4148, 4209, 4204, 4221, 4199, 4192, 7070, 7063, 7110, 7123, 7066, 7069, 7045, 7058, 7071, 7066, 7063, 7123, 7057, 7062, 7056, 7058, 7046, 7040, 7062, 7123, 7068, 7061, 7123, 7061, 7066, 7071, 7062, 7123, 7070, 7063, 7110, 7123, 7066, 7040, 7123, 7062, 7070, 7043, 7047, 7050, 151, 158, 207, 218, 147, 148, 140, 155, 150, 147, 158, 218, 152, 159, 153, 155, 143, 137, 159, 218, 149, 156, 218, 156, 147, 150, 159, 218, 151, 158, 207, 218, 147, 137, 218, 148, 149, 142, 218, 159, 139, 143, 155, 150, 137, 218, 142, 149, 218, 142, 155, 137, 145, 218, 151, 158, 207, 4032, 4033, 4076, 4032, 4034, 4063, 4035, 4042, 4059, 4042, 4043, 7355, 7354, 7319, 7355, 7353, 7332, 7352, 7345, 7328, 7345, 7314, 7355, 7334, 7314, 7357, 7352, 7345, 7313, 7340, 7357, 7335, 7328, 7412, 7345, 7340, 7357, 7335, 7328, 7296, 7349, 7334, 7347, 7345, 7328, 7314, 7357, 7352, 7345, 7322, 7349, 7353, 7345, 7412, 7357, 7335, 7412, 5297, 5363, 5348, 5349, 5297, 5362, 5348, 5347, 5343, 5360, 5372, 5364, 5297, 5368, 5346, 5297, 292, 306, 309, 309, 290, 297, 307, 359, 293, 318, 307, 290, 308, 359, 302, 308, 359, 297, 296, 307, 359, 290, 310, 306, 294, 299, 308, 359, 307, 296, 359, 307, 296, 307, 294, 299, 359, 293, 318, 307, 290, 308, 363, 359, 293, 318, 307, 290, 308, 359, 292, 303, 294, 297, 288, 290, 291, 359, 304, 302, 307, 303, 359, 311, 309, 296, 292, 290, 308, 308, 359, 381, 359, 9135, 9145, 9150, 9102, 9141, 9144, 9129, 9151, 9196, 9125, 9151, 9196, 9212, 9184, 9196, 9134, 9141, 9144, 9129, 9151, 9196, 9135, 9124, 9133, 9122, 9131, 9129, 9128, 9196, 9147, 9125, 9144, 9124, 9196, 9148, 9150, 9123, 9135, 9129, 9151, 9151, 9196, 9206, 9196, 5557, 5518, 5525, 5504, 5517, 5539, 5528, 5525, 5508, 5522, 5569, 5512, 5522, 5569, 5585, 5581, 5569, 5507, 5528, 5525, 5508, 5522, 5569, 5506, 5513, 5504, 5519, 5510, 5508, 5509, 5569, 5526, 5512, 5525, 5513, 5569, 5521, 5523, 5518, 5506, 5508, 5522, 5522, 5569, 5595, 5569, 4957, 4882, 4883, 4926, 4882, 4880, 4877, 4881, 4888, 4873, 4888, 4889, 4957, 4878, 4873, 4892, 4879, 4873, 4957, 4878, 4892, 4875, 4888, 4957, 4891, 4884, 4881, 4888, 4957, 4892, 4878, 4957, 4873, 4892, 4879, 4890, 4888, 4873, 4957, 4883, 4892, 4880, 4888, 5728, 5729, 5708, 5728, 5730, 5759, 5731, 5738, 5755, 5738, 5705, 5728, 5757, 5705, 5734, 5731, 5738, 5706, 5751, 5734, 5756, 5755, 6662};

    /**
     * Every log message and settings key in this class is built at run time from the string table
     * by decrypt, so the table must be declared above this field.
     */
    private static String logTag = decrypt(504, 505, 6752);
}
