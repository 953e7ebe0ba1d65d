/*
 * Runs one download from start to finish on a worker thread and reports each outcome to a
 * DownloadTaskController. run repeats runDownload, which reloads the stored record, checks the
 * save path, duplicates and permissions, and opens a probe or full connection whose response gives
 * the total length and whether ranges work. It then preallocates the file and either gives one
 * connection to a ResponseHandler or spreads ProgressListener sub-tasks over a thread pool. Those
 * helpers receive this object and call back into it for progress, retries, restarts, errors and
 * chunk reuse, all of which set the shared volatile status and lastException. At the end
 * onFinished turns status into a controller event and may set needRetry so run loops again; pause
 * and cancel may arrive from other threads at any time.
 */
package com.ss.android.socialbase.downloader.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.status.CancelReason;
import com.ss.android.socialbase.downloader.status.DataType;
import com.ss.android.socialbase.downloader.status.DownloadConstants;
import com.ss.android.socialbase.downloader.status.DownloadStatus;
import com.ss.android.socialbase.downloader.ipc.AlarmScheduler;
import com.ss.android.socialbase.downloader.ipc.CallbackFilter;
import com.ss.android.socialbase.downloader.ipc.FlagSupplier;
import com.ss.android.socialbase.downloader.ipc.StringListListener;
import com.ss.android.socialbase.downloader.ipc.ActionNotifier;
import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadListener2;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskController;
import com.ss.android.socialbase.downloader.downloader.LongPairFunction;
import com.ss.android.socialbase.downloader.downloader.ResponseHandler;
import com.ss.android.socialbase.downloader.exception.ByteRangeException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadException2;
import com.ss.android.socialbase.downloader.exception.DownloadFailedException;
import com.ss.android.socialbase.downloader.exception.DownloadResult;
import com.ss.android.socialbase.downloader.exception.ResumeConflictException;
import com.ss.android.socialbase.downloader.exception.SubErrorException;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.entity.BufferedFileWriter;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.entity.TaskStore;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.network.CacheManager;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.NetworkMonitor;
import com.ss.android.socialbase.downloader.network.NetworkQuality;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.cache2.CachedConnection;
import com.ss.android.socialbase.downloader.cache2.CachedResponse;
import com.ss.android.socialbase.downloader.cache2.ConnectionCache;
import com.ss.android.socialbase.downloader.impls.AbstractDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.impls.DownloadRetryManager;
import com.ss.android.socialbase.downloader.impls.OffsetTable;
import com.ss.android.socialbase.downloader.impls.ThreadPoolHelper;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import com.ss.android.socialbase.downloader.util.ErrorMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

/**
 * Implements Runnable so an executor can run the whole download, and TaskCallback so the
 * ResponseHandler and ProgressListener objects it creates can report back through the override
 * methods below.
 */
