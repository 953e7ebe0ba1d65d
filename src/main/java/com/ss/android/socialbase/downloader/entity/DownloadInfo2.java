/*
 * Keeps one download task's state and moves it between three forms. The Cursor constructor reads
 * it from a database row, and bindToStatement or toContentValues write it back. A Parcel carries
 * it to another process. The running download updates the in-memory object itself. Builder creates
 * new tasks, while copyFromCacheData and adjustStatus reconcile a loaded record with a cached one.
 * Extra settings stay as raw JSON text until first read, and per-task preference values load
 * lazily by task id and are written back only by savePrefs. Backup URLs are walked in order
 * through urlList, urlIndex and useBackup.
 */
package com.ss.android.socialbase.downloader.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.ResultCallback;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.status.CancelReason;
import com.ss.android.socialbase.downloader.status.CleanStatus;
import com.ss.android.socialbase.downloader.status.DataType;
import com.ss.android.socialbase.downloader.status.DownloadOptions;
import com.ss.android.socialbase.downloader.status.FileState;
import com.ss.android.socialbase.downloader.status.NetType;
import com.ss.android.socialbase.downloader.status.StatusCodes;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download task record, persisted to SQLite and passed between processes as a Parcelable.
 *
 * <p>Extra settings are kept in a JSON object stored with the record; further per-task values
 * are kept in shared preferences keyed by the task id.</p>
 */
public class DownloadInfo2 implements Parcelable {
    /**
     * Table of masked characters read only through decode: each caller passes a start index, an
     * end index and a key. Column names, preference file names, JSON keys, log text and toString
     * labels are all drawn from slices of it.
     */
    private static short[] ENCODED_STRINGS = {7635, 7653, 7656, 998, 1001, 997, 1005, 911, 914, 911, 919, 926, 2247, 2240, 2270, 9335,
            9317, 9330, 9313, 9300, 9317, 9328, 9324, 3551, 3534, 3526, 3547, 3579, 3530, 3551, 3523, 6447, 6436, 6457,
            6434, 6439, 6415, 6435, 6457, 6434, 6456, 4446, 4441, 4428, 4441, 4440, 4446, 8592, 8582, 8577, 8625, 8586,
            8583, 8598, 8576, 5792, 5819, 5792, 5813, 5816, 5782, 5805, 5792, 5809, 5799, 3650, 3699, 3654, 3648, 9266,
            9267, 9265, 9252, 9226, 9268, 9275, 9268, 1638, 1647, 1650, 1635, 1637, 9453, 9466, 9451, 9453, 9446, 9436,
            9456, 9450, 9457, 9451, 6378, 6391, 6395, 6397, 6382, 5529, 5533, 5529, 5521, 5536, 5517, 5508, 5521, 2600,
            2601, 2610, 2607, 2592, 2607, 2597, 2599, 2610, 2607, 2601, 2600, 2563, 2600, 2599, 2596, 2602, 2595, 5707,
            5706, 5713, 5708, 5699, 5708, 5702, 5700, 5713, 5708, 5706, 5707, 5747, 5708, 5718, 5708, 5703, 5708, 5705,
            5708, 5713, 5724, 741, 767, 714, 741, 766, 767, 760, 712, 739, 763, 738, 736, 739, 749, 744, 8227, 8249,
            8204, 8227, 8248, 8249, 8254, 8217, 8255, 8233, 8233, 8239, 8249, 8249, 3454, 3445, 3445, 3444, 3416, 3428,
            3428, 3424, 3427, 3396, 3455, 3416, 3428, 3428, 3424, 3394, 3445, 3428, 3426, 3433, 265, 258, 282, 259, 257,
            258, 268, 265, 313, 260, 256, 264, 3522, 3539, 3537, 3545, 3539, 3541, 3543, 3580, 3539, 3551, 3543, 8602,
            8595, 8642, 3842, 3861, 3844, 3842, 3849, 3892, 3861, 3868, 3857, 3849, 4590, 4600, 4607, 4575, 4584, 4601,
            4607, 4596, 4569, 4580, 4576, 4584, 3285, 3266, 3283, 3285, 3294, 3299, 3266, 3275, 3270, 3294, 3316, 3283,
            3270, 3283, 3282, 3284, 662, 663, 660, 659, 647, 670, 646, 698, 646, 646, 642, 673, 663, 640, 644, 667, 657,
            663, 688, 659, 657, 665, 679, 642, 7320, 7315, 7310, 7317, 7312, 7337, 7310, 7317, 7317, 7322, 7321, 7319,
            7326, 7337, 7326, 7310, 7304, 7326, 7039, 7016, 7033, 7039, 7028, 6985, 7016, 7009, 7020, 7028, 7001, 7012,
            7008, 7016, 6988, 7039, 7039, 7020, 7028, 10102, 10109, 10080, 10107, 10110, 10065, 10106, 10082, 10107,
            10098, 10087, 10100, 10097, 10096, 10055, 10096, 10081, 10087, 10092, 8570, 8569, 8571, 8563, 8525, 8552,
            8525, 8554, 8564, 8555, 8523, 8556, 8554, 4291, 4288, 4290, 4298, 4340, 4305, 4340, 4307, 4301, 4339, 4292,
            4309, 4307, 4312, 4322, 4302, 4308, 4303, 4309, 3827, 3812, 3808, 3821, 3781, 3822, 3830, 3823, 3821, 3822,
            3808, 3813, 3797, 3816, 3820, 3812, 5840, 5831, 5846, 5840, 5851, 5873, 5825, 5834, 5831, 5830, 5847, 5838,
            5831, 5871, 5835, 5836, 5847, 5846, 5831, 5841, 1278, 1273, 1267, 1266, 1255, 1266, 1273, 1267, 1266, 1273,
            1251, 1223, 1253, 1272, 1268, 1266, 1252, 1252, 4153, 4141, 4128, 4145, 4148, 4145, 4153, 4138, 4129, 4114,
            4139, 4151, 4150, 4151, 4154, 4146, 4157, 4155, 4140, 4107, 4140, 4138, 4145, 4150, 4159, 7093, 7102, 7078,
            7103, 7101, 7102, 7088, 7093, 7054, 7074, 7092, 7077, 7077, 7096, 7103, 7094, 1277, 1278, 1233, 1258, 1249,
            1273, 1248, 1250, 1249, 1263, 1258, 1233, 1255, 1248, 1256, 1249, 7665, 7661, 7661, 7657, 7658, 8870, 8890,
            8890, 8894, 8893, 7143, 7163, 7163, 7167, 4986, 4988, 4980, 4973, 4977, 4976, 4929, 4978, 4991, 4973, 4970,
            4929, 4973, 4970, 4991, 4972, 4970, 4929, 4986, 4977, 4969, 4976, 4978, 4977, 4991, 4986, 4929, 4970, 4983,
            4979, 4987, 9168, 9179, 9155, 9178, 9176, 9179, 9173, 9168, 9195, 9159, 9169, 9152, 9152, 9181, 9178, 9171,
            2861, 2874, 2859, 2861, 2854, 2816, 2860, 2876, 2871, 2874, 2875, 2858, 2867, 2874, 2816, 2876, 2864, 2858,
            2865, 2859, 4573, 4568, 4592, 4556, 4544, 4545, 4556, 4570, 4573, 4573, 4554, 4545, 4571, 8187, 8172, 8189,
            8187, 8176, 8150, 8186, 8170, 8161, 8172, 8173, 8188, 8165, 8172, 8150, 8170, 8166, 8188, 8167, 8189, 7900,
            7927, 7919, 7926, 7924, 7927, 7929, 7932, 7889, 7926, 7934, 7927, 1677, 1690, 1688, 1686, 1676, 1675, 1690,
            1677, 1707, 1690, 1682, 1679, 1721, 1686, 1683, 1690, 1708, 1694, 1673, 1690, 1724, 1694, 1683, 1683, 1693,
            1694, 1692, 1684, 3248, 3239, 3237, 3243, 3249, 3254, 3239, 3248, 3222, 3239, 3247, 3250, 3204, 3243, 3246,
            3239, 3217, 3235, 3252, 3239, 3201, 3235, 3246, 3246, 3232, 3235, 3233, 3241, 1054, 1077, 1069, 1076, 1078,
            1077, 1083, 1086, 1043, 1076, 1084, 1077, 456, 449, 462, 452, 460, 453, 500, 453, 461, 464, 499, 449, 470,
            453, 483, 449, 460, 460, 450, 449, 451, 459, 384, 457, 467, 499, 469, 451, 451, 453, 467, 467, 384, 3577,
            3514, 3512, 3509, 3509, 3515, 3512, 3514, 3506, 3577, 3498, 3504, 3491, 3516, 3555, 1602, 1630, 1630, 1626,
            1625, 505, 506, 469, 494, 485, 509, 484, 486, 485, 491, 494, 469, 483, 484, 492, 485, 11441, 11442, 11421,
            11430, 11437, 11445, 11436, 11438, 11437, 11427, 11430, 11421, 11435, 11436, 11428, 11437, 6579, 6580, 6588,
            6585, 6576, 6577, 6538, 6567, 6576, 6566, 6560, 6584, 6576, 6538, 6582, 6586, 6560, 6587, 6561, 3862, 3867,
            3849, 3854, 3877, 3868, 3867, 3859, 3862, 3871, 3870, 3877, 3848, 3871, 3849, 3855, 3863, 3871, 3877, 3854,
            3859, 3863, 3871, 2302, 2277, 2274, 2277, 2296, 2303, 2282, 2279, 2279, 2260, 2297, 2286, 2296, 2302, 2278,
            2286, 2260, 2280, 2276, 2302, 2277, 2303, 11579, 11574, 11556, 11555, 11528, 11554, 11577, 11582, 11577,
            11556, 11555, 11574, 11579, 11579, 11528, 11557, 11570, 11556, 11554, 11578, 11570, 11528, 11555, 11582,
            11578, 11570, 10854, 10848, 10856, 10865, 10861, 10860, 10845, 10862, 10851, 10865, 10870, 10845, 10865,
            10870, 10851, 10864, 10870, 10845, 10854, 10861, 10869, 10860, 10862, 10861, 10851, 10854, 10845, 10870,
            10859, 10863, 10855, 6561, 6587, 6551, 6587, 6569, 6590, 6573, 6551, 6584, 6569, 6588, 6560, 6551, 6586,
            6573, 6572, 6561, 6586, 6573, 6571, 6588, 6573, 6572, 11396, 11394, 11402, 11411, 11407, 11406, 11455,
            11403, 11397, 11417, 11455, 11408, 11410, 11397, 11395, 11407, 11406, 11406, 11397, 11395, 11412, 11455,
            11404, 11397, 11414, 11397, 11404, 2131, 2134, 2174, 2114, 2126, 2127, 2114, 2132, 2131, 2131, 2116, 2127,
            2133, 507, 461, 448, 5941, 5938, 5932, 7867, 7849, 7870, 7853, 7832, 7849, 7868, 7840, 4737, 4752, 4760,
            4741, 4773, 4756, 4737, 4765, 5884, 5875, 5887, 5879, 1249, 1258, 1271, 1260, 1257, 1217, 1261, 1271, 1260,
            1270, 4170, 4173, 4184, 4173, 4172, 4170, 6037, 6019, 6020, 6068, 6031, 6018, 6035, 6021, 8848, 8843, 8848,
            8837, 8840, 8870, 8861, 8848, 8833, 8855, 4221, 4172, 4217, 4223, 9528, 9529, 9531, 9518, 9472, 9534, 9521,
            9534, 9646, 9639, 9658, 9643, 9645, 2266, 2253, 2268, 2266, 2257, 2283, 2247, 2269, 2246, 2268, 7454, 7427,
            7439, 7433, 7450, 2491, 2495, 2491, 2483, 2434, 2479, 2470, 2483, 7014, 7035, 7014, 7038, 7031, 7018, 7019,
            7024, 7021, 7010, 7021, 7015, 7013, 7024, 7021, 7019, 7018, 6977, 7018, 7013, 7014, 7016, 7009, 9004, 9005,
            9014, 9003, 8996, 9003, 8993, 8995, 9014, 9003, 9005, 9004, 8980, 9003, 9009, 9003, 8992, 9003, 9006, 9003,
            9014, 9019, 7680, 7706, 7727, 7680, 7707, 7706, 7709, 7725, 7686, 7710, 7687, 7685, 7686, 7688, 7693, 1927,
            1949, 1960, 1927, 1948, 1949, 1946, 1981, 1947, 1933, 1933, 1931, 1949, 1949, 7186, 7193, 7193, 7192, 7220,
            7176, 7176, 7180, 7183, 7208, 7187, 7220, 7176, 7176, 7180, 7214, 7193, 7176, 7182, 7173, 4252, 4247, 4239,
            4246, 4244, 4247, 4249, 4252, 4268, 4241, 4245, 4253, 154, 139, 137, 129, 139, 141, 143, 164, 139, 135, 143,
            602, 595, 514, 9669, 9682, 9667, 9669, 9678, 9715, 9682, 9691, 9686, 9678, 5154, 5172, 5171, 5139, 5156,
            5173, 5171, 5176, 5141, 5160, 5164, 5156, 6763, 6780, 6765, 6763, 6752, 6749, 6780, 6773, 6776, 6752, 6730,
            6765, 6776, 6765, 6764, 6762, 5028, 5029, 5030, 5025, 5045, 5036, 5044, 5000, 5044, 5044, 5040, 5011, 5029,
            5042, 5046, 5033, 5027, 5029, 4994, 5025, 5027, 5035, 5013, 5040, 9898, 9889, 9916, 9895, 9890, 9883, 9916,
            9895, 9895, 9896, 9899, 9893, 9900, 9883, 9900, 9916, 9914, 9900, 2572, 2587, 2570, 2572, 2567, 2618, 2587,
            2578, 2591, 2567, 2602, 2583, 2579, 2587, 2623, 2572, 2572, 2591, 2567, 1327, 1316, 1337, 1314, 1319, 1288,
            1315, 1339, 1314, 1323, 1342, 1325, 1320, 1321, 1310, 1321, 1336, 1342, 1333, 7708, 7711, 7709, 7701, 7723,
            7694, 7723, 7692, 7698, 7693, 7725, 7690, 7692, 658, 657, 659, 667, 677, 640, 677, 642, 668, 674, 661, 644,
            642, 649, 691, 671, 645, 670, 644, 8334, 8345, 8349, 8336, 8376, 8339, 8331, 8338, 8336, 8339, 8349, 8344,
            8360, 8341, 8337, 8345, 6061, 6074, 6059, 6061, 6054, 6028, 6076, 6071, 6074, 6075, 6058, 6067, 6074, 6034,
            6070, 6065, 6058, 6059, 6074, 6060, 2390, 2385, 2395, 2394, 2383, 2394, 2385, 2395, 2394, 2385, 2379, 2415,
            2381, 2384, 2396, 2394, 2380, 2380, 5189, 5201, 5212, 5197, 5192, 5197, 5189, 5206, 5213, 5230, 5207, 5195,
            5194, 5195, 5190, 5198, 5185, 5191, 5200, 5239, 5200, 5206, 5197, 5194, 5187, 4856, 4853, 4839, 4832, 4811,
            4850, 4853, 4861, 4856, 4849, 4848, 4811, 4838, 4849, 4839, 4833, 4857, 4849, 4811, 4832, 4861, 4857, 4849,
            154, 151, 133, 130, 169, 131, 152, 159, 152, 133, 130, 151, 154, 154, 169, 132, 147, 133, 131, 155, 147,
            169, 130, 159, 155, 147, 6558, 6553, 6545, 6548, 6557, 6556, 6567, 6538, 6557, 6539, 6541, 6549, 6557, 6567,
            6555, 6551, 6541, 6550, 6540, 3732, 3727, 3720, 3727, 3730, 3733, 3712, 3725, 3725, 3774, 3731, 3716, 3730,
            3732, 3724, 3716, 3774, 3714, 3726, 3732, 3727, 3733, 9419, 9412, 9438, 9411, 9461, 9410, 9411, 9408, 9419,
            9417, 9409, 9461, 9423, 9432, 9432, 9413, 9432, 9461, 9417, 9413, 9422, 9423, 8871, 8872, 8882, 8879, 8857,
            8878, 8879, 8876, 8871, 8869, 8877, 8857, 8867, 8884, 8884, 8873, 8884, 8857, 8869, 8873, 8866, 8867, 727,
            721, 729, 704, 732, 733, 748, 728, 726, 714, 748, 707, 705, 726, 720, 732, 733, 733, 726, 720, 711, 748,
            735, 726, 709, 726, 735, 6623, 6597, 6633, 6597, 6615, 6592, 6611, 6633, 6598, 6615, 6594, 6622, 6633, 6596,
            6611, 6610, 6623, 6596, 6611, 6613, 6594, 6611, 6610, 22020, 22063, 22071, 22062, 22060, 22063, 22049,
            22052, 22025, 22062, 22054, 22063, 22075, 22057, 22052, 22141, 21708, 21696, 21646, 21633, 21645, 21637,
            21725, 21703, 20371, 20383, 20427, 20438, 20427, 20435, 20442, 20354, 20376, 18295, 18299, 18222, 18217,
            18231, 18278, 18300, 29257, 29253, 29206, 29188, 29203, 29184, 29237, 29188, 29201, 29197, 29272, 29250};

