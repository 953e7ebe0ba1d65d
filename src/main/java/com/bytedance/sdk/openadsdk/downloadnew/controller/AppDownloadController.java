/*
 * Drives one ad's app download. It registers a listener with the download manager, keeps a numeric
 * status and an installed flag up to date from that listener's events, and forwards each event. In
 * multi-process mode events go through a background task to a remote listener manager keyed by
 * uniqueKey; otherwise they go straight to a local AppDownloadCallback. A click runs a chain of
 * attempts: open a URI, launch the installed app by package, try a deep link checked again after
 * three seconds on the main thread, then start a download or ask the user to confirm it. Most
 * methods do nothing when the ad carries no developer info.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.cache2.AdEventReporter;
import com.bytedance.sdk.openadsdk.cache2.ReportScheduler;
import com.bytedance.sdk.openadsdk.core.AdActionHelper;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.EventReport;
import com.bytedance.sdk.openadsdk.downloadnew.controller.request.DownloadRequestBuilder;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlConnector;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.ListenerWrapper;
import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.NotificationUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.api.model.ManifestLoader;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.TaskKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements WeakHandler.HandlerCallback so that handleMessage receives the delayed deep-link
 * check posted on the main looper. Apart from the constructor, every state change here comes from
 * user-facing calls, from lifecycle calls, or from the download listener, which the manager calls.
 */