public class DownloadTask implements TaskCallback, Runnable {
    /**
     * Encoded text for every log message, header name, settings key and error text in the class,
     * read only through decrypt with a start index, an end index and a key. Each message is a
     * fixed slice of this table, so inserting or removing a value shifts every later slice and
     * corrupts those strings.
     */
    private static short[] STRING_TABLE = {5016, 5015, 5021, 5003, 5014, 5008, 5021, 5079, 5001, 5020, 5003, 5012, 5008, 5002,
            5002, 5008, 5014, 5015, 5079, 5048, 5050, 5050, 5052, 5034, 5034, 5030, 5047, 5052, 5037, 5038, 5046, 5035,
            5042, 5030, 5034, 5037, 5048, 5037, 5052, 4545, 4558, 4548, 4562, 4559, 4553, 4548, 4494, 4560, 4549, 4562,
            4557, 4553, 4563, 4563, 4553, 4559, 4558, 4494, 4577, 4579, 4579, 4581, 4595, 4595, 4607, 4590, 4581, 4596,
            4599, 4591, 4594, 4587, 4607, 4595, 4596, 4577, 4596, 4581, 5273, 5266, 5258, 5267, 5265, 5266, 5276, 5273,
            5341, 5257, 5276, 5262, 5270, 5341, 5267, 5272, 5272, 5273, 5341, 5261, 5272, 5263, 5264, 5268, 5262, 5262,
            5268, 5266, 5267, 5319, 5336, 5262, 771, 776, 784, 777, 779, 776, 774, 771, 839, 788, 774, 785, 770, 823,
            774, 787, 783, 839, 771, 782, 789, 770, 772, 787, 776, 789, 798, 839, 772, 774, 777, 839, 777, 776, 787,
            839, 772, 789, 770, 774, 787, 770, 771, 3907, 3912, 3920, 3913, 3915, 3912, 3910, 3907, 3847, 3924, 3910,
            3921, 3906, 3959, 3910, 3923, 3919, 3847, 3918, 3924, 3847, 3913, 3912, 3923, 3847, 3910, 3847, 3907, 3918,
            3925, 3906, 3908, 3923, 3912, 3925, 3934, 917, 926, 902, 927, 925, 926, 912, 917, 977, 927, 912, 924, 916,
            977, 914, 912, 927, 977, 927, 926, 901, 977, 915, 916, 977, 916, 924, 897, 901, 904, 2983, 2988, 2996, 2989,
            2991, 2988, 2978, 2983, 3043, 2992, 2978, 2997, 2982, 2963, 2978, 2999, 2987, 3043, 2976, 2978, 2989, 3043,
            2989, 2988, 2999, 3043, 2977, 2982, 3043, 2982, 2990, 2995, 2999, 3002, 3795, 3793, 3806, 3795, 3797, 3804,
            3825, 3804, 3804, 3827, 3800, 3781, 3806, 3803, 3810, 3781, 3806, 3806, 3793, 3794, 3804, 3797, 3722, 3728,
            3705, 3666, 3651, 3648, 3672, 3653, 3676, 3686, 3650, 3670, 3675, 3678, 3651, 3662, 3607, 3678, 3652, 3607,
            3597, 3607, 3602, 3652, 5048, 5043, 5038, 5045, 5040, 5115, 5048, 5044, 5038, 5045, 5039, 5115, 5089, 5115,
            5118, 5032, 5115, 5053, 5044, 5033, 5115, 5118, 5032, 5115, 5048, 5044, 5045, 5039, 5054, 5045, 5039, 5015,
            5054, 5045, 5089, 5118, 5032, 9853, 9834, 9850, 9852, 9834, 9804, 9831, 9850, 9825, 9828, 9775, 9853, 9834,
            9851, 9838, 9830, 9825, 9795, 9834, 9825, 9781, 7940, 8007, 8012, 8017, 8010, 8015, 8045, 8010, 8000, 8001,
            8028, 7966, 7047, 7052, 7041, 7047, 7055, 7108, 7047, 7045, 7050, 7108, 7047, 7052, 7041, 7047, 7055, 7089,
            7050, 7079, 7051, 7049, 7060, 7048, 7041, 7056, 7041, 7040, 7079, 7052, 7057, 7050, 7055, 7108, 7113, 7113,
            7108, 7047, 7052, 7057, 7050, 7055, 7085, 7050, 7040, 7041, 7068, 7134, 1020, 959, 937, 942, 942, 953, 946,
            936, 915, 954, 954, 943, 953, 936, 998, 2799, 2799, 2748, 2747, 2734, 2749, 2747, 2688, 2729, 2729, 2748,
            2730, 2747, 2805, 7555, 7616, 7628, 7629, 7639, 7622, 7629, 7639, 7663, 7622, 7629, 7577, 6413, 6422, 6459,
            6423, 6421, 6408, 6420, 6429, 6412, 6429, 6488, 6427, 6416, 6413, 6422, 6419, 6488, 9264, 9331, 9317, 9314,
            9311, 9334, 9334, 9315, 9333, 9316, 9258, 5701, 5655, 5632, 5648, 5654, 5632, 5670, 5645, 5648, 5643, 5646,
            5701, 5638, 5645, 5648, 5643, 5646, 5676, 5643, 5633, 5632, 5661, 5727, 1715, 1781, 1788, 1761, 1715, 1760,
            1766, 1777, 1744, 1787, 1766, 1789, 1784, 1705, 1051, 1048, 1033, 1035, 1037, 1079, 1038, 1025, 1028, 1028,
            1079, 1048, 1033, 1050, 1052, 1079, 1036, 1031, 1055, 1030, 1028, 1031, 1033, 1036, 6554, 6545, 6556, 6554,
            6546, 6570, 6537, 6552, 6554, 6556, 6582, 6543, 6556, 6539, 6559, 6549, 6550, 6542, 6595, 6617, 6554, 6550,
            6551, 6541, 6556, 6551, 6541, 6581, 6556, 6551, 6558, 6541, 6545, 6617, 6596, 6617, 4492, 4483, 4589, 4577,
            4517, 4526, 4534, 4527, 4525, 4526, 4512, 4517, 4516, 4517, 4577, 4604, 4577, 7008, 7023, 6913, 6925, 7007,
            6984, 7004, 7000, 6980, 7007, 6984, 6985, 6925, 6928, 6925, 10029, 10018, 10060, 10048, 9985, 10006, 9985,
            9993, 9996, 9985, 9986, 9996, 9989, 10048, 10077, 10048, 1389, 1378, 8103, 8100, 8117, 8119, 8113, 8075,
            8114, 8125, 8120, 8120, 8075, 8121, 8125, 8122, 8075, 8127, 8113, 8113, 8100, 8075, 8121, 8118, 7636, 7647,
            7634, 7636, 7644, 7652, 7623, 7638, 7636, 7634, 7672, 7617, 7634, 7621, 7633, 7643, 7640, 7616, 7565, 7575,
            7642, 7646, 7641, 7676, 7634, 7634, 7623, 7575, 7562, 7575, 7044, 7051, 7141, 7145, 7082, 7080, 7079, 7053,
            7078, 7102, 7079, 7077, 7078, 7080, 7085, 7145, 7156, 7145, 6497, 6510, 9762, 9769, 9777, 9768, 9770, 9769,
            9767, 9762, 9753, 9777, 9774, 9763, 9768, 9753, 9781, 9782, 9767, 9765, 9763, 9753, 9768, 9763, 9761, 9767,
            9778, 9775, 9776, 9763, 8449, 8470, 8449, 8457, 8460, 8449, 8450, 8460, 8453, 8499, 8464, 8449, 8451, 8453,
            8512, 2145, 6498, 4204, 4220, 4787, 4772, 4787, 4795, 4798, 4787, 4784, 4798, 4791, 4737, 4770, 4787, 4785,
            4791, 4850, 7177, 7398, 2881, 2897, 7813, 7822, 7811, 7813, 7821, 7861, 7830, 7815, 7813, 7811, 7849, 7824,
            7811, 7828, 7808, 7818, 7817, 7825, 7900, 7878, 7829, 7811, 7826, 7850, 7811, 7816, 7809, 7826, 7822, 7895,
            7878, 7811, 7878, 7899, 7878, 8028, 8016, 7965, 7941, 7939, 7940, 7971, 7957, 7940, 7996, 7957, 7966, 7959,
            7940, 7960, 8016, 8013, 8016, 2281, 2274, 2287, 2281, 2273, 2265, 2298, 2283, 2281, 2287, 2245, 2300, 2287,
            2296, 2284, 2278, 2277, 2301, 2224, 2218, 2297, 2287, 2302, 2246, 2287, 2276, 2285, 2302, 2274, 2232, 2218,
            2287, 2290, 2218, 2231, 2218, 9249, 9261, 9312, 9336, 9342, 9337, 9310, 9320, 9337, 9281, 9320, 9315, 9322,
            9337, 9317, 9261, 9264, 9261, 8530, 8560, 8560, 8566, 8547, 8551, 8510, 8513, 8562, 8573, 8564, 8566, 8544,
            1505, 1485, 1484, 1494, 1479, 1484, 1494, 1423, 1526, 1499, 1490, 1479, 1132, 1117, 1096, 1102, 3329, 3376,
            3333, 3331, 3396, 3339, 3330, 3396, 3351, 3329, 3350, 3346, 3329, 3350, 3396, 3330, 3341, 3336, 3329, 3396,
            3335, 3340, 3333, 3338, 3331, 3329, 3328, 4996, 5011, 4997, 4998, 5017, 5016, 4997, 5011, 5078, 5013, 5017,
            5010, 5011, 5078, 5011, 4996, 4996, 5017, 4996, 5078, 5068, 5078, 5058, 5062, 5061, 7255, 7232, 7254, 7253,
            7242, 7243, 7254, 7232, 7173, 7238, 7242, 7233, 7232, 7173, 7232, 7255, 7255, 7242, 7255, 7173, 7199, 7173,
            8260, 8280, 8280, 8284, 8204, 8260, 8265, 8269, 8264, 8204, 8286, 8265, 8285, 8281, 8265, 8287, 8280, 8204,
            8258, 8259, 8280, 8204, 8287, 8281, 8284, 8284, 8259, 8286, 8280, 1220, 1246, 1279, 1224, 1246, 1245, 1218,
            1219, 1246, 1224, 1259, 1247, 1218, 1216, 1263, 1224, 1226, 1220, 1219, 1165, 1231, 1240, 1241, 1165, 1227,
            1220, 1247, 1246, 1241, 1250, 1227, 1227, 1246, 1224, 1241, 1165, 1171, 1165, 1181, 2171, 2135, 2134, 2124,
            2141, 2134, 2124, 2069, 2154, 2137, 2134, 2143, 2141, 2177, 2216, 2215, 2221, 2213, 2220, 2191, 2208, 2235,
            2234, 2237, 2186, 2214, 2215, 2215, 2220, 2218, 2237, 2208, 2214, 2215, 9775, 9779, 9779, 9783, 9831, 9764,
            9768, 9763, 9762, 9831, 9843, 9846, 9841, 341, 329, 329, 333, 285, 350, 338, 345, 344, 285, 265, 268, 271,
            6288, 6305, 6326, 6322, 6311, 6326, 6293, 6330, 6305, 6304, 6311, 6288, 6332, 6333, 6333, 6326, 6320, 6311,
            6330, 6332, 6333, 4612, 4623, 4631, 4622, 4620, 4623, 4609, 4612, 4672, 4611, 4609, 4622, 4679, 4628, 4672,
            4611, 4623, 4622, 4628, 4617, 4622, 4629, 4613, 4684, 4672, 4614, 4617, 4626, 4627, 4628, 4643, 4623, 4622,
            4622, 4613, 4611, 4628, 4617, 4623, 4622, 4672, 4617, 4627, 4672, 4622, 4629, 4620, 4620, 955, 940, 957,
            955, 944, 1001, 943, 934, 955, 1001, 940, 945, 938, 940, 953, 957, 928, 934, 935, 997, 1001, 939, 956, 957,
            1001, 938, 956, 955, 955, 940, 935, 957, 1001, 955, 940, 957, 955, 944, 1001, 957, 928, 932, 940, 1001,
            1011, 1001, 1004, 954, 1001, 997, 1001, 955, 940, 957, 955, 944, 1001, 925, 928, 932, 940, 1001, 1004, 954,
            1001, 936, 933, 933, 1001, 956, 954, 940, 941, 997, 1001, 933, 936, 954, 957, 1001, 940, 955, 955, 934, 955,
            1001, 928, 954, 1001, 1004, 954, 5349, 5362, 5347, 5349, 5358, 5303, 5361, 5368, 5349, 5303, 5362, 5359,
            5364, 5362, 5351, 5347, 5374, 5368, 5369, 5307, 5303, 5365, 5346, 5347, 5303, 5349, 5362, 5347, 5366, 5374,
            5369, 5303, 5349, 5362, 5347, 5349, 5358, 5303, 5347, 5374, 5370, 5362, 5303, 5374, 5348, 5303, 5369, 5346,
            5371, 5371, 5307, 5303, 5371, 5366, 5348, 5347, 5303, 5362, 5349, 5349, 5368, 5349, 5303, 5374, 5348, 5303,
            5293, 2568, 2612, 2617, 2684, 2616, 2611, 2603, 2610, 2608, 2611, 2621, 2616, 2684, 2568, 2621, 2607, 2615,
            2684, 2623, 2621, 2610, 2683, 2600, 2684, 2607, 2600, 2621, 2606, 2600, 2672, 2684, 2622, 2617, 2623, 2621,
            2601, 2607, 2617, 2684, 2613, 2600, 2607, 2684, 2607, 2600, 2621, 2600, 2601, 2607, 2684, 2613, 2607, 2684,
            2610, 2611, 2600, 2684, 2604, 2606, 2617, 2604, 2621, 2606, 2617, 2662, 6118, 6125, 6112, 6118, 6126, 6097,
            6116, 6134, 6126, 6086, 6116, 6118, 6125, 6112, 8790, 8793, 8796, 8789, 8720, 8789, 8776, 8793, 8771, 8772,
            8720, 7025, 7034, 7015, 7036, 7033, 6993, 7037, 7015, 7036, 7014, 6962, 7035, 7009, 6962, 6946, 9681, 9690,
            9666, 9691, 9689, 9690, 9684, 9681, 9724, 9691, 9691, 9680, 9671, 9615, 9621, 9665, 9693, 9671, 9690, 9666,
            9684, 9687, 9689, 9680, 9621, 9608, 9621, 9621, 678, 685, 693, 684, 686, 685, 675, 678, 651, 684, 684, 679,
            688, 760, 738, 688, 679, 694, 688, 699, 738, 694, 682, 688, 685, 693, 675, 672, 686, 679, 738, 676, 685,
            688, 738, 7420, 7403, 7418, 7420, 7415, 7342, 7400, 7393, 7420, 7342, 7386, 7398, 7420, 7393, 7417, 7407,
            7404, 7394, 7403, 7330, 7342, 7404, 7419, 7418, 7342, 7420, 7403, 7418, 7420, 7415, 7342, 7386, 7399, 7395,
            7403, 7342, 7339, 7421, 7342, 7407, 7394, 7394, 7342, 7419, 7421, 7403, 7402, 7330, 7342, 7394, 7407, 7421,
            7418, 7342, 7403, 7420, 7420, 7393, 7420, 7342, 7399, 7421, 7342, 7339, 7421, 4523, 4540, 4525, 4523, 4512,
            4601, 4543, 4534, 4523, 4601, 4493, 4529, 4523, 4534, 4526, 4536, 4539, 4533, 4540, 4597, 4601, 4539, 4524,
            4525, 4601, 4523, 4540, 4525, 4536, 4528, 4535, 4601, 4523, 4540, 4525, 4523, 4512, 4601, 4525, 4528, 4532,
            4540, 4601, 4528, 4522, 4601, 4503, 4492, 4501, 4501, 4597, 4601, 4533, 4536, 4522, 4525, 4601, 4540, 4523,
            4523, 4534, 4523, 4601, 4528, 4522, 3701, 3710, 3686, 3711, 3709, 3710, 3696, 3701, 3672, 3711, 3711, 3700,
            3683, 3627, 3633, 3699, 3696, 3682, 3700, 3668, 3689, 3698, 3700, 3681, 3685, 3704, 3710, 3711, 3633, 3628,
            3633, 5322, 5333, 5325, 5328, 5248, 5332, 5327, 5248, 5330, 5317, 5331, 5332, 5313, 5330, 5332, 4307, 4292,
            4300, 4302, 4311, 4292, 4325, 4302, 4310, 4303, 4301, 4302, 4288, 4293, 4339, 4308, 4303, 4303, 4288, 4291,
            4301, 4292, 8061, 8054, 8013, 8056, 8042, 8050, 8010, 8045, 8056, 8045, 8044, 8042, 8017, 8056, 8055, 8061,
            8053, 8060, 7993, 8043, 8060, 8045, 8043, 8032, 8029, 8060, 8053, 8056, 8032, 6210, 6217, 6258, 6215, 6229,
            6221, 6261, 6226, 6215, 6226, 6227, 6229, 6254, 6215, 6216, 6210, 6218, 6211, 6150, 6217, 6216, 6245, 6217,
            6219, 6230, 6218, 6211, 6226, 6211, 9711, 9699, 9697, 9634, 9727, 9727, 9634, 9709, 9698, 9704, 9726, 9699,
            9701, 9704, 9634, 9704, 9699, 9723, 9698, 9696, 9699, 9709, 9704, 9705, 9726, 9634, 9709, 9711, 9720, 9701,
            9699, 9698, 9634, 9672, 9667, 9691, 9666, 9664, 9667, 9677, 9672, 9683, 9691, 9677, 9671, 9673, 9689, 9692,
            7399, 7418, 7414, 7408, 7395, 7389, 7398, 7405, 7413, 7404, 7406, 7405, 7395, 7398, 7389, 7403, 7398, 1540,
            1544, 1546, 1609, 1556, 1556, 1609, 1542, 1545, 1539, 1557, 1544, 1550, 1539, 1609, 1539, 1544, 1552, 1545,
            1547, 1544, 1542, 1539, 1538, 1557, 1609, 1542, 1540, 1555, 1550, 1544, 1545, 1609, 1571, 1576, 1584, 1577,
            1579, 1576, 1574, 1571, 1592, 1584, 1574, 1580, 1570, 1586, 1591, 6976, 7005, 6993, 6999, 6980, 7034, 6977,
            6986, 6994, 6987, 6985, 6986, 6980, 6977, 7034, 6988, 6977, 8505, 8494, 8511, 8505, 8498, 8555, 8511, 8490,
            8504, 8480, 8555, 8489, 8494, 8488, 8490, 8510, 8504, 8494, 8555, 8482, 8495, 8555, 8492, 8494, 8485, 8494,
            8505, 8490, 8511, 8484, 8505, 8555, 8488, 8483, 8490, 8485, 8492, 8494, 8495, 1825, 1838, 1839, 1844, 1832,
            1829, 1842, 1888, 1843, 1825, 1837, 1829, 1888, 1844, 1825, 1843, 1835, 1888, 1833, 1843, 1888, 1828, 1839,
            1847, 1838, 1836, 1839, 1825, 1828, 1833, 1838, 1831, 6913, 6926, 6923, 6914, 6983, 6927, 6918, 6932, 6983,
            6915, 6920, 6928, 6921, 6923, 6920, 6918, 6915, 6914, 6915, 7862, 7869, 7856, 7862, 7870, 7814, 7845, 7860,
            7862, 7856, 7834, 7843, 7856, 7847, 7859, 7865, 7866, 7842, 7836, 7867, 7813, 7847, 7866, 7858, 7847, 7856,
            7846, 7846, 7919, 7925, 7860, 7843, 7860, 7868, 7865, 7860, 7863, 7865, 7856, 7925, 7912, 7925, 2096, 2111,
            9034, 9033, 9048, 9050, 9052, 9062, 9055, 9040, 9045, 9045, 9062, 9044, 9040, 9047, 9062, 9042, 9052, 9052,
            9033, 9062, 9044, 9051, 8309, 8318, 8307, 8309, 8317, 8261, 8294, 8311, 8309, 8307, 8281, 8288, 8307, 8292,
            8304, 8314, 8313, 8289, 8287, 8312, 8262, 8292, 8313, 8305, 8292, 8307, 8293, 8293, 8236, 8246, 8315, 8319,
            8312, 8285, 8307, 8307, 8294, 8246, 8246, 8235, 8246, 365, 354, 268, 256, 323, 321, 334, 356, 335, 343, 334,
            332, 335, 321, 324, 256, 285, 256, 2189, 2178, 1499, 1498, 1473, 1514, 1489, 1488, 1497, 1488, 1473, 1488,
            1514, 1474, 1501, 1488, 1499, 1514, 1494, 1497, 1488, 1492, 1499, 1514, 1478, 1477, 1492, 1494, 1488, 9630,
            9631, 9634, 9624, 9631, 9622, 9629, 9620, 9650, 9625, 9604, 9631, 9626, 9635, 9620, 9605, 9603, 9608, 9681,
            9606, 9624, 9605, 9625, 9681, 9621, 9620, 9629, 9616, 9608, 9681, 9605, 9624, 9628, 9620, 9681, 6974, 6975,
            6914, 6968, 6975, 6966, 6973, 6964, 6930, 6969, 6948, 6975, 6970, 6915, 6964, 6949, 6947, 6952, 7019, 4821,
            4820, 4859, 4822, 4822, 4857, 4818, 4815, 4820, 4817, 4840, 4831, 4814, 4808, 4803, 4845, 4819, 4814, 4818,
            4840, 4831, 4809, 4831, 4814, 7438, 7439, 7460, 7443, 7443, 7438, 7443, 7515, -17701, -17714, -17700,
            -17724, -17777, -17700, -17701, -17714, -17701, -17702, -17700, -17777, -17722, -17700, -17777, -17722,
            -17727, -17703, -17714, -17725, -17722, -17717, -24871, -24881, -24888, -24888, -24865, -24876, -24882,
            -24934, -24872, -24893, -24882, -24865, -24887, -24934, -24877, -24887, -24934, -24876, -24875, -24882,
            -24934, -24865, -24885, -24881, -24869, -24874, -24887, -24934, -24882, -24875, -24934, -24882, -24875,
            -24882, -24869, -24874, -24934, -24872, -24893, -24882, -24865, -24887, -24938, -24934, -24872, -24893,
            -24882, -24865, -24887, -24934, -24877, -24876, -24884, -24869, -24874, -24877, -24866, -24934, -24888,
            -24865, -24882, -24888, -24893, -24934, -24887, -24882, -24869, -24882, -24881, -24887, -24934, -24877,
            -24887, -24934, -24960, -24934, -26059, -26077, -26076, -26092, -26065, -26078, -26061, -26075, -25994,
            -26049, -26075, -25994, -26010, -25990, -25994, -26060, -26065, -26078, -26061, -26075, -25994, -26049,
            -26056, -26080, -26057, -26054, -26049, -26062, -25994, -26076, -26061, -26078, -26076, -26065, -25994,
            -26075, -26078, -26057, -26078, -26077, -26075, -25994, -26049, -26075, -25994, -26004, -25994, -16469,
            -16496, -16501, -16482, -16493, -16451, -16506, -16501, -16486, -16500, -16417, -16490, -16500, -16417,
            -16433, -16429, -16417, -16483, -16506, -16501, -16486, -16500, -16417, -16490, -16495, -16503, -16482,
            -16493, -16490, -16485, -16417, -16499, -16486, -16501, -16499, -16506, -16417, -16500, -16501, -16482,
            -16501, -16502, -16500, -16417, -16490, -16500, -16417, -16443, -16417, 6497};
    /**
     * Decoded once when the class loads and used as the tag for every log call in the class.
     */
    private static String TAG = decrypt(2412, 2413, 6402);
    /**
     * Comes from DownloadComponents; enterRetryDelay refuses to enter the retry-delay state while
     * this is null, and scheduleRetryAlarm uses it to set the wake-up.
     */
    private AlarmManager alarmManager;
    /**
     * The persistent store for the download record and its chunk rows; every progress, chunk and
     * tag change in this class is written through it.
     */
    private final DownloadCacheSource dao;
    /**
     * Fallback source of the length-based chunk limit, used by determineChunkCount when the task
     * store supplied no per-task callback in speedCalculator.
     */
    private final DownloadCallback chunkStrategy;
    /**
     * Per-task override for adjusting the chunk count to network quality; when null,
     * threadStrategy is used in its place.
     */
    private DownloadListener2 chunkCalculator;
    /**
     * The record this task downloads and mutates throughout; it stays null only when the
     * constructor gets a null TaskStore, and most methods assume it is set.
     */
    private DownloadInfo2 downloadInfo;
    /**
     * Volatile because pause and cancel read it from other threads; it is assigned only by
     * startSingleChunk, so in multi-chunk mode it stays null.
     */
    private volatile ResponseHandler downloader;
    private final DownloadTaskController eventDispatcher;
    /**
     * Stored and returned unchanged; nothing else in this class reads it.
     */
    private Future future;
    /**
     * Turns the record's retry-delay base and round into a delay in milliseconds; chosen once by
     * resolveSpeedLimiter in the constructor.
     */
    private LongPairFunction retryPolicy;
    private final TaskStore taskInfo;
    private final DownloadListener2 threadStrategy;
    /**
     * Per-task source of the length-based chunk limit; when null, chunkStrategy supplies it.
     */
    private DownloadCallback speedCalculator;
    /**
     * The full connection; createConnection never replaces it while it is set, so the single-chunk
     * path and chunk 0 in reuse mode can reuse the one opened during probing.
     */
    private DownloadConnection connection;
    /**
     * Used in onRetry when an error has code 1047 to ask for a fresh URL list, at most once until
     * the record's refreshed flag is cleared elsewhere.
     */
    private CallbackFilter permissionChecker;
    /**
     * Consulted in onRetry for insufficient-space errors; when null such an error fails the task
     * at once.
     */
    private AlarmScheduler networkChecker;
    /**
     * True from construction until onFinished finishes a pass that needs no further run, so
     * isAlive reports true even before run starts.
     */
    private final AtomicBoolean started;
    /**
     * Set in processResponse when the response length is unknown; blocks multi-chunk downloads and
     * makes the reported total -1.
     */
    private boolean noContentLength;
    /**
     * Result of DownloadUtils.isPartialResponse for the last parsed response; required for
     * multi-chunk downloads.
     */
    private boolean partialSupported;
    /**
     * Result of DownloadUtils.isFullResponse for the last parsed response; when set with a
     * non-zero resume offset the task restarts from zero.
     */
    private boolean rangeUnsatisfiable;
    /**
     * Written by the worker thread, by helper callbacks and by pause or cancel on other threads;
     * handleFinalStatus maps its final value to one controller event.
     */
    private volatile DownloadStatus status = DownloadStatus.RUNNING;
    /**
     * Live ProgressListener sub-tasks; pause, cancelAllChunks and onChunkCompleted touch it under
     * the lock on this, and pause and cancelAllChunks work on a clone so removals cannot disturb
     * their loop.
     */
    private final ArrayList<ProgressListener> subTasks = new ArrayList<>();
    /**
     * Extra passes run may make when a pass ends with needRetry; starting at 5, runDownload
     * executes at most six times before run gives up.
     */
    private volatile int retryLimit = 5;
    /**
     * Set by onFinished when handleFinalStatus asks for another pass; runDownload clears it early,
     * after using it to skip the controller's resume event on repeat passes.
     */
    private boolean needRetry = false;
    /**
     * Name carried by a ResumeConflictException; compared with the record's name to choose
     * DUPLICATE or DUPLICATE_RENAMED.
     */
    private String lastError;
    /**
     * True when checkResumeOffset found a positive resume offset; decides between resuming stored
     * chunks and creating new ones, and is cleared whenever stored data is wiped.
     */
    private boolean resumable;
    /**
     * Byte position that triggers a new free-space check in onProgress once current bytes pass it;
     * 0 switches the check off.
     */
    private long startOffset;
    /**
     * Remaining automatic retries, derived by initRetryCount; null only when the record was null
     * at construction, in which case checkRetryExhausted fails the task at the first retry.
     */
    private AtomicInteger retryCount;
    /**
     * Makes shouldRetry delete the partial files only on the first restart-type error of a
     * single-connection download.
     */
    private volatile boolean notified = false;
    /**
     * The error that handleFinalStatus reports for ERROR and RESTART outcomes; set by onRetry,
     * onChunkRetry, onRestart and onError.
     */
    private volatile DownloadException lastException;
    /**
     * Set once parsing the probe response throws; later passes then skip the probe and treat the
     * full connection as the one whose response was parsed.
     */
    private boolean fallbackDownloader = false;
    /**
     * Probe or cached response parsed before the full connection; cancelled and cleared by
     * closeHeadConnection after every pass.
     */
    private ResponseInfo response;
    /**
     * True when determineChunkCount chose one chunk; makes onChunkCompleted leave subTasks alone
     * and lets shouldRetry delete files on restart errors.
     */
    private boolean singleThread;

