/*
 * Routes broadcasts by their action. Two actions are forwarded unchanged to
 * DownloadHandlerService. Two others are handled on the background pool: a package name is taken
 * from the intent data, the manager's DeleteListener is told, and the tasks found under a fixed
 * path are scanned for the first one matching that package. For that task it reports an event, may
 * update the download queue, and one second later removes its files on the pool. Action strings,
 * the log tag and lookup keys are all XOR-decoded from short arrays rather than written as
 * literals.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.List;

/**
 * 根据 action 启动下载服务或处理下载记录的广播接收器
 */
public class DownloadActionReceiver extends BroadcastReceiver {

    // 编码后的字符串数据，由 decode 按区间和密钥还原
    private static short[] STRINGS = {31049, 31046, 31052, 31066, 31047, 31041, 31052, 30982, 31041, 31046, 31068, 31053,
            31046, 31068, 30982, 31049, 31051, 31068, 31041, 31047, 31046, 30982, 31082, 31079, 31079, 31100, 31095,
            31083, 31079, 31077, 31096, 31076, 31085, 31100, 31085, 31084, 21634, 21685, 21683, 21685, 21689, 21670,
            21685, 21684, 21744, 21682, 21666, 21695, 21681, 21684, 21683, 21681, 21667, 21668, 21744, 21689, 21694,
            21668, 21685, 21694, 21668, 21744, 21686, 21695, 21666, 21744, 21681, 21694, 21684, 21666, 21695, 21689,
            21684, 21758, 21689, 21694, 21668, 21685, 21694, 21668, 21758, 21681, 21683, 21668, 21689, 21695, 21694,
            21758, 21650, 21663, 21663, 21636, 21647, 21651, 21663, 21661, 21632, 21660, 21653, 21636, 21653, 21652,
            26754, 26765, 26759, 26769, 26764, 26762, 26759, 26829, 26762, 26765, 26775, 26758, 26765, 26775, 26829,
            26754, 26752, 26775, 26762, 26764, 26765, 26829, 26798, 26790, 26791, 26794, 26786, 26812, 26798, 26796,
            26806, 26797, 26807, 26790, 26791, 24871, 24848, 24854, 24848, 24860, 24835, 24848, 24849, 24917, 24855,
            24839, 24858, 24852, 24849, 24854, 24852, 24838, 24833, 24917, 24860, 24859, 24833, 24848, 24859, 24833,
            24917, 24851, 24858, 24839, 24917, 24852, 24859, 24849, 24839, 24858, 24860, 24849, 24923, 24860, 24859,
            24833, 24848, 24859, 24833, 24923, 24852, 24854, 24833, 24860, 24858, 24859, 24923, 24888, 24880, 24881,
            24892, 24884, 24874, 24888, 24890, 24864, 24891, 24865, 24880, 24881, 31209, 31206, 31212, 31226, 31207,
            31201, 31212, 31142, 31201, 31206, 31228, 31213, 31206, 31228, 31142, 31209, 31211, 31228, 31201, 31207,
            31206, 31142, 31192, 31177, 31179, 31171, 31177, 31183, 31181, 31191, 31177, 31180, 31180, 31181, 31180,
            21636, 21643, 21633, 21655, 21642, 21644, 21633, 21707, 21644, 21643, 21649, 21632, 21643, 21649, 21707,
            21636, 21638, 21649, 21644, 21642, 21643, 21707, 21685, 21668, 21670, 21678, 21668, 21666, 21664, 21690,
            21687, 21664, 21685, 21673, 21668, 21670, 21664, 21665, 1320};