    /**
     * Running placeholder counter for bindToStatement. After a full bind it equals the number of
     * values bound, 37, and getBindIndex exposes that count.
     */
    private int bindIndex;
    private int downloadId;
    private long startTime;
    /**
     * System.nanoTime of the last tick while download time is being measured. Zero means no
     * interval is open; markPauseStart, updateRealDownloadTime and clearLastTick manage it.
     */
    private long lastTickNanos;
    private String url;
    private String savePath;
    private String saveDirName;
    private String fileName;
    private String tempName;
    private String title;
    private String mimeType;

    private int segmentCount;
    private List<HeaderPair> headers;
    private int splitCount;
    private String[] backupUrls;
    private int[] chunkOffsets;
    private int bufferSize;

    private int firstChunkSize;
    private int chunkSize;
    /**
     * Bytes left in the current URL segment, as set by updateCurrentBytes. getCurrentOffset adds
     * it to the sizes of the segments before it.
     */
    private int currentBytes;
    private int retryCount;
    /**
     * Position in urlList of the backup URL in use. It is only meaningful while useBackup is true,
     * and nextBackupUrl may push it past the end when no usable entry is left.
     */
    private int urlIndex;

    @Deprecated
    private int extraFlag;
    private int lastErrorCode;
    private int threadCount = 1;

    /**
     * Null after the no-arg constructor or a null builder. getStatusCode and getRawStatus then
     * report 0, and setStatus creates the counter on first use.
     */
    private AtomicInteger status;
    private long totalBytes;
    /**
     * Downloaded byte count, shared between threads through an AtomicLong. It is null until a
     * constructor or setCurBytes creates it, and addCurBytes needs it to exist already.
     */
    private AtomicLong curBytes;
    /**
     * Wall time in milliseconds from markStart to the last updateDuration call, measured with
     * SystemClock.uptimeMillis.
     */
    private long duration;
    /**
     * Accumulated download time in nanoseconds, summed by updateRealDownloadTime. getCostMillis
     * converts it to milliseconds, and it is persisted in nanoseconds.
     */
    private long timeCost;
    /**
     * Uptime of the last updateLastActionTime call. Zero means never, which makes shouldRefresh
     * return true.
     */
    private AtomicLong lastActionTime = new AtomicLong(0L);
    private String etag;
    private String checksum;

    private boolean removed;
    private boolean deleteFile;
    /**
     * Persisted as 1 or 0. The Cursor constructor treats only a stored 1 as true, so any other
     * non-zero value reads back as false.
     */
    private boolean allowResumeFlag = true;
    private boolean allowRetry = true;

    private boolean isDeleted;
    private boolean resumable;
    private boolean retryable;
    private boolean chunkable;
    private boolean pausable;
    private boolean ignoreCache;
    private boolean ignoreSize;
    private boolean ignoreSizeFlag = false;
    private boolean priorityFlag;
    private boolean urlFixed;
    private boolean fileFixed;
    private boolean redirected;
    private boolean needCheck;
    private boolean busy;
    private boolean noRetry;
    private boolean busyFlag = true;

    private boolean allowMobile = true;
    private boolean noWifiLimit;
    private boolean background;

    private boolean cancelled;

    private boolean useBackup;
    private boolean switchedBackup;

    private DataType dataType = DataType.NONE;
    private NetType netType = NetType.NONE;
    private CleanStatus cleanStatus = CleanStatus.NONE;
    private DownloadOptions priority = DownloadOptions.NONE;

    /**
     * Parsed form of jsonText, built on first access by ensureExtraLoaded. Once it exists, every
     * writer serialises it instead of jsonText.
     */
    private JSONObject extraJson;
    /**
     * Per-task values kept in shared preferences under the task id. It is loaded on first access
     * and not carried through the Parcel.
     */
    private JSONObject prefsJson;
    /**
     * Raw extra-settings text as read from the database or a Parcel. It is parsed only when an
     * extra getter or setter first runs.
     */
    private String jsonText;