public class AppDownloadController implements DownloadController, WeakHandler.HandlerCallback {
    /**
     * Character data read by the static decode below. Each decode call reads the half-open range
     * from start to end of this table, so a string's length is always end minus start.
     */
    private static short[] encoded = {5832, 5832, 5832, 5832, 5761, 5780, 5778, 5832, 5832, 5832, 3652, 3661, 3660, 3689,
            3682, 3661, 3681, 3694, 3681, 3687, 3685, 3698, 3973, 3982, 3990, 3983, 3981, 3982, 3968, 3973, 4033, 3970,
            3987, 3972, 3968, 3989, 3972, 4033, 3972, 3987, 3987, 3982, 3987, 4059, 4033, 3983, 3982, 3989, 4033, 3968,
            4033, 4000, 3985, 3985, 4033, 3989, 3992, 3985, 3972, 4033, 4000, 3973, 4032, 2045, 2034, 2040, 2030, 2035,
            2037, 2040, 1970, 2037, 2034, 2024, 2041, 2034, 2024, 1970, 2045, 2047, 2024, 2037, 2035, 2034, 1970, 1994,
            2005, 2009, 1995, 1434, 1413, 1424, 1435, 1450, 1408, 1415, 1433, 5036, 5029, 5028, 4993, 5002, 5029, 5001,
            4998, 5001, 5007, 5005, 5018, 9977, 9966, 9964, 9954, 9976, 9983, 9966, 9977, 9926, 9982, 9959, 9983, 9954,
            9947, 9977, 9956, 9960, 9966, 9976, 9976, 9927, 9954, 9976, 9983, 9966, 9957, 9966, 9977, 9895, 9899, 9958,
            9926, 9966, 9983, 9962, 9926, 9967, 9918, 9905, 3030, 3039, 3038, 3067, 3056, 3039, 3059, 3068, 3059, 3061,
            3063, 3040, 6031, 6027, 6039, 6045, 6037, 6047, 6030, 6030, 6049, 6029, 6027, 6045, 6045, 6043, 6029, 6029,
            1077, 1073, 1069, 1063, 1071, 1061, 1076, 1076, 1051, 1058, 1061, 1069, 1064, 3283, 3285, 3294, 3317, 3266,
            3275, 3266, 3270, 3284, 3266, 3317, 3266, 3284, 3272, 3282, 3285, 3268, 3266, 3226, 3226, 9246, 9240, 9235,
            9272, 9231, 9222, 9231, 9227, 9241, 9231, 9272, 9231, 9241, 9221, 9247, 9240, 9225, 9231, 9303, 9303, 9290,
            9290, 9223, 9257, 9221, 9220, 9246, 9231, 9234, 9246, 9290, 9219, 9241, 9290, 9220, 9247, 9222, 9222, 9918,
            9912, 9907, 9880, 9903, 9894, 9903, 9899, 9913, 9903, 9880, 9903, 9913, 9893, 9919, 9912, 9897, 9903, 9975,
            9975, 9962, 9962, 9899, 9897, 9918, 9891, 9916, 9891, 9918, 9907, 9962, 9891, 9913, 9962, 9892, 9919, 9894,
            9894, 7390, 7384, 7379, 7416, 7375, 7366, 7375, 7371, 7385, 7375, 7416, 7375, 7385, 7365, 7391, 7384, 7369,
            7375, 7319, 7319, 7306, 7306, 7363, 7385, 7403, 7369, 7390, 7363, 7388, 7363, 7390, 7379, 7403, 7366, 7363,
            7388, 7375, 7306, 7363, 7385, 7306, 7390, 7384, 7391, 7375, 8394, 8401, 8413, 8406, 8401, 8411, 8443, 8400,
            8392, 8401, 8403, 8400, 8414, 8411, 8322, 8322, 320, 331, 332, 326, 358, 333, 341, 332, 334, 333, 323, 326,
            287, 287, 2020, 2020, 1999, 2035, 2047, 2046, 2038, 2041, 2018, 2045, 1999, 2036, 2047, 2023, 2046, 2044,
            2047, 2033, 2036, 2356, 2356, 2335, 2339, 2351, 2350, 2342, 2345, 2354, 2349, 2335, 2340, 2351, 2359, 2350,
            2348, 2351, 2337, 2340, 2335, 2344, 2337, 2358, 2341, 2335, 2337, 2352, 2352, 2335, 2350, 2337, 2349, 2341,
            5763, 5763, 5800, 5763, 5790, 5767, 5244, 5184, 5197, 5189, 5197, 5126, 5228, 5185, 5193, 5188, 5191, 5199,
            5126, 5244, 5244, 5228, 5191, 5215, 5190, 5188, 5191, 5193, 5196, 7953, 7981, 7968, 7976, 7968, 8043, 7937,
            7980, 7972, 7977, 7978, 7970, 8043, 7953, 7953, 7937, 7978, 7986, 7979, 7977, 7978, 7972, 7969, 7946, 7977,
            7969, 2692, 2692, 2735, 2716, 2705, 2706, 2709, 2716, 2735, 2719, 2715, 7102, 7102, 7061, 7078, 7083, 7080,
            7087, 7078, 7061, 7081, 7083, 7076, 7081, 7087, 7078, 6065, 6072, 6073, 6044, 6039, 6072, 6036, 6043, 6036,
            6034, 6032, 6023, 1290, 1297, 1293, 1306, 1304, 1302, 1292, 1291, 1306, 1293, 1330, 1290, 1299, 1291, 1302,
            1327, 1293, 1296, 1308, 1306, 1292, 1292, 1331, 1302, 1292, 1291, 1306, 1297, 1306, 1293, 1363, 1375, 1298,
            1330, 1306, 1291, 1310, 1330, 1307, 1354, 1349, 2987, 2978, 2979, 2950, 2957, 2978, 2958, 2945, 2958, 2952,
            2954, 2973, 2983, 2993, 2976, 2965, 2999, 2976, 3005, 2978, 3005, 2976, 2989, 3049, 3049, 2997, 2999, 2976,
            3005, 2978, 3005, 2976, 2989, 3054, 5186, 5189, 5200, 5187, 5189, 5198, 5214, 5215, 5213, 5192, 5198, 5207,
            5214, 5187, 5198, 5200, 5215, 5205, 5187, 5214, 5208, 5205, 5770, 5761, 5768, 5767, 5774, 5772, 5805, 5766,
            5790, 5767, 5765, 5766, 5768, 5773, 5818, 5789, 5768, 5789, 5788, 5786, 5829, 5833, 5767, 5766, 5789, 5833,
            5786, 5788, 5785, 5785, 5766, 5787, 5789, 5833, 5785, 5768, 5788, 5786, 5772, 5830, 5770, 5766, 5767, 5789,
            5760, 5767, 5788, 5772, 5833, 5775, 5788, 5767, 5770, 5789, 5760, 5766, 5767, 19233, 24733, 32470, 17053,
            23486, -25912, 5531, 5531, 5531, 1337, 1330, 1339, 1332, 1341, 1343, 1310, 1333, 1325, 1332, 1334, 1333,
            1339, 1342, 1289, 1326, 1339, 1326, 1327, 1321, 1398, 1402, 1326, 1330, 1343, 1402, 1337, 1327, 1320, 1320,
            1343, 1332, 1326, 1402, 1321, 1326, 1339, 1326, 1327, 1321, 1402, 1331, 1321, 1387, 1376, 1402, 1050, 1041,
            1048, 1047, 1054, 1052, 1085, 1046, 1038, 1047, 1045, 1046, 1048, 1053, 1066, 1037, 1048, 1037, 1036, 1034,
            1109, 1113, 1037, 1041, 1052, 1113, 1050, 1036, 1035, 1035, 1052, 1047, 1037, 1113, 1034, 1037, 1048, 1037,
            1036, 1034, 1113, 1040, 1034, 1099, 1091, 1113, 9756, 9756, 9783, 9734, 9735, 9783, 9734, 9741, 9756, 9759,
            9735, 9754, 9731, 4325, 4330, 4335, 4325, 4333, 4313, 4329, 4342, 4323, 4328, 6209, 6222, 6212, 6226, 6223,
            6217, 6212, 6158, 6217, 6222, 6228, 6213, 6222, 6228, 6158, 6209, 6211, 6228, 6217, 6223, 6222, 6158, 6262,
            6249, 6245, 6263, 7644, 7619, 7638, 7645, 7660, 7622, 7617, 7647, 7660, 7634, 7619, 7619, 1660, 1635, 1654,
            1661, 1612, 1638, 1633, 1663, 1612, 1650, 1635, 1635, 5311, 5280, 5301, 5310, 5263, 5302, 5297, 5308, 5308,
            5298, 5297, 5299, 5307, 5263, 5285, 5282, 5308, 46, 49, 36, 47, 30, 39, 32, 45, 45, 35, 32, 34, 42, 30, 52,
            51, 45};
    /**
     * Set only when setAdView gets a non-null view. The weak reference means this controller does
     * not keep the view alive.
     */
    private WeakReference<View> adViewRef;
    /**
     * Replaced in onActivityResumed and cleared and nulled in release. getContext falls back to
     * the SDK-wide context whenever this is null or its referent is gone.
     */
    private WeakReference<Context> contextRef;
    /**
     * Built in the constructor only when appInfo is non-null. Its getKey and getId identify this
     * task to the download manager, which is why every manager call first checks appInfo.
     */
    private DownloadRequestSource downloadTask;
    private ComponentInfo downloadInfoTask;
    private DownloadInfoSource downloadConfig;
    private String uniqueKey;
    /**
     * Developer info taken from adInfo. When it is null, the request objects and the local
     * callback are never built, and most methods return early.
     */
    private final EventReport appInfo;
    /**
     * Starts at -1 and is replaced in the constructor by the mode AdUtils reports for the ad's
     * unique key.
     */
    private int downloadMode;
    private AppDownloadCallback appDownloadCallback;
    /**
     * Status codes come from the listener: 1 at start and after its onPause, 2 on start, 3
     * downloading, 4 paused, 5 failed, 6 finished, 7 installed. handleDownloadClick and tryOpenUri
     * branch on these values.
     */
    private final AtomicInteger downloadStatus;
    /**
     * Set true by the listener's install event, and also by click paths that opened something or
     * confirmed a download. It is set false again by download progress and by pause events.
     */
    private final AtomicBoolean isInstalled;
    /**
     * Lets tryOpenUri send its fallback event once. After that it sends the event again only while
     * isInstalled is true.
     */
    private boolean hasPromptedInstall;
    /**
     * Holds the download id from the latest listener event, not a byte count. It is written
     * through setLastProgress.
     */
    private final AtomicLong lastProgress;
    /**
     * True after bindDownloadListener. unbindDownloadListener and resetDownloadListener set it
     * false; unbinding only tells the manager to drop the listener while this is true.
     */
    private final AtomicBoolean listening;
    /**
     * Flipped by onResume and onPause.
     */
    private boolean active;
    /**
     * Cached by getListenerManager. Because a null result is not cached, the next call fetches the
     * binder again.
     */
    protected IListenerManager listenerManager;
    /**
     * Wrappers registered remotely. They are added and cleared on background threads, which
     * lock the list itself while they touch it.
     */
    private List<ITTAppDownloadListener> appDownloadListeners;
    /**
     * Written only by setAllowMobile.
     */
    private boolean allowMobile;
    /**
     * Bound to the main looper so that message 9 from launchInstalledApp is handled on the main
     * thread, whichever thread posted it.
     */
    private final WeakHandler mainHandler;
    /**
     * Defaults to true and is overwritten by tryDeepLink. handleMessage reads it to decide whether
     * a failed deep link falls back to a download.
     */
    private boolean allowBrowserFallback;
    private final AdInfo adInfo;
    /**
     * Tag passed with every event, click record and landing-page call made here.
     */
    private String downloadTag;
    /**
     * Created on first registerDownloadCallback. release removes each id's listener from
     * DownloadUtils and empties the set.
     */
    private HashSet<Integer> downloadIds;
    /**
     * The single listener instance handed to the manager in bindDownloadListener. It has to be
     * built before refresh runs in the constructor.
     */
    private final ManifestLoader downloadListener;

