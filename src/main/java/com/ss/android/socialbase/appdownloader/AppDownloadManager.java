/*
 * Starts app downloads and tracks them. startDownload takes a DownloadRequestBuilder and first
 * uses checkTaskFile to sort the request into a status code. It then settles headers, file name,
 * MIME type and save directory, hands a fully configured task to DownloadManager, and returns the
 * id derived from url and save directory. The singleton holds host-supplied listeners and handlers
 * that download callbacks read later. init sets up DownloadComponents, the retry scheduler and
 * broadcast receivers once per process. Lookup helpers search several directories for an earlier
 * task of a URL, and all string constants are read from an XOR-encoded table through decodeString.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.appdownloader.dialogapi.ActionHandler;
import com.ss.android.socialbase.appdownloader.dialogapi.ConfirmHandler;
import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogCallback;
import com.ss.android.socialbase.appdownloader.dialogapi.DownloadEventListener;
import com.ss.android.socialbase.appdownloader.dialogapi.DownloadProvider;
import com.ss.android.socialbase.appdownloader.dialogapi.InstallChecker;
import com.ss.android.socialbase.appdownloader.dialogapi.StatusHandler;
import com.ss.android.socialbase.appdownloader.dialogs.RetryScheduler;
import com.ss.android.socialbase.appdownloader.deviceinfo.DeviceInfo2;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.ipc.IoStrategy;
import com.ss.android.socialbase.downloader.ipc.DownloadListener2;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载总管理类，分为两大块
 * 1. 下载器主要的功能事件监听。
 * 2. 下载器可替换依赖类的配置
 */
public class AppDownloadManager {

