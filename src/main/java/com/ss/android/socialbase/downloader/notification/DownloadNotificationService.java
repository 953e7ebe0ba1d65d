package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts, cancels and throttles download notifications on one worker thread, and tracks two slots:
 * one for tasks not waiting on Wi-Fi and one for tasks queued until Wi-Fi.
 */
public class DownloadNotificationService extends Service {

    private static long notifyIntervalMs = 900L;
    private static boolean throttleNotify;
    private static boolean onlyOngoingNotify;
    private static boolean notificationsAllowed = true;
    /**
     * Both slots are static, so their state outlives a single service instance and is shared by
     * every call.
     */
    private static int mainNotifyId = -1;           // -1 = slot disabled, 0 = slot free, otherwise the id holding it
    private static int secondaryNotifyId = -1;       // -1 = slot disabled, 0 = slot free, otherwise the id holding it

    /**
     * Set to the time the last throttled post is due to run, which can lie in the future; progress
     * events compare against it.
     */
    private static volatile long lastScheduledTime;
    /**
     * Never moved backwards by a direct post, but a throttled post overwrites it with its own due
     * time.
     */
    private static volatile long lastNotifyTime;

    private HandlerThread workerThread;
    private Handler workerHandler;
    private static String logTag;
    private static short[] encodedChars;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startWorkerThread();
        DownloadComponents.init(this);
        DownloadSettings settings = DownloadSettings.getEmpty();
        // Mode 1 opens only the main slot, 2 only the secondary slot, 3 both; any other value
        // leaves them as they are.
        int notifyMode = settings.getInt(decodeString(359, 386, 29578), 0);
        boolean isSlotFree = notifyMode == 1 || notifyMode == 3;
        // Only a disabled slot (-1) is opened, so a slot already holding a task id is not reset on
        // recreation.
        if (isSlotFree && mainNotifyId == -1) {
            mainNotifyId = 0;
        }
        isSlotFree = notifyMode == 2 || notifyMode == 3;
        if (isSlotFree && secondaryNotifyId == -1) {
            secondaryNotifyId = 0;
        }
        onlyOngoingNotify = settings.getBoolean(decodeString(386, 419, 21128), false);
        throttleNotify = settings.getBoolean(decodeString(419, 434, 30822), false);
        notifyIntervalMs = settings.getLong(decodeString(434, 458, 29299), 900L);
        // Out-of-range intervals fall back to the default, so the wait is always between 0 and
        // 1200 ms.
        boolean intervalInvalid = notifyIntervalMs < 0L || notifyIntervalMs > 1200L;
        if (intervalInvalid) {
            notifyIntervalMs = 900L;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // Matches Service.START_NOT_STICKY: the system does not restart the service with a null
        // intent after it is killed.
        return 2;
    }