    /**
     * Field initializers and the listener are set up first, then the context, the ad data and the
     * request objects. refresh is called last, because binding needs downloadTask and the listener
     * to exist.
     */
    public AppDownloadController(Context context, AdInfo adInfo, String downloadTag) {
        this.downloadMode = -1;
        // Status 1 is the state in which handleDownloadClick checks the network and may ask for
        // confirmation instead of calling startDownload.
        this.downloadStatus = new AtomicInteger(1);
        this.isInstalled = new AtomicBoolean(false);
        this.hasPromptedInstall = false;
        this.lastProgress = new AtomicLong();
        this.listening = new AtomicBoolean(false);
        this.appDownloadListeners = new ArrayList<ITTAppDownloadListener>();
        this.allowMobile = false;
        this.mainHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.allowBrowserFallback = true;
        // Each callback records the new status first, then the event's download id. It then either
        // schedules a remote callback in multi-process mode or calls the local callback if one
        // exists; the two paths never both run for one event.
        this.downloadListener = new ManifestLoader() {
            // Character data for this listener's own decode method.
            private static short[] encoded = {4740, 4741, 4770, 4751, 4743, 4750, 5583, 5582, 5609, 5572, 5580, 5573, 8977, 8976,
                    9018, 8977, 8969, 8976, 8978, 8977, 8991, 8986, 9005, 8970, 8991, 8972, 8970, 9028, 9054, 2828, 2829,
                    2858, 2823, 2831, 2822, 1375, 1374, 1396, 1375, 1351, 1374, 1372, 1375, 1361, 1364, 1398, 1361, 1369,
                    1372, 1365, 1364, 1290, 1296, 2370, 2382, 3189, 3188, 3166, 3189, 3181, 3188, 3190, 3189, 3195, 3198,
                    3164, 3195, 3187, 3190, 3199, 3198, 1391, 1390, 1348, 1391, 1399, 1390, 1388, 1391, 1377, 1380, 1345,
                    1379, 1396, 1385, 1398, 1381, 1338, 1312, 9876, 9880, 7904, 7905, 7883, 7904, 7928, 7905, 7907, 7904,
                    7918, 7915, 7886, 7916, 7931, 7910, 7929, 7914, 381, 380, 347, 380, 353, 358, 371, 382, 382, 375, 374,
                    296, 306, 2060, 2048, 921, 920, 959, 920, 901, 898, 919, 922, 922, 915, 914, 7220, 7221, 7199, 7220,
                    7212, 7221, 7223, 7220, 7226, 7231, 7179, 7226, 7214, 7208, 7230, 7231, 7265, 7291, 1538, 1550, 3896,
                    3897, 3859, 3896, 3872, 3897, 3899, 3896, 3894, 3891, 3847, 3894, 3874, 3876, 3890, 3891, 4943, 4942,
                    4964, 4943, 4951, 4942, 4940, 4943, 4929, 4932, 4966, 4937, 4942, 4937, 4947, 4936, 4933, 4932, 4890,
                    4864, 210, 222, 8960, 8961, 9003, 8960, 8984, 8961, 8963, 8960, 8974, 8971, 9001, 8966, 8961, 8966,
                    8988, 8967, 8970, 8971};

            @Override
            public void onPaused(TaskKey key, int percent) {
                // Pausing clears the installed flag, so a later tryOpenUri can send its fallback
                // event again only after something sets the flag back to true.
                AppDownloadController.this.downloadStatus.set(4);
                AppDownloadController.this.isInstalled.set(false);
                AppDownloadController.this.setLastProgress(key.downloadId);
                logDebug(decode(133, 151, 7259) + key.totalBytes + decode(151, 153, 1582) + key.downloadedBytes);
                // In multi-process mode the local callback is skipped entirely, even when it
                // exists, and the event goes to the remote manager on an executor thread.
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(153, 169, 3927), key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onDownloadPaused(key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                }

            }

            @Override
            public void onDownloading(TaskKey key, int percent) {
                // Active downloading also clears isInstalled, matching what handleDownloadClick
                // does when it finds status 3.
                AppDownloadController.this.downloadStatus.set(3);
                AppDownloadController.this.isInstalled.set(false);
                AppDownloadController.this.setLastProgress(key.downloadId);
                logDebug(decode(71, 89, 1280) + key.totalBytes + decode(89, 91, 9912) + key.downloadedBytes);
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(91, 107, 7823), key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onDownloadActive(key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                }

            }

            @Override
            public void onFinished(TaskKey key) {
                // Finishing leaves isInstalled as it was; only onInstalled sets it from this
                // listener.
                AppDownloadController.this.downloadStatus.set(6);
                AppDownloadController.this.setLastProgress(key.downloadId);
                logDebug(decode(169, 189, 4896) + key.totalBytes + decode(189, 191, 254) + key.downloadedBytes);
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(191, 209, 9071), key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    // The local finish callback gets the total size and file name but no
                    // downloaded count.
                    AppDownloadController.this.appDownloadCallback.onDownloadFinished(key.totalBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                }

            }

            @Override
            public void onStart(DownloadRequestSource event, ComponentInfo data) {
                // Unlike the other events, the remote call for a start passes zero sizes and null
                // name and type. The local path reports the start as onIdle.
                AppDownloadController.this.downloadStatus.set(2);
                // This overload carries the task rather than an event key, so progress is taken
                // from event.getId().
                logDebug(decode(12, 29, 9086) + event.getId());
                AppDownloadController.this.setLastProgress(event.getId());
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(29, 35, 2915), 0L, 0L, null, null);
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onIdle();
                }

            }

            @Override
            public void onReady(TaskKey key) {
                // Told when the app turned up installed: the same as an installed event.
                onInstalled(key);
            }