    // encoded string table, must be initialized before TAG
    private static short[] encodedStrings = {8929, 8934, 8947, 8928, 8934, 8882, 8928, 8951, 8950,
        8955, 8928, 8951, 8945, 8934, 8897, 8947, 8932, 8951, 8898, 8947, 8934, 8954, 8923, 8948,
        8898, 8957, 8929, 8929, 8955, 8944, 8958, 8951, 2192, 2207, 2181, 2200, 2222, 2201, 2200,
        2203, 2192, 2194, 2202, 2222, 2197, 2200, 2179, 8589, 8579, 8586, 8587, 8598, 8577, 8635,
        8592, 8581, 8599, 8591, 8635, 8599, 8581, 8594, 8577, 8635, 8596, 8581, 8592, 8588, 5721,
        5719, 5726, 5727, 5698, 5717, 5732, 5713, 5699, 5723, 5731, 5713, 5702, 5717, 5728, 5713,
        5700, 5720, 5648, 5645, 5648, 5869, 5773, 5783, 5815, 5765, 5778, 5761, 5812, 5765, 5776,
        5772, 5792, 5761, 5762, 5765, 5777, 5768, 5776, 5803, 5782, 5814, 5761, 5760, 5773, 5782,
        5761, 5767, 5776, 5761, 5760, 5828, 5849, 5828, 9047, 9023, 9000, 9012, 9009, 9017, 9016,
        9007, 9075, 9018, 9016, 9001, 8974, 9020, 9003, 9016, 8973, 9020, 9001, 9013, 9085, 9056,
        9085, 3491, 3545, 3526, 3546, 3546, 3520, 3531, 3525, 3532, 3579, 3532, 3533, 3520, 3547,
        3532, 3530, 3549, 3578, 3528, 3551, 3532, 3577, 3528, 3549, 3521, 3465, 3476, 3465, 1387,
        1285, 1284, 1287, 1280, 1300, 1293, 1301, 1330, 1280, 1303, 1284, 1329, 1280, 1301, 1289,
        1345, 1372, 1345, 2907, 2892, 2893, 2880, 2907, 2892, 2890, 2909, 2938, 2888, 2911, 2892,
        2937, 2888, 2909, 2881, 2825, 2892, 2907, 2907, 2886, 2907, 5220, 5235, 5242, 5239, 5218,
        5235, 5234, 5187, 5220, 5242, 5202, 5241, 5217, 5240, 5242, 5241, 5239, 5234, 5176, 5247,
        5221, 5189, 5239, 5216, 5235, 5190, 5239, 5218, 5246, 5188, 5235, 5234, 5247, 5220, 5235,
        5237, 5218, 5235, 5234, 5174, 5247, 5221, 5174, 5218, 5220, 5219, 5235, 4140, 4157, 4157,
        4129, 4132, 4142, 4140, 4153, 4132, 4130, 4131, 4194, 4155, 4131, 4137, 4195, 4140, 4131,
        4137, 4159, 4130, 4132, 4137, 4195, 4157, 4140, 4142, 4134, 4140, 4138, 4136, 4192, 4140,
        4159, 4142, 4133, 4132, 4155, 4136, 1185, 1206, 1215, 1202, 1191, 1206, 1207, 1158, 1185,
        1215, 1175, 1212, 1188, 1213, 1215, 1212, 1202, 1207, 1267, 1210, 1184, 1267, 1213, 1190,
        1215, 1215, 1267, 1269, 1269, 1267, 1214, 1210, 1214, 1206, 1191, 1194, 1187, 1206, 1267,
        1210, 1184, 1267, 1202, 1187, 1208, 5112, 5103, 5094, 5099, 5118, 5103, 5102, 5087, 5112,
        5094, 5070, 5093, 5117, 5092, 5094, 5093, 5099, 5102, 5034, 5091, 5113, 5034, 5092, 5093,
        5118, 5034, 5092, 5119, 5094, 5094, 4531, 4535, 4531, 4539, 4522, 4519, 4526, 4539, 4606,
        4535, 4525, 4606, 4528, 4529, 4522, 4606, 4543, 4526, 4533, 1058, 1133, 1148, 1127, 2151,
        2166, 2166, 2154, 2159, 2149, 2151, 2162, 2159, 2153, 2152, 2089, 2160, 2152, 2146, 2088,
        2151, 2152, 2146, 2164, 2153, 2159, 2146, 2088, 2166, 2151, 2149, 2157, 2151, 2145, 2147,
        2091, 2151, 2164, 2149, 2158, 2159, 2160, 2147, 7875, 7909, 7923, 7908, 7867, 7895, 7921,
        7923, 7928, 7906, 879, 841, 863, 840, 791, 891, 861, 863, 852, 846, 2073, 2070, 2076, 2058,
        2071, 2065, 2076, 2134, 2070, 2077, 2060, 2134, 2075, 2071, 2070, 2070, 2134, 2107, 2103,
        2102, 2102, 2109, 2107, 2092, 2097, 2094, 2097, 2092, 2081, 2087, 2107, 2096, 2105, 2102,
        2111, 2109, 9062, 9065, 9059, 9077, 9064, 9070, 9059, 9001, 9070, 9065, 9075, 9058, 9065,
        9075, 9001, 9062, 9060, 9075, 9070, 9064, 9065, 9001, 9029, 9032, 9032, 9043, 9048, 9028,
        9032, 9034, 9047, 9035, 9026, 9043, 9026, 9027, 99, 108, 102, 112, 109, 107, 102, 44, 113,
        113, 44, 107, 108, 118, 103, 108, 118, 44, 99, 97, 118, 107, 109, 108, 44, 70, 77, 85, 76,
        78, 77, 67, 70, 93, 65, 77, 79, 82, 78, 71, 86, 71, 100, 107, 97, 119, 106, 108, 97, 43,
        108, 107, 113, 96, 107, 113, 43, 100, 102, 113, 108, 106, 107, 43, 85, 68, 70, 78, 68, 66,
        64, 90, 68, 65, 65, 64, 65, 3171, 3180, 3174, 3184, 3181, 3179, 3174, 3116, 3179, 3180,
        3190, 3175, 3180, 3190, 3116, 3171, 3169, 3190, 3179, 3181, 3180, 3116, 3154, 3139, 3137,
        3145, 3139, 3141, 3143, 3165, 3152, 3143, 3154, 3150, 3139, 3137, 3143, 3142, 4105, 4120,
        4122, 4114, 4120, 4126, 4124, 3870, 3857, 3867, 3853, 3856, 3862, 3867, 3921, 3862, 3857,
        3851, 3866, 3857, 3851, 3921, 3870, 3868, 3851, 3862, 3856, 3857, 3921, 3890, 3898, 3899,
        3894, 3902, 3872, 3890, 3888, 3882, 3889, 3883, 3898, 3899, 7382, 7385, 7388, 7381, 4543,
        4520, 4521, 4516, 4543, 4520, 4526, 4537, 4510, 4524, 4539, 4520, 4509, 4524, 4537, 4517,
        4484, 4523, 4488, 4512, 4541, 4537, 4532, 4599, 4589, 4537, 4517, 4543, 4514, 4538, 4524,
        4527, 4513, 4520, 4589, 4592, 4589, 5852, 5843, 5833, 5844, 5845, 5844, 5847, 5852, 5854,
        5846, 5880, 5839, 5839, 5842, 5839, 5886, 5842, 5849, 5848, 5789, 5760, 5789, 4450, 4397,
        4412, 4391, 1082, 1067, 1067, 1079, 1074, 1080, 1082, 1071, 1074, 1076, 1077, 1140, 1069,
        1077, 1087, 1141, 1082, 1077, 1087, 1065, 1076, 1074, 1087, 1141, 1067, 1082, 1080, 1072,
        1082, 1084, 1086, 1142, 1082, 1065, 1080, 1075, 1074, 1069, 1086, 26, 13, 27, 29, 5, 13,
        55, 28, 9, 27, 3, 55, 7, 30, 13, 26, 26, 1, 12, 13, 55, 27, 13, 28, 28, 1, 6, 15, 27, 2377,
        2397, 2396, 2375, 2423, 2369, 2374, 2395, 2396, 2377, 2372, 2372, 2423, 2399, 2369, 2396,
        2368, 2423, 2374, 2375, 2396, 2369, 2382, 2369, 2379, 2377, 2396, 2369, 2375, 2374, 9723,
        9711, 9710, 9717, 9669, 9715, 9716, 9705, 9710, 9723, 9718, 9718, 9669, 9709, 9715, 9710,
        9714, 9717, 9711, 9710, 9669, 9716, 9717, 9710, 9715, 9724, 9715, 9721, 9723, 9710, 9715,
        9717, 9716, 7278, 7279, 7284, 7273, 7270, 7273, 7267, 7265, 7284, 7273, 7279, 7278, 7200,
        7280, 7269, 7282, 7277, 7273, 7283, 7283, 7273, 7279, 7278, 7200, 7278, 7269, 7269, 7268,
        7200, 7278, 7279, 7284, 7200, 7282, 7269, 7281, 7285, 7269, 7283, 7284, 7212, 7200, 7283,
        7284, 7265, 7282, 7284, 7200, 7268, 7279, 7287, 7278, 7276, 7279, 7265, 7268, 7200, 7226,
        2142, 2139, 2139, 2171, 2128, 2120, 2129, 2131, 2128, 2142, 2139, 2155, 2142, 2124, 2132,
        7262, 7259, 7259, 7199, 7259, 7248, 7240, 7249, 7251, 7248, 7262, 7259, 7199, 7243, 7262,
        7244, 7252, 7199, 7258, 7245, 7245, 7248, 7245, 7173, 7194, 7244, 7836, 7838, 7823, 7844,
        7839, 7828, 7820, 7829, 7831, 7828, 7834, 7839, 7844, 7826, 7829, 7837, 7828, 7844, 7833,
        7810, 7844, 7831, 7826, 7816, 7823, 6402, 6400, 6417, 6436, 6421, 6421, 6433, 6410, 6418,
        6411, 6409, 6410, 6404, 6401, 6444, 6411, 6403, 6410, 6469, 6400, 6423, 6423, 6410, 6423,
        6495, 6464, 6422, 1910, 1895, 1895, 1915, 1918, 1908, 1910, 1891, 1918, 1912, 1913, 1848,
        1889, 1913, 1907, 1849, 1910, 1913, 1907, 1893, 1912, 1918, 1907, 1849, 1895, 1910, 1908,
        1916, 1910, 1904, 1906, 1850, 1910, 1893, 1908, 1919, 1918, 1889, 1906, 439, 432, 440, 445,
        436, 437, 398, 419, 436, 418, 420, 444, 436, 398, 444, 432, 425, 398, 434, 446, 420, 447,
        421, 1447, 1440, 1448, 1453, 1444, 1445, 1438, 1459, 1444, 1458, 1460, 1452, 1444, 1438,
        1452, 1448, 1455, 1438, 1449, 1454, 1460, 1459, 1458, 6996, 6981, 6981, 7001, 7004, 6998,
        6996, 6977, 7004, 7002, 7003, 6938, 6979, 7003, 6993, 6939, 6996, 7003, 6993, 6983, 7002,
        7004, 6993, 6939, 6981, 6996, 6998, 7006, 6996, 6994, 6992, 6936, 6996, 6983, 6998, 7005,
        7004, 6979, 6992, 6742, 6733, 6730, 6733, 6736, 6743, 6722, 6735, 6735, 6780, 6737, 6726,
        6736, 6742, 6734, 6726, 6780, 6734, 6722, 6747, 6780, 6720, 6732, 6742, 6733, 6743, 8508,
        8487, 8480, 8487, 8506, 8509, 8488, 8485, 8485, 8470, 8507, 8492, 8506, 8508, 8484, 8492,
        8470, 8484, 8480, 8487, 8470, 8481, 8486, 8508, 8507, 8506, 1326};