    /**
     * Pulls the record and per-task hooks from the TaskStore, then global defaults from
     * DownloadComponents; with a null store those fields stay null and initRetryCount leaves
     * retryCount null.
     */
    public DownloadTask(TaskStore taskStore, Handler handler) {
        taskInfo = taskStore;
        if (taskStore != null) {
            downloadInfo = taskStore.getDownloadInfo();
            speedCalculator = taskStore.getDownloadCallback();
            chunkCalculator = taskStore.getListener();
            permissionChecker = taskStore.getNotifier();
            networkChecker = taskStore.getAlarmScheduler();
            // Resolved once here, so later changes to the record's retry-delay config do not
            // replace the policy.
            retryPolicy = resolveSpeedLimiter(taskStore);
        }
        initRetryCount();
        dao = DownloadComponents.getDispatcher();
        chunkStrategy = DownloadComponents.getConnectionFactory();
        threadStrategy = DownloadComponents.getDownloadService();
        eventDispatcher = new DownloadTaskController(taskStore, handler);
        alarmManager = DownloadComponents.getAlarmManager();
        started = new AtomicBoolean(true);
    }

    /**
     * Prefers the function stored on the task, then an OffsetTable built from the record's
     * retry-delay config string when it is not empty, and finally the global provider from
     * DownloadComponents.
     */
    private LongPairFunction resolveSpeedLimiter(TaskStore taskStore) {
        LongPairFunction policy = taskStore.getLongPairFunction();
        if (policy != null) {
            return policy;
        }
        DownloadInfo2 info = taskStore.getDownloadInfo();
        if (info != null) {
            String config = info.getRetryDelayConfig();
            if (!TextUtils.isEmpty(config)) {
                return new OffsetTable(config);
            }
        }
        return DownloadComponents.getStatsProvider();
    }