            @Override
            public void onInstalled(TaskKey key) {
                // The only listener event that sets isInstalled to true.
                AppDownloadController.this.downloadStatus.set(7);
                AppDownloadController.this.isInstalled.set(true);
                AppDownloadController.this.setLastProgress(key.downloadId);
                logDebug(decode(107, 120, 274) + key.totalBytes + decode(120, 122, 2080) + key.downloadedBytes);
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(122, 133, 1014), key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onInstalled(key.fileName, AppDownloadController.this.appInfo.getAdType());
                }

            }

            @Override
            public void onPause() {
                // Carries no task key, so lastProgress keeps the id from the previous event.
                AppDownloadController.this.downloadStatus.set(1);
                logDebug(decode(0, 6, 4843));
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(6, 12, 5536), 0L, 0L, null, null);
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onIdle();
                }

            }

            @Override
            public void onFailed(TaskKey key) {
                // A failure leaves isInstalled unchanged, so the flag keeps whatever the previous
                // event or click set.
                AppDownloadController.this.downloadStatus.set(5);
                AppDownloadController.this.setLastProgress(key.downloadId);
                logDebug(decode(35, 53, 1328) + key.totalBytes + decode(53, 55, 2414) + key.downloadedBytes);
                if(MultiProcessUtils.isMultiProcess()) {
                    AppDownloadController.this.scheduleCallback(decode(55, 71, 3098), key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                } else if(AppDownloadController.this.appDownloadCallback != null) {
                    AppDownloadController.this.appDownloadCallback.onDownloadFailed(key.totalBytes, key.downloadedBytes, key.fileName, AppDownloadController.this.appInfo.getAdType());
                }

            }

            // Decodes an XOR-masked string from this class's table.
            private static String decode(int start, int end, int key) {
                // For example, decode(0, 6, k) builds a six-character string from entries 0 to 5,
                // each XORed with k.
                char[] chars = new char[end - start];
                for(int i = 0; i < end - start; i++) {
                    chars[i] = (char)(encoded[start + i] ^ key);
                }
                return new String(chars);
            }

        };
        // Until this line, getContext would return the SDK-wide context, because contextRef is
        // still null.
        this.contextRef = new WeakReference<Context>(context);
        this.adInfo = adInfo;
        this.appInfo = this.adInfo.getDeveloperInfo();
        this.downloadTag = downloadTag;
        this.downloadMode = AdUtils.getDownloadMode(adInfo.getUniqueKey());
        // The hash input joins adInfo's hashCode with its JSON text. Remote listener registration,
        // unregistration and every remote callback use this value as their key.
        this.uniqueKey = CommonUtils.hash(this.adInfo.hashCode() + this.adInfo.toJson().toString());
        logDebug(decode(0, 10, 5877) + downloadTag);
        // With no developer info, only a log line is written. downloadTask, downloadConfig,
        // downloadInfoTask and appDownloadCallback all stay null.
        if(this.appInfo == null) {
            Logger.info(decode(10, 22, 3584), decode(22, 63, 4065));
        } else {
            // The SDK-wide context is set only when nothing has set it yet; an existing one is
            // never replaced here.
            if(SdkContext.getContext() == null) {
                SdkContext.setContext(context);
            }

            this.appDownloadCallback = new AppDownloadCallback();
            // The three request objects are built once from the ad and tag. downloadTask keys the
            // listener registration, and the other two are passed along when a download is
            // started.
            this.downloadTask = DownloadRequestBuilder.buildDownloadRequest(downloadTag, this.adInfo, null).build();
            this.downloadInfoTask = DownloadRequestBuilder.buildAdInfo(this.adInfo).build();
            this.downloadConfig = DownloadRequestBuilder.buildAppDownloadConfig(this.adInfo, downloadTag).build();
            // Binding here means download events reach this controller right after construction,
            // before any onResume.
            this.refresh();
        }

    }

    /**
     * Fetches the binder with code 3 from AidlConnector and wraps it. Remote callbacks from
     * DownloadCallbackTask reach the manager through this method.
     */
    protected IListenerManager getListenerManager() {
        if(this.listenerManager == null) {
            this.listenerManager = ListenerManagerStub.asInterface(AidlConnector.getInstance(SdkContext.getContext()).getBinder(3));
        }

        return this.listenerManager;
    }

    /**
     * Order matters: unbinding runs while contextRef is still set, because checkActivityAndStart
     * reads it to decide whether remote listeners are unregistered. The context is dropped last.
     */
    @Override
    public void release() {
        if(this.appDownloadCallback != null) {
            this.appDownloadCallback.clear();
        }

        this.unbindDownloadListener();
        if(this.downloadIds != null) {
            // Removing through the iterator empties the set while walking it without a
            // concurrent-modification failure.
            Iterator<Integer> it = this.downloadIds.iterator();
            while(it.hasNext()) {
                DownloadUtils.removeListener(it.next().intValue());
                it.remove();
            }
        }

        // After this, getContext returns the SDK-wide context, or null if none was set.
        if(this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }

    }

    /**
     * Uses appInfo.getPageUrl as a package name. On a launch it marks the app installed and lets
     * tryOpenLink's listeners handle the event; when none handles it, an optional event with the
     * ad's label is sent instead.
     */
    @Override
    public boolean tryOpenInstalledApp() {
        if(this.appInfo == null) {
            return false;
        } else {
            String packageName = this.appInfo.getPageUrl();
            if(!TextUtils.isEmpty(packageName) && this.openAppByPackage(this.getContext(), packageName)) {
                this.isInstalled.set(true);
                if(!this.tryOpenLink(this.downloadTag, decode(773, 783, 4230), this.adInfo)) {
                    String eventLabel = AdUtils.getEventLabel(this.adInfo);
                    AdEventReporter.sendOptionalEvent(this.getContext(), this.adInfo, this.downloadTag, eventLabel, null);
                }

                return true;
            }

            return false;
        }
    }

    /**
     * Returns false for a null context, an empty package, an app that is not installed, an app
     * with no launch intent, or any Throwable from the install check. It returns true after a
     * launch, and also after a failed launch that fell back to the landing page.
     */
    public boolean openAppByPackage(Context context, String packageName) {
        if(context != null && !TextUtils.isEmpty(packageName)) {
            try {
                if(AdUtils.isAppInstalled(context, packageName)) {
                    try {
                        Intent intent = AdUtils.getLaunchIntent(context, packageName);
                        if(intent == null) {
                            return false;
                        }

                        // A click is recorded before starting the activity, so it is counted even
                        // if the start then throws.
                        if(SdkContext.getSettings().isRealtimeEnabled()) {
                            AdUtils.recordClick(this.adInfo, this.downloadTag);
                        }

                        // Marks the launch intent with a boolean extra under a key taken from the
                        // table.
                        intent.putExtra(decode(580, 602, 5137), true);
                        context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        if(this.adInfo.getAppName() != null) {
                            AdActionHelper.openLandingPage(this.getContext(), this.adInfo.getAppName(), this.adInfo, AdUtils.getSourceType(this.downloadTag), this.downloadTag, true);
                        }

                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * For example, an ad whose video info has show type 2 fails here, as does one with show type 3
     * but no extra. The extra is the deep link URI that launchInstalledApp opens.
     */
    @Override
    public boolean isValidForDownload() {
        return this.adInfo != null && this.adInfo.getVideoInfo() != null && this.appInfo != null && this.adInfo.getVideoInfo().getShowType() == 3 && this.appInfo.getExtra() != null;
    }

    /**
     * A repeated id is stored once in the set, but DownloadUtils.addListener is still called again
     * with the new callback.
     */
    @Override
    public void registerDownloadCallback(int id, DownloadController.StatusCallback callback) {
        if(this.downloadIds == null) {
            this.downloadIds = new HashSet<Integer>();
        }

        this.downloadIds.add(Integer.valueOf(id));
        DownloadUtils.addListener(id, callback);
    }

    /**
     * Restores the SDK-wide context when it is missing, then binds the listener again so events
     * resume after a pause.
     */
    @Override
    public void onResume() {
        if(SdkContext.getContext() == null) {
            SdkContext.setContext(this.getContext());
        }

        this.active = true;
        this.bindDownloadListener();
    }

    @Override
    public void onPause() {
        this.active = false;
    }

    /**
     * Attempts run in a fixed order: URI, installed app by package, deep link, retry, download.
     * The first that succeeds stops the chain. isRetryAllowed returns false in this class, so that
     * step never stops it here.
     */
    @Override
    public void handleClick() {
        if(this.getContext() != null && this.appInfo != null) {
            // A successful URI open marks the app installed and skips every later step.
            if(this.tryOpenUri()) {
                this.isInstalled.set(true);
            } else {
                if(this.tryOpenInstalledApp()) {
                    return;
                }

                // A deep link counts as success here as soon as the activity starts; the
                // three-second check in handleMessage may still send a failure event and fall back
                // to a download.
                if(this.launchInstalledApp()) {
                    this.isInstalled.set(true);
                    return;
                }

                if(this.isRetryAllowed(this.allowBrowserFallback)) {
                    this.isInstalled.set(true);
                    return;
                }

                this.startDownloadIfReady();
            }

        }
    }

    /**
     * Returns true when the call was handled as a first click from status 1, and false when it
     * passed straight to startDownload.
     */
    @Override
    public boolean handleDownloadClick() {
        boolean handled = true;
        if(this.downloadStatus.get() == 1) {
            // Three outcomes from status 1: no network shows a toast and nothing starts; a network
            // that needs confirmation shows the dialog; any other network starts at once through
            // onDialogConfirmed.
            int networkType = NetworkUtils.getNetworkType(this.getContext());
            if(networkType == NetworkUtils.NONE) {
                // A duration of 0 is Toast's short duration. The message is looked up by a
                // resource name taken from the table.
                Toast.makeText(this.getContext(), ResourceUtils.getText(this.getContext(), decode(760, 773, 9832)), 0).show();
            } else if(this.isDownloadAllowed(networkType)) {
                this.showConfirmDialog();
            } else {
                this.onDialogConfirmed();
            }
        } else {
            // For any status other than 1, the manager is asked again with the same request. The
            // installed flag is then set from the status read right after that call.
            this.startDownload();
            if(this.downloadStatus.get() == 3 || this.downloadStatus.get() == 4) {
                this.isInstalled.set(false);
            } else if(this.downloadStatus.get() == 6) {
                this.isInstalled.set(true);
            }

            handled = false;
        }

        return handled;
    }

    @Override
    public void setAdView(View adView) {
        if(adView != null) {
            this.adViewRef = new WeakReference<View>(adView);
        }

    }

    /**
     * A null listener is ignored entirely. Unbinding before binding makes the manager receive a
     * fresh registration for this controller's hashCode after the listener is added.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener downloadListener, boolean isBackgroundRegister) {
        if(downloadListener != null) {
            if(this.appDownloadCallback != null) {
                this.appDownloadCallback.addListener(downloadListener);
            }

            if(isBackgroundRegister) {
                this.registerRemoteListener(downloadListener);
            }

            this.unbindDownloadListener();
            this.bindDownloadListener();
        }
    }

    /**
     * Stores the fallback choice before trying, because the delayed check in handleMessage reads
     * it three seconds later.
     */
    @Override
    public boolean tryDeepLink(boolean allowBrowserFallback) {
        this.allowBrowserFallback = allowBrowserFallback;
        return this.launchInstalledApp();
    }

    /**
     * Takes the URI from privacyInfo.getTitle. It returns true only when that URI resolved to an
     * activity and startActivity did not throw; a missing privacyInfo returns false with no event.
     */
    public boolean tryOpenUri() {
        if(this.adInfo.getPrivacyInfo() != null) {
            String uri = this.adInfo.getPrivacyInfo().getTitle();
            if(!TextUtils.isEmpty(uri)) {
                Uri uri2 = Uri.parse(uri);
                Intent intent = new Intent(decode(783, 809, 6176));
                intent.setData(uri2);
                if(AdUtils.canHandleIntent(this.getContext(), intent)) {
                    // The flag is added only when the context is not an Activity; openDeepLink
                    // adds it unconditionally.
                    if(!(this.getContext() instanceof Activity)) {
                        intent.addFlags(268435456);
                    }

                    try {
                        if(SdkContext.getSettings().isRealtimeEnabled()) {
                            AdUtils.recordClick(this.adInfo, this.downloadTag);
                        }

                        this.getContext().startActivity(intent);
                        // Listeners from tryOpenLink get the first chance to handle the event; the
                        // wrapped map event is sent only when none did.
                        if(!this.tryOpenLink(this.downloadTag, decode(809, 821, 7603), this.adInfo)) {
                            AdEventReporter.sendWrappedMapEvent(this.getContext(), this.adInfo, this.downloadTag, decode(821, 833, 1555), null);
                        }

                        // A report is scheduled only after a successful start, never on the
                        // failure path.
                        ReportScheduler.getInstance().schedule(this.adInfo, this.downloadTag);
                        return true;
                    } catch (Throwable ex) {
                        if(this.adInfo.getAppName() != null) {
                            AdActionHelper.openLandingPage(this.getContext(), this.adInfo.getAppName(), this.adInfo, AdUtils.getSourceType(this.downloadTag), this.downloadTag, true);
                        }

                        return false;
                    }
                }
            }

            // Reached when the URI is empty or no activity handles it. Example: status 1,
            // hasPromptedInstall false: the event is sent and the flag set. A second call with
            // isInstalled false sends nothing; while status is 3 or 4 nothing is sent either.
            if(this.downloadStatus.get() != 4 && this.downloadStatus.get() != 3 && (!this.hasPromptedInstall || this.isInstalled.get())) {
                this.hasPromptedInstall = true;
                if(!this.tryOpenLink(this.downloadTag, decode(833, 850, 5328), this.adInfo)) {
                    AdEventReporter.sendWrappedMapEvent(this.getContext(), this.adInfo, this.downloadTag, decode(850, 867, 65), null);
                }
            }
        }

        return false;
    }

    /**
     * The downloadId argument is not read. The manager's boolean setting is keyed by the request's
     * key, and listening is cleared first so the following bind starts from a clean state.
     */
    public void resetDownloadListener(long downloadId) {
        if(this.appInfo == null) {
            return;
        }

        this.listening.set(false);
        DownloadUtils.getDownloadManager().setBooleanSetting(this.downloadTask.getKey(), true);
        this.bindDownloadListener();
    }

    /**
     * Does nothing without a context or developer info. A null download path, or an exception
     * while checking it, lets the download go ahead even when external writes are forbidden.
     */
    @Override
    public void startDownload() {
        if(this.getContext() != null && this.appInfo != null) {
            TTCustomController ttCustomController = AdConfigHolder.getInstance().getCustomController();
            if(ttCustomController != null && !ttCustomController.isCanUseWriteExternal()) {
                try {
                    String downloadPath = DownloadUtils.downloadPath;
                    String dataDir = Environment.getDataDirectory().getAbsolutePath();
                    // For example, a path on shared storage does not start with the data
                    // directory's path, so the method returns without starting anything.
                    if(downloadPath != null && !downloadPath.startsWith(dataDir)) {
                        return;
                    }
                } catch (Throwable ignored) {
                }
            }

            // When skip is disabled and a task for this placement is already running, a log line
            // and a toast are issued instead of a second start.
            if(!this.adInfo.isSkipEnabled() && DownloadUtils.isTaskRunning(this.getContext(), this.appInfo.getPlacement())) {
                logDebug(decode(602, 659, 5865));

                try {
                    Toast.makeText(this.getContext(), decode(659, 668, 5557), 0).show();
                } catch (Exception ignored) {
                }

            } else {
                logDebug(decode(668, 714, 1370) + this.downloadStatus);
                // Event type 2 is sent with the placement, the task id, and the two request
                // objects built in the constructor. The status logs around it show the status
                // before and after the call.
                DownloadUtils.getDownloadManager().sendEventWithCallbacks(this.appInfo.getPlacement(), this.downloadTask.getId(), 2, this.downloadConfig, this.downloadInfoTask);
                logDebug(decode(714, 760, 1145) + this.downloadStatus);
            }
        }
    }

    @Override
    public boolean isInstalled() {
        return this.isInstalled.get();
    }

    /**
     * Holds the object lock so it cannot interleave with bindDownloadListener.
     * checkActivityAndStart runs even when nothing was listening, so remote listeners can be
     * dropped either way.
     */
    private void unbindDownloadListener() {
        synchronized(this) {
            logDebug(decode(330, 346, 8383) + this.listening.get());
            if(this.appInfo != null) {
                if(this.listening.get()) {
                    this.listening.set(false);
                    // Passes this.hashCode, the same id bindDownloadListener gives handleEvent, so
                    // the manager can match the removal to that registration.
                    DownloadUtils.getDownloadManager().setIntSetting(this.downloadTask.getKey(), this.hashCode());
                }

                this.checkActivityAndStart();
            }
        }
    }

    private void cleanup() {
    }

    @Override
    public boolean isRetryAllowed(boolean allowBrowserFallback) {
        return false;
    }

    /**
     * Binds first, then runs cleanup.
     */
    @Override
    public void refresh() {
        this.bindDownloadListener();
        this.cleanup();
    }

    /**
     * Does nothing outside multi-process mode. The list size logged first is read without holding
     * the list's lock.
     */
    private void unregisterRemoteListeners() {
        Logger.info(decode(493, 505, 6133), this.hashCode() + decode(505, 546, 1407) + this.uniqueKey);
        if(MultiProcessUtils.isMultiProcess()) {
            (new Thread(new Runnable() {
                private static short[] encoded = {-20883, -20892, -20891, -20928, -20917, -20892, -20920, -20921, -20920, -20914,
                        -20916, -20901, -26565, -26592, -26564, -26581, -26583, -26585, -26563, -26566, -26581, -26564,
                        -26621, -26565, -26590, -26566, -26585, -26594, -26564, -26591, -26579, -26581, -26563, -26563,
                        -26622, -26585, -26563, -26566, -26581, -26592, -26581, -26564, -26526, -26514, -26589, -26598,
                        -26598, -26609, -26562, -26562, -26614, -26591, -26567, -26592, -26590, -26591, -26577, -26582,
                        -26622, -26585, -26563, -26566, -26581, -26592, -26581, -26564, -26622, -26585, -26563, -26566,
                        -26514, -26563, -26585, -26572, -26581, -26508};

                @Override
                public void run() {
                    // Each run fetches a fresh manager from the binder instead of using the cached
                    // listenerManager field.
                    IListenerManager listenerManager = ListenerManagerStub.asInterface(AidlConnector.getInstance(SdkContext.getContext()).getBinder(3));

                    try {
                        Logger.info(decode(0, 12, -20951), decode(12, 76, -26546) + AppDownloadController.this.appDownloadListeners.size());
                        // Locks the same list that registerRemoteListener adds to, so a wrapper is
                        // never added halfway through this removal.
                        synchronized(AppDownloadController.this.appDownloadListeners) {
                            if(listenerManager != null && AppDownloadController.this.appDownloadListeners.size() > 0) {
                                Iterator<ITTAppDownloadListener> iterator = AppDownloadController.this.appDownloadListeners.iterator();

                                while(iterator.hasNext()) {
                                    ITTAppDownloadListener listener = iterator.next();
                                    // If any call throws RemoteException, the loop stops, the
                                    // remaining wrappers stay registered and the list is not
                                    // cleared.
                                    listenerManager.unregisterTTAppDownloadListener(AppDownloadController.this.uniqueKey, listener);
                                }

                                AppDownloadController.this.appDownloadListeners.clear();
                            }
                        }
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }

                }

                // Decodes an XOR-masked string from this class's table.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for(int i = 0; i < end - start; i++) {
                        chars[i] = (char)(encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            })).start();
        }
    }

    /**
     * Registration happens on a new thread and only in multi-process mode. The caller returns
     * before the listener is registered.
     */
    private void registerRemoteListener(final TTAppDownloadListener downloadListener) {
        Logger.info(decode(97, 109, 5096), this.hashCode() + decode(109, 148, 9867) + this.uniqueKey);
        if(MultiProcessUtils.isMultiProcess() && downloadListener != null) {
            (new Thread(new Runnable() {
                private static short[] encoded = {-22244, -22251, -22252, -22223, -22214, -22251, -22215, -22218, -22215,
                        -22209, -22211, -22230, -26220, -26237, -26239, -26225, -26219, -26222, -26237, -26220, -26197,
                        -26221, -26230, -26222, -26225, -26186, -26220, -26231, -26235, -26237, -26219, -26219, -26198,
                        -26225, -26219, -26222, -26237, -26232, -26237, -26220, -26166, -26170, -26229, -26190, -26190,
                        -26201, -26218, -26218, -26206, -26231, -26223, -26232, -26230, -26231, -26233, -26238, -26198,
                        -26225, -26219, -26222, -26237, -26232, -26237, -26220, -26198, -26225, -26219, -26222, -26170,
                        -26219, -26225, -26212, -26237, -26148};

                @Override
                public void run() {
                    AidlConnector connector = AidlConnector.getInstance(SdkContext.getContext());
                    // A wrapper is what gets sent to the remote manager and stored, so
                    // unregistration later passes the same wrapper objects.
                    ListenerWrapper wrapper = new ListenerWrapper(downloadListener);
                    IListenerManager listenerManager = ListenerManagerStub.asInterface(connector.getBinder(3));
                    if(listenerManager != null) {
                        try {
                            // The wrapper is stored only after the remote call succeeds; a
                            // RemoteException leaves the list unchanged.
                            listenerManager.registerTTAppDownloadListener(AppDownloadController.this.uniqueKey, wrapper);
                            synchronized(AppDownloadController.this.appDownloadListeners) {
                                AppDownloadController.this.appDownloadListeners.add(wrapper);
                            }
                            Logger.info(decode(0, 12, -22184), decode(12, 74, -26138) + AppDownloadController.this.appDownloadListeners.size());
                        } catch (RemoteException ex) {
                            ex.printStackTrace();
                        }

                    }

                }

                // Decodes an XOR-masked string from this class's table.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for(int i = 0; i < end - start; i++) {
                        chars[i] = (char)(encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            })).start();
        }
    }

    public void setAllowMobile(boolean allowMobile) {
        this.allowMobile = allowMobile;
    }

    /**
     * Stores whatever id an event passes, overwriting the previous one.
     */
    public void setLastProgress(long progress) {
        this.lastProgress.set(progress);
    }

    @Override
    public void onDownloadStopped() {
        // The id argument is ignored. The downloader call uses the request's key.
        this.resetDownloadListener(0L);
    }

    /**
     * Logs the activity's local class name, or null. A non-null activity becomes the new context,
     * and the listener is bound again under it.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info(decode(546, 558, 3055), decode(558, 580, 3028) + (activity != null ? activity.getLocalClassName() : null));
        if(activity != null) {
            this.contextRef = new WeakReference<Context>(activity);
            this.bindDownloadListener();
        }
    }

    /**
     * Holds the object lock. Each call passes the task, the listener and this.hashCode to
     * handleEvent, so repeated calls register again.
     */
    private void bindDownloadListener() {
        synchronized(this) {
            logDebug(decode(346, 360, 290) + this.listening.get());
            if(this.appInfo != null) {
                this.listening.get();
                this.listening.set(true);
                DownloadUtils.getDownloadManager().handleEvent(this.getContext(), this.hashCode(), this.downloadListener, this.downloadTask);
            }
        }
    }

    /**
     * The constant 1 goes along with every notification. A false result tells the caller to send
     * its own fallback event.
     */
    private boolean tryOpenLink(String tag, String label, AdInfo adInfo) {
        return DownloadUtils.notifyListeners(tag, label, adInfo, Integer.valueOf(1));
    }

    // Returns true when the user has to confirm the download on this network type.
    private boolean isDownloadAllowed(int networkTypeId) {
        // Mode -1 asks unless the network allows direct download. Mode 0 never asks. Mode 2 asks
        // except on Wi-Fi. Mode 3 always asks.
        switch(SdkContext.getSettings().getDisplayMode()) {
            case -1:
                return !AdConfigHolder.getInstance().isDirectDownloadNetwork(networkTypeId);
            case 0:
                return false;
            case 2:
                if(networkTypeId != NetworkUtils.WIFI) {
                    break;
                }

                return false;
            case 3:
                break;
            default:
                // Any other mode asks when the network is not direct-download and the size is over
                // the cache limit. The size is appInfo.getDuration() when positive, else 104857600
                // (100 MiB). Example: no duration and a 52428800-byte limit gives 104857600 >
                // 52428800, so the dialog is shown.
                if(!AdConfigHolder.getInstance().isDirectDownloadNetwork(networkTypeId) && (this.appInfo != null && this.appInfo.getDuration() > 0 ? this.appInfo.getDuration() : 104857600) > SdkContext.getSettings().getMaxCacheBytes()) {
                    break;
                }

                return false;
        }

        return true;
    }

    /**
     * Uses appInfo.getExtra as the deep link. A failed open sends the failure event at once; a
     * successful one posts message 9 to check again after 3000 ms.
     */
    private boolean launchInstalledApp() {
        if(this.appInfo != null && this.isValidForDownload()) {
            boolean opened = openDeepLink(this.getContext(), this.appInfo.getExtra(), this.adInfo, this.downloadTag);
            if(opened) {
                Message message = Message.obtain();
                message.what = 9;
                this.mainHandler.sendMessageDelayed(message, 3000L);
            } else {
                this.sendInstallEvent(false);
            }

            return opened;
        }

        return false;
    }

    /**
     * Returns false for a null context, and for any Throwable from parsing or starting. The click
     * is recorded before the attempt, so it counts even when the open fails.
     */
    public static boolean openDeepLink(Context context, String deepLinkUri, AdInfo adInfo, String tag) {
        if(context == null) {
            return false;
        } else {
            boolean hasOpenedActivity = false;

            try {
                if(SdkContext.getSettings().isRealtimeEnabled()) {
                    AdUtils.recordClick(adInfo, tag);
                }

                Uri uri = Uri.parse(deepLinkUri);
                Intent intent = new Intent(decode(63, 89, 1948));
                intent.setData(uri);
                intent.addFlags(268435456);
                // The raw URI string is also put into the intent as an extra under a key taken
                // from the table.
                intent.putExtra(decode(89, 97, 1525), deepLinkUri);
                context.startActivity(intent);
                hasOpenedActivity = true;
            } catch (Throwable ignored) {
            }

            return hasOpenedActivity;
        }
    }

    /**
     * Sends one of two fixed labels from the table, chosen by whether the open is counted as a
     * success.
     */
    private void sendInstallEvent(boolean openSucceed) {
        if(openSucceed) {
            AdEventReporter.sendSimpleEvent(this.getContext(), this.adInfo, this.downloadTag, decode(160, 176, 6142));
        } else {
            AdEventReporter.sendSimpleEvent(this.getContext(), this.adInfo, this.downloadTag, decode(176, 189, 1092));
        }

    }

    /**
     * Needs a placement. handleDownloadClick's return value is dropped here.
     */
    private void startDownloadIfReady() {
        if(this.appInfo != null && this.appInfo.getPlacement() != null) {
            this.handleDownloadClick();
        }

    }

    private void startDownloadAfterCheck() {
        this.startDownload();
    }

    /**
     * Only message 9 is handled. If the host app is still in the foreground three seconds after
     * the deep link, the open counts as failed and, when fallback is allowed, a download is tried.
     * Otherwise, including when AdConfigHolder has no instance, it counts as a success.
     */
    @Override
    public void handleMessage(Message message) {
        if(message.what == 9) {
            if(AdConfigHolder.getInstance() != null && !AdConfigHolder.getInstance().isAppInBackground()) {
                this.sendInstallEvent(false);
                if(this.allowBrowserFallback) {
                    if(this.isRetryAllowed(this.allowBrowserFallback)) {
                        return;
                    }

                    this.startDownloadIfReady();
                }
            } else {
                this.sendInstallEvent(true);
            }
        }

    }

    /**
     * Remote listeners are unregistered only when the held context is an Activity that
     * AdConfigHolder does not report as registered. A null reference, a non-Activity context, or a
     * registered activity only writes a log line.
     */
    private void checkActivityAndStart() {
        logDebug(decode(189, 209, 3239));
        if(this.contextRef == null) {
            logDebug(decode(209, 247, 9322));
        } else {
            Activity activity;
            if(this.contextRef.get() instanceof Activity) {
                activity = (Activity)this.contextRef.get();
            } else {
                activity = null;
            }

            if(activity == null) {
                logDebug(decode(247, 285, 9930));
            } else if(AdConfigHolder.getInstance().isActivityRegistered(activity)) {
                logDebug(decode(285, 330, 7338));
            } else {
                this.unregisterRemoteListeners();
            }
        }
    }

    /**
     * Callers put total bytes in downloadedLength and downloaded bytes in totalLength. The task
     * forwards them in that order, so the remote side gets total first, as the local callbacks do.
     */
    private void scheduleCallback(String url, long downloadedLength, long totalLength, String fileName, String extra) {
        // Each event gets its own task object, so a callback still queued keeps its own values.
        DownloadCallbackTask task = new DownloadCallbackTask(url, downloadedLength, totalLength, fileName, extra);

        ExecutorManager.getInstance().executeCached(task, 5);
    }

    private void showConfirmDialog() {
        // The plain message is replaced by a formatted one that includes the ad type when that
        // type is non-empty.
        String dialogMessage = ResourceUtils.getString(this.getContext(), decode(360, 379, 1936));
        boolean isActivityDestroyed = false;
        if(this.appInfo != null && !TextUtils.isEmpty(this.appInfo.getAdType())) {
            dialogMessage = String.format(ResourceUtils.getString(this.getContext(), decode(379, 412, 2368)), this.appInfo.getAdType());
        }

        String dialogTitle = ResourceUtils.getString(this.getContext(), decode(412, 418, 5879));
        // On API 17 and up, isDestroyed is checked as well as isFinishing, because isDestroyed is
        // not available below that level.
        if(this.getContext() != null && this.getContext() instanceof Activity) {
            Activity activity = (Activity)this.getContext();
            if(Build.VERSION.SDK_INT >= 17) {
                if(activity.isDestroyed() || activity.isFinishing()) {
                    isActivityDestroyed = true;
                }
            } else {
                isActivityDestroyed = activity.isFinishing();
            }
        }

        // A dialog needs a live Activity. Any other context, or a finishing or destroyed activity,
        // shows a notification instead.
        if(this.getContext() != null && this.getContext() instanceof Activity && !isActivityDestroyed) {
            int themeId;
            // The style name used depends on whether the device runs API 21 or later.
            if(Build.VERSION.SDK_INT >= 21) {
                themeId = ResourceUtils.getStyleId(this.getContext(), decode(418, 441, 5160));
            } else {
                themeId = ResourceUtils.getStyleId(this.getContext(), decode(441, 467, 8005));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), themeId);
            // Only the positive button starts a download. The negative button and cancelling close
            // the dialog and do nothing else.
            builder.setTitle(dialogTitle).setMessage(dialogMessage).setPositiveButton(ResourceUtils.getString(this.getContext(), decode(467, 478, 2800)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppDownloadController.this.onDialogConfirmed();
                }
            }).setNegativeButton(ResourceUtils.getString(this.getContext(), decode(478, 493, 7114)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            builder.show();
        } else {
            this.showNotification(dialogTitle, dialogMessage);
        }

    }

    /**
     * Skipped when either text is empty or there is no developer info. Only the positive choice
     * starts the download.
     */
    private void showNotification(String dialogTitle1, String dialogMessage1) {
        if(!TextUtils.isEmpty(dialogTitle1) && !TextUtils.isEmpty(dialogMessage1)) {
            if(this.appInfo == null) {
                return;
            }

            NotificationUtils.showDialog(this.appInfo.getPlacement(), dialogTitle1, dialogMessage1, new NotificationUtils.NotificationListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onPositive() {
                    AppDownloadController.this.onDialogConfirmed();
                }

                @Override
                public void onNegative() {
                }
            });
        }
    }

    /**
     * Starts the download, then marks the app installed. The click is recorded only when realtime
     * reporting is enabled.
     */
    private void onDialogConfirmed() {
        this.startDownloadAfterCheck();
        this.isInstalled.set(true);
        if(SdkContext.getSettings().isRealtimeEnabled()) {
            AdUtils.recordClick(this.adInfo, this.downloadTag);
        }

    }

    /**
     * Every debug line in this class goes out under one tag taken from the table.
     */
    private static void logDebug(String content) {
        Logger.debug(decode(148, 160, 2962), content);
    }

    /**
     * Prefers the held context while it is still alive; otherwise it falls back to the SDK-wide
     * one, which may be null.
     */
    private Context getContext() {
        return this.contextRef != null && this.contextRef.get() != null ? this.contextRef.get() : SdkContext.getContext();
    }

    /**
     * Always asks for remote registration too, though registerRemoteListener acts only in
     * multi-process mode.
     */
    @Override
    public void addDownloadListener(TTAppDownloadListener downloadListener) {
        this.setDownloadListener(downloadListener, true);
    }

    // Decodes an XOR-masked string from this class's table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            chars[i] = (char)(encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Captures one event's values so that a callback waiting on the executor is not affected by
     * later events.
     */
    private class DownloadCallbackTask implements Runnable {
        private static short[] encoded = {-16652, -16643, -16644, -16679, -16686, -16643, -16687, -16674, -16687, -16681,
                -16683, -16702, -25780, -25775, -25780, -25782, -25764, -25763, -25780, -25733, -25780, -25762, -25784,
                -25765, -25779, -25729, -25792, -25779, -25780, -25786, -25750, -25784, -25787, -25787, -25781, -25784,
                -25782, -25790, -25847, -25780, -25775, -25780, -25782, -25764, -25763, -25780, -25847, -25763, -25791,
                -25765, -25786, -25762, -25847, -25748, -25775, -25782, -25780, -25767, -25763, -25792, -25786, -25785,
                -25847, -25837, -25847};
        String url;
        long downloadedBytes;
        long totalBytes;
        String packageName;
        String extraInfo;

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            try {
                // If getListenerManager returns null, the call throws a NullPointerException.
                // That, like a remote failure, is caught and logged, and no retry is made.
                AppDownloadController.this.getListenerManager().executeAppDownloadCallback(AppDownloadController.this.uniqueKey, this.url, this.downloadedBytes, this.totalBytes, this.packageName, this.extraInfo);
            } catch (Throwable ex) {
                Logger.error(decode(0, 12, -16720), decode(12, 65, -25815), ex);
            }

        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public DownloadCallbackTask(String url, long downloadedBytes, long totalBytes, String packageName, String extraInfo) {
            this.url = url;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            this.packageName = packageName;
            this.extraInfo = extraInfo;
        }

        /**
         * Leaves both strings null and both counts zero until the setters fill them in.
         */
        public DownloadCallbackTask() {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // Decodes an XOR-masked string from this class's table.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for(int i = 0; i < end - start; i++) {
                chars[i] = (char)(encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
