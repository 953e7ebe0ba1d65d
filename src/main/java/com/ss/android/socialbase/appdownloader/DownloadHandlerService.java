/*
 * Receives short start requests, usually from download notifications, and turns each Intent's
 * action and extras into an operation on one download task: pause, resume, retry, install, a
 * delete prompt, a notification cancel, or a background deleteTasks call. onStartCommand passes
 * the Intent to handleIntent and then stops the service, so each request is served once.
 * handleIntent looks up the task's info and its NetConfig through DownloadManager. It sends
 * notification actions to handleNotificationAction, and otherwise lets the requested status extra,
 * or the task's own status code through dispatchStatus, choose the operation. Install paths call
 * notifyPackageInfo, which reads the package name from the saved file on the background pool and
 * reports it to the notifier and the NetConfig. Every action name, extra key and log text comes
 * from decode and a shared char table.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.status.StatusCodes;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.TaskChecker;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理下载通知和安装过程中的状态变化
 */
public class DownloadHandlerService extends Service {

    /**
     * Shared table that decode slices by index range. Each string constant in the class is one
     * contiguous run of entries, and the ranges used below sit end to end from 0 up to 586, for
     * example 0–10, 10–34 and 34–57, so inserting or removing entries shifts every later range.
     */
    private static short[] encodedChars = {5915, 5924, 5937, 5946, 6004, 5906, 5941, 5949, 5944, 6005, 8269, 8272, 8284, 8282,
            8265, 8311, 8267, 8260, 8257, 8267, 8259, 8311, 8268, 8263, 8287, 8262, 8260, 8263, 8265, 8268, 8311, 8257,
            8268, 8283, 8703, 8674, 8686, 8680, 8699, 8645, 8700, 8680, 8693, 8695, 8645, 8692, 8693, 8686, 8691, 8700,
            8691, 8697, 8699, 8686, 8691, 8693, 8692, 1914, 1909, 1919, 1897, 1908, 1906, 1919, 1845, 1896, 1896, 1845,
            1906, 1909, 1903, 1918, 1909, 1903, 1845, 1914, 1912, 1903, 1906, 1908, 1909, 1845, 1887, 1876, 1868, 1877,
            1879, 1876, 1882, 1887, 1860, 1887, 1886, 1879, 1886, 1871, 1886, 1581, 1584, 1596, 1594, 1577, 1559, 1579,
            1572, 1569, 1579, 1571, 1559, 1580, 1575, 1599, 1574, 1572, 1575, 1577, 1580, 1559, 1569, 1580, 1595, 2916,
            2923, 2913, 2935, 2922, 2924, 2913, 2859, 2934, 2934, 2859, 2924, 2923, 2929, 2912, 2923, 2929, 2859, 2916,
            2918, 2929, 2924, 2922, 2923, 2859, 2881, 2890, 2898, 2891, 2889, 2890, 2884, 2881, 2906, 2890, 2901, 2880,
            2891, 4627, 4626, 4617, 4628, 4635, 4628, 4638, 4636, 4617, 4628, 4626, 4627, 4642, 4638, 4625, 4628, 4638,
            4630, 4642, 4628, 4627, 4622, 4617, 4636, 4625, 4625, 4642, 4636, 4616, 4617, 4626, 4642, 4638, 4636, 4627,
            4638, 4632, 4625, 6886, 6889, 6883, 6901, 6888, 6894, 6883, 6825, 6900, 6900, 6825, 6894, 6889, 6899, 6882,
            6889, 6899, 6825, 6886, 6884, 6899, 6894, 6888, 6889, 6825, 6851, 6856, 6864, 6857, 6859, 6856, 6854, 6851,
            6872, 6863, 6862, 6851, 6850, 9305, 9284, 9288, 9294, 9309, 9315, 9311, 9296, 9301, 9311, 9303, 9315, 9304,
            9299, 9291, 9298, 9296, 9299, 9309, 9304, 9315, 9301, 9304, 9295, 3211, 3222, 3226, 3228, 3215, 3249, 3213,
            3202, 3207, 3213, 3205, 3249, 3210, 3201, 3225, 3200, 3202, 3201, 3215, 3210, 3249, 3226, 3223, 3230, 3211,
            266, 261, 271, 281, 260, 258, 271, 325, 280, 280, 325, 258, 261, 287, 270, 261, 287, 325, 266, 264, 287,
            258, 260, 261, 325, 303, 292, 316, 293, 295, 292, 298, 303, 308, 292, 315, 302, 293, 8659, 8668, 8662, 8640,
            8669, 8667, 8662, 8604, 8641, 8641, 8604, 8667, 8668, 8646, 8663, 8668, 8646, 8604, 8659, 8657, 8646, 8667,
            8669, 8668, 8604, 8694, 8701, 8677, 8700, 8702, 8701, 8691, 8694, 8685, 8694, 8695, 8702, 8695, 8678, 8695,
            1454, 1441, 1451, 1469, 1440, 1446, 1451, 1505, 1468, 1468, 1505, 1446, 1441, 1467, 1450, 1441, 1467, 1505,
            1454, 1452, 1467, 1446, 1440, 1441, 1505, 1419, 1408, 1432, 1409, 1411, 1408, 1422, 1419, 1424, 1415, 1414,
            1419, 1418, 3662, 3649, 3659, 3677, 3648, 3654, 3659, 3585, 3676, 3676, 3585, 3654, 3649, 3675, 3658, 3649,
            3675, 3585, 3662, 3660, 3675, 3654, 3648, 3649, 3585, 3691, 3680, 3704, 3681, 3683, 3680, 3694, 3691, 3696,
            3692, 3683, 3686, 3692, 3684, 2984, 2983, 2989, 3003, 2982, 2976, 2989, 3047, 2976, 2983, 3005, 2988, 2983,
            3005, 3047, 2984, 2986, 3005, 2976, 2982, 2983, 3047, 2955, 2950, 2950, 2973, 2966, 2954, 2950, 2948, 2969,
            2949, 2956, 2973, 2956, 2957, 4731, 4724, 4734, 4712, 4725, 4723, 4734, 4660, 4723, 4724, 4718, 4735, 4724,
            4718, 4660, 4731, 4729, 4718, 4723, 4725, 4724, 4660, 4695, 4703, 4702, 4691, 4699, 4677, 4695, 4693, 4687,
            4692, 4686, 4703, 4702, 7959, 7960, 7954, 7940, 7961, 7967, 7954, 8024, 7941, 7941, 8024, 7967, 7960, 7938,
            7955, 7960, 7938, 8024, 7959, 7957, 7938, 7967, 7961, 7960, 8024, 7986, 7993, 7969, 7992, 7994, 7993, 7991,
            7986, 7977, 7986, 7987, 7994, 7987, 7970, 7987, -7353, -7354, -7301, -7332, -7351, -7334, -7332, -7317,
            -7353, -7355, -7355, -7351, -7354, -7348, 2027, 1984, 2008, 1985, 1987, 1984, 1998, 1995, 2023, 1998, 1985,
            1995, 1987, 1994, 2013, 2044, 1994, 2013, 2009, 1990, 1996, 1994};
    /**
     * Tag for debug logging in onStartCommand, decoded once when the class loads from the 22
     * entries at indices 564 through 585.
     */
    private static String logTag = decode(564, 586, 1967);