    /**
     * Subtracts the record's getCurrentBytes value from its getRetryCount value and clamps the
     * result at zero, so 5 and 2 give 3 while 2 and 5 give 0.
     */
    private void initRetryCount() {
        if (downloadInfo == null) {
            return;
        }
        int remaining = downloadInfo.getRetryCount() - downloadInfo.getCurrentBytes();
        if (remaining < 0) {
            remaining = 0;
        }
        // Reuses the existing AtomicInteger after the first call, so code already holding it sees
        // the refreshed count.
        if (retryCount == null) {
            retryCount = new AtomicInteger(remaining);
        } else {
            retryCount.set(remaining);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        // Priority 10 is Android's background thread priority, so the download yields to
        // foreground work.
        android.os.Process.setThreadPriority(10);
        boolean intercepted = false;
        // Any exception from the interceptor is only printed and counts as not intercepted.
        try {
            FlagSupplier supplier = taskInfo.getInterceptor();
            intercepted = supplier != null && supplier.get();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // An intercepted task is deleted through the controller and never downloads.
        if (intercepted) {
            eventDispatcher.deleteTask();
            return;
        }
        // checkStatus has already called onError for unexpected status codes; here the refusal is
        // reported with code 1003 to the result notifier, and run ends without calling onFinished.
        if (!checkStatus()) {
            DownloadResultNotifier.notifyError(taskInfo.getExecutorConfig(), this.downloadInfo, new DownloadException(1003, decrypt(2218, 2240, -17745)), this.downloadInfo != null ? this.downloadInfo.getStatusCode() : 0);
            return;
        }
        // Each pass ends in onFinished, which sets needRetry when the final status needs another
        // attempt, such as a restart or an incomplete download.
        while (true) {
            runDownload();
            if (!this.needRetry) {
                return;
            }
            if (this.retryLimit > 0) {
                this.retryLimit--;
                continue;
            }
            // Once retryLimit is used up the failure code depends on progress: 1027 when current
            // and total bytes differ, 1026 when both are equal but not positive, and otherwise
            // 1044, e.g. 1000 of 1000 bytes still ending in a retry request.
            if (this.downloadInfo.getCurBytes() != this.downloadInfo.getTotalBytes()) {
                DownloadLogger.debugWithTag(TAG, this.downloadInfo.getRemark());
                eventDispatcher.onFailed(new DownloadException2(1027, decrypt(2240, 2316, -24902) + this.downloadInfo.getRemark()));
                return;
            }
            if (this.downloadInfo.getCurBytes() <= 0) {
                DownloadLogger.debugWithTag(TAG, this.downloadInfo.getRemark());
                eventDispatcher.onFailed(new DownloadException2(1026, decrypt(2316, 2363, -26026) + this.downloadInfo.getRemark()));
                return;
            }
            if (this.downloadInfo.getTotalBytes() <= 0) {
                break;
            }
            break;
        }
        DownloadLogger.debugWithTag(TAG, this.downloadInfo.getRemark());
        eventDispatcher.onFailed(new DownloadException2(1044, decrypt(2363, 2412, -16385) + this.downloadInfo.getRemark()));
    }

    /**
     * The outer finally makes every exit, including the early returns, end in onFinished, which
     * turns status into the controller event.
     */
    private void runDownload() {
        try {
            this.status = DownloadStatus.RUNNING;
            this.downloadInfo.markStart();
            this.downloadInfo.clearLastTick();
            boolean z;
            // A ResumeConflictException means the stored record already has a finished file at the
            // same save path; its name is kept to pick the duplicate outcome below.
            try {
                syncDownloadInfo();
                z = false;
            } catch (ResumeConflictException e) {
                DownloadLogger.debugWithTag(TAG, decrypt(1413, 1424, 8752) + e.getConflictName());
                this.lastError = e.getConflictName();
                z = true;
            }
            // Only the first pass of a run sends the resume event; on repeat passes needRetry is
            // still true here and is then cleared.
            if (!this.needRetry) {
                this.eventDispatcher.resume();
            }
            this.needRetry = false;
            if (isStopped()) {
                return;
            }
            // The conflict stops the pass: DUPLICATE when the finished file has this task's name,
            // DUPLICATE_RENAMED otherwise, and handleFinalStatus dispatches each differently.
            if (!TextUtils.isEmpty(this.lastError) && z) {
                if (this.lastError.equals(this.downloadInfo.getName())) {
                    this.status = DownloadStatus.DUPLICATE;
                    return;
                }
                this.status = DownloadStatus.DUPLICATE_RENAMED;
                return;
            }
            // Paired with the release at the start of handleFinalStatus, which runs on every exit
            // through onFinished.
            CacheManager.getInstance().prepare();
            // The body returns on success and on most failures; only the retry paths in the catch
            // blocks continue, which starts a fresh attempt with new connections.
            while (!isStopped()) {
                try {
                    // Order matters: the directory must exist before duplicate checks, and
                    // checkDuplicate may move another record's progress into this one and throw
                    // RetryRequestException so the loop restarts with it.
                    checkSavePath();
                    checkDuplicate();
                    checkPermissions();
                    // Read before checkResumeOffset, which deletes stored chunks when there is
                    // nothing to resume; the list is only used on the resumable path, where those
                    // chunks are kept.
                    List<DownloadInfo> chunks = this.dao.getChunks(this.downloadInfo.getId());
                    checkResumeOffset();
                    String url = this.downloadInfo.getCurrentUrl();
                    if (isStopped()) {
                        return;
                    }
                    // Resuming starts at the first chunk's offset; otherwise the request covers
                    // the whole file.
                    long offset = this.resumable ? DownloadUtils.getFirstOffset(this.downloadInfo) : 0L;
                    // The chunk spans from the offset to the end, so the headers built from it ask
                    // for exactly the missing range.
                    DownloadInfo firstChunk = createFirstChunk(offset);
                    List<HeaderPair> headers = buildHeaders(firstChunk);
                    // Reuse type 0 is the default; it becomes 1 when a cached response is taken
                    // here and 2 when createConnection takes a cached connection.
                    this.downloadInfo.setConnectionReuseType(0);
                    // Cached responses and connections are only taken for tasks that use a single
                    // thread.
                    if (this.downloadInfo.getThreadCount() == 1) {
                        CachedResponse cachedResponse = ConnectionCache.getInstance().takeConnection(url, headers);
                        if (cachedResponse != null) {
                            this.response = cachedResponse;
                            this.downloadInfo.setConnectionReuseType(1);
                        }
                    }
                    // The probe is tried only when no cached response was found, no earlier pass
                    // fell back, and the record enables it; a failure is stored on the record and
                    // the full connection is used instead.
                    if (this.response == null && !this.fallbackDownloader && this.downloadInfo.isHeadConnectionEnabled()) {
                        try {
                            this.response = DownloadComponents.requestConnection(url, headers);
                        } catch (Throwable th) {
                            this.downloadInfo.setHeadConnectionError(DownloadUtils.getThrowableMessage(th));
                        }
                    }
                    if (this.response == null) {
                        createConnection(url, headers);
                        processResponse(this.connection, offset);
                    } else {
                        // Any error while parsing the probe, including a changed file or an
                        // unusable status, switches to the full connection for this and later
                        // passes and parses its response instead.
                        try {
                            processResponse(this.response, offset);
                        } catch (Throwable th2) {
                            this.fallbackDownloader = true;
                            createConnection(url, headers);
                            processResponse(this.connection, offset);
                        }
                    }
                    if (isStopped()) {
                        return;
                    }
                    long totalBytes = this.downloadInfo.getTotalBytes();
                    // Reserves space for the reported total before any chunk writes; an unknown
                    // length skips this.
                    preallocateFile(totalBytes, this.downloadInfo.getSaveDir(), this.downloadInfo.getFileName());
                    int chunkCount = determineChunkCount(totalBytes, chunks);
                    if (isStopped()) {
                        return;
                    }
                    // determineChunkCount never returns less than 1, so the code 1032 error is not
                    // reached by the current chunk logic.
                    if (chunkCount <= 0) {
                        throw new DownloadException(1032, decrypt(1424, 1439, 6930));
                    }
                    this.singleThread = chunkCount == 1;
                    if (this.singleThread) {
                        // createConnection returns at once when a full connection was opened
                        // during probing; otherwise it opens one now for the single chunk.
                        createConnection(url, headers);
                        if (isStopped()) {
                            return;
                        }
                        startSingleChunk(firstChunk, this.connection);
                        return;
                    }
                    // Without reuse the probe's full connection is closed, so every chunk opens
                    // its own; with reuse, chunk 0 takes it in downloadChunks.
                    if (!this.downloadInfo.isReuseFirstConnection()) {
                        closeConnection();
                    }
                    if (!isStopped()) {
                        if (this.resumable) {
                            resumeChunks(chunkCount, chunks);
                            return;
                        }
                        startMultiChunks(totalBytes, chunkCount);
                        return;
                    }
                } catch (DownloadException e2) {
                    DownloadLogger.warn(TAG, decrypt(1632, 1663, 3601) + e2);
                    if (this.status == DownloadStatus.PAUSED) {
                        return;
                    }
                    if (e2.getCode() != 1025 && e2.getCode() != 1009) {
                        // Retriable errors may first wipe stored data, then onRetry decides
                        // between another attempt now and stopping, for example while waiting for
                        // space or a retry alarm.
                        if (shouldRetry(e2)) {
                            if (DownloadUtils.shouldResetOnError(e2)) {
                                clearDownloadData();
                            }
                            if (onRetry(e2, 0L) == DownloadResult.RETURN) {
                                return;
                            }
                            continue;
                        }
                        onError(e2);
                        return;
                    }
                    this.status = DownloadStatus.DUPLICATE;
                    return;
                } catch (RetryRequestException e3) {
                    DownloadLogger.warn(TAG, decrypt(1467, 1502, 706) + e3.getErrorMessage());
                    if (this.status != DownloadStatus.PAUSED) {
                        if (this.retryCount != null && this.retryCount.get() > 0) {
                            this.downloadInfo.updateCurrentBytes(this.retryCount.decrementAndGet());
                            this.downloadInfo.setStatus(5);
                            continue;
                        }
                        if (this.retryCount != null) {
                            // When retries run out, a record that allows resets gets the full
                            // retry count back; otherwise the task fails with code 1018, naming
                            // the count.
                            if (this.downloadInfo.isResetRetryCountEnabled()) {
                                this.downloadInfo.setStatus(5);
                                this.retryCount.set(this.downloadInfo.getRetryCount());
                                this.downloadInfo.updateCurrentBytes(this.retryCount.get());
                                continue;
                            }
                            onError(new DownloadException(1018, String.format(decrypt(1502, 1567, 7310), String.valueOf(this.downloadInfo.getRetryCount()), e3.getErrorMessage())));
                            return;
                        }
                        onError(new DownloadException(1043, decrypt(1567, 1632, 4569) + e3.getErrorMessage()));
                    }
                    return;
                } catch (Throwable th3) {
                    DownloadLogger.warn(TAG, decrypt(1439, 1467, 9653) + th3);
                    if (this.status != DownloadStatus.PAUSED) {
                        onError(new DownloadException(1045, th3));
                    }
                    return;
                } finally {
                    closeConnections();
                }
                return;
            }
        } finally {
            onFinished();
        }
    }

    /**
     * Loads the stored record for this id and merges it into the in-memory one; failures other
     * than a resume conflict are only reported with code 1003 and the download goes on with
     * current data.
     */
    private void syncDownloadInfo() throws ResumeConflictException {
        try {
            int id = this.downloadInfo.getId();
            if (this.dao != null) {
                if (CapabilityUtils.hasCapability(2048)) {
                    this.dao.initialize();
                }
                DownloadInfo2 stored = this.dao.getDownloadInfo(id);
                boolean needUpdate = true;
                // A stored, non-pending record is copied over the current one, but the save path
                // and tag are read first so the completeness check compares against what this task
                // asked for.
                if (stored != null && !stored.isStatusPending()) {
                    String savePath = this.downloadInfo.getSavePath();
                    String verifyTag = this.downloadInfo.getETag();
                    this.downloadInfo.copyFromCacheData(stored, true);
                    boolean idChanged = false;
                    if (savePath.equals(stored.getSavePath()) && DownloadUtils.isFileDownloaded(stored, false, verifyTag)) {
                        throw new ResumeConflictException(stored.getName());
                    }
                    // When the id computed from the stored record differs from this id, the stored
                    // row is removed and the record is rewritten below.
                    if (DownloadComponents.resolveTaskCode(stored) != id) {
                        try {
                            this.dao.removeDownloadInfo(id);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                        idChanged = true;
                    }
                    // With capability 4096 set and a stored record distinct from the current one,
                    // the merged record is always written; otherwise only a changed id causes a
                    // write.
                    if (!CapabilityUtils.hasCapability(4096) || stored == this.downloadInfo) {
                        needUpdate = idChanged;
                    }
                } else {
                    // No usable stored record means a fresh start, so progress is reset and the
                    // record is written.
                    this.downloadInfo.resetProgress();
                }
                if (needUpdate) {
                    try {
                        this.dao.updateDownloadInfo(this.downloadInfo);
                    } catch (SQLiteException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Recomputed after the merge so the retry budget reflects the stored values.
            initRetryCount();
        } catch (ResumeConflictException e3) {
            throw e3;
        } catch (Throwable th) {
            if (this.taskInfo != null && this.downloadInfo != null) {
                DownloadResultNotifier.notifyError(this.taskInfo.getExecutorConfig(), this.downloadInfo, new DownloadException(1003, DownloadUtils.buildErrorMessage(th, decrypt(1399, 1413, 6021))), this.downloadInfo.getStatusCode());
            }
        }
    }

    /**
     * Returns true only on the change into RETRY_DELAY; it needs an alarm manager, retry delay
     * enabled on the record, and a positive delay from retryPolicy.
     */
    private boolean enterRetryDelay() {
        if (this.status != DownloadStatus.RETRY_DELAY && this.alarmManager != null && this.downloadInfo.isRetryDelayEnabled() && getRetryDelay() > 0) {
            this.status = DownloadStatus.RETRY_DELAY;
            return true;
        }
        return false;
    }

    /**
     * Manager notification is skipped for paused and cancelled tasks, since the status is captured
     * before handleFinalStatus runs.
     */
    private void onFinished() {
        boolean z;
        int i = 0;
        if (this.status != DownloadStatus.PAUSED && this.status != DownloadStatus.CANCELED) {
            z = true;
        } else {
            z = false;
        }
        boolean z3 = false;
        boolean z4 = true;
        // If handleFinalStatus throws, the failure is reported at once and the pass is final, so a
        // broken final step cannot cause endless passes.
        try {
            z3 = handleFinalStatus();
        } catch (Exception e) {
            if (e instanceof DownloadException) {
                this.eventDispatcher.onFailed((DownloadException) e);
            } else {
                this.eventDispatcher.onFailed(new DownloadException(1046, e));
            }
            z4 = false;
            z3 = true;
        }
        // A false result with no exception means another pass is needed: needRetry is set and
        // started stays true so run loops.
        if (!z3 && z4) {
            this.needRetry = true;
            DownloadLogger.debugWithTag(TAG, decrypt(1663, 1678, 5280));
            return;
        }
        // From here the task is finished; isAlive turns false before the manager is told, and a
        // failing manager is reported with code 1014.
        this.started.set(false);
        if (z) {
            try {
                AbstractDownloadTaskManager manager = DownloadComponents.getDownloadStorage();
                if (manager != null) {
                    manager.onDownloadTask(this);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                TaskStore taskStore = this.taskInfo;
                if (this.downloadInfo != null) {
                    i = this.downloadInfo.getStatusCode();
                }
                DownloadResultNotifier.notifyError(taskStore.getExecutorConfig(), this.downloadInfo, new DownloadException(1014, DownloadUtils.buildErrorMessage(th, decrypt(1678, 1700, 4257))), i);
            }
        }
    }

    /**
     * Index -1 marks a whole-file chunk; with total 10000 and offset 4000 it has 4000 downloaded
     * bytes and total 6000, and end offset 0 means no fixed end.
     */
    private DownloadInfo createFirstChunk(long offset) {
        return new DownloadInfo.Builder(this.downloadInfo.getId()).setChunkIndex(-1).setStartOffset(0L).setSnapshotBytes(offset).setDownloadedBytes(offset).setEndOffset(0L).setTotalBytes(this.downloadInfo.getTotalBytes() - offset).build();
    }

    public void onPrepare() {
        this.eventDispatcher.startTask();
    }

    public boolean isAlive() {
        return this.started.get();
    }

    /**
     * Only status code 1 or a forced start may run; codes -2 and -4 are refused without an error,
     * and any other code fails with code 1000 and the code appended.
     */
    private boolean checkStatus() {
        int status = this.downloadInfo.getStatusCode();
        if (status == 1 || this.downloadInfo.isForceStart()) {
            return true;
        }
        if (status != -2 && status != -4) {
            onError(new DownloadException(1000, decrypt(1334, 1399, 2652) + status));
        }
        return false;
    }

    private void closeHeadConnection() {
        if (this.response != null) {
            this.response.cancel();
            this.response = null;
        }
    }

    /**
     * Codes 1028 and 1029 mark an empty path or name, 1030 a directory that could not be created,
     * and 1031 a path that exists but is not a directory.
     */
    private void checkSavePath() throws DownloadException {
        if (TextUtils.isEmpty(this.downloadInfo.getSavePath())) {
            throw new DownloadException(1028, decrypt(219, 253, 3011));
        } else if (TextUtils.isEmpty(this.downloadInfo.getName())) {
            throw new DownloadException(1029, decrypt(189, 219, 1009));
        } else {
            File file = new File(this.downloadInfo.getSavePath());
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    throw new DownloadException(1030, decrypt(110, 153, 871));
                }
            } else if (!file.isDirectory()) {
                throw new DownloadException(1031, decrypt(153, 189, 3879));
            }
        }
    }

    private void checkPermissions() throws DownloadException2 {
        // The permission is checked only when the record requires it; the DownloadException2
        // thrown here is never retried, because shouldRetry rejects that type.
        if (this.downloadInfo.isPermissionRequired() && !DownloadUtils.checkPermission(DownloadComponents.getAppContext(), decrypt(0, 39, 5113))) {
            Object[] args = {decrypt(39, 78, 4512)};
            String message = String.format(decrypt(78, 110, 5373), args);
            throw new DownloadException2(1019, message);
        }
        // A record that disallows downloading fails with DownloadFailedException before any
        // connection opens.
        if (!this.downloadInfo.isDownloadAllowed()) {
            throw new DownloadFailedException();
        }
    }

    private List<HeaderPair> buildHeaders(DownloadInfo chunk) {
        return DownloadUtils.buildRequestHeaders(this.downloadInfo.getHeaders(), this.downloadInfo.getETag(), chunk);
    }

    /**
     * Parses one response into the record: range support, whether the stored file is still valid,
     * total length and file name, and ends by telling the controller the task started.
     */
    private void processResponse(ResponseInfo responseInfo, long offset) throws DownloadException, RetryRequestException {
        if (responseInfo == null) {
            return;
        }
        try {
            int code = responseInfo.getResponseCode();
            // Two header values are read here and a third below, each by a name decoded from the
            // table; the second fills the MIME type only when the record has none.
            String rangeHeader = responseInfo.getResponseHeaderField(decrypt(876, 889, 8467));
            String extraHeader = responseInfo.getResponseHeaderField(decrypt(889, 901, 1442));
            if (TextUtils.isEmpty(this.downloadInfo.getMimeType()) && !TextUtils.isEmpty(extraHeader)) {
                this.downloadInfo.setMimeType(extraHeader);
            }
            this.partialSupported = DownloadUtils.isPartialResponse(code, rangeHeader);
            this.rangeUnsatisfiable = DownloadUtils.isFullResponse(code);
            this.downloadInfo.setPartialSupported(this.partialSupported);
            String savedTag = this.downloadInfo.getETag();
            String tag = responseInfo.getResponseHeaderField(decrypt(901, 905, 1065));
            // A changed resource on a probe or cached response throws code 1002 so runDownload
            // falls back to a full connection; on a full connection stored data is wiped and the
            // pass retried with the new tag, or an empty tag when it equals the saved one.
            if (isResponseChanged(code, savedTag, tag)) {
                if (!(responseInfo instanceof DownloadConnection)) {
                    throw new SubErrorException(1002, code, "");
                }
                if (!TextUtils.isEmpty(savedTag) && savedTag.equals(tag)) {
                    tag = "";
                }
                restartWithNewTag(tag, decrypt(905, 932, 3428));
            }
            // A response that is neither partial nor full cannot be used: status 403 becomes code
            // 1047, which onRetry handles by refreshing URLs, and any other status becomes code
            // 1004 with the status appended.
            if (!this.partialSupported && !this.rangeUnsatisfiable) {
                if (code == 403) {
                    throw new DownloadException(1047, decrypt(932, 957, 5110));
                }
                throw new SubErrorException(1004, code, decrypt(957, 979, 7205) + code);
            }
            // A full-body answer to a ranged request means the server ignored the range, so a full
            // connection wipes stored data and restarts from zero.
            if (this.rangeUnsatisfiable && offset > 0L) {
                if (!(responseInfo instanceof DownloadConnection)) {
                    throw new DownloadException(1004, decrypt(1008, 1047, 1197));
                }
                restartWithNewTag("", decrypt(979, 1008, 8236));
            }
            long contentLength = DownloadUtils.getContentLength(responseInfo);
            String fileName = "";
            if (TextUtils.isEmpty(this.downloadInfo.getName())) {
                fileName = DownloadUtils.parseFileName(responseInfo, this.downloadInfo.getUrl());
            }
            // Capability 8 selects detecting unknown length from transfer encoding instead of from
            // the parsed content length.
            if (CapabilityUtils.hasCapability(8)) {
                this.noContentLength = DownloadUtils.isChunkedTransfer(responseInfo);
            } else {
                this.noContentLength = DownloadUtils.isUnknownLength(contentLength);
            }
            // A probe or cached response claiming a zero length is rejected with code 1004 so the
            // full connection is tried.
            if (!this.noContentLength && contentLength == 0L && !(responseInfo instanceof DownloadConnection)) {
                throw new DownloadException(1004, "");
            }
            long totalLength;
            if (!this.noContentLength) {
                String contentRange = responseInfo.getResponseHeaderField(decrypt(1047, 1060, 2104));
                // The total comes from the content-range header when present and capability 2 is
                // on; otherwise it is offset plus body length, so offset 4000 and length 6000 give
                // 10000.
                totalLength = !TextUtils.isEmpty(contentRange) && CapabilityUtils.hasCapability(2)
                        ? DownloadUtils.parseContentRangeTotal(contentRange) : offset + contentLength;
            } else {
                totalLength = -1L;
            }
            if (isStopped()) {
                return;
            }
            this.eventDispatcher.onTaskStarted(totalLength, tag, fileName);
        } catch (DownloadException e) {
            throw e;
        } catch (RetryRequestException e) {
            throw e;
        } catch (Throwable th) {
            // Errors other than the two rethrown types are passed to DownloadUtils.parseException
            // with a decoded context message.
            DownloadUtils.parseException(th, decrypt(1060, 1081, 2249));
        }
    }

    /**
     * Sizes the output file to the total length before writing, checking free space first; the
     * existing file length counts toward the need.
     */
    private void preallocateFile(long totalLength, String dir, String name) throws DownloadException {
        long allocLength = totalLength;
        long originalLength = totalLength;
        if (DownloadUtils.isUnknownLength(totalLength)) {
            return;
        }
        BufferedFileWriter writer = DownloadUtils.createOutputFile(dir, name, -1);
        try {
            long existingLength = new File(dir, name).length();
            long neededSpace = totalLength - existingLength;
            long availableSpace = DownloadUtils.getAvailableSpaceBytes(dir);
            DownloadSettings settings = DownloadSettings.getForId(this.downloadInfo.getId());
            boolean strict;
            // A setting equal to 1 turns on reserve mode, which may download into partial space
            // and recheck free space later through startOffset; the default is strict checking.
            if (settings.getInt(decrypt(521, 545, 1128), 0) == 1) {
                this.startOffset = 0L;
                // When the file is already at least as long as the total, the need is taken from
                // the record as total minus current bytes instead.
                if (neededSpace <= 0L) {
                    neededSpace = this.downloadInfo.getTotalBytes() - this.downloadInfo.getCurBytes();
                }
                if (availableSpace < neededSpace) {
                    DownloadLogger.warn(TAG,
                            decrypt(545, 581, 6649) + DownloadUtils.formatSize(totalLength) + decrypt(581, 598, 4545)
                            + DownloadUtils.formatSize(existingLength) + decrypt(598, 613, 6957)
                            + DownloadUtils.formatSize(neededSpace) + decrypt(613, 629, 10080)
                            + DownloadUtils.formatSize(availableSpace) + decrypt(629, 631, 1312));
                    if (availableSpace > 0L) {
                        int reserveMb = settings.getInt(decrypt(631, 653, 8148), 100);
                        long usableSpace;
                        if (reserveMb > 0) {
                            // Keeps the reserve free: with 500 MiB available and reserve 100, 400
                            // MiB is usable; none left throws ByteRangeException with the
                            // available and needed sizes.
                            usableSpace = availableSpace - reserveMb * 1048576L;
                            DownloadLogger.warn(TAG,
                                    decrypt(653, 683, 7607) + reserveMb + decrypt(683, 701, 7113)
                                    + DownloadUtils.formatSize(usableSpace) + decrypt(701, 703, 6444));
                            if (usableSpace <= 0L) {
                                throw new ByteRangeException(availableSpace, neededSpace);
                            }
                            // onProgress rechecks free space once current bytes pass this point,
                            // e.g. 400 MiB beyond the bytes already downloaded.
                            this.startOffset = this.downloadInfo.getCurBytes() + usableSpace;
                        } else {
                            usableSpace = availableSpace;
                        }
                        // The fallback length is usable space plus the existing file, e.g. 400 +
                        // 200 = 600 MiB of a 1000 MiB total, or the full total when that would
                        // exceed it or the file is already complete.
                        if (existingLength >= totalLength || (allocLength = usableSpace + existingLength) > totalLength) {
                            allocLength = originalLength;
                        }
                        strict = true;
                    } else {
                        // With no free space reported, a second setting equal to 1 lets the
                        // download go on with non-strict sizing; otherwise it fails with code
                        // 1052.
                        if (settings.getInt(decrypt(703, 731, 9798), 0) != 1) {
                            throw new DownloadException(1052,
                                    new StringBuilder().append(decrypt(731, 746, 8544))
                                    .append(availableSpace == 0L ? decrypt(746, 747, 2140) : decrypt(747, 748, 6494))
                                    .append(decrypt(748, 750, 4172)).toString());
                        }
                        strict = false;
                    }
                } else {
                    strict = true;
                }
            } else {
                strict = true;
                // In strict mode no free space fails with code 1052, and less space than needed
                // throws ByteRangeException so onRetry can wait for space.
                if (availableSpace <= 0L) {
                    throw new DownloadException(1052,
                            new StringBuilder().append(decrypt(750, 765, 4818))
                            .append(availableSpace == 0L ? decrypt(765, 766, 7220) : decrypt(766, 767, 7386))
                            .append(decrypt(767, 769, 2913)).toString());
                }
                if (availableSpace < neededSpace) {
                    throw new ByteRangeException(availableSpace, neededSpace);
                }
            }
            // When the full size cannot be set, a smaller allocation is tried if it is between the
            // existing length and the total; only strict mode turns a failed allocation into code
            // 1040.
            try {
                writer.setLength(totalLength);
            } catch (Throwable th) {
                DownloadLogger.error(TAG, decrypt(769, 804, 7910) + th + decrypt(804, 822, 8048) + strict);
                if (allocLength < totalLength && allocLength > 0L && allocLength > existingLength) {
                    try {
                        writer.setLength(allocLength);
                    } catch (Throwable th2) {
                        DownloadLogger.error(TAG, decrypt(822, 858, 2186) + th2 + decrypt(858, 876, 9229) + strict);
                        if (strict) {
                            throw new DownloadException(1040, th2);
                        }
                    }
                } else if (strict) {
                    throw new DownloadException(1040, th);
                }
            }
        } finally {
            // The writer is closed on every path, including when a space check throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void closeConnection() {
        if (this.connection != null) {
            this.connection.end();
            this.connection = null;
        }
    }

    @Override
    public boolean shouldRetry(DownloadException downloadException) {
        // Restart-type errors are always retried; the first one of a single-connection download
        // also deletes the partial files.
        if (DownloadUtils.isRestartError(downloadException)) {
            if (this.singleThread && !this.notified) {
                DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
                this.notified = true;
            }
            return true;
        }
        boolean z = false;
        // No retry when the count is used up, forced retry is off, and the error is not the SSL
        // case, which is code 1011 or a cause of SSLHandshakeException with SSL retry enabled.
        if ((this.retryCount == null || this.retryCount.get() <= 0) && !this.downloadInfo.isForceRetryEnabled() && (downloadException == null || ((downloadException.getCode() != 1011 && (downloadException.getCause() == null || !(downloadException.getCause() instanceof SSLHandshakeException))) || !this.downloadInfo.isSslRetryEnabled()))) {
            z = true;
        }
        // DownloadException2 is never retried, whatever the count.
        return !z && !(downloadException instanceof DownloadException2);
    }

    @Override
    public boolean onProgress(long bytes) throws ByteRangeException {
        // Rechecks disk space only in reserve mode, after downloaded bytes pass the saved
        // threshold; a ByteRangeException thrown from there reaches the caller of this method.
        if (this.startOffset > 0 && this.downloadInfo.getCurBytes() > this.startOffset) {
            checkSpaceAgain();
        }
        return this.eventDispatcher.onBytesDownloaded(bytes);
    }

    /**
     * A failed space query counts as 0 free bytes, which switches the recheck off instead of
     * failing.
     */
    private void checkSpaceAgain() throws ByteRangeException {
        long availableSpace = 0L;
        try {
            availableSpace = DownloadUtils.getAvailableSpaceBytes(this.downloadInfo.getSaveDir());
        } catch (DownloadException e) {
        }
        DownloadLogger.info(TAG, decrypt(1978, 2020, 7893) + DownloadUtils.formatSize(availableSpace) + decrypt(2020, 2022, 2173));
        if (availableSpace > 0) {
            long neededSpace = this.downloadInfo.getTotalBytes() - this.downloadInfo.getCurBytes();
            if (availableSpace < neededSpace) {
                int reserveMb = DownloadSettings.getForId(this.downloadInfo.getId()).getInt(decrypt(2022, 2044, 9017), 100);
                if (reserveMb > 0) {
                    // With 300 MiB free and reserve 100 the next threshold is current bytes plus
                    // 200 MiB plus 1 MiB; no usable space clears the threshold and throws so
                    // onRetry can wait.
                    long usableSpace = availableSpace - reserveMb * 1048576L;
                    DownloadLogger.info(TAG, decrypt(2044, 2085, 8214) + reserveMb + decrypt(2085, 2103, 288) + DownloadUtils.formatSize(usableSpace) + decrypt(2103, 2105, 2240));
                    if (usableSpace <= 0) {
                        this.startOffset = 0L;
                        throw new ByteRangeException(availableSpace, neededSpace);
                    }
                    this.startOffset = this.downloadInfo.getCurBytes() + (usableSpace + 1048576L);
                    return;
                }
            }
        }
        // Enough space, or a reserve of zero or less, ends the rechecks for this attempt.
        this.startOffset = 0L;
    }

    /**
     * Opens the full connection once per pass; an existing connection is kept, and the pass's
     * finally block clears it.
     */
    private void createConnection(String url, List<HeaderPair> headers) throws DownloadException, RetryRequestException {
        if (this.connection != null) {
            return;
        }
        CachedConnection cachedConnection = null;
        if (this.downloadInfo.getThreadCount() == 1) {
            cachedConnection = ConnectionCache.getInstance().takeResponse(url, headers);
        }
        // A cached connection for a single-thread task is taken as is, with its status recorded
        // and reuse type 2.
        if (cachedConnection != null) {
            recordResponseCode(cachedConnection);
            this.downloadInfo.setConnectionReuseType(2);
            this.connection = cachedConnection;
        } else {
            try {
                this.connection = DownloadComponents.requestResponse(this.downloadInfo.getConnectionStrategy(), this.downloadInfo.getId(), url, headers);
            } catch (DownloadException e) {
                throw e;
            } catch (Throwable th) {
                // A changed-file or range error wipes stored data and retries from zero with an
                // empty tag; other errors go to DownloadUtils.parseException.
                if (DownloadUtils.isFileChangedError(th)) {
                    restartWithNewTag("", decrypt(1081, 1094, 9799));
                } else if (DownloadUtils.isRangeError(th)) {
                    restartWithNewTag("", decrypt(1094, 1107, 317));
                } else {
                    DownloadUtils.parseException(th, decrypt(1107, 1128, 6355));
                }
            } finally {
                // Records the status of whatever connection exists, and recordResponseCode ignores
                // null, so a failed open is harmless here.
                recordResponseCode(this.connection);
            }
        }
        // Reaching here without a connection fails the pass with code 1022 instead of continuing.
        if (this.connection == null) {
            throw new DownloadException(1022, new IOException(decrypt(1128, 1176, 4704)));
        }
    }

    /**
     * Always throws RetryRequestException after wiping chunk rows and files and saving the new
     * tag, so runDownload takes one retry and starts over without resuming.
     */
    private void restartWithNewTag(String tag, String message) throws RetryRequestException {
        this.dao.removeChunks(this.downloadInfo.getId());
        DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
        this.resumable = false;
        this.downloadInfo.setETag(tag);
        this.dao.updateDownloadInfo(this.downloadInfo);
        throw new RetryRequestException(message);
    }

    /**
     * Returns at least 1; fresh downloads ask the length-based limit and then adjust it for
     * network quality, while resumed downloads reuse the stored chunk count.
     */
    private int determineChunkCount(long totalLength, List<DownloadInfo> list) {
        int count;
        int i = 1;
        if (isMultiChunkAllowed()) {
            if (!this.resumable) {
                int byLength = this.speedCalculator != null ? this.speedCalculator.getLimit(totalLength) : this.chunkStrategy.getLimit(totalLength);
                NetworkQuality networkType = NetworkMonitor.getInstance().getNetworkType();
                DownloadLogger.debugWithTag(TAG, String.format(decrypt(277, 299, 3639), networkType.name()));
                // The network quality name is stored on the record as its label each time a fresh
                // chunk count is chosen.
                this.downloadInfo.setLabel(networkType.name());
                if (this.chunkCalculator != null) {
                    count = this.chunkCalculator.adjustCount(byLength, networkType);
                } else {
                    count = this.threadStrategy.adjustCount(byLength, networkType);
                }
            } else {
                // Resuming keeps the earlier split: the stored chunk list size, or the record's
                // thread count when the list is null.
                count = list != null ? list.size() : this.downloadInfo.getThreadCount();
            }
            if (count > 0) {
                i = count;
            }
        }
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.debugWithTag(TAG, String.format(decrypt(299, 336, 5083), String.valueOf(i), this.downloadInfo.getName(), String.valueOf(totalLength)));
        }
        return i;
    }

    private boolean isMultiChunkAllowed() {
        // Several chunks need partial-content support and a known length; a resumed download also
        // needs more than one thread stored, so a single-stream download keeps its single stream.
        return this.downloadInfo != null && (!this.resumable || this.downloadInfo.getThreadCount() > 1) && !this.downloadInfo.isChunkDisabled() && this.partialSupported && !this.noContentLength;
    }

    /**
     * Lets a finished thread take work from an unfinished whole-file chunk: the host is split into
     * children on first use and one unfinished child is handed to the calling thread.
     */
    private DownloadInfo findReusableChunk(DownloadInfo hostChunk, int threadIndex) {
        boolean isHost = hostChunk.isRootTask();
        DownloadInfo reuseChunk = null;
        if (!isHost) {
            return null;
        }
        long remaining = hostChunk.getRemainingBytes(true);
        DownloadLogger.debugWithTag(TAG, decrypt(336, 357, 9743) + remaining + decrypt(357, 369, 7972) + threadIndex);
        boolean divided = false;
        // Splits only when the host has no children, has more remaining bytes than
        // DownloadConstants.MIN_SPLIT_LENGTH, and splitting is enabled; new child rows are stored
        // at once.
        if (!hostChunk.hasChildren() && remaining > DownloadConstants.MIN_SPLIT_LENGTH && this.downloadInfo.isChunkSplitEnabled()) {
            List<DownloadInfo> children = hostChunk.split(this.downloadInfo.getThreadCount(), this.downloadInfo.getTotalBytes());
            if (children != null) {
                for (DownloadInfo child : children) {
                    this.dao.insertChunk(child);
                }
            }
            divided = true;
        } else if (hostChunk.hasChildren()) {
            divided = true;
        }
        if (divided && hostChunk.hasChildren()) {
            // The scan starts at index 1, so the first child is never handed over; a child
            // qualifies when its index is negative or it is neither complete nor already reused.
            for (int i = 1; i < hostChunk.getChildInfos().size(); i++) {
                DownloadInfo child = hostChunk.getChildInfos().get(i);
                if (child != null) {
                    DownloadLogger.debugWithTag(TAG, decrypt(369, 415, 7140) + child.getChunkIndex() + decrypt(415, 430, 988) + child.getCurrentBytes() + decrypt(430, 444, 2767) + child.getStartOffset() + decrypt(444, 456, 7587) + child.getTotalBytes());
                    if (child.getChunkIndex() < 0 || !child.isCompleted() && !child.isReused()) {
                        reuseChunk = child;
                        break;
                    }
                }
            }
            if (reuseChunk != null) {
                long offset = hostChunk.getCurrentBytes();
                DownloadLogger.debugWithTag(TAG, decrypt(456, 473, 6520) + hostChunk.getChunkIndex() + decrypt(473, 484, 9232) + offset + decrypt(484, 507, 5733) + threadIndex + decrypt(507, 521, 1683) + reuseChunk.getChunkIndex());
                // The store and the in-memory child both get the new thread index, and the reused
                // flag stops another thread from claiming the same child.
                this.dao.updateChunkThreads(reuseChunk.getDownloadId(), reuseChunk.getChunkIndex(), reuseChunk.getStatus(), threadIndex);
                reuseChunk.setChunkIndex(threadIndex);
                reuseChunk.setReused(true);
            }
            return reuseChunk;
        }
        return null;
    }

    @Override
    public void onForceRestart(DownloadException downloadException) {
        if (this.downloadInfo != null) {
            // Marks the record before restarting, and the restart skips the retry-count check.
            this.downloadInfo.setRestartForced(true);
        }
        onRestart(downloadException, false);
    }

    private boolean checkCompleted() {
        // When the record ignores the server's total, current bytes become the total so the check
        // below can pass.
        if (this.downloadInfo.isIgnoreTotalBytes()) {
            this.downloadInfo.setTotalBytes(this.downloadInfo.getCurBytes());
        }
        // Fails when nothing was downloaded, or, for non-chunked downloads, when the total is
        // unknown or differs from current bytes; chunked downloads only need progress above zero.
        if (this.downloadInfo.getCurBytes() <= 0 || (!this.downloadInfo.isChunkedDownload() && (this.downloadInfo.getTotalBytes() <= 0 || this.downloadInfo.getCurBytes() != this.downloadInfo.getTotalBytes()))) {
            // An incomplete result is wiped completely: reason set, progress reset and saved,
            // chunk rows and files deleted.
            this.downloadInfo.setCancelReason(CancelReason.INCOMPLETE);
            this.downloadInfo.resetProgress();
            this.dao.updateDownloadInfo(this.downloadInfo);
            this.dao.removeChunks(this.downloadInfo.getId());
            DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
            return false;
        }
        return true;
    }

    /**
     * Splits the file evenly: total 10 over 3 chunks gives length 3 and chunks 0-2, 3-5 and 6
     * onward, where end offset 0 lets the last take the remaining 4 bytes.
     */
    private void startMultiChunks(long totalLength, int chunkCount) throws DownloadException {
        long chunkLength = totalLength / chunkCount;
        int id = this.downloadInfo.getId();
        List<DownloadInfo> chunks = new ArrayList<>();
        long start = 0L;
        for (int i = 0; i < chunkCount; i++) {
            long end = i == chunkCount - 1 ? 0L : start + chunkLength - 1L;
            DownloadInfo chunk = new DownloadInfo.Builder(id).setChunkIndex(i).setStartOffset(start).setSnapshotBytes(start).setDownloadedBytes(start).setEndOffset(end).build();
            chunks.add(chunk);
            // Chunk rows and the new thread count are saved before any transfer, so an interrupted
            // download can resume the same split.
            this.dao.insertChunk(chunk);
            start += chunkLength;
        }
        this.downloadInfo.setThreadCount(chunkCount);
        this.dao.updateDownloadInfo(this.downloadInfo);
        downloadChunks(chunks, totalLength);
    }

    /**
     * Builds one ProgressListener per chunk that still has bytes and runs them, blocking the
     * worker thread until they finish or the task stops.
     */
    private void downloadChunks(List<DownloadInfo> list, long totalLength) throws DownloadException {
        long length;
        for (DownloadInfo chunk : list) {
            if (chunk == null) {
                continue;
            }
            // A chunk with end offset 0 runs to totalLength, otherwise to its inclusive end: chunk
            // 3-5 at current 3 has 3 bytes, and finished chunks are skipped.
            if (chunk.getEndOffset() == 0) {
                length = totalLength - chunk.getCurrentBytes();
            } else {
                length = (chunk.getEndOffset() - chunk.getCurrentBytes()) + 1;
            }
            if (length <= 0) {
                continue;
            }
            chunk.setTotalBytes(length);
            // The first connection is shared only when reuse is on, it is still open, and its own
            // response was the one parsed; chunk 0 takes it, higher chunks open their own, and
            // negative indexes are skipped in this mode.
            if (this.downloadInfo.isReuseFirstConnection() && this.connection != null && (!this.downloadInfo.isHeadConnectionEnabled() || this.fallbackDownloader)) {
                if (chunk.getChunkIndex() == 0) {
                    ProgressListener progressListener = new ProgressListener(chunk, this.taskInfo, this.connection, this);
                    this.subTasks.add(progressListener);
                } else if (chunk.getChunkIndex() > 0) {
                    ProgressListener progressListener2 = new ProgressListener(chunk, this.taskInfo, this);
                    this.subTasks.add(progressListener2);
                }
                continue;
            }
            ProgressListener progressListener3 = new ProgressListener(chunk, this.taskInfo, this);
            this.subTasks.add(progressListener3);
        }
        // With capability 64 the first runnable runs on this thread and the rest go to the pool;
        // this thread then keeps taking tasks the pool has not started until none remain.
        if (CapabilityUtils.hasCapability(64)) {
            List<Runnable> runnables = new ArrayList<>(this.subTasks.size());
            for (ProgressListener next : this.subTasks) {
                // Pause or cancel that arrived during setup is applied to each listener instead of
                // starting it.
                if (this.status == DownloadStatus.CANCELED) {
                    next.cancel();
                } else if (this.status == DownloadStatus.PAUSED) {
                    next.pause();
                } else {
                    runnables.add(next);
                }
            }
            Runnable runnable = runnables.remove(0);
            try {
                List<Future> futures = ThreadPoolHelper.submitAll(runnables);
                for (; runnable != null; runnable = ThreadPoolHelper.takeUnstartedTask(futures)) {
                    if (isStopped()) {
                        return;
                    }
                    try {
                        runnable.run();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // Waits for pool tasks still running so the task does not finish while chunks are
                // writing; their errors are ignored here because each chunk reports through the
                // callbacks.
                if (futures != null && !futures.isEmpty()) {
                    for (Future pending : futures) {
                        if (pending != null && !pending.isDone()) {
                            try {
                                pending.get();
                            } catch (Throwable th2) {
                            }
                        }
                    }
                }
            } catch (Throwable th4) {
            }
            return;
        }
        // Without capability 64 every runnable goes to the pool and invokeAll blocks until all
        // end; an interruption fails the task with code 1020.
        List<Callable<Object>> callables = new ArrayList<>(this.subTasks.size());
        for (ProgressListener next2 : this.subTasks) {
            if (this.status == DownloadStatus.CANCELED) {
                next2.cancel();
            } else if (this.status == DownloadStatus.PAUSED) {
                next2.pause();
            } else {
                callables.add(Executors.callable(next2));
            }
        }
        if (isStopped()) {
            return;
        }
        try {
            ThreadPoolHelper.invokeAll(callables);
        } catch (InterruptedException e) {
            throw new DownloadException(1020, e);
        }
    }

    /**
     * Gives the single chunk everything after its current position, saves thread count 1 and runs
     * the transfer on this thread through a ResponseHandler.
     */
    private void startSingleChunk(DownloadInfo chunk, DownloadConnection downloadConnection) {
        chunk.setTotalBytes(this.downloadInfo.getTotalBytes() - chunk.getCurrentBytes());
        this.downloadInfo.setThreadCount(1);
        this.dao.updateDownloadInfo(this.downloadInfo);
        this.downloader = new ResponseHandler(this.downloadInfo, downloadConnection, chunk, this);
        runResponseHandler();
    }

    /**
     * Status code -2 on the record counts as a pause even when pause was not called here, and
     * status is switched to PAUSED so the final event matches.
     */
    private boolean isStopped() {
        if (isPausedOrCanceled() || this.downloadInfo.getStatusCode() == -2) {
            if (!isPausedOrCanceled()) {
                if (this.downloadInfo.getStatusCode() == -2) {
                    this.status = DownloadStatus.PAUSED;
                    return true;
                } else if (this.downloadInfo.getStatusCode() == -4) {
                    this.status = DownloadStatus.CANCELED;
                    return true;
                } else {
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public DownloadResult onRetry(DownloadException downloadException, long bytes) {
        this.lastException = downloadException;
        // Bytes counted by the failed attempt are taken off the progress and saved before anything
        // else.
        this.downloadInfo.addCurBytes(-bytes);
        this.dao.updateDownloadInfo(this.downloadInfo);
        if (isPausedOrCanceled()) {
            return DownloadResult.RETURN;
        }
        boolean z = true;
        boolean waited;
        if (downloadException != null && downloadException.getCode() == 1047) {
            // Without a URL refresher, or after one refresh already happened, a 1047 error is
            // counted as an ordinary retry.
            if (this.permissionChecker == null || this.downloadInfo.isUrlRefreshed()) {
                if (checkRetryExhausted(downloadException)) {
                    return DownloadResult.RETURN;
                }
                waited = false;
            } else {
                StringListListener urlRefreshListener = new StringListListener() {
                    @Override
                    public void enqueueTasks(List<String> list) {
                        super.enqueueTasks(list);
                        DownloadTask.this.applyUrls(list);
                    }
                };
                // The record is marked refreshed whatever the outcome, so a later 1047 error is
                // counted as a normal retry instead of refreshing again.
                boolean refresh = this.permissionChecker.refresh(urlRefreshListener);
                this.downloadInfo.markUrlRefreshed();
                if (!refresh) {
                    waited = false;
                } else {
                    // When the refresher accepted the request but the listener is not running, the
                    // task cancels its chunks and waits in WAITING_ASYNC for the new URLs to
                    // restart it.
                    if (!urlRefreshListener.isRunning()) {
                        cancelAllChunks();
                        this.eventDispatcher.markWaitingForWifi();
                        this.status = DownloadStatus.WAITING_ASYNC;
                        return DownloadResult.RETURN;
                    }
                    waited = true;
                }
            }
        } else if (!DownloadUtils.isInsufficientSpaceError(downloadException)) {
            if (checkRetryExhausted(downloadException)) {
                return DownloadResult.RETURN;
            }
            waited = false;
        } else {
            // Insufficient space can only be waited for through networkChecker; without it the
            // task fails.
            if (this.networkChecker == null) {
                onError(downloadException);
                return DownloadResult.RETURN;
            }
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            ActionNotifier actionNotifier = new ActionNotifier() {
                @Override
                public void notifyAction() {
                    synchronized (DownloadTask.this) {
                        atomicBoolean.set(true);
                        DownloadTask.this.notifyPendingDownloads();
                    }
                }
            };
            long start;
            long end;
            // A ByteRangeException gives the available and needed sizes; other space errors pass
            // -1 and the total length.
            if (downloadException instanceof ByteRangeException) {
                ByteRangeException byteRangeException = (ByteRangeException) downloadException;
                start = byteRangeException.getStart();
                end = byteRangeException.getEnd();
            } else {
                end = this.downloadInfo.getTotalBytes();
                start = -1L;
            }
            // notifyAction also locks this object, so a callback from another thread waits until
            // the check below is done, while a callback on this same thread during execute gets
            // through because the lock is reentrant.
            synchronized (this) {
                // A refused request fails the task unless an earlier wait already put it in
                // WAITING_ASYNC.
                if (!this.networkChecker.execute(start, end, actionNotifier)) {
                    if (this.status == DownloadStatus.WAITING_ASYNC) {
                        return DownloadResult.RETURN;
                    }
                    onError(downloadException);
                    return DownloadResult.RETURN;
                }
                // Unless the decoded setting is true, checkCompleted runs here, which wipes the
                // download when it is not complete.
                if (!DownloadSettings.getForId(this.downloadInfo.getId()).readBoolean(decrypt(2105, 2132, 1461), false)) {
                    checkCompleted();
                }
                // Space not freed yet: the task cancels its chunks and waits asynchronously, and
                // the notifier restarts it later through notifyPendingDownloads.
                if (!atomicBoolean.get()) {
                    if (this.status != DownloadStatus.WAITING_ASYNC) {
                        this.status = DownloadStatus.WAITING_ASYNC;
                        cancelAllChunks();
                        this.eventDispatcher.markWaitingForWifi();
                    }
                    return DownloadResult.RETURN;
                }
            }
            // Space freed at once counts as a retry and then continues without a retry delay.
            if (checkRetryExhausted(downloadException)) {
                return DownloadResult.RETURN;
            }
            waited = true;
        }
        // Only attempts that did not already wait may enter the retry delay, which cancels all
        // chunks so the alarm can restart the task.
        if (!waited && enterRetryDelay()) {
            cancelAllChunks();
        }
        // The controller's flag is true only in RETRY_DELAY, which also makes the caller stop this
        // attempt.
        this.eventDispatcher.onErrorRetry(downloadException, this.status != DownloadStatus.RETRY_DELAY ? false : z);
        return this.status == DownloadStatus.RETRY_DELAY ? DownloadResult.RETURN : DownloadResult.CONTINUE;
    }

    @Override
    public DownloadResult onChunkRetry(DownloadInfo chunk, DownloadException downloadException, long bytes) {
        if (isPausedOrCanceled()) {
            return DownloadResult.RETURN;
        }
        if (downloadException != null && (downloadException.getCode() == 1047 || DownloadUtils.isInsufficientSpaceError(downloadException))) {
            return onRetry(downloadException, bytes);
        }
        this.lastException = downloadException;
        this.downloadInfo.addCurBytes(-bytes);
        this.dao.updateDownloadInfo(this.downloadInfo);
        if (checkRetryExhausted(downloadException)) {
            return DownloadResult.RETURN;
        }
        this.eventDispatcher.onSegmentFailed(chunk, downloadException, this.status == DownloadStatus.RETRY_DELAY);
        // The delay runs as a sleep on the calling chunk thread instead of an alarm, so other
        // chunks keep going; an interrupted sleep is only logged.
        if (this.status != DownloadStatus.RETRY_DELAY && this.downloadInfo.isRetryDelayEnabled()) {
            long delay = getRetryDelay();
            if (delay > 0) {
                DownloadLogger.info(TAG, decrypt(2132, 2167, 9713) + delay);
                try {
                    Thread.sleep(delay);
                } catch (Throwable th) {
                    DownloadLogger.warn(TAG, decrypt(2167, 2186, 6993) + th.getMessage());
                }
            }
        }
        return DownloadResult.CONTINUE;
    }

    private long getRetryDelay() {
        // Delay in milliseconds from the task's policy, using the record's retry-delay base and
        // round.
        return this.retryPolicy.getOffset(this.downloadInfo.getRetryDelayBase(), this.downloadInfo.getRetryDelayRound());
    }

    // Returns true when no retry is left and the task has been failed.
    private boolean checkRetryExhausted(DownloadException downloadException) {
        // Without a retry count the task fails at once with code 1043.
        if (this.retryCount == null) {
            onError(new DownloadException(1043, decrypt(1267, 1334, 5271) + downloadException.getErrorMessage()));
            return true;
        }
        boolean z = true;
        if (this.retryCount.get() <= 0) {
            // A used-up count is refilled in two cases, with no decrement this time: reset-enabled
            // records get the record's chunk size value, and the SSL case gets the full retry
            // count and is marked as SSL-retried.
            if (this.downloadInfo.isResetRetryCountEnabled()) {
                this.retryCount.set(this.downloadInfo.getChunkSize());
                this.downloadInfo.updateCurrentBytes(this.retryCount.get());
            } else if (downloadException == null || ((downloadException.getCode() != 1011 && (downloadException.getCause() == null || !(downloadException.getCause() instanceof SSLHandshakeException))) || !this.downloadInfo.isSslRetryEnabled())) {
                // Otherwise the task fails with the original error code and a message naming the
                // count.
                onError(new DownloadException(downloadException.getCode(), String.format(decrypt(1176, 1267, 969), String.valueOf(this.retryCount), String.valueOf(this.downloadInfo.getRetryCount()), downloadException.getErrorMessage())));
                return true;
            } else {
                this.retryCount.set(this.downloadInfo.getRetryCount());
                this.downloadInfo.updateCurrentBytes(this.retryCount.get());
                this.downloadInfo.setSslRetried(true);
            }
            z = false;
        }
        // A positive count drops by one and is stored on the record, except while in RETRY_DELAY,
        // where the alarm restart does the counting.
        if (this.status != DownloadStatus.RETRY_DELAY && z) {
            this.downloadInfo.updateCurrentBytes(this.retryCount.decrementAndGet());
        }
        return false;
    }

    @Override
    public void onRestart(DownloadException downloadException, boolean checkRetry) {
        DownloadLogger.debugWithTag(TAG, decrypt(2186, 2210, 4794));
        // RESTART makes handleFinalStatus return false, so run starts a new pass after the chunks
        // are cancelled here.
        this.status = DownloadStatus.RESTART;
        this.lastException = downloadException;
        cancelAllChunks();
        // Stored data is cleared unless a retry check was requested and found no retries left, in
        // which case checkRetryExhausted has already failed the task.
        if (checkRetry ? !checkRetryExhausted(downloadException) : true) {
            clearDownloadData();
        }
    }

    @Override
    public void onError(DownloadException downloadException) {
        DownloadLogger.debugWithTag(TAG, decrypt(2210, 2218, 7521) + downloadException.getMessage());
        // The error is stored and chunks are cancelled; the failure event is sent later by
        // handleFinalStatus.
        this.status = DownloadStatus.ERROR;
        this.lastException = downloadException;
        cancelAllChunks();
    }

    private void checkResumeOffset() {
        // Current bytes come from the files and chunks on disk; a zero offset drops chunk rows and
        // partial files so the download starts clean.
        long offset = DownloadUtils.getResumeOffset(this.downloadInfo);
        this.downloadInfo.setCurBytes(offset);
        this.resumable = offset > 0;
        if (!this.resumable) {
            this.dao.removeChunks(this.downloadInfo.getId());
            DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
        }
    }

    /**
     * Same wipe as restartWithNewTag with an empty tag, but it does not throw and only prints
     * storage errors.
     */
    private void clearDownloadData() {
        try {
            this.dao.removeChunks(this.downloadInfo.getId());
            DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
            this.resumable = false;
            this.downloadInfo.setETag("");
            this.dao.updateDownloadInfo(this.downloadInfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Checks status first so a pause or cancel that arrived before the handler existed still takes
     * effect, also setting the record's status code to -2 or -4.
     */
    private void runResponseHandler() {
        if (this.downloader != null) {
            if (this.status == DownloadStatus.CANCELED) {
                this.downloadInfo.setStatus(-4);
                this.downloader.cancel();
            } else if (this.status == DownloadStatus.PAUSED) {
                this.downloadInfo.setStatus(-2);
                this.downloader.pause();
            } else {
                this.downloader.startDownload();
            }
        }
    }

    /**
     * Status is set first so the worker's isStopped checks see it; with no ResponseHandler this
     * thread closes the connections and runs onFinished itself.
     */
    public void pause() {
        this.status = DownloadStatus.PAUSED;
        if (this.downloader == null) {
            closeConnections();
            this.status = DownloadStatus.PAUSED;
            onFinished();
        } else {
            this.downloader.pause();
        }
        try {
            ArrayList<ProgressListener> copy;
            // Cloned under the lock that onChunkCompleted uses for removal, so finishing chunks
            // cannot change the list while it is walked.
            synchronized (this) {
                copy = (ArrayList<ProgressListener>) this.subTasks.clone();
            }
            for (ProgressListener progressListener : copy) {
                if (progressListener != null) {
                    progressListener.pause();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Cancels every live chunk from a copy taken under the lock; errors are logged because this
     * runs inside error and retry handling.
     */
    private void cancelAllChunks() {
        try {
            ArrayList<ProgressListener> copy;
            synchronized (this) {
                copy = (ArrayList<ProgressListener>) this.subTasks.clone();
            }
            for (ProgressListener progressListener : copy) {
                if (progressListener != null) {
                    progressListener.cancel();
                }
            }
        } catch (Throwable th) {
            DownloadLogger.info(TAG, decrypt(253, 277, 3760) + th.toString());
        }
    }

    /**
     * Returns 0 when the task has no record.
     */
    public int getDownloadId() {
        if (this.downloadInfo != null) {
            return this.downloadInfo.getId();
        }
        return 0;
    }

    private boolean isPausedOrCanceled() {
        return this.status == DownloadStatus.CANCELED || this.status == DownloadStatus.PAUSED;
    }

    /**
     * Like pause but cancels; chunks are always cancelled afterwards, whether or not a
     * ResponseHandler exists.
     */
    public void cancel() {
        this.status = DownloadStatus.CANCELED;
        if (this.downloader == null) {
            closeConnections();
            this.status = DownloadStatus.CANCELED;
            onFinished();
        } else {
            this.downloader.cancel();
        }
        cancelAllChunks();
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public TaskStore getTaskStore() {
        return this.taskInfo;
    }

    /**
     * Turns the final status into one controller event and returns false when run should make
     * another pass: a restart, an incomplete result, or a retry alarm that could not be set.
     */
    private boolean handleFinalStatus() {
        // Releases what runDownload prepared, and runs first on every path, including early
        // returns.
        CacheManager.getInstance().release();
        boolean z = true;
        if (this.status == DownloadStatus.ERROR) {
            this.eventDispatcher.onFailed(this.lastException);
        } else if (this.status == DownloadStatus.CANCELED) {
            this.eventDispatcher.stop();
        } else if (this.status == DownloadStatus.PAUSED) {
            this.eventDispatcher.pause();
        } else if (this.status == DownloadStatus.DUPLICATE) {
            this.eventDispatcher.retryDownload();
        } else if (this.status == DownloadStatus.DUPLICATE_RENAMED) {
            try {
                this.eventDispatcher.pauseWithReason(this.lastError);
            } catch (DownloadException e) {
                this.eventDispatcher.onFailed(e);
            }
        } else if (this.status == DownloadStatus.RESTART) {
            this.eventDispatcher.onErrorRetry(this.lastException, false);
            return false;
        } else if (this.status != DownloadStatus.WAITING_ASYNC) {
            // A retry delay with every chunk complete is handled as a normal finish; otherwise an
            // alarm is scheduled and the result depends on whether it was set.
            if (this.status != DownloadStatus.RETRY_DELAY || isAllChunksCompleted()) {
                try {
                    // An incomplete download has already been wiped by checkCompleted, so
                    // returning false starts a fresh pass.
                    if (!checkCompleted()) {
                        return false;
                    }
                    this.eventDispatcher.startDownload();
                    DownloadRetryManager.getInstance().onRetryStateFive();
                } catch (Throwable th) {
                    // A failing finish is recorded with code 1008 through onError and still counts
                    // as final.
                    onError(new DownloadException(1008, DownloadUtils.buildErrorMessage(th, decrypt(1729, 1758, 6182))));
                }
            } else {
                DownloadLogger.debugWithTag(TAG, decrypt(1700, 1729, 7961));
                scheduleRetryAlarm();
                if (this.status != DownloadStatus.RETRY_DELAY) {
                    z = false;
                }
                return z;
            }
        }
        return true;
    }

    private void applyUrls(List<String> list) {
        if (list != null && !list.isEmpty()) {
            // The second argument is true when the task is waiting asynchronously; the manager is
            // then asked to restart this task with the new list.
            this.downloadInfo.setUrlList(list, this.status == DownloadStatus.WAITING_ASYNC);
            AbstractDownloadTaskManager manager = DownloadComponents.getDownloadStorage();
            if (manager != null) {
                manager.restartFinishedTask(this.downloadInfo.getId());
            }
        }
    }

    /**
     * Looks for another stored record describing the same task under the id computed for this one,
     * and either gives up in its favour or takes over its progress.
     */
    private void checkDuplicate() throws DownloadException, RetryRequestException {
        int id = this.downloadInfo.getId();
        int computedId = DownloadComponents.resolveTaskCode(this.downloadInfo);
        if (this.downloadInfo.isDuplicateRequest()) {
            throw new DownloadException(1009, decrypt(1959, 1978, 7015));
        }
        DownloadInfo2 existing = this.dao.getDownloadInfo(computedId);
        if (existing != null) {
            AbstractDownloadTaskManager manager = DownloadComponents.getDownloadStorage();
            // The other record counts only when its id differs and it is the same task; if the
            // manager supports that id, this record is removed and code 1025 ends the pass as
            // DUPLICATE.
            if (manager != null && existing.getId() != id && existing.isSameTask(this.downloadInfo)) {
                if (manager.isTaskSupported(existing.getId())) {
                    this.dao.removeDownloadInfo(id);
                    throw new DownloadException(1025, decrypt(1927, 1959, 1856));
                }
                // Otherwise the other record's chunks are read, this task's files deleted and the
                // other row removed, so only one record remains.
                List<DownloadInfo> chunks = this.dao.getChunks(computedId);
                DownloadUtils.deleteAllDownloadFiles(this.downloadInfo);
                this.dao.removeDownloadInfo(computedId);
                // A resumable record's progress and chunks are moved to this id, and the retry
                // exception makes runDownload start again using them.
                if (existing != null && existing.canResume()) {
                    this.downloadInfo.copyFromCacheData(existing, false);
                    this.dao.updateDownloadInfo(this.downloadInfo);
                    if (chunks != null) {
                        for (DownloadInfo chunk : chunks) {
                            chunk.setDownloadId(id);
                            this.dao.insertChunk(chunk);
                        }
                    }
                    throw new RetryRequestException(decrypt(1888, 1927, 8523));
                }
            }
        }
    }

    @Override
    public DownloadInfo getReusableChunk(int threadIndex) {
        synchronized (this) {
            if (this.downloadInfo.getThreadCount() >= 2) {
                List<DownloadInfo> chunks = this.dao.getChunks(this.downloadInfo.getId());
                if (chunks != null && !chunks.isEmpty()) {
                    // Returns the first reusable child found across the stored chunks in order, or
                    // null when none has work left.
                    for (int i = 0; i < chunks.size(); i++) {
                        DownloadInfo chunk = chunks.get(i);
                        if (chunk != null) {
                            DownloadInfo reuseChunk = findReusableChunk(chunk, threadIndex);
                            if (reuseChunk != null) {
                                return reuseChunk;
                            }
                        }
                    }
                    return null;
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public void recordResponseCode(ResponseInfo responseInfo) {
        if (responseInfo != null) {
            try {
                int code = responseInfo.getResponseCode();
                this.downloadInfo.setHttpStatusCode(code);
                this.downloadInfo.setHttpStatusMessage(ErrorMessages.getMessage(code));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void onChunkCompleted(ProgressListener progressListener) {
        if (!this.singleThread) {
            synchronized (this) {
                this.subTasks.remove(progressListener);
            }
        }
    }

    private boolean isAllChunksCompleted() {
        // One thread is complete when current bytes are positive and equal the total; several
        // threads need more than one stored chunk, all complete.
        if (this.downloadInfo.getThreadCount() <= 1) {
            return this.downloadInfo.getCurBytes() > 0 && this.downloadInfo.getCurBytes() == this.downloadInfo.getTotalBytes();
        }
        List<DownloadInfo> chunks = this.dao.getChunks(this.downloadInfo.getId());
        if (chunks != null && chunks.size() > 1) {
            for (DownloadInfo chunk : chunks) {
                if (chunk == null || !chunk.isCompleted()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Schedules a wake-up of DownloadHandleService after the retry delay; on success the task ends
     * in RETRY_DELAY, on failure it returns to RUNNING so handleFinalStatus asks for an immediate
     * pass.
     */
    private void scheduleRetryAlarm() {
        long delay = getRetryDelay();
        boolean scheduled;
        try {
            Intent intent = new Intent(decrypt(1758, 1806, 9612));
            intent.putExtra(decrypt(1806, 1823, 7298), this.downloadInfo.getId());
            intent.setClass(DownloadComponents.getAppContext(), DownloadHandleService.class);
            if (Build.VERSION.SDK_INT >= 19) {
                // Type 2 is AlarmManager.ELAPSED_REALTIME_WAKEUP, and 1073741824 is
                // PendingIntent.FLAG_ONE_SHOT; the download id is the request code, so each task
                // has its own pending intent.
                this.alarmManager.setExact(2, SystemClock.elapsedRealtime() + delay, PendingIntent.getService(DownloadComponents.getAppContext(), this.downloadInfo.getId(), intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE));
            } else {
                this.alarmManager.set(2, SystemClock.elapsedRealtime() + delay, PendingIntent.getService(DownloadComponents.getAppContext(), this.downloadInfo.getId(), intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE));
            }
            scheduled = true;
        } catch (Throwable th) {
            scheduled = false;
            // A NoSuchMethodError leads to a second try that uses set instead of setExact.
            if (th instanceof NoSuchMethodError) {
                try {
                    Intent intent = new Intent(decrypt(1823, 1871, 1639));
                    intent.setClass(DownloadComponents.getAppContext(), DownloadHandleService.class);
                    intent.putExtra(decrypt(1871, 1888, 6949), this.downloadInfo.getId());
                    this.alarmManager.set(2, SystemClock.elapsedRealtime() + delay, PendingIntent.getService(DownloadComponents.getAppContext(), this.downloadInfo.getId(), intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE));
                    scheduled = true;
                } catch (Throwable th2) {
                }
            }
        }
        if (!scheduled) {
            this.status = DownloadStatus.RUNNING;
            return;
        }
        // The new state and data type are saved so the record shows it is waiting for the alarm.
        this.status = DownloadStatus.RETRY_DELAY;
        this.downloadInfo.setDataType(DataType.NETWORK);
        this.dao.updateDownloadInfo(this.downloadInfo);
    }

    /**
     * The stored chunk list must match the chosen count, otherwise the pass fails with code 1033.
     */
    private void resumeChunks(int chunkCount, List<DownloadInfo> list) throws DownloadException {
        if (list.size() != chunkCount) {
            throw new DownloadException(1033, new IllegalArgumentException());
        }
        downloadChunks(list, this.downloadInfo.getTotalBytes());
    }

    private boolean isResponseChanged(int code, String savedTag, String tag) {
        // 412 always counts as changed, as does a differing non-empty tag on a partial or full
        // response, and 201 or 416 once any bytes exist.
        if (code == 412) {
            return true;
        }
        if (!TextUtils.isEmpty(savedTag) && !TextUtils.isEmpty(tag) && !savedTag.equals(tag) && (this.rangeUnsatisfiable || this.partialSupported)) {
            return true;
        }
        return (code == 201 || code == 416) && this.downloadInfo.getCurBytes() > 0L;
    }

    /**
     * Runs when the space notifier fires; a task that was paused or cancelled meanwhile is not
     * restarted.
     */
    private void notifyPendingDownloads() {
        if (isStopped()) {
            return;
        }
        AbstractDownloadTaskManager manager = DownloadComponents.getDownloadStorage();
        if (manager != null) {
            manager.restartFinishedTask(this.downloadInfo.getId());
        }
    }

    private void closeConnections() {
        // Both connections close on every loop exit of runDownload and on pause or cancel without
        // a ResponseHandler.
        closeHeadConnection();
        closeConnection();
    }

    public Future getFuture() {
        return this.future;
    }

    // Decodes a slice of STRING_TABLE by XOR-ing each value with the key.
    private static String decrypt(int start, int end, int key) {
        // The result has end minus start characters; each table value is sign-extended, XOR-ed
        // with the key and cut to 16 bits, so the same slice needs the same key every time.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (STRING_TABLE[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Extends Throwable rather than Exception, so catch blocks for Exception, such as the one in
     * onFinished, do not catch it; runDownload catches it by name.
     */
    private class RetryRequestException extends Throwable {
        private String errorMessage;

        public String getErrorMessage() {
            return errorMessage;
        }

        public RetryRequestException(String message) {
            super(message);
            // getErrorMessage returns this copy of the constructor's message, which runDownload
            // adds to logs and failure messages.
            errorMessage = message;
        }
    }
}