    /**
     * Static initializers run in textual order, so the table above must already be assigned when
     * this decodeString call runs; declared after TAG, it would still be null here.
     */
    private static final String TAG = decodeString(1211, 1212, 1355);
    /**
     * volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile AppDownloadManager sInstance = null;


    /**
     * Process-wide flag: once init has run with a non-null context, later init calls only replace
     * the listeners.
     */
    private static boolean sInit = false;
    /**
     * Set only after all three registerReceiver calls succeed, so a failed attempt is retried on
     * the next registerReceivers call.
     */
    private static boolean sReceiverRegisted = false;

    //保存下载文件位置目录
    private String saveDir;

    private boolean debug = false;


    private boolean enabled = true;

    /**
     * Read each time the default IoStrategy built in startDownload fires, so a listener set later
     * by init still receives events from tasks started earlier.
     */
    private DownloadEventListener eventListener;

    /**
     * One receiver instance is registered for all three intent filters.
     */
    private DownloadActionReceiver receiver;

    private DeleteListener notifier;

    private DialogBuilderFactory callback;

    private StatusHandler statusHandler;

    private InstallChecker installListener;

    /**
     * Filled by init from DownloadFileProvider.authority; setAuthority ignores empty values, so an
     * empty value never replaces a set one.
     */
    private String authority;

    private String tempDir;

    private ConfirmHandler confirmHandler;