    /**
     * Returns true only when the background deleteTasks job was queued; every other path,
     * including a null intent or an empty action, returns false. onStartCommand ignores the
     * result.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Task info and NetConfig are both looked up by the id extra, which defaults to 0 when
        // absent. Either lookup can give null, so each use below checks for null first.
        final DownloadManager inst = DownloadManager.getInstance(this);
        final DeleteListener deleteListener = AppDownloadManager.getInstance().getNotifier();
        final int downloadId = intent.getIntExtra(decode(235, 259, 9276), 0);
        // Status requested by the sender, 0 when missing; in the status branch a 0 falls through
        // to dispatchStatus.
        int status = intent.getIntExtra(decode(259, 284, 3310), 0);
        NetConfig netConfig = inst.getTaskDetail(downloadId);
        // Three notification actions share this branch. handleNotificationAction does the detailed
        // work, and the branch always returns false.
        if (action.equals(decode(284, 322, 363))
                || action.equals(decode(322, 362, 8626))
                || action.equals(decode(362, 400, 1487))) {
            handleNotificationAction(this, intent);
            // When the action also matches this further decoded constant, the task's last action
            // time is stamped and event 7 is reported to the notifier and the NetConfig, together
            // with the current status code and duration.
            if (action.equals(decode(510, 550, 8054))) {
                DownloadInfo2 downloadInfo = inst.getTaskInfo(downloadId);
                if (downloadInfo != null) {
                    downloadInfo.updateLastActionTime();
                    if (deleteListener != null) {
                        deleteListener.onDownloadEvent(downloadId, 7, "", downloadInfo.getStatusCode(), downloadInfo.getDuration());
                    }
                    if (netConfig != null) {
                        netConfig.onEvent(7, downloadInfo, "", "");
                    }
                }
            }
            return false;
        } else if (action.equals(decode(400, 439, 3631))) {
            // Status-driven branch. The task must exist and have a nonzero status code, otherwise
            // nothing happens.
            final DownloadInfo2 downloadInfo = inst.getTaskInfo(downloadId);
            if (downloadInfo == null) {
                return false;
            }
            final int downloadStatus = downloadInfo.getStatusCode();
            if (downloadStatus == 0) {
                return false;
            }
            // Requested status 1 or 4: if StatusCodes.isSuccessful accepts the current code, the
            // task is paused and event 5 is reported. Otherwise only a code of -3 leads to an
            // install plus a package report, and any other code does nothing.
            if (status == 1 || status == 4) {
                if (StatusCodes.isSuccessful(downloadStatus)) {
                    inst.pauseTask(downloadId);
                    if (deleteListener != null) {
                        deleteListener.onDownloadEvent(downloadId, 5, "", downloadInfo.getStatusCode(), downloadInfo.getDuration());
                    }
                    if (netConfig != null) {
                        netConfig.onEvent(5, downloadInfo, "", "");
                    }
                } else {
                    if (downloadStatus == -3) {
                        ApkInstallHelper.installDownloadedTask(this, downloadId, true);
                        notifyPackageInfo(deleteListener, downloadInfo);
                    }
                }
            } else if (status == 2) {
                // Requested status 2: a task at -3 is installed, and a task with any other code is
                // resumed with event 6 reported.
                if (downloadStatus == -3) {
                    ApkInstallHelper.installDownloadedTask(this, downloadId, true);
                    notifyPackageInfo(deleteListener, downloadInfo);
                } else {
                    inst.resumeTask(downloadId);
                    if (deleteListener != null) {
                        deleteListener.onDownloadEvent(downloadId, 6, "", downloadInfo.getStatusCode(), downloadInfo.getDuration());
                    }
                    if (netConfig != null) {
                        netConfig.onEvent(6, downloadInfo, "", "");
                    }
                }
            } else if (status == 3) {
                // Requested status 3: codes -1 and -4 are retried, -3 is installed, and any other
                // code is left alone.
                if (downloadStatus == -1 || downloadStatus == -4) {
                    inst.retryTask(downloadId);
                } else if (downloadStatus == -3) {
                    ApkInstallHelper.installDownloadedTask(this, downloadId, true);
                    notifyPackageInfo(deleteListener, downloadInfo);
                }
            } else {
                // Any other requested status, including the default 0, lets the task's own status
                // code choose the operation.
                dispatchStatus(downloadInfo, deleteListener, netConfig);
            }
            // Runs after whichever status path ran above. A task that reports itself removed has
            // its notification cancelled and its item dropped from the notification manager.
            if (downloadInfo.isRemoved()) {
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
                DownloadNotificationManager.getInstance().removeNotificationItem(downloadId);
            }
        } else if (action.equals(decode(439, 475, 3017)) || action.equals(decode(475, 510, 4634))) {
            // Two more actions queue a deleteTasks call on the background pool and return at once,
            // so stopSelf in onStartCommand does not wait for the job.
            DownloadComponents.getBackgroundPool().execute(new Runnable() {
                // Separate table for this Runnable's own decode. It holds two runs, indices 0–39
                // and 39–55, and each is decoded with its own key.
                private static short[] encodedChars = {-21755, -21740, -21740, -21752, -21747, -21753, -21755, -21744, -21747,
                        -21749, -21750, -21685, -21742, -21750, -21760, -21686, -21755, -21750, -21760, -21738,
                        -21749, -21747, -21760, -21686, -21740, -21755, -21753, -21745, -21755, -21757, -21759,
                        -21687, -21755, -21738, -21753, -21748, -21747, -21742, -21759, -25843, -25847, -25843,
                        -25851, -25793, -25836, -25831, -25840, -25851, -25793, -25840, -25844, -25835, -25849,
                        -25847, -25842};

                @Override
                public void run() {
                    try {
                        List<String> dirs = new ArrayList<String>();
                        // The list holds the two decoded strings, which are passed unchanged to
                        // deleteTasks. Any Exception is printed and swallowed inside run.
                        dirs.add(decode(0, 39, -21660));
                        dirs.add(decode(39, 55, -25760));
                        DownloadManager.getInstance(DownloadComponents.getAppContext()).deleteTasks(dirs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 解码混淆的字符串
                private static String decode(int start, int end, int key) {
                    // Same XOR scheme as the outer decode, but reading this class's own table,
                    // because the inner encodedChars field hides the outer one here.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Reports event 3 with status -3 and the package name found in the downloaded file. It returns
     * early when the info is null, or when neither a notifier nor a NetConfig would receive the
     * report.
     */
    private void notifyPackageInfo(final DeleteListener deleteListener, final DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        final NetConfig config = DownloadManager.getInstance(this).getTaskDetail(downloadInfo.getId());
        if (deleteListener == null && config == null) {
            return;
        }
        // Parsing the package reads the file, so the work runs on the background pool. The
        // callbacks therefore fire after this method has returned.
        DownloadComponents.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is savePath joined with name. If that file does not exist, no event
                    // is reported at all.
                    File path = new File(downloadInfo.getSavePath(), downloadInfo.getName());
                    if (path.exists()) {
                        try {
                            // Stays empty when the app context is null or PackageManager gives no
                            // package info, and the event is still sent with the empty string.
                            String pkg = "";
                            Context context = DownloadComponents.getAppContext();
                            if (context != null) {
                                PackageInfo packageInfo = context.getPackageManager()
                                        .getPackageArchiveInfo(path.getAbsolutePath(),
                                                ApkInstallHelper.getPackageFlags());
                                if (packageInfo != null) {
                                    pkg = packageInfo.packageName;
                                }
                            }

                            if (deleteListener != null) {
                                deleteListener.onDownloadEvent(downloadInfo.getId(), 3, pkg, -3, downloadInfo.getDuration());
                            }
                            if (config != null) {
                                config.onEvent(3, downloadInfo, pkg, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the three notification actions. All of them read the id extra (default 0) and a
     * delete-file flag (default false). Any Exception thrown along the way is printed and
     * swallowed.
     */
    private void handleNotificationAction(Context mContext, Intent intent) {
        final String action = intent.getAction();

        try {
            int downloadId = intent.getIntExtra(decode(10, 34, 8232), 0);
            boolean deleteFileOnCancel = intent.getBooleanExtra(decode(34, 57, 8602), false);

            if (decode(57, 97, 1819).equals(action)) {
                boolean intercepted = false;
                // Only when the flag is set can a TaskChecker stop the prompt. The dispatcher's
                // per-task checker is tried first, then the global listener from
                // DownloadComponents, and a Throwable from the checker counts as not intercepted.
                if (deleteFileOnCancel) {
                    TaskChecker checker = DownloadDispatcher.getInstance().getTaskChecker(downloadId);
                    if (checker == null) {
                        checker = DownloadComponents.getListener();
                    }
                    if (checker != null) {
                        try {
                            DownloadInfo2 downloadInfo = DownloadManager.getInstance(mContext).getTaskInfo(downloadId);
                            if (downloadInfo != null) {
                                intercepted = checker.interceptDelete(downloadInfo);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!intercepted) {
                    // Without an interception, opens DownloadTaskDeleteActivity with the id.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context here is a Service, not
                    // an Activity, and the notification is cancelled right after the start.
                    Intent deleteIntent = new Intent(mContext, DownloadTaskDeleteActivity.class);
                    deleteIntent.putExtra(decode(97, 121, 1608), downloadId);
                    deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(deleteIntent);
                    DownloadNotificationManager.getInstance().cancelNotification(downloadId);
                }
            } else if (decode(121, 159, 2821).equals(action)) {
                // Second action: handleDeleteTask tries the install. Then, if a notifier or
                // NetConfig exists, the package name is reported through notifyPackageInfo.
                handleDeleteTask(mContext, downloadId, deleteFileOnCancel);
                DeleteListener deleteListener = AppDownloadManager.getInstance().getNotifier();
                NetConfig config = DownloadManager.getInstance(this).getTaskDetail(downloadId);
                if (deleteListener != null || config != null) {
                    final DownloadInfo2 downloadInfo = DownloadManager.getInstance(this).getTaskInfo(downloadId);
                    if (downloadInfo != null) {
                        notifyPackageInfo(deleteListener, downloadInfo);
                    }
                }
                boolean isCancel = false;
                // A per-task setting read with default 1 decides what happens to the notification.
                // When it is 0 and an item exists, the item's update count is raised and it is
                // redrawn with status -3 instead of being removed. In every other case the
                // notification is cancelled.
                if (DownloadSettings.getForId(downloadId).getInt(decode(159, 197, 4733), 1) == 0) {
                    DownloadNotificationItem notification = DownloadNotificationManager.getInstance().getNotificationItem(downloadId);
                    if (notification != null) {
                        notification.incrementUpdateCount();
                        notification.updateStatus(-3, null, false, true);
                        isCancel = true;
                    }
                }
                if (!isCancel) {
                    DownloadNotificationManager.getInstance().cancelNotification(downloadId);
                }
            } else if (decode(197, 235, 6791).equals(action)) {
                // Third action only cancels the notification.
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback used when no known requested status was given; it maps the task's current code to
     * an action. -3 installs and reports the package, 1 to 5 pause and report event 5, -2 resumes
     * and reports event 6, -4 and -1 retry, and any other code does nothing.
     */
    private void dispatchStatus(DownloadInfo2 downloadInfo, DeleteListener deleteListener, NetConfig config) {
        final DownloadManager inst = DownloadManager.getInstance(this);
        int downloadId = downloadInfo.getId();

        switch (downloadInfo.getStatusCode()) {
            case -3:
                ApkInstallHelper.installDownloadedTask(this, downloadId, true);
                notifyPackageInfo(deleteListener, downloadInfo);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                inst.pauseTask(downloadId);
                if (deleteListener != null) {
                    deleteListener.onDownloadEvent(downloadId, 5, "", downloadInfo.getStatusCode(), downloadInfo.getDuration());
                }
                if (config != null) {
                    config.onEvent(5, downloadInfo, "", "");
                }
                break;
            case -2:
                inst.resumeTask(downloadId);
                if (deleteListener != null) {
                    deleteListener.onDownloadEvent(downloadId, 6, "", downloadInfo.getStatusCode(), downloadInfo.getDuration());
                }
                if (config != null) {
                    config.onEvent(6, downloadInfo, "", "");
                }
                break;
            case -4:
            case -1:
                inst.retryTask(downloadId);
                break;
            default:
                break;
        }
    }

    /**
     * Start-only service: binding is not offered, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the download components with this service before any intent is handled,
        // since handleIntent relies on the background pool and app context from
        // DownloadComponents.
        DownloadComponents.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.debugWithTag(logTag, decode(550, 564, -7384));
        }
        handleIntent(intent);
        // Each start is handled synchronously and then the service stops itself. Work queued on
        // the background pool runs on independently, and START_NOT_STICKY keeps the system from
        // recreating the service after it is killed.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    /**
     * 安装已下载的任务，可由任务检查器拦截；无法安装时弹出提示
     */
    private void handleDeleteTask(final Context mContext, final int downloadId, final boolean deleteFile) {
        // When deleteFile is true, only the dispatcher's per-task TaskChecker is asked, through
        // interceptInstall, with no fallback to the global listener. A Throwable there leaves
        // handled false.
        boolean handled = false;
        if (deleteFile) {
            TaskChecker checker = DownloadDispatcher.getInstance().getTaskChecker(downloadId);
            if (checker != null) {
                try {
                    DownloadInfo2 downloadInfo = DownloadManager.getInstance(mContext).getTaskInfo(downloadId);
                    if (downloadInfo != null) {
                        handled = checker.interceptInstall(downloadInfo);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (!handled) {
            // A result of 0 from installDownloadedTask shows a short toast whose text is decoded
            // from entries 0–10. Other results show nothing.
            if (ApkInstallHelper.installDownloadedTask(mContext, downloadId, true) == 0) {
                Toast.makeText(mContext, decode(0, 10, 5972), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Builds a string of end minus start chars, each table entry from start onward XORed with
        // key and cast to char. For example, decode(10, 34, key) yields 24 chars from entries 10
        // through 33. An end below start throws NegativeArraySizeException, and an end past the
        // table throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