    private StringBuffer remark;
    private String label;
    private String tag;
    private String category;
    private String cookies;
    private String packageName;

    private Bundle extras;
    /**
     * Backup URLs tried in order by nextBackupUrl. urls below holds the raw list given to
     * setUrlList, from which this one is rebuilt.
     */
    private List<String> urlList;
    private List<String> urls;
    /**
     * Serialised urlList as last written or read. updateBackupUrls resets it to null so the next
     * buildUrlListJson call recomputes it.
     */
    private String urlListCache;

    private DownloadException downloadError;

    private boolean backupConnection = true;
    private CancelReason cancelReason;
    private boolean partialSupported;
    private boolean restartForced;
    private boolean sslRetried;
    private boolean urlRefreshed;
    private int connectionReuseType;
    private int httpStatusCode;
    private String httpStatusMessage;
    private String headConnectionError;

    /**
     * Written and read under the object's lock, and also carried through the Parcel.
     * notifyListeners resets it to false.
     */
    private volatile boolean cancelling;
    /**
     * Callbacks told of the outcome by notifyListeners. They are guarded by the object's lock and
     * never sent through the Parcel.
     */
    private volatile List<ResultCallback> listeners;

    /**
     * Leaves status and curBytes null and every other field at its declared default.
     */
    public DownloadInfo2() {
    }