    private DownloadProvider provider;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppDownloadManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while sInstance is still null, and the second
     * null check stops two racing threads from both constructing.
     */
    public static AppDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (AppDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AppDownloadManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Builds a fresh header list. Null entries and pairs with an empty name or value are dropped,
     * each kept pair is copied into a new HeaderPair, and duplicates are kept in order. For null
     * or empty input, the result holds only the default pair added at the end.
     */
    private List<HeaderPair> normalizeEntries(List<HeaderPair> entries) {
        List<HeaderPair> list = new ArrayList<>();
        boolean gotUserAgent = false;
        if (entries != null && entries.size() > 0) {
            for (HeaderPair entry : entries) {
                if (entry == null) {
                    continue;
                }
                if (TextUtils.isEmpty(entry.getName()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                // Marks that the caller supplied the encoded header name, which stops the default
                // pair being appended below.
                if (entry.getName().equals(decodeString(437, 447, 7830))) {
                    gotUserAgent = true;
                }
                list.add(new HeaderPair(entry.getName(), entry.getValue()));
            }
        }
        // With no match, a pair is appended with a second encoded name from the table and
        // DeviceInfo2.deviceInfo as its value.
        if (!gotUserAgent) {
            list.add(new HeaderPair(decodeString(447, 457, 826), DeviceInfo2.deviceInfo));
        }
        return list;
    }

    /**
     * Returns the task id on success. It returns 0 for a null builder or context, an empty url, an
     * empty save directory or file name, or any throwable, which is reported through
     * DownloadResultNotifier with code 1003.
     */
    public int startDownload(DownloadRequestBuilder builder) {
        if (builder == null) return 0;
        Context context = builder.getContext();
        if (context == null) return 0;
        try {
            List<HeaderPair> headers = normalizeEntries(builder.getHeaders());
            String url = builder.getUrl();
            if (TextUtils.isEmpty(url))
                return 0;
            // 文件分析
            int status = 0;
            // A failing file check does not abort the download; it records status 4, which later
            // makes canInstall false.
            try {
                status = checkTaskFile(builder, url);
            } catch (Throwable throwable) {
                Log.w(TAG, decodeString(690, 727, 4557) + throwable);
                status = 4;
            }
            DownloadLogger.debugWithTag(TAG, decodeString(727, 749, 5821) + status);
            // Only status 0 from checkTaskFile (an earlier successful download, or an install
            // check that passed) counts as installable.
            boolean canInstall = status == 0;
            String fileName = builder.getFileName();
            String downloadPath = builder.getName();
            if (TextUtils.isEmpty(fileName)) {
                fileName = ApkInstallHelper.getFileName(url, downloadPath,
                        builder.getMimeType(), canInstall);
            }
            // Keeps the last 255 characters so that the file extension survives. A 300-character
            // name becomes substring(45), which is characters 45 to 299.
            if (fileName.length() > 255) {
                fileName = fileName.substring(fileName.length() - 255);
            }
            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = fileName;
            }
            String mimeType = builder.getMimeType();
            // The MIME type from the builder is replaced only for a name ending in the encoded
            // suffix whose own MIME type is not a supported type; resolveMimeType applies the same
            // rule.
            if (fileName.endsWith(decodeString(749, 753, 4428)) && !ApkInstallHelper.isApkMimeType(builder.getMimeType()))
                mimeType = decodeString(753, 792, 1115);
            // Read after checkTaskFile on purpose, because that method may have replaced the
            // builder's save path with the earlier download's path or with the computed full path.
            String saveDir = builder.getSavePath();
            if (TextUtils.isEmpty(builder.getSavePath()))
                saveDir = ApkInstallHelper.getDownloadPath(builder.getContext());
            if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) return 0;
            // The id depends only on url and saveDir, so the same URL saved to a different
            // directory gets a different id.
            int id = DownloadComponents.getProviderValue(url, saveDir);
            // When the encoded flag is set in the request's settings, settings stored with an
            // existing task of this id replace the builder's extra JSON. A parse failure leaves
            // the builder's JSON as it was.
            if (DownloadSettings.forJson(builder.getExtraJson()).getFlag(decodeString(792, 821, 104))) {
                DownloadInfo2 existingInfo = DownloadManager.getInstance(DownloadComponents.getAppContext()).getTaskInfo(id);
                if (existingInfo != null) {
                    try {
                        builder.extraJson(new JSONObject(existingInfo.getDownloadSettingString()));
                    } catch (Throwable throwable) {
                    }
                }
            }
            // Registers the final settings under the id before the task is built, so the task sees
            // the settings chosen above.
            DownloadSettings.putForId(id, builder.getExtraJson());
            boolean monitorVerify = builder.isMonitorVerify();
            // A file already on disk with no task record for this id forces the need-check flag
            // on, even when the builder did not ask for it.
            if (!monitorVerify && new File(saveDir, fileName).exists()
                    && DownloadManager.getInstance(builder.getContext()).getTaskInfo(id) == null) {
                monitorVerify = true;
            }
            DownloadListener2 downloadNotifier = builder.getNotifier();
            // A default AppInstallNotifier is created only when the caller gave no notifier and a
            // notification is wanted; a notification item from the builder takes precedence over
            // the plain fields.
            if (downloadNotifier == null && (builder.isShowNotification() || builder.isNotificationAlways())) {
                if (builder.getNotificationItem() != null) {
                    downloadNotifier = new AppInstallNotifier(builder.getNotificationItem());
                } else {
                    downloadNotifier = new AppInstallNotifier(builder.getContext(), id, downloadPath,
                            saveDir, fileName, builder.getExtra());
                }
            }
            IoStrategy ioStrategy = builder.getIoStrategy();
            // The fallback strategy forwards monitor events to eventListener, reading the field at
            // event time and dropping them while it is null.
            if (ioStrategy == null)
                ioStrategy = new IoStrategy() {
                    @Override
                    public void onMonitor(DownloadInfo2 downloadInfo2, DownloadException e, int i) {

                        if (eventListener != null)
                            eventListener.onDownloadEvent(downloadInfo2, e, i);

                    }
                };
            final TaskStore task;
            String extra = builder.getExtra();
            // Adds two encoded keys carrying the auto-install and always-notify flags to the extra
            // JSON. If extra is not valid JSON, the exception is swallowed and extra is passed on
            // unchanged.
            try {
                JSONObject extraObject = null;
                if (!TextUtils.isEmpty(extra)) {
                    extraObject = new JSONObject(extra);
                } else {
                    extraObject = new JSONObject();
                }
                extraObject.put(decodeString(821, 851, 2344), builder.isAutoInstall());
                extraObject.put(decodeString(851, 884, 9626), builder.isNotificationAlways());
                extra = extraObject.toString();
            } catch (Throwable r) {

            }
            // The same notification condition that creates the default notifier drives
            // setRetryable and decides below whether a permission dialog may be shown.
            boolean needVerify = builder.isShowNotification() || builder.isNotificationAlways();
            // The argument order must be kept as written: url goes to setUrl, fileName to setFileName,
            // downloadPath to setTitle, and saveDir to setSavePath.
            task = DownloadManager.createDownloader(builder.getContext())
                    .setUrl(url).setAllowedHosts(builder.getAllowedHosts()).setFileName(fileName)
                    .setTitle(downloadPath)
                    .setSavePath(saveDir)
                    .setResumable(builder.isResumable())
                    .setHeaders(headers).setIoStrategy(ioStrategy)
                    .setBufferSize(builder.getBufferSize())
                    .setChunkSize(builder.getTimeout())
                    .setRetryable(needVerify)
                    .setChecksum(extra)
                    .setMimeType(mimeType).setFirstChunkSize(builder.getPriority())
                    .setSplitCount(builder.getConnectTimeout()).addPrimaryTask(builder.getExtraListener())
                    .addTertiaryTask(downloadNotifier).setNetConfig(wrapCallback(builder.getActionHandler()))
                    .setNeedCheck(monitorVerify).setIgnoreSizeFlag(builder.isKeepAlive())
                    .setFileFixed(builder.isAutoResume()).setInterceptor(builder.getInterceptor())
                    .setTaskChecker(builder.getTaskChecker())

                    .setSegmented(builder.isSegmented())
                    .setTempName(builder.getFileNameOption())
                    .setCookie(builder.getCookie())
                    .setUrlFixed(builder.isCompressed())
                    .setPackageName(builder.getReferer())
                    .setBackground(builder.isSilentMode())
                    .setPausable(builder.isWifiOnly())
                    .setDeleted(builder.isRetryOnFail())
                    .setIgnoreSize(builder.isSkipFlush()).setDownloadCallback(builder.getDownloadCallback())
                    .setExecutorConfig(builder.getExecutorConfig())
                    .setExtraOptionsValue(builder.getExtraOptions())
                    .setPriorityFlag(builder.isWakeLock())
                    .setAlarmScheduler(builder.getAlarmScheduler())
                    .setLongPairFunction(builder.getLongPairFunction()).setIgnoreCache(builder.isMultiThread())
                    .setListener(builder.getNetworkService())
                    .setJsonExtras(builder.getExtraJson());
            // The task starts at once unless all of these hold: a notification is wanted, a dialog
            // is requested, the activity is live, and notifications are disabled.
            if (task != null) {
                if (!needVerify || !builder.isShowDialog() || builder.getActivity() == null || builder.getActivity().isFinishing() || NotificationPermissionHelper.areNotificationsEnabled()) {
                    DownloadLogger.debugWithTag(TAG, decodeString(884, 942, 7168) + downloadPath);
                    applyResult(task, status, canInstall);
                    task.getDownloadInfo();
                } else {
                    final String logFileName = downloadPath;
                    final int resultCode = status;
                    final boolean finalCanInstall = canInstall;
                    // Both dialog outcomes call applyResult with the same values, so the dialog
                    // only delays the start until the user answers; it never cancels the task.
                    NotificationPermissionHelper.showPermissionDialog(builder.getActivity(), new DialogCallback() {
                        // The callback has its own encoded table, and its decodeString reads this
                        // table rather than the outer one, so its index ranges refer only to these
                        // values.
                        private final short[] encodedStrings = {9515, 9514, 9521, 9516, 9507, 9516, 9510,
                            9508, 9521, 9516, 9514, 9515, 9573, 9525, 9504, 9527, 9512, 9516, 9526, 9526,
                            9516, 9514, 9515, 9573, 9506, 9527, 9508, 9515, 9521, 9504, 9505, 9577, 9573,
                            9526, 9521, 9508, 9527, 9521, 9573, 9505, 9514, 9522, 9515, 9513, 9514, 9508,
                            9505, 9573, 9599, 4236, 4237, 4246, 4235, 4228, 4235, 4225, 4227, 4246, 4235,
                            4237, 4236, 4290, 4242, 4231, 4240, 4239, 4235, 4241, 4241, 4235, 4237, 4236,
                            4290, 4230, 4231, 4236, 4235, 4231, 4230, 4302, 4290, 4241, 4246, 4227, 4240,
                            4246, 4290, 4230, 4237, 4245, 4236, 4238, 4237, 4227, 4230, 4290, 4312};

                        @Override
                        public void onGranted() {
                            DownloadLogger.debugWithTag(TAG, decodeString(49, 97, 4322) + logFileName);
                            applyResult(task, resultCode, finalCanInstall);
                        }

                        @Override
                        public void onDenied() {
                            DownloadLogger.debugWithTag(TAG, decodeString(0, 49, 9541) + logFileName);
                            applyResult(task, resultCode, finalCanInstall);
                        }

                        // Same XOR decoding as the outer method; it shadows that method inside
                        // this anonymous class.
                        private String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            }
            return id;
        } catch (Throwable e) {
            // No error callback is passed, so the failure reaches only the executor config's
            // handler and the log.
            DownloadResultNotifier.notifyError(
                    builder.getExecutorConfig(), null, new DownloadException(
                            1003,
                            DownloadUtils.buildErrorMessage(e, decodeString(942, 957, 2111))),
                    0);
            DownloadLogger.error(TAG, String.format(decodeString(957, 983, 7231), e));
        }
        return 0;
    }

    /**
     * Registers the shared receiver on the application context with three filters. The first
     * matches three actions with no data scheme; the other two each add a data scheme, so only
     * intents carrying data with that scheme match them.
     */
    private void registerReceivers() {
        // Guarded by a static flag so that repeated init calls do not register the receiver twice.
        if (sReceiverRegisted) return;
        if (receiver == null) receiver = new DownloadActionReceiver();
        try {
            IntentFilter intentFilter0 = new IntentFilter();
            intentFilter0.addAction(decodeString(457, 493, 2168));
            intentFilter0.addAction(decodeString(493, 529, 8967));
            intentFilter0.addAction(decodeString(529, 571, 2));
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(decodeString(571, 606, 5));
            intentFilter1.addAction(decodeString(606, 644, 3074));
            intentFilter1.addDataScheme(decodeString(644, 651, 4217));
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(decodeString(651, 686, 3967));
            intentFilter2.addDataScheme(decodeString(686, 690, 7344));
            DownloadComponents.getAppContext().registerReceiver(receiver, intentFilter0);
            DownloadComponents.getAppContext().registerReceiver(receiver, intentFilter1);
            DownloadComponents.getAppContext().registerReceiver(receiver, intentFilter2);
            sReceiverRegisted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the request into a status code. It returns 7 for a custom save path that is neither
     * default location while the common config is off, and 0 after copying path and settings from
     * an earlier successful download. With no earlier task and the encoded MIME type, it returns
     * the install check's code. It returns 8 for an earlier unfinished task and 9 for everything
     * else.
     */
    private int checkTaskFile(DownloadRequestBuilder builder, String url) {

        DownloadLogger.debugWithTag(TAG, decodeString(0, 32, 8850));
        DownloadSettings settings = DownloadSettings.forJson(builder.getExtraJson());
        JSONObject commonConfig = settings.getJsonObject(decodeString(32, 47, 2289));
        // The common config counts as enabled only when the encoded object exists and its encoded
        // key holds the int 1. A missing key reads as 0.
        boolean isCommonConfigEnable = commonConfig != null
                && commonConfig.optInt(decodeString(47, 68, 8676), 0) == 1;
        String downloadPath = builder.getName();
        String savePath = builder.getFileName();
        // Here savePath holds a file name, and it is derived with canInstall fixed to true, while
        // startDownload derives its own name with the real status.
        if (TextUtils.isEmpty(savePath)) {
            savePath = ApkInstallHelper.getFileName(url, downloadPath,
                    builder.getMimeType(), true);
        }
        if (savePath.length() > 255) {
            savePath = savePath.substring(savePath.length() - 255);
        }
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = savePath;
        }
        String fullDownloadPath = ApkInstallHelper.buildSavePath(builder.getContext(),
                downloadPath,
                settings);
        String saveDir = ApkInstallHelper.getDownloadPath(builder.getContext());
        // A builder path counts as its own only if it equals one of the two default locations
        // exactly; an empty path is never its own.
        boolean selfSavePath = !TextUtils.isEmpty(builder.getSavePath()) && (builder.getSavePath().equals(fullDownloadPath)
                || builder.getSavePath().equals(saveDir));
        DownloadLogger.debugWithTag(TAG, decodeString(68, 89, 5680) + isCommonConfigEnable
                + decodeString(89, 122, 5860) + selfSavePath + decodeString(122, 145, 9053)
                + builder.getSavePath() + decodeString(145, 173, 3497) + fullDownloadPath
                + decodeString(173, 192, 1377) + saveDir);
        // A foreign path blocks the earlier-download and install checks when the common config is
        // off.
        if (!isCommonConfigEnable && !TextUtils.isEmpty(builder.getSavePath()) && !selfSavePath) {
            //设置路径但不是自带路径
            DownloadLogger.debugWithTag(TAG, decodeString(192, 214, 2857));
            return 7;
        }
        DownloadInfo2 downloadInfo = findDownloadInfo(builder.getContext(), url);
        // Copying the earlier task's path and settings into the builder makes startDownload
        // compute the same id and reuse that task.
        if (downloadInfo != null && downloadInfo.isSuccessful()) {
            //下载成功
            DownloadLogger.debugWithTag(TAG, decodeString(214, 261, 5142));
            builder.savePath(downloadInfo.getSavePath());
            try {
                builder.extraJson(new JSONObject(downloadInfo.getDownloadSettingString()));
            } catch (Throwable throwable) {

            }
            return 0;
        } else if (downloadInfo == null
                && decodeString(261, 300, 4173).equalsIgnoreCase(resolveMimeType(savePath,
                        builder.getMimeType()))) {
            // Reached only when no task exists and resolveMimeType, after its suffix rule, yields
            // the encoded MIME type. An install code of 0 also moves the save path to the computed
            // full path.
            DownloadLogger.debugWithTag(TAG, decodeString(300, 345, 1235));
            int insCode = InstallHelper.resolveInstallStatus(settings);
            if (insCode == 0)
                builder.savePath(fullDownloadPath);
            return insCode;
        } else if (downloadInfo != null) {
            // An earlier task exists but is not successful.
            DownloadLogger.debugWithTag(TAG, decodeString(345, 375, 5002));
            return 8;
        } else {
            // No earlier task, and the MIME type is not the encoded one.
            DownloadLogger.debugWithTag(TAG, decodeString(375, 394, 4574));
            return 9;
        }
    }

    /**
     * Switches on id as a status code and passes action to DownloadManager or ApkInstallHelper as
     * the task id. Each call catches and prints its own exception, so one failing action never
     * reaches the caller.
     */
    public void onNotificationAction(Context context, int action, int id) {
        switch (id) {
            // Codes -4 and -1 retry the task.
            case -4:
            case -1:
                try {
                    DownloadManager.getInstance(context).retryTask(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code -3 installs the downloaded file.
            case -3:
                try {
                    ApkInstallHelper.installDownloadedTask(context, action, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code -2 resumes the task.
            case -2:
                try {
                    DownloadManager.getInstance(context).resumeTask(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes 1 to 5, 7 and 8 pause the task; code 6 is not among them.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                try {
                    DownloadManager.getInstance(context).pauseTask(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other code, including 0 and 6, does nothing.
            default:
                break;
        }
    }

    public DownloadProvider getProvider() {
        return provider;
    }

    /** The host's notification channel for download notifications; empty: the layer's own. */
    private String notificationChannelId;

    private NotificationBuilderProvider notificationBuilderProvider;

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public NotificationBuilderProvider getNotificationBuilderProvider() {
        return notificationBuilderProvider;
    }

    /**
     * Returns null unless context, url and dir are all present, so a null getSaveDir result simply
     * skips that directory.
     */
    private DownloadInfo2 queryDownloadInfo(Context context, String url, File dir) {
        if (context != null && !TextUtils.isEmpty(url) && dir != null)
            return DownloadManager.getInstance(context).findTask(url, dir.getAbsolutePath());
        return null;
    }

    /**
     * Empty values are ignored, so once set the directory cannot be cleared through this setter.
     */
    public void setSaveDir(String saveDir) {
        if (TextUtils.isEmpty(saveDir)) return;
        this.saveDir = saveDir;
    }

    /**
     * Returns true only when installDownloadedTask returns 1.
     */
    public static boolean removeFile(Context context, int id) {
        return ApkInstallHelper.installDownloadedTask(context, id, true) == 1;
    }

    /**
     * 获取下载信息对象
     */
    public DownloadInfo2 findDownloadInfo(Context context, String url) {
        // Search order: configured save directory, app files directory, public Downloads
        // directory, and then, only when the encoded global flag is on, any successful task for
        // the url. The first hit wins, and any throwable is logged and yields null.
        try {
            if (TextUtils.isEmpty(url) || context == null) return null;
            // getSaveDir may create or replace the directory as a side effect of this lookup.
            DownloadInfo2 downloadInfo =
                    queryDownloadInfo(context, url, getSaveDir());
            if (downloadInfo == null) {
                downloadInfo = queryDownloadInfo(context, url, context.getFilesDir());
            }
            if (downloadInfo == null) {
                downloadInfo = queryDownloadInfo(context, url, Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            boolean systemFlag = DownloadSettings.getEmpty().getFlag(
                    decodeString(983, 1008, 7931));
            if (downloadInfo == null && systemFlag) {
                downloadInfo = findFinishedDownload(context, url);
            }
            return downloadInfo;
        } catch (Throwable e) {
            DownloadLogger.debugWithTag(TAG,
                    String.format(decodeString(1008, 1035, 6501),
                            e.getMessage()));
        }
        return null;
    }

    /**
     * Returns the first successful task in list order. It returns null for a null list or one with
     * no successful entry.
     */
    private DownloadInfo2 findFinishedDownload(Context context, String url) {
        List<DownloadInfo2> downloadInfoList =
                DownloadManager.getInstance(context).findTasksByUrl(url);
        if (downloadInfoList != null) {
            for (DownloadInfo2 info2 : downloadInfoList) {
                if (info2 != null && info2.isSuccessful()) return info2;
            }
        }
        return null;
    }

    public List<DownloadInfo2> getAllDownloads(Context context) {
        return DownloadManager.getInstance(context).getAllDownloads(decodeString(1035, 1074, 1815));
    }

    public List<DownloadInfo2> getCompletedDownloads(Context context) {
        return DownloadManager.getInstance(context).findTasksByPath(decodeString(1120, 1159, 6965));
    }

    /**
     * 获取下载主目录
     *
     * @return
     */
    public File getSaveDir() {
        // Returns null when no directory is set. A missing path is created, and a plain file at
        // that path is deleted and replaced by a directory. Failures are swallowed and the File is
        // returned even if mkdirs failed.
        File file = null;
        if (TextUtils.isEmpty(saveDir)) return file;
        try {
            file = new File(saveDir);
            if (!file.exists()) {
                file.mkdirs();
            } else if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        } catch (Exception e) {

        }
        return file;
    }

    public void setConfirmHandler(ConfirmHandler confirmHandler) {
        this.confirmHandler = confirmHandler;
    }

    // value is given in milliseconds and stored in hours
    @Deprecated
    public void setDownloadHours(long hour) {
        // Negative input is clamped to 0 before conversion. For example, 7,200,000 ms divided by
        // 3.6E06 is stored as the double 2.0.
        hour = hour < 0 ? 0 : hour;
        long limit = hour;
        try {
            DownloadComponents.getJsonConfig()
                    .put(decodeString(1097, 1120, 1473),
                            limit / 3.6E06);
        } catch (Exception e) {

        }
    }

    // value is given in milliseconds and stored in hours
    @Deprecated
    public void setInstallHours(long hour) {
        // Same clamping and conversion as setDownloadHours, under a different encoded key.
        hour = hour < 0 ? 0 : hour;
        long limit = hour;
        try {
            DownloadComponents.getJsonConfig()
                    .put(decodeString(1185, 1211, 8521),
                            limit / 3.6E06);
        } catch (Exception e) {

        }
    }

    /**
     * The three handlers are replaced only by non-null arguments, even when context is null, so a
     * null argument keeps the earlier handler. The one-time setup needs a context.
     */
    @Deprecated
    public void init(Context context, String name, DialogBuilderFactory handler,
            DeleteListener deleteListener, DownloadEventListener listener) {
        if (handler != null)
            this.callback = handler;
        if (deleteListener != null)
            this.notifier = deleteListener;
        if (listener != null)
            this.eventListener = listener;
        if (context == null) return;
        // registerReceivers reads DownloadComponents.getAppContext(), so it runs after
        // DownloadComponents.init has received the context.
        if (!sInit) {
            DownloadComponents.init(context);
            DownloadComponents.setDownloadListener(new RetryScheduler());
            registerReceivers();
            setAuthority(DownloadFileProvider.authority(context));
            sInit = true;
        }
    }

    /**
     * Starts the task first and then writes the status onto its info. canInstall is written only
     * when true, so a false value leaves the info's earlier flag untouched.
     */
    private void applyResult(TaskStore task, int resultCode, boolean finalCanInstall) {
        if (task == null)
            return;
        task.start();
        DownloadInfo2 info = task.getDownloadInfo();
        if (info != null)
            info.setExtraIntDirect(resultCode);
        if (info != null && finalCanInstall)
            info.setExtraBooleanAlt(finalCanInstall);
    }

    /**
     * Returns the encoded replacement value for a name ending in the encoded suffix when the MIME
     * type is not a supported type; otherwise it returns the MIME type unchanged.
     */
    private String resolveMimeType(String downloadPath, String mimeType) {
        return !TextUtils.isEmpty(downloadPath) && downloadPath.endsWith(decodeString(394, 398, 1036))
                && !ApkInstallHelper.isApkMimeType(mimeType) ? decodeString(398, 437, 2054)
                        : mimeType;
    }

    public DialogBuilderFactory getCallback() {
        return callback;
    }

    public DeleteListener getNotifier() {
        return notifier;
    }

    public StatusHandler getStatusHandler() {
        return statusHandler;
    }

    public InstallChecker getInstallListener() {
        return installListener;
    }

    public void setInstallListener(InstallChecker installListener) {
        this.installListener = installListener;
    }

    public String getAuthority() {
        return authority;
    }

    /**
     * Empty values are ignored, keeping the previous authority.
     */
    public void setAuthority(String authority) {
        if (TextUtils.isEmpty(authority)) return;
        this.authority = authority;
    }

    public String getTempDir() {
        return tempDir;
    }

    public ConfirmHandler getConfirmHandler() {
        return confirmHandler;
    }

    @Deprecated
    public void setRetryCount(int i) {
        // Negative counts are stored as 0, and a JSON failure is ignored.
        i = i < 0 ? 0 : i;
        try {
            DownloadComponents.getJsonConfig().put(decodeString(1159, 1185, 6691), i);
        } catch (Exception e) {

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置开关
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Deprecated
    public void setThreadCount(int i) {
        try {
            // Negative counts are stored as 0, and a JSON failure is ignored.
            i = i < 0 ? 0 : i;
            DownloadComponents.getJsonConfig().put(decodeString(1074, 1097, 465), i);
        } catch (Exception e) {

        }
    }

    /**
     * Adapts the host's ActionHandler to the downloader's NetConfig. A null handler gives a null
     * config, which startDownload passes straight to setNetConfig.
     */
    private NetConfig wrapCallback(final ActionHandler handler) {
        if (handler == null) return null;
        return new NetConfig() {
            @Override
            public void onEvent(int event, DownloadInfo2 info, String total, String speed) {
                switch (event) {
                    // These events pass total, the task url and its checksum in that order.
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        handler.handleEvent(event, total, info.getUrl(), info.getChecksum());
                        break;
                    // Event 8 passes title, total and speed instead, so the handler must read its
                    // arguments by event code.
                    case 8:
                        handler.handleEvent(event, info.getTitle(), total, speed);
                        break;
                    // Event 9 treats total as the value handed to onOpen together with the
                    // application context.
                    case 9:
                        handler.onOpen(DownloadComponents.getAppContext(), total);
                        break;
                    case 10:
                        handler.onDownloadInfo(info);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean interceptInstall(boolean success) {
                return handler.handleResult(success);
            }

            @Override
            public String getConfig() {
                return handler.getExtraInfo();
            }
        };
    }

    /**
     * Builds a string of end-start chars by XOR-ing each table entry in [start, end) with key, so
     * (0, 32, k) yields 32 chars. An end past the table throws ArrayIndexOutOfBoundsException, and
     * end below start throws NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