    // 主线程 Handler，用于延迟提交清理任务
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Decoded once when the class loads; the range 275..276 makes the tag a single character long.
     */
    private static String TAG = decode(275, 276, 1353);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts without a context or intent are ignored.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // A missing or empty action ends handling before any decoding or service call.
        if (TextUtils.isEmpty(action)) return;
        // The callback may be null, and the first branch treats null the same as enabled.
        DialogBuilderFactory builderFactory = AppDownloadManager.getInstance().getCallback();
        // The first action is forwarded only when no callback is registered or the callback
        // reports enabled; otherwise the action is compared against the remaining branches.
        if (action.equals(decode(0, 36, 31016)) && (builderFactory == null || builderFactory.isEnabled())) {
            // The debug check avoids decoding the log message when debug logging is off.
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.debugWithTag(TAG, decode(36, 102, 21712));
            }
            startDownloadService(context, action);
        } else if (action.equals(decode(102, 137, 26851))) {
            if (DownloadLogger.isDebugEnabled()) {
                DownloadLogger.debugWithTag(TAG, decode(137, 202, 24949));
            }
            startDownloadService(context, action);
        } else if (action.equals(decode(202, 237, 31112)) || action.equals(decode(237, 275, 21733))) {
            // onReceive runs on the main thread, so the task lookup, settings reads and listener
            // call are moved to the background pool.
            DownloadComponents.getBackgroundPool().execute(new Runnable() {
                // 编码后的字符串数据，由 decodeKey 按区间和密钥还原
                private final short[] keyData = {-18340, -18355, -18355, -18351, -18348, -18338, -18340, -18359, -18348,
                        -18350, -18349, -18414, -18357, -18349, -18343, -18413, -18340, -18349, -18343, -18353,
                        -18350, -18348, -18343, -18413, -18355, -18340, -18338, -18346, -18340, -18342, -18344,
                        -18416, -18340, -18353, -18338, -18347, -18348, -18357, -18344, -22879, -22874, -22853,
                        -22852, -22871, -22876, -22876, -22889, -22855, -22851, -22867, -22851, -22867, -22889,
                        -22867, -22874, -22871, -22870, -22876, -22867};

                @Override
                public void run() {
                    Uri data = intent.getData();
                    if (data == null) {
                        return;
                    }
                    // For a data URI such as "package:com.example.app", the scheme-specific part
                    // is "com.example.app".
                    final String packageName = data.getSchemeSpecificPart();
                    final DeleteListener deleteListener = AppDownloadManager.getInstance().getNotifier();
                    // The listener is told for every such broadcast, before and regardless of
                    // whether any task matches.
                    if (deleteListener != null) {
                        deleteListener.onDownloadSuccess(context, packageName);
                    }
                    // Tasks are looked up by a fixed decoded path; a null result skips the scan,
                    // and null entries in the list are skipped.
                    final List<DownloadInfo2> downloadInfos = DownloadManager.getInstance(context).findTasksByPath(decodeKey(0, 39, -18371));
                    if (downloadInfos != null) {
                        for (final DownloadInfo2 info : downloadInfos) {
                            if (info == null) continue;
                            if (ApkInstallHelper.isPackageMatch(info, packageName)) {
                                // Event 9 is reported only when the task has a detail object whose
                                // config is non-empty.
                                NetConfig netConfig = DownloadManager.getInstance(context).getTaskDetail(info.getId());
                                if (netConfig != null && !TextUtils.isEmpty(netConfig.getConfig())) {
                                    netConfig.onEvent(9, info, packageName, "");
                                }
                                // A missing per-task setting reads as 0; only the exact value 1
                                // triggers the queue update, so 2 or -1 do not.
                                int flag = DownloadSettings.getForId(info.getId()).getInt(decodeKey(39, 59, -22840), 0);
                                boolean flagEnabled = flag == 1;
                                if (flagEnabled) {
                                    DownloadQueueManager.getInstance().onDownloadStatusChanged(info, packageName);
                                }

                                // 延迟 1 秒后在线程池中处理下载文件
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The main-thread handler only supplies the 1000 ms delay,
                                        // and the deletion itself runs back on the background
                                        // pool, using the same info object found during the scan.
                                        DownloadComponents.getBackgroundPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Files are removed only when the task says so; any
                                                    // Throwable is printed and not rethrown, so the pool
                                                    // thread keeps running.
                                                    if (info.shouldDeleteFile()) {
                                                        DownloadUtils.deleteAllDownloadFiles(info);
                                                    }
                                                } catch (Throwable e0) {
                                                    e0.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }, 1000);
                                // Only the first matching task is handled; later tasks for the
                                // same package are left untouched.
                                break;
                            }
                        }
                    }
                }

                // Decodes the same way as decode but reads keyData; for example, decodeKey(0, 39,
                // k) returns 39 characters built from keyData[0..38].
                private String decodeKey(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (keyData[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /**
     * Builds an explicit intent for DownloadHandlerService that carries the received action. Any
     * Throwable from startService is printed and swallowed, so a failed start does not crash the
     * receiver.
     */
    private void startDownloadService(Context context, String action) {
        try {
            Intent intent = new Intent(context, DownloadHandlerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Each output char is STRINGS[start + i] XOR key, cut to 16 bits; end is exclusive, so
     * decode(36, 102, k) yields 66 characters from indexes 36..101. Nothing is cached, so each
     * call decodes again. If end < start, a NegativeArraySizeException is thrown, and a range past
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

}