    /**
     * Fills the object from a database row by column name, so the column order in the query does
     * not matter. Each column is optional: a missing one, where getColumnIndex returns -1, leaves
     * the field at its default. Any exception stops reading and leaves the fields read so far in
     * place. A null cursor returns at once, with status and curBytes still null.
     */
    public DownloadInfo2(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            // Each lookup name comes from decode, so a renamed column must be changed both in the
            // table slice and in the matching put in toContentValues.
            int idx = cursor.getColumnIndex(decode(0, 3, 7564));
            if (idx != -1) {
                downloadId = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(3, 7, 904));
            if (idx != -1) {
                fileName = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(7, 12, 1019));
            if (idx != -1) {
                title = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(12, 15, 2226));
            if (idx != -1) {
                url = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(15, 23, 9220));
            if (idx != -1) {
                savePath = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(23, 31, 3499));
            if (idx != -1) {
                saveDirName = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(31, 41, 6476));
            if (idx != -1) {
                threadCount = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(41, 47, 4397));
            if (idx != -1) {
                // A missing status column still yields a non-null counter set to 0, and curBytes
                // below is handled the same way.
                status = new AtomicInteger(cursor.getInt(idx));
            } else {
                status = new AtomicInteger(0);
            }
            idx = cursor.getColumnIndex(decode(47, 55, 8691));
            if (idx != -1) {
                curBytes = new AtomicLong(cursor.getLong(idx));
            } else {
                curBytes = new AtomicLong(0L);
            }
            idx = cursor.getColumnIndex(decode(55, 65, 5844));
            if (idx != -1) {
                totalBytes = cursor.getLong(idx);
            }
            idx = cursor.getColumnIndex(decode(65, 69, 3623));
            if (idx != -1) {
                etag = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(69, 77, 9309));
            if (idx != -1) {
                // Booleans read with != 0 accept any non-zero value, while those read with == 1
                // further down accept only 1. A stored 2 therefore reads back as true here but as
                // false for allowResumeFlag.
                resumable = cursor.getInt(idx) != 0;
            }
            idx = cursor.getColumnIndex(decode(77, 82, 1536));
            if (idx != -1) {
                isDeleted = cursor.getInt(idx) != 0;
            }
            idx = cursor.getColumnIndex(decode(82, 92, 9375));
            if (idx != -1) {
                firstChunkSize = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(92, 97, 6287));
            if (idx != -1) {
                checksum = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(97, 105, 5620));
            if (idx != -1) {
                mimeType = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(105, 123, 2630));
            if (idx != -1) {
                retryable = cursor.getInt(idx) != 0;
            }
            idx = cursor.getColumnIndex(decode(123, 145, 5669));
            if (idx != -1) {
                retryCount = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(145, 160, 652));
            if (idx != -1) {
                allowResumeFlag = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(160, 174, 8266));
            if (idx != -1) {
                allowRetry = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(174, 194, 3344));
            if (idx != -1) {
                chunkable = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(194, 206, 365));
            if (idx != -1) {
                duration = cursor.getLong(idx);
            }
            idx = cursor.getColumnIndex(decode(206, 217, 3506));
            if (idx != -1) {
                packageName = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(217, 220, 8695));
            if (idx != -1) {
                tempName = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(220, 230, 3952));
            if (idx != -1) {
                pausable = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(230, 242, 4493));
            if (idx != -1) {
                currentBytes = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(242, 258, 3239));
            if (idx != -1) {
                // The stored ordinal is matched against each known DataType, and any unknown
                // value, including a negative one, falls back to NONE.
                int t = cursor.getInt(idx);
                if (t == DataType.NETWORK.ordinal()) {
                    dataType = DataType.NETWORK;
                } else if (t == DataType.CACHE.ordinal()) {
                    dataType = DataType.CACHE;
                } else if (t == DataType.APP.ordinal()) {
                    dataType = DataType.APP;
                } else {
                    dataType = DataType.NONE;
                }
            }
            idx = cursor.getColumnIndex(decode(258, 282, 754));
            if (idx != -1) {
                ignoreCache = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(282, 300, 7419));
            if (idx != -1) {
                ignoreSize = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(300, 319, 6925));
            if (idx != -1) {
                cookies = cursor.getString(idx);
            }
            idx = cursor.getColumnIndex(decode(319, 338, 10005));
            if (idx != -1) {
                background = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(338, 351, 8472));
            if (idx != -1) {
                // Besides filling urlList, this also seeds urlListCache with the stored text, so
                // an unchanged record is written back with the same JSON.
                parseUrlListJson(cursor.getString(idx));
            }
            idx = cursor.getColumnIndex(decode(351, 370, 4257));
            if (idx != -1) {
                chunkSize = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(370, 386, 3713));
            if (idx != -1) {
                timeCost = cursor.getLong(idx);
            }
            idx = cursor.getColumnIndex(decode(386, 406, 5794));
            if (idx != -1) {
                extraFlag = cursor.getInt(idx);
            }
            idx = cursor.getColumnIndex(decode(406, 424, 1175));
            if (idx != -1) {
                needCheck = cursor.getInt(idx) == 1;
            }
            idx = cursor.getColumnIndex(decode(424, 449, 4184));
            if (idx != -1) {
                // Kept as text here and parsed only on first use by ensureExtraLoaded.
                jsonText = cursor.getString(idx);
            }
        } catch (Exception e) {
            // Fields read before the failing column keep their values, and the rest stay at their
            // defaults.
            e.printStackTrace();
        }
    }

    /**
     * Clears progress and timing so the task can start from zero. curBytes is forced to 0 even
     * though it would normally only grow, and threadCount returns to its single-thread default.
     */
    public void resetProgress() {
        setCurBytes(0L, true);
        totalBytes = 0L;
        threadCount = 1;
        duration = 0L;
        lastTickNanos = 0L;
        timeCost = 0L;
    }

    /**
     * Same reset as resetProgress, except that it goes through the setters and also stores the
     * given value as the ETag.
     */
    public void resetWithName(final String name) {
        setCurBytes(0L, true);
        setTotalBytes(0L);
        setETag(name);
        setThreadCount(1);
        duration = 0L;
        lastTickNanos = 0L;
        timeCost = 0L;
    }

    /**
     * Settles the flags that make isNeedRedownload true. Status 7 or a NETWORK data type becomes
     * CACHE, status 8 or a 3G/4G network type becomes WIFI, and QUEUED cleaning becomes DELETED.
     * The status codes themselves are left unchanged, so a task at 7 or 8 still counts as needing
     * a redownload afterwards.
     */
    public void adjustStatus() {
        int code = getStatusCode();
        if (code == 7 || dataType == DataType.NETWORK) {
            setDataType(DataType.CACHE);
        }
        if (code == 8
                || netType == NetType.T3G || netType == NetType.T4G) {
            setNetType(NetType.WIFI);
        }
        if (cleanStatus == CleanStatus.QUEUED) {
            setCleanStatus(CleanStatus.DELETED);
        }
    }

    /**
     * Takes progress, ETag, flags and optionally the status from another record of the same task.
     * Extra JSON keys already present here win over the other record's keys, as mergeExtraJson
     * shows. A null argument leaves this object untouched.
     */
    public void copyFromCacheData(DownloadInfo2 other, boolean copyStatus) {
        if (other == null) {
            return;
        }
        setThreadCount(other.getThreadCount());
        setTotalBytes(other.getTotalBytes());
        setCurBytes(other.getCurBytes(), true);
        timeCost = other.timeCost;
        // This check runs after curBytes is copied but before any status copy, so it sees this
        // object's own status. When neither record needs a redownload, the backup URL position and
        // removal flag are reset; otherwise the other record's segment progress is kept.
        if (!other.isNeedRedownload() && !isNeedRedownload()) {
            currentBytes = 0;
            removed = false;
            useBackup = false;
            urlIndex = 0;
            switchedBackup = false;
        } else {
            currentBytes = other.getCurrentBytes();
        }
        setETag(other.getETag());
        if (copyStatus) {
            setStatus(other.getStatusCode());
        }
        allowResumeFlag = other.isAllowResumeFlag();
        allowRetry = other.isAllowRetry();
        dataType = other.getDataType();
        mergeExtraJson(other.extraJson);
    }

    /**
     * Two tasks match only when both url and savePath are non-null and equal, so records with null
     * URLs never match each other.
     */
    public boolean isSameTask(DownloadInfo2 other) {
        if (other == null) {
            return false;
        }
        return url != null && url.equals(other.getUrl()) && savePath != null && savePath.equals(other.getSavePath());
    }

    /**
     * Binds the fields in the exact order of the statement's placeholders, 37 in all, so adding or
     * moving a column means changing both the SQL and this sequence. Null strings are bound as ""
     * here, whereas toContentValues stores them as null.
     */
    public void bindToStatement(SQLiteStatement stmt) {
        if (stmt == null) {
            return;
        }
        // The counter is reset and old bindings cleared so a reused statement starts again at
        // placeholder 1.
        bindIndex = 0;
        stmt.clearBindings();
        stmt.bindLong(++bindIndex, downloadId);
        stmt.bindString(++bindIndex, url != null ? url : "");
        stmt.bindString(++bindIndex, savePath != null ? savePath : "");
        stmt.bindString(++bindIndex, saveDirName != null ? saveDirName : "");
        stmt.bindString(++bindIndex, fileName != null ? fileName : "");
        stmt.bindLong(++bindIndex, threadCount);
        // getStatusCode is used, so a raw status of -5 is stored as -2.
        stmt.bindLong(++bindIndex, getStatusCode());
        stmt.bindLong(++bindIndex, getCurBytes());
        stmt.bindLong(++bindIndex, totalBytes);
        stmt.bindString(++bindIndex, etag != null ? etag : "");
        stmt.bindLong(++bindIndex, resumable ? 1 : 0);
        stmt.bindLong(++bindIndex, isDeleted ? 1 : 0);
        stmt.bindLong(++bindIndex, firstChunkSize);
        stmt.bindString(++bindIndex, checksum != null ? checksum : "");
        stmt.bindString(++bindIndex, mimeType != null ? mimeType : "");
        stmt.bindString(++bindIndex, title != null ? title : "");
        stmt.bindLong(++bindIndex, retryable ? 1 : 0);
        stmt.bindLong(++bindIndex, retryCount);
        stmt.bindLong(++bindIndex, allowResumeFlag ? 1 : 0);
        stmt.bindLong(++bindIndex, allowRetry ? 1 : 0);
        stmt.bindLong(++bindIndex, chunkable ? 1 : 0);
        stmt.bindLong(++bindIndex, duration);
        stmt.bindString(++bindIndex, packageName != null ? packageName : "");
        stmt.bindString(++bindIndex, tempName != null ? tempName : "");
        stmt.bindLong(++bindIndex, pausable ? 1 : 0);
        stmt.bindLong(++bindIndex, currentBytes);
        stmt.bindLong(++bindIndex, dataType.ordinal());
        stmt.bindLong(++bindIndex, ignoreCache ? 1 : 0);
        stmt.bindLong(++bindIndex, ignoreSize ? 1 : 0);
        stmt.bindString(++bindIndex, cookies != null ? cookies : "");
        stmt.bindLong(++bindIndex, background ? 1 : 0);
        // The cached JSON is reused, so a urlList edited in place without going through setUrlList
        // is not picked up.
        stmt.bindString(++bindIndex, buildUrlListJson());
        stmt.bindLong(++bindIndex, chunkSize);
        stmt.bindLong(++bindIndex, timeCost);
        stmt.bindLong(++bindIndex, extraFlag);
        stmt.bindLong(++bindIndex, needCheck ? 1 : 0);
        // Parsed extras win over the raw text once they exist, and "" is bound when neither is
        // present.
        stmt.bindString(++bindIndex, extraJson == null ? (jsonText != null ? jsonText : "") : extraJson.toString());
    }

    /**
     * Builds the same 37 columns as bindToStatement for insert or update calls. Null strings stay
     * null here, and status -5 is again stored as -2.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(decode(944, 947, 420), downloadId);
        values.put(decode(947, 950, 5952), url);
        values.put(decode(950, 958, 7880), savePath);
        values.put(decode(958, 966, 4853), saveDirName);
        values.put(decode(966, 970, 5778), fileName);
        values.put(decode(970, 980, 1154), threadCount);
        values.put(decode(980, 986, 4153), getStatusCode());
        values.put(decode(986, 994, 6134), getCurBytes());
        values.put(decode(994, 1004, 8932), totalBytes);
        values.put(decode(1004, 1008, 4120), etag);
        values.put(decode(1008, 1016, 9559), resumable ? 1 : 0);
        values.put(decode(1016, 1021, 9672), isDeleted ? 1 : 0);
        values.put(decode(1021, 1031, 2216), firstChunkSize);
        values.put(decode(1031, 1036, 7547), checksum);
        values.put(decode(1036, 1044, 2518), mimeType);
        values.put(decode(1044, 1049, 6930), title);
        values.put(decode(1049, 1067, 6916), retryable ? 1 : 0);
        values.put(decode(1067, 1089, 9026), retryCount);
        values.put(decode(1089, 1104, 7785), allowResumeFlag ? 1 : 0);
        values.put(decode(1104, 1118, 2030), allowRetry ? 1 : 0);
        values.put(decode(1118, 1138, 7292), chunkable ? 1 : 0);
        values.put(decode(1138, 1150, 4344), duration);
        values.put(decode(1150, 1161, 234), packageName);
        values.put(decode(1161, 1164, 567), tempName);
        values.put(decode(1164, 1174, 9655), pausable ? 1 : 0);
        values.put(decode(1174, 1186, 5185), currentBytes);
        values.put(decode(1186, 1202, 6681), dataType.ordinal());
        values.put(decode(1202, 1226, 5056), ignoreCache ? 1 : 0);
        values.put(decode(1226, 1244, 9929), ignoreSize ? 1 : 0);
        values.put(decode(1244, 1263, 2686), cookies);
        values.put(decode(1263, 1282, 1356), background ? 1 : 0);
        values.put(decode(1282, 1295, 7806), buildUrlListJson());
        values.put(decode(1295, 1314, 752), chunkSize);
        values.put(decode(1314, 1330, 8444), timeCost);
        values.put(decode(1330, 1350, 6111), extraFlag);
        values.put(decode(1350, 1368, 2367), needCheck ? 1 : 0);
        values.put(decode(1368, 1393, 5156), extraJson == null ? jsonText : extraJson.toString());
        return values;
    }

    public boolean isStatusValid() {
        return StatusCodes.isNegativeError(getStatusCode());
    }

    /**
     * Checks that a partly downloaded file on disk agrees with the recorded progress. The file
     * must exist, not be a directory, and have a length at least curBytes and at most totalBytes.
     * curBytes must also be strictly below totalBytes, so a finished download is never valid here.
     */
    public boolean isFileValid() {
        if (isMissingPathInfo()) {
            return false;
        }
        File file = new File(getSaveDir(), getFileName());
        boolean exists = file.exists();
        boolean isDir = file.isDirectory();
        if (!exists || isDir) {
            return false;
        }
        long fileLen = file.length();
        long fileSize = getCurBytes();
        // Example: curBytes 400, totalBytes 1000 and a 600-byte file give true. curBytes 1000 with
        // totalBytes 1000 gives false, and so does a 300-byte file.
        return fileLen > 0 && fileSize > 0 && totalBytes > 0 && threadCount > 0 && fileLen >= fileSize
                && fileLen <= totalBytes && fileSize < totalBytes;
    }

    /**
     * Adds the chunk check of syncTotalFromChunks on top of isFileValid, and can therefore update
     * curBytes as a side effect.
     */
    public boolean isFileValidAndComplete() {
        if (!isFileValid()) {
            return false;
        }
        return syncTotalFromChunks();
    }

    /**
     * For multi-threaded tasks, replaces curBytes with the sum of the chunk records'
     * getPendingBytes. Single-threaded tasks, or a missing dispatcher, return true with no change.
     */
    public boolean syncTotalFromChunks() {
        if (threadCount > 1) {
            DownloadCacheSource dao = DownloadComponents.getDispatcher();
            if (dao != null) {
                List<DownloadInfo> chunks = dao.getChunks(getId());
                // A chunk count that differs from threadCount means the stored chunks cannot be
                // trusted, so false is returned and curBytes is left alone.
                if (chunks == null || chunks.size() != threadCount) {
                    return false;
                }
                long sum = 0L;
                for (DownloadInfo chunk : chunks) {
                    if (chunk != null) {
                        // Example: three chunks reporting 100, 200 and 300 set curBytes to 600 if
                        // it held anything else. Null chunk entries add nothing.
                        sum += chunk.getPendingBytes();
                    }
                }
                if (sum != getCurBytes()) {
                    setCurBytes(sum);
                }
            }
        }
        return true;
    }

    /**
     * True when url, fileName or savePath is null or empty. isFileValid and shouldKeepInCache rely
     * on it.
     */
    public boolean isMissingPathInfo() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(savePath);
    }

    /**
     * True only when resuming is allowed, both the save directory and the file name are known, and
     * the file is absent from disk.
     */
    public boolean needRecreateFile() {
        if (!allowResumeFlag) {
            return false;
        }
        if (TextUtils.isEmpty(getSaveDir()) || TextUtils.isEmpty(getFileName())) {
            return false;
        }
        return !(new File(getSaveDir(), getFileName()).exists());
    }

    /**
     * Enforces a floor of 1000 bytes: 0 or 512 give 1000, while 4096 is returned as is.
     */
    public int getBufferSize() {
        return bufferSize < 1000 ? 1000 : bufferSize;
    }

    public boolean isUrlFixed() {
        return urlFixed;
    }

    public void setId(int id) {
        downloadId = id;
    }

    /**
     * Computes the id lazily from the task through DownloadComponents.resolveTaskCode and caches
     * it. If the resolver returns 0, it is asked again on every call.
     */
    public int getId() {
        if (downloadId == 0) {
            downloadId = DownloadComponents.resolveTaskCode(this);
        }
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrlFixed(boolean fixed) {
        urlFixed = fixed;
    }

    /**
     * Chooses the URL for the next request. Status 8 with no backup in use takes the first raw
     * URL. A backup in use takes urlList at urlIndex. Otherwise a chunkable, switched task whose
     * url has a decoded prefix gets that prefix replaced. In every other case, or when the chosen
     * entry is empty, the main url is returned.
     */
    public String getCurrentUrl() {
        String modified = url;
        if (getStatusCode() == 8 && urls != null && !urls.isEmpty() && !useBackup) {
            modified = urls.get(0);
        } else if (useBackup && urlList != null && urlList.size() > 0 && urlIndex >= 0 && urlIndex < urlList.size()) {
            // An index outside the list keeps the main url, because the bounds are checked in the
            // condition above.
            String candidate = urlList.get(urlIndex);
            if (!TextUtils.isEmpty(candidate)) {
                modified = candidate;
            }
        } else if (!TextUtils.isEmpty(url) && url.startsWith(decode(481, 486, 7577)) && chunkable && switchedBackup) {
            // String.replaceFirst reads its first argument as a regular expression, so the decoded
            // prefix is matched as a pattern.
            modified = url.replaceFirst(decode(486, 491, 8910), decode(491, 495, 7055));
        }
        return modified;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public List<String> getUrlListRaw() {
        return urls;
    }

    /**
     * Stores the list by reference as the raw list and rebuilds urlList from it. When isTemp is
     * true the first entry is skipped: [a, b, c] gives backups [b, c].
     */
    public void setUrlList(List<String> list, boolean isTemp) {
        urls = list;
        updateBackupUrls(isTemp);
    }

    /**
     * Combines savePath and saveDirName through DownloadUtils. getSavePath returns the stored path
     * alone.
     */
    public String getSaveDir() {
        return DownloadUtils.getSaveDirPath(savePath, saveDirName);
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return fileName;
    }

    /**
     * Falls back to the file name when no title is set, so it can still return null if both are
     * null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return fileName;
        }
        return title;
    }

    /**
     * Returns the name as cleaned by DownloadUtils.getValidFileName, while getName returns the
     * stored value unchanged.
     */
    public String getFileName() {
        return DownloadUtils.getValidFileName(fileName);
    }

    public void setFileName(String name) {
        fileName = name;
    }

    // Copies the raw url list into the backup list, skipping the first entry when asked to.
    private void updateBackupUrls(boolean isOriginal) {
        // A list with no more entries than the start index, for example one URL with isOriginal
        // true, leaves urlList and the backup position as they were.
        int startIndex;
        if (isOriginal) {
            startIndex = 1;
        } else {
            startIndex = 0;
        }

        if (urls != null && urls.size() > startIndex) {
            if (urlList == null) {
                urlList = new ArrayList<>();
            } else {
                urlList.clear();
            }
            // Rebuilding the list restarts backup iteration and drops the cached JSON so the new
            // entries are persisted.
            useBackup = false;
            urlIndex = 0;
            urlListCache = null;
            for (int i = startIndex; i < urls.size(); i++) {
                urlList.add(urls.get(i));
            }
        }
    }

    public String getTempName() {
        return tempName;
    }

    public String getFullPath() {
        return DownloadUtils.getFilePath(savePath, fileName);
    }

    public FileState getFileInfo() {
        return DownloadUtils.getFileInfo(getSavePath(), getName(), tempName);
    }

    public DataType getDataType() {
        return dataType;
    }

    public CleanStatus getCleanStatus() {
        return cleanStatus;
    }

    public NetType getNetType() {
        return netType;
    }

    public DownloadOptions getPriority() {
        return priority;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isChunkable() {
        return chunkable;
    }

    public boolean isPausable() {
        return pausable;
    }

    public boolean isSkipRename() {
        return isDeleted;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public boolean isIgnoreSizeFlag() {
        return ignoreSizeFlag;
    }

    public boolean isPriorityFlag() {
        return priorityFlag;
    }

    public boolean needCheck() {
        return needCheck;
    }

    public boolean isBusy() {
        return busy;
    }

    public int getRetryCount() {
        return useBackup ? chunkSize : firstChunkSize;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isInterruptedByCheck() {
        return DownloadUtils.checkInterrupted(this);
    }

    /**
     * Throttles progress updates to one every 20 ms. With a last action at uptime 1000, a check at
     * 1015 gives false and one at 1025 gives true.
     */
    public boolean shouldRefresh() {
        long last = lastActionTime.get();
        return last == 0 || SystemClock.uptimeMillis() - last > 20;
    }

    public String getETag() {
        return etag;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getThreadCount() {
        return threadCount;
    }

    // Status -5 is reported to callers as -2.
    public int getStatusCode() {
        if (status != null) {
            int st = status.get();
            return st == -5 ? -2 : st;
        }
        return 0;
    }

    /**
     * Unlike getStatusCode, returns -5 unchanged. writeToParcel uses this, so -5 survives a Parcel
     * but not a database write.
     */
    public int getRawStatus() {
        if (status != null) {
            return status.get();
        }
        return 0;
    }

    /**
     * Creates the counter if a constructor left it null, so the first status set after the no-arg
     * constructor does not fail.
     */
    public void setStatus(int code) {
        if (status != null) {
            status.set(code);
        } else {
            status = new AtomicInteger(code);
        }
    }

    public int getBindIndex() {
        return bindIndex;
    }

    /**
     * Loads the preference JSON on first use, which may read shared preferences, and returns 0
     * when the key is absent.
     */
    public long getPrefsLongTwo() {
        ensurePrefsLoaded();
        return prefsJson.optLong(decode(824, 850, 11607), 0L);
    }

    /**
     * Returns 0 when no counter exists yet, as after the no-arg constructor.
     */
    public long getCurBytes() {
        if (curBytes != null) {
            return curBytes.get();
        }
        return 0;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * timeCost is kept in nanoseconds: 2,500,000,000 becomes 2500.
     */
    public long getCostMillis() {
        return TimeUnit.NANOSECONDS.toMillis(timeCost);
    }

    /**
     * Statuses 4, 3, -1, 5 and 8 always count as resumable. Statuses 1 and 2 count only once some
     * bytes were downloaded. Status -5 is seen here as -2 and does not qualify.
     */
    public boolean canResume() {
        int code = getStatusCode();
        return code == 4
                || code == 3
                || code == -1
                || code == 5
                || code == 8
                || ((code == 1 || code == 2) && getCurBytes() > 0);
    }

    /**
     * Non-resumable tasks always pass. Resumable ones need DownloadUtils to report a network for
     * the app context.
     */
    public boolean isNetworkAllowed() {
        return !isResumable() || DownloadUtils.isNetworkAvailable(DownloadComponents.getAppContext());
    }

    /**
     * Operator precedence groups this as (not urlFixed and retryable) or (urlFixed and (fileFixed
     * or redirected)).
     */
    public boolean needRetry() {
        return !urlFixed && retryable || urlFixed && (fileFixed || redirected);
    }

    /**
     * Mirrors the third branch of getCurrentUrl, but for a task that has not yet switched: a
     * chunkable task whose url starts with a decoded prefix.
     */
    public boolean isRedirectUrl() {
        return !TextUtils.isEmpty(url) && url.startsWith(decode(723, 728, 1578)) && chunkable && !switchedBackup;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    /**
     * True when any of the conditions adjustStatus clears holds: status 7 or 8, NETWORK data, a
     * 3G/4G network type, or queued cleaning.
     */
    public boolean isNeedRedownload() {
        int code = getStatusCode();
        return code == 7
                || dataType == DataType.NETWORK
                || code == 8 || netType == NetType.T3G
                || netType == NetType.T4G
                || cleanStatus == CleanStatus.QUEUED;
    }

    public boolean isStatusPending() {
        return getStatusCode() == 0;
    }

    /**
     * A succeeded task (status -3) never counts as waiting, even with pausable set and NETWORK
     * data.
     */
    public boolean isWaitingWifi() {
        return pausable && getStatusCode() != -3 && dataType == DataType.NETWORK;
    }

    public boolean isNoWifiLimit() {
        return noWifiLimit;
    }

    /**
     * Only the 3G network type counts here, not 4G, and a succeeded task is excluded.
     */
    public boolean isNetworkWaiting() {
        return getStatusCode() != -3 && netType == NetType.T3G;
    }

    /**
     * Before the first switch any non-empty list counts. After it, another entry must exist past
     * urlIndex: with 3 entries and urlIndex 1 it is true, with urlIndex 2 false. Empty strings are
     * counted as entries here.
     */
    public boolean hasNextBackupUrl() {
        return urlList != null && urlList.size() > 0
                && (!useBackup || urlIndex >= 0 && urlIndex < urlList.size() - 1);
    }

    /**
     * Advances to the next non-empty backup URL and turns useBackup on. The first call does not
     * advance, so it starts at the current index. Example with [a, "", c]: the first call picks a,
     * the second skips the empty entry and picks c, and the third leaves urlIndex at 3 and returns
     * false.
     */
    public boolean nextBackupUrl() {
        if (useBackup) {
            urlIndex++;
        }
        if (urlList == null || urlList.size() == 0 || urlIndex < 0) {
            return false;
        }
        while (urlIndex < urlList.size()) {
            String s = urlList.get(urlIndex);
            if (TextUtils.isEmpty(s)) {
                urlIndex++;
                continue;
            }
            useBackup = true;
            return true;
        }
        return false;
    }

    /**
     * Returns "" rather than null when no backup is in use, the index is out of range, or the
     * entry is empty.
     */
    public String getCurrentBackupUrl() {
        String extra = "";
        if (useBackup && urlList != null && urlList.size() > 0) {
            if (urlIndex >= 0 && urlIndex < urlList.size()) {
                String e = urlList.get(urlIndex);
                if (!TextUtils.isEmpty(e)) {
                    extra = e;
                }
            }
        }
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCategory() {
        return category;
    }

    public boolean isIgnoreSize() {
        return ignoreSize;
    }

    public String getCookies() {
        return cookies;
    }

    public boolean isNoRetry() {
        return noRetry;
    }

    public boolean isAllowMobile() {
        return allowMobile;
    }

    public boolean isAllowBackground() {
        return background;
    }

    public boolean isAllowResumeFlag() {
        return allowResumeFlag;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public List<HeaderPair> getHeaders() {
        return headers;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public int getFirstChunkSize() {
        return firstChunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getCurrentBytes() {
        return currentBytes;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public boolean isRedirectedFlag() {
        return redirected;
    }

    public boolean isUseBackup() {
        return useBackup;
    }

    /**
     * Byte offset across all URL segments, where the main URL holds firstChunkSize and each backup
     * holds chunkSize. Example: currentBytes 10, firstChunkSize 100, chunkSize 50 and urlIndex 2
     * give 10 + 100 + 100 = 210. Without a backup in use it is currentBytes alone.
     */
    public int getCurrentOffset() {
        int offset = currentBytes;
        if (useBackup) {
            offset += firstChunkSize;
            if (urlIndex > 0) {
                offset += urlIndex * chunkSize;
            }
        }
        return offset;
    }

    /**
     * One first chunk plus one chunk per backup URL: 100 + 50 × 3 = 250 for three backups.
     */
    public int getTotalSize() {
        int size = firstChunkSize;
        if (urlList != null && !urlList.isEmpty()) {
            size += chunkSize * urlList.size();
        }
        return size;
    }

    /**
     * Stores what is left of the current segment after using the given bytes, floored at 0. With a
     * backup in use and chunkSize 50, using 20 leaves 30, and using 70 leaves 0.
     */
    public void updateCurrentBytes(int used) {
        currentBytes = (useBackup ? chunkSize : firstChunkSize) - used;
        if (currentBytes < 0) {
            currentBytes = 0;
        }
    }

    /**
     * Splits the length into splitCount + 1 parts, and a split count of 0 or less is treated as
     * 100. Example: 1010 bytes with no split count gives 1010 / 101 = 10. If the division gives 0
     * or less, as with 50 bytes or a negative length, 1 MiB (1048576) is returned.
     */
    public long calculateChunkSize(long totalLength) {
        int count = splitCount;
        if (count <= 0) {
            count = 100;
        }
        count++;
        long size = totalLength / count;
        return size <= 0L ? 1048576L : size;
    }

    public boolean checkTotalBytes() {
        return DownloadUtils.checkTotalBytes(totalBytes);
    }

    public DownloadException getDownloadError() {
        return downloadError;
    }

    public boolean isUseBackupUrl() {
        return switchedBackup;
    }

    public void setSwitchedBackup(boolean switched) {
        switchedBackup = switched;
    }

    /**
     * Reads from the preference JSON, loading it first, and returns 0 when the key is absent.
     */
    public int getPrefsIntAlt() {
        ensurePrefsLoaded();
        return prefsJson.optInt(decode(760, 779, 6613), 0);
    }

    /**
     * Reads from the extra JSON, parsing it first, and returns 0 when the key is absent or not
     * numeric.
     */
    public int getExtraIntAlt() {
        ensureExtraLoaded();
        return extraJson.optInt(decode(904, 931, 11488), 0);
    }

    /**
     * Returns the caller's default, not 0, when the key is absent.
     */
    public int getExtraIntDirect(int defaultValue) {
        ensureExtraLoaded();
        return extraJson.optInt(decode(1483, 1505, 9386), defaultValue);
    }

    /**
     * JSONObject.optString returns "" when the key is absent.
     */
    public String getExtraStringAlt() {
        ensureExtraLoaded();
        return extraJson.optString(decode(526, 542, 9140));
    }

    public int getThreadCountPrefs() {
        ensureExtraLoaded();
        return extraJson.optInt(decode(542, 562, 2911), 0);
    }

    public boolean isExtraTrue() {
        ensureExtraLoaded();
        return extraJson.optInt(decode(562, 575, 4527), 0) == 1;
    }

    public int getPrefsInt() {
        ensurePrefsLoaded();
        return prefsJson.optInt(decode(802, 824, 2187), 0);
    }

    /**
     * Never returns null; the bundle is created on first request and then reused.
     */
    public Bundle getExtras() {
        ensureExtrasCreated();
        return extras;
    }

    /**
     * Lazy creation with a second check under the object's lock, so concurrent first callers end
     * up sharing one bundle.
     */
    private void ensureExtrasCreated() {
        if (extras == null) {
            synchronized (this) {
                if (extras == null) {
                    extras = new Bundle();
                }
            }
        }
    }

    /**
     * Errors from JSONObject.put, such as a null key or a non-finite number, are dropped and leave
     * the JSON unchanged.
     */
    private void putExtra(String key, Object value) {
        ensureExtraLoaded();
        try {
            extraJson.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses jsonText once. Empty text or a parse failure gives an empty object. Because writers
     * then serialise this object, text that failed to parse is replaced by "{}" on the next save.
     */
    private void ensureExtraLoaded() {
        if (extraJson == null) {
            try {
                if (!TextUtils.isEmpty(jsonText)) {
                    extraJson = new JSONObject(jsonText);
                } else {
                    extraJson = new JSONObject();
                }
            } catch (Exception ignored) {
                extraJson = new JSONObject();
            }
        }
    }

    /**
     * Reads this task's entry from a shared preferences file, keyed by the decimal task id. The id
     * may be resolved lazily by getId here. Any failure, such as no context, no entry or bad JSON,
     * leaves an empty object, so callers never see null.
     */
    private void ensurePrefsLoaded() {
        if (prefsJson == null) {
            Context context = DownloadComponents.getAppContext();
            if (context != null) {
                String data = context.getSharedPreferences(decode(465, 481, 1166), 0)
                        .getString(Long.toString(getId()), "");
                // Long.toString of the int id gives the same text as the Integer.toString used by
                // savePrefs and clearPrefs.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        prefsJson = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (prefsJson == null) {
                prefsJson = new JSONObject();
            }
        }
    }

    /**
     * Writes the in-memory preference JSON back asynchronously through apply(). If the JSON was
     * never loaded there is nothing to save, and without a context nothing is written.
     */
    public void savePrefs() {
        if (prefsJson == null) {
            return;
        }
        Context context = DownloadComponents.getAppContext();
        if (context != null) {
            context.getSharedPreferences(decode(728, 744, 394), 0).edit()
                    .putString(Integer.toString(getId()), prefsJson.toString()).apply();
        }
    }

    /**
     * Removes only the stored entry. A prefsJson already in memory is kept, so a later savePrefs
     * writes it back.
     */
    public void clearPrefs() {
        Context context = DownloadComponents.getAppContext();
        if (context != null) {
            try {
                context.getSharedPreferences(decode(744, 760, 11458), 0).edit()
                        .remove(Integer.toString(getId())).apply();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void setCookies(String value) {
        cookies = value;
    }

    public void setCategory(String value) {
        category = value;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

    public void setETag(String value) {
        etag = value;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setLastErrorCode(int errorCode) {
        lastErrorCode = errorCode;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void clearLastTick() {
        lastTickNanos = 0L;
    }

    public void setRedirected(boolean redirected) {
        this.redirected = redirected;
    }

    public void setCleanStatus(CleanStatus cleanStatus) {
        this.cleanStatus = cleanStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResumable(boolean value) {
        resumable = value;
    }

    public void setAllowResumeFlag(boolean allow) {
        allowResumeFlag = allow;
    }

    public void setAllowRetry(boolean allow) {
        allowRetry = allow;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Creates the counter when a constructor left it null, so this is the way to initialise
     * progress after the no-arg constructor.
     */
    public void setCurBytes(long bytes) {
        if (curBytes != null) {
            curBytes.set(bytes);
        } else {
            curBytes = new AtomicLong(bytes);
        }
    }

    /**
     * With always false, progress only moves forward: current 500 and a new value of 400 stays at
     * 500, while 600 is applied.
     */
    public void setCurBytes(long bytes, boolean always) {
        if (always) {
            setCurBytes(bytes);
        } else if (bytes > getCurBytes()) {
            setCurBytes(bytes);
        }
    }

    /**
     * Adds to the shared counter atomically, which keeps concurrent chunk threads from losing
     * updates. The counter must already exist.
     */
    public void addCurBytes(long bytes) {
        curBytes.addAndGet(bytes);
    }

    public void setTotalBytes(long bytes) {
        totalBytes = bytes;
    }

    public void setThreadCount(int count) {
        threadCount = count;
    }

    public void setDownloadError(DownloadException e) {
        downloadError = e;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDeleteFile(boolean delete) {
        deleteFile = delete;
    }

    /** Whether the downloaded file goes once the app it holds is installed. */
    public boolean shouldDeleteFile() {
        return deleteFile;
    }

    public void setBusyFlag(boolean busy) {
        busyFlag = busy;
    }

    /**
     * Changes stay in memory until savePrefs runs. The same holds for the other preference setters
     * below.
     */
    public void setPrefsTotal(int total) {
        ensurePrefsLoaded();
        try {
            prefsJson.put(decode(1442, 1461, 6648), total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrefsLong(long value) {
        ensurePrefsLoaded();
        try {
            prefsJson.put(decode(1393, 1416, 4756), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrefsLongAlt(long value) {
        ensurePrefsLoaded();
        try {
            prefsJson.put(decode(1416, 1442, 246), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrefsInt(int value) {
        ensurePrefsLoaded();
        try {
            prefsJson.put(decode(1461, 1483, 3809), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Copies keys from the given object that are not yet present in the extra JSON.
    private void mergeExtraJson(JSONObject data) {
        if (data == null) {
            return;
        }
        ensureExtraLoaded();
        try {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = data.opt(key);
                // Existing keys and null values are skipped. Example: here {a:1}, incoming {a:2,
                // b:3} gives {a:1, b:3}.
                if (!extraJson.has(key) && value != null) {
                    extraJson.put(key, value);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The ensureExtraLoaded call repeats what putExtra does first and has no further effect.
     */
    public void setExtraIntValue(int value) {
        ensureExtraLoaded();
        putExtra(decode(1527, 1554, 691), Integer.valueOf(value));
    }

    public void setExtraInt(int value) {
        ensureExtraLoaded();
        try {
            extraJson.put(decode(575, 595, 8073), value);
        } catch (Exception ignored) {
        }
    }

    public void setExtraIntDirect(int value) {
        ensureExtraLoaded();
        try {
            extraJson.put(decode(1505, 1527, 8902), value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the flag as 1 or 0 rather than as a JSON boolean, while setExtraBooleanAlt stores a
     * real boolean.
     */
    public void setExtraBoolean(boolean flag) {
        ensureExtraLoaded();
        try {
            extraJson.put(decode(931, 944, 2081), flag ? 1 : 0);
        } catch (Exception ignored) {
        }
    }

    public void setExtraBooleanAlt(boolean value) {
        ensureExtraLoaded();
        try {
            extraJson.put(decode(1554, 1577, 6582), value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false when the key is absent. JSONObject.optBoolean also accepts the strings "true"
     * and "false".
     */
    public boolean getExtraBoolean() {
        ensureExtraLoaded();
        return extraJson.optBoolean(decode(881, 904, 6600), false);
    }

    public long getExtraLong() {
        ensureExtraLoaded();
        return extraJson.optLong(decode(850, 881, 10754), 0L);
    }

    /**
     * Returns "" for both a null and an empty buffer, so callers never get null.
     */
    public String getRemark() {
        if (remark != null && remark.length() != 0) {
            return remark.toString();
        }
        return "";
    }

    public long getPrefsLong() {
        ensurePrefsLoaded();
        return prefsJson.optLong(decode(779, 802, 3962), 0L);
    }

    /**
     * Records uptime for updateDuration and stores the wall-clock start time in the extra JSON.
     */
    public void markStart() {
        startTime = SystemClock.uptimeMillis();
        putExtra(decode(495, 526, 4894), Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Replaces duration with the time since markStart rather than adding to it. Without a
     * markStart, nothing changes. A negative duration is first reset to 0, and a zero elapsed time
     * keeps the previous value.
     */
    public void updateDuration() {
        if (startTime == 0) {
            return;
        }
        long cost = SystemClock.uptimeMillis() - startTime;
        if (duration < 0) {
            duration = 0;
        }
        if (cost > 0) {
            duration = cost;
        }
    }

    /**
     * Opens a timing interval only if none is open, so repeated calls keep the earliest start.
     */
    public void markPauseStart() {
        if (lastTickNanos == 0L) {
            lastTickNanos = System.nanoTime();
        }
    }

    // Adds the nanoseconds since the last tick to the time cost; keeps ticking or stops.
    public void updateRealDownloadTime(boolean keepTicking) {
        // Example: an interval opened at 1000 ns and updated at 5000 ns adds 4000 ns to timeCost.
        // keepTicking starts the next interval at 5000; otherwise the interval closes. With no
        // open interval, nothing is added and keepTicking only opens one.
        long nanoTime = System.nanoTime();
        if (lastTickNanos <= 0L) {
            if (keepTicking) {
                lastTickNanos = nanoTime;
            }
            return;
        }
        long delta = nanoTime - lastTickNanos;
        if (keepTicking) {
            lastTickNanos = nanoTime;
        } else {
            lastTickNanos = 0L;
        }
        if (delta > 0L) {
            timeCost += delta;
        }
    }

    public void markRemoved() {
        removed = true;
    }

    /**
     * Feeds shouldRefresh's 20 ms throttle.
     */
    public void updateLastActionTime() {
        lastActionTime.set(SystemClock.uptimeMillis());
    }

    public void setCancelReason(CancelReason reason) {
        cancelReason = reason;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAllowBackground(boolean allow) {
        background = allow;
    }

    public boolean isSuccessful() {
        return getStatusCode() == -3;
    }

    /** A task whose download was running (status 1 to 6) when its process ended. */
    public boolean shouldResetStatus() {
        int code = getStatusCode();
        return code > 0 && code < 7;
    }

    /** Loaded tasks stay in memory unless they cannot be placed on disk. */
    public boolean shouldKeepInCache() {
        return !isMissingPathInfo();
    }

    /** A dropped record's files are deleted unless its download succeeded. */
    public boolean needsFileCleanup() {
        return getStatusCode() != -3;
    }

    /** A download of unknown length, which is complete once its stream ends. */
    public boolean isChunkedDownload() {
        return totalBytes < 0;
    }

    /** The task's own settings (DownloadSettings), stored from the builder's JSON. */
    public String getDownloadSettingString() {
        // Reads the same decoded key that the builder constructor writes the builder's JSON under,
        // and returns null rather than "" when it is absent.
        ensureExtraLoaded();
        return extraJson.optString(decode(449, 465, 7121), null);
    }

    /** When false and no wifi is connected, the download stops. */
    public boolean isDownloadAllowed() {
        return allowMobile || DownloadUtils.isWifi();
    }

    public boolean getConnectionStrategy() {
        return backupConnection;
    }

    public void setConnectionReuseType(int type) {
        connectionReuseType = type;
    }

    public void setHeadConnectionError(String error) {
        headConnectionError = error;
    }

    public void setHttpStatusCode(int code) {
        httpStatusCode = code;
    }

    public void setHttpStatusMessage(String message) {
        httpStatusMessage = message;
    }

    public void setPartialSupported(boolean supported) {
        partialSupported = supported;
    }

    public void setRestartForced(boolean forced) {
        restartForced = forced;
    }

    public void setSslRetried(boolean retried) {
        sslRetried = retried;
    }

    public boolean isUrlRefreshed() {
        return urlRefreshed;
    }

    public void markUrlRefreshed() {
        urlRefreshed = true;
    }

    // Options that no caller sets yet; each keeps its default.

    public boolean isHeadConnectionEnabled() {
        return false;
    }

    public boolean isReuseFirstConnection() {
        return false;
    }

    public boolean isChunkDisabled() {
        return false;
    }

    public boolean isChunkSplitEnabled() {
        return false;
    }

    public boolean isForceRetryEnabled() {
        return false;
    }

    public boolean isForceStart() {
        return false;
    }

    public boolean isIgnoreTotalBytes() {
        return false;
    }

    public boolean isPermissionRequired() {
        return false;
    }

    public boolean isResetRetryCountEnabled() {
        return false;
    }

    public boolean isRetryDelayEnabled() {
        return false;
    }

    public boolean isSslRetryEnabled() {
        return false;
    }

    public boolean isDuplicateRequest() {
        return false;
    }

    public String getRetryDelayConfig() {
        return null;
    }

    public int getRetryDelayBase() {
        return getCurrentBytes();
    }

    public int getRetryDelayRound() {
        return retryCount;
    }

    /**
     * Set under the same lock as addListener and notifyListeners, so a cancel flag and the
     * listener list change together.
     */
    public void setCancelling(boolean cancelling) {
        synchronized (this) {
            this.cancelling = cancelling;
        }
    }

    public boolean isCancelling() {
        synchronized (this) {
            return cancelling;
        }
    }

    /**
     * Registers a callback for the outcome of the pending operation, ignoring null and callbacks
     * already in the list (by equals).
     */
    public void addListener(ResultCallback downloadListListener) {
        synchronized (this) {
            if (downloadListListener != null) {
                try {
                    DownloadLogger.debugWithTag(decode(595, 607, 7832), decode(607, 635, 1791));
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                    }
                    if (!listeners.contains(downloadListListener)) {
                        listeners.add(downloadListListener);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // If registration throws, the callback is failed at once with error 1038 and a
                    // message built from the throwable.
                    downloadListListener.onFailed(new DownloadException(1038,
                            DownloadUtils.buildErrorMessage(throwable, decode(635, 663, 3266))));
                }
            }
        }
    }

    /**
     * Clears the cancelling flag and sends the same outcome to every registered callback while
     * holding the lock. The list is not emptied, so callbacks are notified again on later calls.
     */
    public void notifyListeners(boolean success, DownloadException exception) {
        synchronized (this) {
            cancelling = false;
            if (listeners != null) {
                DownloadLogger.debugWithTag(decode(663, 675, 1114), decode(675, 708, 416)
                        + success + decode(708, 723, 3545) + listeners.size());
                for (ResultCallback listener : listeners) {
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(exception);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the builder's values into a new task with status 0 and no progress. Fields the
     * builder does not hold, such as netType, cleanStatus and allowResumeFlag, keep their declared
     * defaults. A null builder leaves status and curBytes null.
     */
    private DownloadInfo2(Builder builder) {
        if (builder == null) {
            return;
        }
        fileName = builder.fileName;
        title = builder.title;
        url = builder.url;
        savePath = builder.savePath;
        saveDirName = builder.saveDirName;
        // Status and progress start as non-null zero counters so getters and addCurBytes work from
        // the start.
        status = new AtomicInteger(0);
        curBytes = new AtomicLong(0L);
        checksum = builder.checksum;
        resumable = builder.resumable;
        headers = builder.headers;
        segmentCount = builder.segmentCount;
        firstChunkSize = builder.firstChunkSize;
        chunkSize = builder.chunkSize;
        isDeleted = builder.isDeleted;
        backupUrls = builder.backupUrls;
        chunkOffsets = builder.chunkOffsets;
        busy = builder.busy;
        splitCount = builder.splitCount;
        bufferSize = builder.bufferSize;
        urlList = builder.urlList;
        retryable = builder.retryable;
        mimeType = builder.mimeType;
        chunkable = builder.chunkable;
        pausable = builder.pausable;
        cookies = builder.cookies;
        urlFixed = builder.urlFixed;
        fileFixed = builder.fileFixed;
        ignoreCache = builder.ignoreCache;
        ignoreSize = builder.ignoreSize;
        packageName = builder.packageName;
        tempName = builder.tempName;
        ignoreSizeFlag = builder.ignoreSizeFlag;
        needCheck = builder.needCheck;
        priority = builder.priority;
        priorityFlag = builder.priorityFlag;
        noRetry = builder.noRetry;
        allowMobile = builder.allowMobile;
        noWifiLimit = builder.noWifiLimit;
        background = builder.background;
        JSONObject jo = builder.extraJson;
        if (jo != null) {
            // The builder's JSON is stored as text under one key of the extra JSON, the key
            // getDownloadSettingString reads.
            putExtra(decode(449, 465, 7121), jo.toString());
        }
    }

    /**
     * readFromParcel fills every field that writeToParcel sent. extraJson stays null, so the
     * received JSON text is parsed only on first use.
     */
    protected DownloadInfo2(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Rebuilds tasks on the receiving side through the Parcel constructor, which reads fields in
     * the same order they were written.
     */
    public static final Creator<DownloadInfo2> CREATOR = new Creator<DownloadInfo2>() {
        @Override
        public DownloadInfo2 createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public DownloadInfo2[] newArray(int size) {
            return createArray(size);
        }

        public DownloadInfo2 readFromParcel(Parcel source) {
            return new DownloadInfo2(source);
        }

        public DownloadInfo2[] createArray(int source) {
            return new DownloadInfo2[source];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only the id, names, URL and save path, with labels drawn from the decoded table.
        return decode(1577, 1593, 22080) + downloadId + decode(1593, 1601, 21728)
                + fileName + "'" + decode(1601, 1610, 20415) + title + "'"
                + decode(1610, 1617, 18267) + url + "'" + decode(1617, 1629, 29285) + savePath + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.downloadId);
        dest.writeString(this.fileName);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.savePath);
        dest.writeString(this.saveDirName);
        dest.writeByte((byte) (this.resumable ? 1 : 0));
        dest.writeString(this.checksum);
        dest.writeTypedList(this.headers);
        dest.writeInt(this.segmentCount);
        dest.writeStringArray(this.backupUrls);
        dest.writeIntArray(this.chunkOffsets);
        dest.writeInt(this.firstChunkSize);
        dest.writeInt(this.chunkSize);
        dest.writeByte((byte) (this.isDeleted ? 1 : 0));
        dest.writeByte((byte) (this.busy ? 1 : 0));
        dest.writeInt(this.splitCount);
        dest.writeInt(this.bufferSize);
        dest.writeStringList(this.urlList);
        dest.writeByte((byte) (this.retryable ? 1 : 0));
        dest.writeString(this.mimeType);
        dest.writeByte((byte) (this.chunkable ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeString(this.tempName);
        dest.writeByte((byte) (this.pausable ? 1 : 0));
        dest.writeByte((byte) (this.ignoreCache ? 1 : 0));
        dest.writeByte((byte) (this.ignoreSize ? 1 : 0));
        dest.writeString(this.cookies);
        dest.writeString(this.etag);
        dest.writeInt(this.currentBytes);
        dest.writeInt(this.dataType.ordinal());
        dest.writeByte((byte) (this.ignoreSizeFlag ? 1 : 0));
        dest.writeByte((byte) (this.deleteFile ? 1 : 0));
        dest.writeString(this.category);
        dest.writeInt(this.urlIndex);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.threadCount);
        dest.writeLong(getCurBytes());
        dest.writeLong(this.totalBytes);
        // The raw status is sent, so -5 survives the trip instead of becoming -2.
        dest.writeInt(getRawStatus());
        dest.writeLong(this.duration);
        dest.writeLong(this.timeCost);
        dest.writeByte((byte) (this.useBackup ? 1 : 0));
        dest.writeByte((byte) (this.switchedBackup ? 1 : 0));
        // Always sends a non-null string, so the reader's StringBuffer constructor receives text.
        dest.writeString(remark != null ? remark.toString() : "");
        dest.writeByte((byte) (this.urlFixed ? 1 : 0));
        dest.writeByte((byte) (this.fileFixed ? 1 : 0));
        dest.writeByte((byte) (this.redirected ? 1 : 0));
        dest.writeStringList(this.urls);
        dest.writeByte((byte) (this.needCheck ? 1 : 0));
        dest.writeInt(this.priority.ordinal());
        dest.writeByte((byte) (this.priorityFlag ? 1 : 0));
        dest.writeInt(this.lastErrorCode);
        dest.writeString(this.tag);
        dest.writeByte((byte) (this.cancelling ? 1 : 0));
        dest.writeByte((byte) (this.removed ? 1 : 0));
        dest.writeByte((byte) (this.allowMobile ? 1 : 0));
        dest.writeByte((byte) (this.noWifiLimit ? 1 : 0));
        dest.writeByte((byte) (this.background ? 1 : 0));
        dest.writeByte((byte) (this.cancelled ? 1 : 0));
        dest.writeParcelable(this.downloadError, flags);
        dest.writeInt(extraFlag);
        // Parsed extras win over the raw text once they exist. The text may be null when neither
        // is set.
        dest.writeString(extraJson == null ? jsonText : extraJson.toString());
        dest.writeByte((byte) (this.busyFlag ? 1 : 0));
    }

    /**
     * Reads back in writeToParcel's order. A mismatch in one field shifts every later field.
     */
    public void readFromParcel(Parcel source) {
        this.downloadId = source.readInt();
        this.fileName = source.readString();
        this.title = source.readString();
        this.url = source.readString();
        this.savePath = source.readString();
        this.saveDirName = source.readString();
        this.resumable = source.readByte() != 0;
        this.checksum = source.readString();
        this.headers = source.createTypedArrayList(HeaderPair.CREATOR);
        this.segmentCount = source.readInt();
        this.backupUrls = source.createStringArray();
        this.chunkOffsets = source.createIntArray();
        this.firstChunkSize = source.readInt();
        this.chunkSize = source.readInt();
        this.isDeleted = source.readByte() != 0;
        this.busy = source.readByte() != 0;
        this.splitCount = source.readInt();
        this.bufferSize = source.readInt();
        this.urlList = source.createStringArrayList();
        this.retryable = source.readByte() != 0;
        this.mimeType = source.readString();
        this.chunkable = source.readByte() != 0;
        this.packageName = source.readString();
        this.tempName = source.readString();
        this.pausable = source.readByte() != 0;
        this.ignoreCache = source.readByte() != 0;
        this.ignoreSize = source.readByte() != 0;
        this.cookies = source.readString();
        this.etag = source.readString();
        this.currentBytes = source.readInt();
        // Enum values travel as ordinals and are mapped back with a NONE fallback, so an unknown
        // ordinal does not throw.
        applyDataTypeOrdinal(source.readInt());
        this.ignoreSizeFlag = source.readByte() != 0;
        this.deleteFile = source.readByte() != 0;
        this.category = source.readString();
        this.urlIndex = source.readInt();
        this.retryCount = source.readInt();
        this.threadCount = source.readInt();
        setCurBytes(source.readLong());
        this.totalBytes = source.readLong();
        // setStatus creates the counter if needed and keeps the raw value, -5 included.
        setStatus(source.readInt());
        this.duration = source.readLong();
        this.timeCost = source.readLong();
        this.useBackup = source.readByte() != 0;
        this.switchedBackup = source.readByte() != 0;
        try {
            if (remark == null) {
                // A null string would make the StringBuffer constructor throw. The catch below
                // keeps reading the later fields in that case.
                remark = new StringBuffer(source.readString());
            } else {
                remark.delete(0, remark.length()).append(source.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.urlFixed = source.readByte() != 0;
        this.fileFixed = source.readByte() != 0;
        this.redirected = source.readByte() != 0;
        this.urls = source.createStringArrayList();
        this.needCheck = source.readByte() != 0;
        applyPriorityOrdinal(source.readInt());
        this.priorityFlag = source.readByte() != 0;
        this.lastErrorCode = source.readInt();
        this.tag = source.readString();
        this.cancelling = source.readByte() != 0;
        this.removed = source.readByte() != 0;
        this.allowMobile = source.readByte() != 0;
        this.noWifiLimit = source.readByte() != 0;
        this.background = source.readByte() != 0;
        this.cancelled = source.readByte() != 0;
        this.downloadError = (DownloadException) source.readParcelable(DownloadException.class.getClassLoader());
        this.extraFlag = source.readInt();
        // Stored as raw text, and ensureExtraLoaded parses it on first access.
        this.jsonText = source.readString();
        this.busyFlag = source.readByte() != 0;
    }

    /**
     * Values other than NORMAL or HIGH, including bad ordinals, become NONE.
     */
    private void applyPriorityOrdinal(int ordinal) {
        if (ordinal == DownloadOptions.NORMAL.ordinal()) {
            priority = DownloadOptions.NORMAL;
        } else if (ordinal == DownloadOptions.HIGH.ordinal()) {
            priority = DownloadOptions.HIGH;
        } else {
            priority = DownloadOptions.NONE;
        }
    }

    /**
     * Same mapping as in the Cursor constructor: NETWORK, CACHE or APP by ordinal, anything else
     * NONE.
     */
    private void applyDataTypeOrdinal(int ordinal) {
        if (ordinal == DataType.NETWORK.ordinal()) {
            dataType = DataType.NETWORK;
        } else if (ordinal == DataType.CACHE.ordinal()) {
            dataType = DataType.CACHE;
        } else if (ordinal == DataType.APP.ordinal()) {
            dataType = DataType.APP;
        } else {
            dataType = DataType.NONE;
        }
    }

    /**
     * Serialises urlList once and caches the result, skipping empty entries. setUrlList clears
     * the cache, and the empty-string fallback is cached too.
     */
    private String buildUrlListJson() {
        // Only builds when nothing is cached and the list has entries. Empty or null strings are
        // left out, so [a, "", b] is stored as ["a","b"].
        if (urlListCache == null && urlList != null && !urlList.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (String item : urlList) {
                    if (!TextUtils.isEmpty(item)) {
                        array.put(item);
                    }
                }
                urlListCache = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty list, or a failed build, caches "", which is what the database receives.
        if (urlListCache == null) {
            urlListCache = "";
        }
        return urlListCache;
    }

    /**
     * Restores urlList from the stored JSON array, dropping empty entries. Empty text does
     * nothing, and text that is not a JSON array leaves urlList as it was.
     */
    private void parseUrlListJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The raw text is cached before parsing, so it is written back unchanged even if parsing
        // fails.
        urlListCache = json;
        try {
            JSONArray array = new JSONArray(json);
            // An empty array leaves any existing urlList in place rather than clearing it.
            if (array.length() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        list.add(item);
                    }
                }
                urlList = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects settings for a new task and hands them to the private constructor through build.
     * Fields without a setter keep their initial values: busy and allowMobile true, priority NONE,
     * and the rest zero, false or null.
     */
    public static class Builder {
        private String tempName;
        private boolean pausable;
        private String cookies;
        private boolean ignoreSizeFlag;
        private boolean needCheck;
        private boolean priorityFlag;
        private boolean noRetry;
        private boolean background;
        private boolean noWifiLimit;
        private JSONObject extraJson;
        private String fileName;
        private String title;
        private String savePath;
        private String saveDirName;
        private boolean resumable;
        private String checksum;
        private List<HeaderPair> headers;
        private int segmentCount;
        private String[] backupUrls;
        private int[] chunkOffsets;
        private int firstChunkSize;
        private int chunkSize;
        private boolean isDeleted;
        private int splitCount;
        private int bufferSize;
        private List<String> urlList;
        private boolean retryable;
        private String mimeType;
        private boolean chunkable;
        private boolean urlFixed;
        private boolean fileFixed;
        private boolean ignoreCache;
        private boolean ignoreSize;
        private String packageName;
        /**
         * Defaults copied into the task when not overridden: busy and mobile data allowed, no
         * priority.
         */
        private boolean busy = true;
        private DownloadOptions priority = DownloadOptions.NONE;
        private boolean allowMobile = true;
        private String url;

        public Builder() {
        }

        public Builder(String url) {
            this.url = url;
        }

        public Builder setFileName(String name) {
            fileName = name;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String path) {
            savePath = path;
            return this;
        }

        public Builder setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        public Builder setFirstChunkSize(int size) {
            firstChunkSize = size;
            return this;
        }

        public Builder setNeedCheck(boolean needCheck) {
            this.needCheck = needCheck;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setHeaders(List<HeaderPair> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setChunkable(boolean chunkable) {
            this.chunkable = chunkable;
            return this;
        }

        public Builder setUrlFixed(boolean urlFixed) {
            this.urlFixed = urlFixed;
            return this;
        }

        public Builder setFileFixed(boolean fileFixed) {
            this.fileFixed = fileFixed;
            return this;
        }

        public Builder setIgnoreCache(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        public Builder setIgnoreSize(boolean ignoreSize) {
            this.ignoreSize = ignoreSize;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setTempName(String tempName) {
            this.tempName = tempName;
            return this;
        }

        public Builder setPausable(boolean pausable) {
            this.pausable = pausable;
            return this;
        }

        public Builder setCookies(String cookies) {
            this.cookies = cookies;
            return this;
        }

        public Builder setIgnoreSizeFlag(boolean value) {
            ignoreSizeFlag = value;
            return this;
        }

        public Builder setPriorityFlag(boolean priorityFlag) {
            this.priorityFlag = priorityFlag;
            return this;
        }

        public Builder setPriority(DownloadOptions priority) {
            this.priority = priority;
            return this;
        }

        public Builder setBackground(boolean background) {
            this.background = background;
            return this;
        }

        public Builder setExtraJson(JSONObject extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder setDeleted(boolean deleted) {
            isDeleted = deleted;
            return this;
        }

        public Builder setChunkSize(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        public Builder setSplitCount(int split) {
            splitCount = split;
            return this;
        }

        public Builder setBufferSize(int size) {
            bufferSize = size;
            return this;
        }

        public Builder setUrlList(List<String> list) {
            urlList = list;
            return this;
        }

        /**
         * Each call creates a new task from the builder's current values. The builder can be
         * reused, and lists and arrays are shared by reference.
         */
        public DownloadInfo2 build() {
            return new DownloadInfo2(this);
        }
    }

    // Decodes an XOR-masked slice of the encoded string table.
    private static String decode(int start, int end, int xor) {
        // Rebuilds a string from the table slice from start (inclusive) to end (exclusive). Each
        // entry is XORed with the key and taken as one UTF-16 char, so the result's length is end
        // - start.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ xor);
        }
        return new String(chars);
    }
}