    private void startWorkerThread() {
        // Guarded so a second call keeps the existing thread and handler.
        if (workerThread == null) {
            workerThread = new HandlerThread(decodeString(337, 359, 6024));
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    private void postNotification(NotificationManager nm, int taskId, Notification notification) {
        // A task can take a slot only when the slot is free (0), the task does not already hold
        // one, and the notification passes the filters.
        if (shouldShowNotification(taskId, notification)) {
            try {
                int status = DownloadDispatcher.getInstance().getStatus(taskId);
                // A task counts as queued when its status is 1 and the device is not on Wi-Fi;
                // this picks which slot it may take.
                boolean isQueued = status == 1 && !DownloadUtils.isWifi();
                boolean shouldPost = (!isQueued && mainNotifyId == 0) || (isQueued && secondaryNotifyId == 0);
                if (shouldPost) {
                    DownloadEngine engine = DownloadDispatcher.getInstance().getEngine(taskId);
                    // The slot is claimed only after the engine check passes; otherwise it stays
                    // free and only a log line is written.
                    if (engine.isServiceRunning() && !engine.isForegroundRunning()) {
                        DownloadLogger.info(logTag, decodeString(176, 217, 8341) + taskId + decodeString(217, 242, 1735) + isQueued);
                        if (isQueued) {
                            secondaryNotifyId = taskId;
                        } else {
                            mainNotifyId = taskId;
                        }
                        engine.showNotification(taskId, notification);
                    } else {
                        DownloadLogger.info(logTag, decodeString(242, 337, 6344) + isQueued);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // A task that already holds a slot, now showing a non-ongoing notification while only
            // ongoing ones are allowed, gives the slot up.
            boolean isTrackedTask = mainNotifyId == taskId || secondaryNotifyId == taskId;
            boolean isNotOngoing = (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0;
            if (isTrackedTask && onlyOngoingNotify && isNotOngoing) {
                cancelNotification(nm, taskId);
            }
        }
        // Runs on every path, so the notification is shown whether or not a slot was claimed.
        try {
            long now = System.currentTimeMillis();
            if (lastNotifyTime < now) {
                lastNotifyTime = now;
            }
            nm.notify(taskId, notification);
        } catch (Throwable ignored) {
        }
    }

    private void postNotificationThrottled(final NotificationManager nm, final int notificationId, final Notification notification) {
        // Waits out the rest of the interval since the last post; for example, with a 900 ms
        // interval and 300 ms elapsed, the delay is 600 ms.
        long throttleDelay = notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime);
        if (throttleDelay <= 0L) {
            throttleDelay = 0L;
        }
        // Caps the delay at 20 s, since lastNotifyTime can lie in the future after earlier
        // scheduled posts.
        if (throttleDelay > 20000L) {
            throttleDelay = 20000L;
        }
        // Both times are moved to the due time before posting, so later calls measure their wait
        // from this one.
        lastNotifyTime = lastScheduledTime = System.currentTimeMillis() + throttleDelay;
        if (throttleDelay <= 0L) {
            postNotification(nm, notificationId, notification);
        } else if (workerHandler != null) {
            workerHandler.postDelayed(new Runnable() {
                public void run() {
                    postNotification(nm, notificationId, notification);
                }
            }, throttleDelay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            try {
                workerThread.quit();
            } catch (Throwable ignored) {
            }
            workerThread = null;
            workerHandler = null;
        }
    }

    private void handleIntent(Intent intent) {
        // Null intents and intents without an action are ignored; all real work runs on the worker
        // thread.
        if (intent == null) return;
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                public void run() {
                    NotificationManager nm = (NotificationManager) getSystemService(decodeString(0, 12, -24948));
                    final int notificationId = intent.getIntExtra(decodeString(12, 49, -18674), 0);
                    if (!action.equals(decodeString(49, 102, -16419))) {
                        if (!action.equals(decodeString(170, 223, -23474))) {
                            if (!action.equals(decodeString(223, 259, -22771))) {
                                if (action.equals(decodeString(365, 402, -17001))
                                        || action.equals(decodeString(402, 437, -16414))
                                        || action.equals(decodeString(437, 476, -20306))
                                        || action.equals(decodeString(476, 509, -16905))) {
                                    try {
                                        DownloadManager.getInstance(DownloadNotificationService.this).pauseAllTasks();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    // Leaves without changes unless the permission is granted and
                                    // an active network is connected.
                                    if (!DownloadUtils.checkPermission(DownloadNotificationService.this, decodeString(259, 298, -17384))) {
                                        return;
                                    }
                                    ConnectivityManager cm = (ConnectivityManager) getSystemService(decodeString(298, 310, -25594));
                                    if (cm == null) {
                                        return;
                                    }
                                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                    if (networkInfo == null || !networkInfo.isConnected()) {
                                        return;
                                    }
                                    List<String> items = new ArrayList<String>();
                                    items.add(decodeString(310, 349, -19224));
                                    items.add(decodeString(349, 365, -22006));
                                    Context context = getApplicationContext();
                                    if (context == null) {
                                        return;
                                    }
                                    DownloadManager.getInstance(context).deleteTasks(items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (notificationId != 0) {
                            // An id of 0 means the extra was missing, so nothing is cancelled.
                            cancelNotification(nm, notificationId);
                        }
                    } else {
                        Notification notification = intent.getParcelableExtra(decodeString(102, 136, -18279));
                        int eventType = intent.getIntExtra(decodeString(136, 170, -19019), 0);
                        if (notificationId != 0 && notification != null && nm != null) {
                            // Event type 4 is progress: it is posted only while the task is
                            // downloading and its info says a refresh is due.
                            if (eventType == 4) {
                                if (!DownloadManager.getInstance(DownloadComponents.getAppContext()).isTaskDownloading(notificationId)) {
                                    return;
                                }
                                DownloadInfo2 taskInfo = DownloadManager.getInstance(DownloadComponents.getAppContext()).getTaskInfo(notificationId);
                                if (throttleNotify) {
                                    boolean shouldRefresh = taskInfo != null && taskInfo.shouldRefresh();
                                    long now = System.currentTimeMillis();
                                    // With throttling on, progress is also skipped until the
                                    // interval has passed since the last scheduled post.
                                    boolean throttleExpired = now - lastScheduledTime > notifyIntervalMs;
                                    if (shouldRefresh && throttleExpired) {
                                        postNotification(nm, notificationId, notification);
                                        // Resets the task's refresh clock so the next progress
                                        // event waits again.
                                        taskInfo.updateLastActionTime();
                                    }
                                } else {
                                    boolean shouldRefresh = taskInfo != null && taskInfo.shouldRefresh();
                                    if (shouldRefresh) {
                                        postNotification(nm, notificationId, notification);
                                        taskInfo.updateLastActionTime();
                                    }
                                }
                            } else {
                                // Without throttling, events -2 and -3 are delayed by 50 ms and
                                // 200 ms, so they land after any progress post already queued.
                                boolean isPauseOrFail = eventType == -2 || eventType == -3;
                                if (throttleNotify) {
                                    postNotificationThrottled(nm, notificationId, notification);
                                } else if (!isPauseOrFail) {
                                    postNotification(nm, notificationId, notification);
                                } else if (workerHandler != null) {
                                    workerHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            postNotification(nm, notificationId, notification);
                                        }
                                    }, eventType == -2 ? 50L : 200L);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private boolean shouldShowNotification(int newNotifyId, Notification notification) {
        if (!notificationsAllowed) {
            return false;
        }
        // A task that already holds a slot is not given another one, and nothing is claimed when
        // neither slot is free (0).
        boolean isExistingTask = mainNotifyId == newNotifyId || secondaryNotifyId == newNotifyId;
        if (isExistingTask) {
            return false;
        }
        if (mainNotifyId != 0 && secondaryNotifyId != 0) {
            return false;
        }
        if (onlyOngoingNotify && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
            return false;
        }
        // From API 26 on, a notification without a channel is not shown by the system, so it does
        // not take a slot.
        return Build.VERSION.SDK_INT < 26 || !TextUtils.isEmpty(notification.getChannelId());
    }

    private void cancelNotification(NotificationManager nm, int notificationId) {
        // An id that holds no slot is just cancelled.
        boolean alreadyUsed = mainNotifyId == notificationId || secondaryNotifyId == notificationId;
        if (!alreadyUsed) {
            try {
                nm.cancel(notificationId);
            } catch (Throwable ignored) {
            }
            return;
        }
        // A tracked id that is not in the main slot must be in the secondary one, so that slot is
        // freed.
        boolean isQueued = mainNotifyId != notificationId;
        if (isQueued) {
            secondaryNotifyId = 0;
        } else {
            mainNotifyId = 0;
        }
        try {
            DownloadEngine engine = DownloadDispatcher.getInstance().getEngine(notificationId);
            if (!engine.isForegroundRunning()) {
                // Once an engine is unavailable, slot handling stops for the whole process,
                // because shouldShowNotification then always returns false.
                notificationsAllowed = false;
                DownloadLogger.warn(logTag, decodeString(0, 51, 459) + notificationId + decodeString(51, 76, 18) + isQueued);
            }
            DownloadLogger.info(logTag, decodeString(76, 117, 6813) + notificationId + decodeString(117, 142, 1591) + isQueued);
            engine.setForeground(false, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            nm.cancel(notificationId);
        } catch (Throwable ignored) {
        }
        // With slot handling off, the freed slot is not handed to another task.
        if (!notificationsAllowed) {
            return;
        }
        try {
            SparseArray<DownloadNotificationItem> notifications = DownloadNotificationManager.getInstance().getNotificationMap();
            DownloadNotificationItem target = null;
            if (notifications != null) {
                // Scans from the end for a paused task, not in either slot, whose queued state
                // matches the freed slot; the first match gets redrawn.
                for (int i = notifications.size() - 1; i >= 0; i--) {
                    DownloadNotificationItem item = notifications.valueAt(i);
                    if (item != null) {
                        int itemId = item.getNotifyId();
                        boolean isCurrentItem = itemId == notificationId
                                || itemId == mainNotifyId
                                || itemId == secondaryNotifyId;
                        if (!isCurrentItem && item.isPaused()
                                && (DownloadDispatcher.getInstance().getStatus(item.getNotifyId()) == 1 && !DownloadUtils.isWifi()) == isQueued) {
                            target = item;
                            break;
                        }
                    }
                }
            }
            if (target != null) {
                int targetId = target.getNotifyId();
                try {
                    nm.cancel(targetId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                boolean isRunning = DownloadManager.getInstance(this).getTaskStatus(targetId) == 1;
                DownloadLogger.info(logTag, decodeString(142, 176, 4158) + targetId);
                // Redraws the chosen item so it can take the freed slot; the flag passed is
                // whether its task status is 1.
                target.onStatusChanged(null, isRunning);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static {
        encodedChars = new short[]{ 447, 441, 434, 491, 447, 420, 491, 440, 447, 420, 443, 397, 420, 441, 430, 428, 441, 420, 446, 421, 431, 491, 444, 419, 430, 421, 491, 418, 440, 491, 421, 420, 447, 491, 397, 420, 441, 430, 428, 441, 420, 446, 421, 431, 487, 491, 418, 431, 491, 502, 491, 62, 50, 123, 97, 91, 124, 118, 119, 98, 119, 124, 118, 119, 124, 102, 66, 96, 125, 113, 119, 97, 97, 50, 47, 50, 6905, 6898, 6878, 6908, 6899, 6910, 6904, 6897, 6833, 6845, 6816, 6816, 6816, 6816, 6816, 6816, 6816, 6816, 6816, 6816, 6845, 6894, 6889, 6898, 6893, 6875, 6898, 6895, 6904, 6906, 6895, 6898, 6888, 6899, 6905, 6845, 6900, 6905, 6845, 6816, 6845, 1563, 1559, 1630, 1604, 1662, 1625, 1619, 1618, 1607, 1618, 1625, 1619, 1618, 1625, 1603, 1639, 1605, 1624, 1620, 1618, 1604, 1604, 1559, 1546, 1559, 4186, 4177, 4221, 4191, 4176, 4189, 4187, 4178, 4114, 4126, 4171, 4174, 4186, 4191, 4170, 4187, 4208, 4177, 4170, 4183, 4184, 4183, 4189, 4191, 4170, 4183, 4177, 4176, 4126, 4183, 4186, 4126, 4099, 4126, 8433, 8442, 8411, 8442, 8417, 8444, 8435, 8428, 8377, 8373, 8422, 8417, 8436, 8423, 8417, 8403, 8442, 8423, 8432, 8434, 8423, 8442, 8416, 8443, 8433, 8377, 8373, 8360, 8360, 8360, 8360, 8360, 8360, 8360, 8360, 8373, 8444, 8433, 8373, 8360, 8373, 1771, 1767, 1710, 1716, 1678, 1705, 1699, 1698, 1719, 1698, 1705, 1699, 1698, 1705, 1715, 1687, 1717, 1704, 1700, 1698, 1716, 1716, 1767, 1786, 1767, 6316, 6311, 6278, 6311, 6332, 6305, 6318, 6321, 6386, 6376, 6315, 6313, 6310, 6299, 6332, 6313, 6330, 6332, 6286, 6311, 6330, 6317, 6319, 6330, 6311, 6333, 6310, 6316, 6376, 6389, 6376, 6332, 6330, 6333, 6317, 6372, 6376, 6314, 6333, 6332, 6376, 6328, 6330, 6311, 6320, 6321, 6376, 6315, 6313, 6310, 6376, 6310, 6311, 6332, 6376, 6331, 6332, 6313, 6330, 6332, 6286, 6311, 6330, 6317, 6319, 6330, 6311, 6333, 6310, 6316, 6372, 6376, 6305, 6331, 6273, 6310, 6316, 6317, 6328, 6317, 6310, 6316, 6317, 6310, 6332, 6296, 6330, 6311, 6315, 6317, 6331, 6331, 6376, 6389, 6376, 6092, 6119, 6143, 6118, 6116, 6119, 6121, 6124, 6125, 6138, 6086, 6119, 6140, 6113, 6126, 6129, 6108, 6112, 6138, 6125, 6121, 6124, 29678, 29669, 29693, 29668, 29670, 29669, 29675, 29678, 29653, 29689, 29679, 29688, 29692, 29667, 29673, 29679, 29653, 29676, 29669, 29688, 29679, 29677, 29688, 29669, 29695, 29668, 29678, 21222, 21223, 21222, 21207, 21231, 21223, 21217, 21222, 21231, 21207, 21222, 21223, 21244, 21217, 21230, 21217, 21227, 21225, 21244, 21217, 21223, 21222, 21207, 21230, 21223, 21242, 21229, 21231, 21242, 21223, 21245, 21222, 21228, 30728, 30729, 30738, 30735, 30720, 30751, 30777, 30738, 30729, 30729, 30777, 30720, 30727, 30741, 30738, 29213, 29212, 29191, 29210, 29205, 29210, 29200, 29202, 29191, 29210, 29212, 29213, 29228, 29191, 29210, 29214, 29206, 29228, 29188, 29210, 29213, 29207, 29212, 29188, 4861, 4822, 4814, 4823, 4821, 4822, 4824, 4829, 4855, 4822, 4813, 4816, 4831, 4816, 4826, 4824, 4813, 4816, 4822, 4823, 4842, 4828, 4811, 4815, 4816, 4826, 4828 };
        logTag = decodeString(458, 485, 4793);
    }

    /**
     * Each call reads the from..to range of the shared table, so from must not exceed to and the
     * range must lie inside it.
     */
    private static String decodeString(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int j = 0; j < to - from; j++) {
            chars[j] = (char) (encodedChars[from + j] ^ key);
        }
        String decoded = new String(chars);
        return decoded;
    }
}
