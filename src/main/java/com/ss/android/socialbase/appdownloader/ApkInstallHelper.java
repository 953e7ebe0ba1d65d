/*
 * Validates downloaded package archives, decides how to install or open them, and supplies helpers
 * for size text, save directories, file names, content URIs, settings flags and a notification
 * channel. installDownloadedTask checks the task and either queues it or calls tryInstall.
 * tryInstall reads the archive, asks isInstallIntercepted, and then opens an already current app,
 * hands the file to installViaService, or launches the intent from createInstallIntent and
 * getInstallUri. Install results are ints: 1 when something was started, 2 when the task was
 * rejected or intercepted, and 0 when nothing could be launched. String constants come from the
 * static table through decode, and the channel is cached in a static field.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.appdownloader.apk.parser.ApkParser;
import com.ss.android.socialbase.appdownloader.dialogapi.DefaultDialogFactory;
import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.appdownloader.dialogapi.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.dialogapi.DownloadProvider;
import com.ss.android.socialbase.downloader.status.StatusCodes;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;
import com.ss.android.socialbase.downloader.ipc.NetConfig;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.CapabilityUtils;
import com.ss.android.socialbase.downloader.util.Md5Utils;
import com.ss.android.socialbase.downloader.util.RomUtils;
import com.ss.android.socialbase.downloader.util.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInstallHelper {

    /**
     * Created on the first successful pass of ensureNotificationChannel and reused afterwards. If
     * the system call throws after the assignment, the field stays set and creation is not
     * retried.
     */
    private static NotificationChannel notificationChannel;
    // XOR-encoded string table, read through decode()
    private static short[] encodedStrings = {9234, 9219, 9219, 9247, 9242, 9232, 9234, 9223, 9242, 9244, 9245, 9308, 9221, 9245,
            9239, 9309, 9234, 9245, 9239, 9217, 9244, 9242, 9239, 9309, 9219, 9234, 9232, 9240, 9234, 9236, 9238, 9310,
            9234, 9217, 9232, 9243, 9242, 9221, 9238, 7945, 7950, 7955, 7956, 7937, 7948, 7948, 7999, 7953, 7957, 7941,
            7957, 7941, 7999, 7941, 7950, 7937, 7938, 7948, 7941, 3683, 3692, 3686, 3696, 3693, 3691, 3686, 3628, 3691,
            3692, 3702, 3687, 3692, 3702, 3628, 3683, 3681, 3702, 3691, 3693, 3692, 3628, 3668, 3659, 3655, 3669, 985,
            968, 968, 980, 977, 987, 985, 972, 977, 983, 982, 919, 974, 982, 988, 918, 985, 982, 988, 970, 983, 977,
            988, 918, 968, 985, 987, 979, 985, 991, 989, 917, 985, 970, 987, 976, 977, 974, 989, 10041, 10031, 7607,
            7602, 1145, 1142, 1440, 1449, 1180, 4746, 4762, 6425, 6420, 6425, 6425, 9772, 5193, 5128, 5125, 5147, 5132,
            5128, 5133, 5136, 5193, 5132, 5137, 5120, 5146, 5149, 5146, 5193, 5128, 5127, 5133, 5193, 5120, 5146, 5193,
            5127, 5126, 5149, 5193, 5128, 5193, 5133, 5120, 5147, 5132, 5130, 5149, 5126, 5147, 5136, 5423, 5408, 5434,
            5415, 5393, 5414, 5415, 5412, 5423, 5421, 5413, 5393, 5418, 5415, 5436, 8834, 8847, 8852, 8889, 8840, 8839,
            8843, 8835, 4121, 4175, 5490, 5449, 5446, 5445, 5451, 5442, 5383, 5459, 5448, 5383, 5444, 5461, 5442, 5446,
            5459, 5442, 5383, 5443, 5454, 5461, 5442, 5444, 5459, 5448, 5461, 5470, 5405, 5383, 3942, 3905, 3913, 3916,
            3909, 3908, 3840, 3924, 3919, 3840, 3911, 3909, 3924, 3840, 3923, 3924, 3919, 3922, 3905, 3911, 3909, 3840,
            3908, 3913, 3922, 3909, 3907, 3924, 3919, 3922, 3929, 3158, 3159, 3156, 3155, 3143, 3166, 3142, 3100, 3155,
            3138, 3161, 4689, 4688, 4691, 4692, 4672, 4697, 4673, 4635, 4692, 4677, 4702, 4934, 4873, 4888, 4867, 1293,
            1346, 1363, 1352, 4717, 4700, 4700, 4712, 4675, 4699, 4674, 4672, 4675, 4685, 4680, 4729, 4696, 4677, 4672,
            4703, 9374, 9369, 9356, 9375, 9369, 9421, 9369, 9375, 9364, 9421, 9374, 9348, 9345, 9352, 9347, 9369, 9421,
            9348, 9347, 9374, 9369, 9356, 9345, 9345, 9421, 9346, 9347, 9421, 9344, 9348, 9368, 9348, 3834, 3833, 3835,
            3827, 3783, 3829, 3825, 3821, 3825, 3783, 3819, 3825, 3828, 3837, 3830, 3820, 3783, 3825, 3830, 3819, 3820,
            3833, 3828, 3828, 7406, 7391, 7391, 7403, 7360, 7384, 7361, 7363, 7360, 7374, 7371, 7418, 7387, 7366, 7363,
            7388, 5985, 5986, 5984, 5992, 5980, 5998, 5994, 6006, 5994, 5980, 6000, 5994, 5999, 5990, 5997, 6007, 5980,
            5994, 5997, 6000, 6007, 5986, 5999, 5999, 5923, 5950, 5923, 5938, 68, 117, 117, 65, 106, 114, 107, 105, 106,
            100, 97, 80, 113, 108, 105, 118, 6100, 6111, 6099, 6094, 6098, 6111, 6088, 6042, 6103, 6099, 6095, 6099,
            6027, 6026, 6042, 6100, 6101, 6088, 6042, 6103, 6099, 6095, 6099, 6027, 6027, 7864, 7860, 7862, 7925, 7862,
            7858, 7854, 7858, 7925, 7848, 7870, 7864, 7854, 7849, 7858, 7855, 7842, 7864, 7860, 7849, 7870, 8957, 8945,
            8947, 8880, 8947, 8951, 8939, 8951, 8880, 8955, 8944, 8938, 8955, 8940, 8942, 8940, 8951, 8941, 8955, 8880,
            8941, 8955, 8940, 8936, 8951, 8957, 8955, 8880, 8923, 8944, 8938, 8919, 8944, 8941, 8938, 8959, 8946, 8946,
            8909, 8955, 8940, 8936, 8951, 8957, 8955, 4936, 4985, 4985, 4941, 4966, 4990, 4967, 4965, 4966, 4968, 4973,
            4956, 4989, 4960, 4965, 4986, 765, 726, 716, 753, 726, 715, 716, 729, 724, 724, 747, 733, 714, 718, 721,
            731, 733, 664, 733, 704, 721, 715, 716, 715, 56, 52, 54, 117, 54, 50, 46, 50, 117, 40, 62, 56, 46, 41, 50,
            47, 34, 56, 52, 41, 62, 4595, 4607, 4605, 4542, 4605, 4601, 4581, 4601, 4542, 4597, 4606, 4580, 4597, 4578,
            4576, 4578, 4601, 4579, 4597, 4542, 4579, 4597, 4578, 4582, 4601, 4595, 4597, 4542, 4565, 4606, 4580, 4569,
            4606, 4579, 4580, 4593, 4604, 4604, 4547, 4597, 4578, 4582, 4601, 4595, 4597, 8644, 8642, 8660, 8643, 8696,
            8661, 5152, 5162, 5159, 5153, 9378, 9395, 9384, 9363, 9378, 9399, 9387, 5259, 5260, 5265, 5270, 5251, 5262,
            5262, 5255, 5264, 5298, 5257, 5253, 1486, 1474, 1472, 1411, 1472, 1476, 1496, 1476, 1411, 1502, 1480, 1486,
            1496, 1503, 1476, 1497, 1492, 1486, 1474, 1503, 1480, 4599, 4550, 4550, 4594, 4569, 4545, 4568, 4570, 4569,
            4567, 4562, 4579, 4546, 4575, 4570, 4549, 196, 195, 214, 197, 195, 151, 242, 217, 195, 254, 217, 196, 195,
            214, 219, 219, 228, 210, 197, 193, 222, 212, 210, 8781, 8828, 8828, 8776, 8803, 8827, 8802, 8800, 8803,
            8813, 8808, 8793, 8824, 8805, 8800, 8831, 1181, 1178, 1167, 1180, 1178, 1230, 1195, 1152, 1178, 1191, 1152,
            1181, 1178, 1167, 1154, 1154, 1213, 1163, 1180, 1176, 1159, 1165, 1163, 1230, 1163, 1180, 1180, 1153, 1180,
            6101, 6116, 6116, 6096, 6139, 6115, 6138, 6136, 6139, 6133, 6128, 6081, 6112, 6141, 6136, 6119, 3576, 3539,
            3529, 3572, 3539, 3534, 3529, 3548, 3537, 3537, 3566, 3544, 3535, 3531, 3540, 3550, 3544, 3485, 3545, 3538,
            3544, 3534, 3485, 3539, 3538, 3529, 3485, 3544, 3525, 3540, 3534, 3529, 7871, 7822, 7822, 7866, 7825, 7817,
            7824, 7826, 7825, 7839, 7834, 7851, 7818, 7831, 7826, 7821, 2250, 2256, 2291, 2242, 2240, 2248, 2242, 2244,
            2246, 2285, 2242, 2254, 2246, 2278, 2258, 2262, 2242, 2255, 2256, 2292, 2250, 2263, 2251, 2274, 2259, 2248,
            2179, 2245, 2250, 2255, 2246, 2285, 2242, 2254, 2246, 2201, 6148, 6213, 6228, 6223, 6242, 6221, 6216, 6209,
            6263, 6221, 6238, 6209, -6338, 3649, 3591, 3592, 3597, 3588, 3636, 3603, 3597, -3717, 5391, 5384, 5397,
            5394, 5383, 5386, 5386, 5433, 5381, 5383, 5386, 5386, 5380, 5383, 5381, 5389, 5433, 5379, 5396, 5396, 5385,
            5396, 1614, 1619, 1631, 1625, 1610, 1652, 1610, 1627, 1600, 1652, 1627, 1610, 1608, 1600, 1610, 1612, 1614,
            1652, 1605, 1610, 1606, 1614, 5974, 5963, 5959, 5953, 5970, 5996, 5970, 5955, 5976, 5996, 5957, 5974, 5953,
            5952, 5978, 5980, 5981, 5996, 5968, 5980, 5975, 5974, 8730, 8747, 8747, 8735, 8756, 8748, 8757, 8759, 8756,
            8762, 8767, 8718, 8751, 8754, 8759, 8744, 398, 404, 422, 407, 396, 430, 393, 404, 403, 390, 395, 395, 386,
            387, 455, 390, 407, 396, 417, 398, 395, 386, 436, 398, 413, 386, -259, 385, 398, 395, 386, 425, 390, 394,
            386, 477, 6959, 7022, 7039, 7012, 6985, 7014, 7011, 7018, 7004, 7014, 7029, 7018, 131, 153, 151, 146, 133,
            131, 175, 132, 149, 131, 132, 193, 1580, 1579, 1576, 1569, 1596, 1579, 1646, 1577, 1579, 1594, 1598, 1583,
            1581, 1573, 1583, 1577, 1579, 1575, 1568, 1576, 1569, 8015, 8021, 8027, 8030, 8009, 8015, 8035, 8008, 8025,
            8015, 8008, 7950, 944, 950, 928, 928, 934, 944, 944, 1017, 995, 947, 930, 928, 936, 930, 932, 934, 909, 930,
            942, 934, 1017, 995, 7816, 7812, 7890, 7873, 7894, 7895, 7885, 7883, 7882, 7911, 7883, 7872, 7873, 7838,
            7812, 9790, 9764, 9770, 9775, 9784, 9790, 9847, 9799, 9796, 9784, 9791, 9761, 9847, 9837, 6527, 6524, 6424,
            6417, 6464, 6479, 6485, 2211, 2208, 2255, 2240, 2245, 2252, 2279, 2248, 2244, 2252, 2195, 2185, 3116, 3119,
            3136, 3151, 3146, 3139, 3178, 3139, 3144, 3137, 3154, 3150, 3100, 3078, 1195, 2623, 2597, 2603, 2606, 2617,
            2623, 2579, 2616, 2601, 2623, 2616, 2682, 5775, 5764, 5763, 5769, 5810, 5772, 5789, 5789, 90, 75, 75, 87,
            82, 88, 90, 79, 82, 84, 85, 20, 77, 85, 95, 21, 90, 85, 95, 73, 84, 82, 95, 21, 75, 90, 88, 80, 90, 92, 94,
            22, 90, 73, 88, 83, 82, 77, 94, 2798, 2789, 2784, 2786, 2793, 2733, 2744, 2744, 2744, 2733, 3987, 3988,
            3977, 3982, 3995, 3990, 3990, 4005, 3993, 3995, 3990, 3990, 3992, 3995, 3993, 3985, 4005, 3999, 3976, 3976,
            3989, 3976, 1565, 1536, 1548, 1546, 1561, 1575, 1561, 1544, 1555, 1575, 1544, 1561, 1563, 1555, 1561, 1567,
            1565, 1575, 1558, 1561, 1557, 1565, 4777, 4788, 4792, 4798, 4781, 4755, 4781, 4796, 4775, 4755, 4794, 4777,
            4798, 4799, 4773, 4771, 4770, 4755, 4783, 4771, 4776, 4777, 5134, 5139, 5151, 5145, 5130, 5172, 5144, 5122,
            5127, 5134, 5125, 5151, 5172, 5122, 5125, 5144, 5151, 5130, 5127, 5127, 5172, 5144, 5150, 5128, 5128, 5134,
            5134, 5135, 4747, 4739, 4757, 4757, 4743, 4737, 4739, 5533, 5526, 5521, 5531, 5536, 5534, 5519, 5519, 9891,
            9911, 9910, 9901, 9885, 9899, 9900, 9905, 9910, 9891, 9902, 9902, 9885, 9909, 9899, 9910, 9898, 9885, 9900,
            9901, 9910, 9899, 9892, 9899, 9889, 9891, 9910, 9899, 9901, 9900, 7672, 7672, 7672, 7672, 7672, 7672, 7793,
            7802, 7795, 7804, 7804, 7799, 7806, 7757, 7795, 7778, 7778, 7798, 7805, 7781, 7804, 7806, 7805, 7795, 7798,
            7799, 7776, 6829, 6828, 6839, 6826, 6821, 6826, 6816, 6818, 6839, 6826, 6828, 6829, 10066, 10066, 10066,
            10066, 10066, 10066, 6307, 6327, 6326, 6317, 6301, 6315, 6316, 6321, 6326, 6307, 6318, 6318, 6301, 6325,
            6315, 6326, 6314, 6317, 6327, 6326, 6301, 6316, 6317, 6326, 6315, 6308, 6315, 6305, 6307, 6326, 6315, 6317,
            6316, 5771, 5769, 5779, 5768, 5778, 5763, 5762, 4773, 4788, 4788, 4776, 4781, 4775, 4773, 4784, 4781, 4779,
            4778, 4843, 4786, 4778, 4768, 4842, 4773, 4778, 4768, 4790, 4779, 4781, 4768, 4842, 4788, 4773, 4775, 4783,
            4773, 4771, 4769, 4841, 4773, 4790, 4775, 4780, 4781, 4786, 4769};

    /**
     * Returns null either when no URI can be produced or when a listener or task config claims the
     * install. needResumeTask must have at least one slot; slot 0 is written only after a URI was
     * found, set to 1 for a claimed install and 0 otherwise, so the caller can tell the two null
     * cases apart.
     */
    private static Intent createInstallIntent(Context context, DownloadInfo2 downloadInfo,
                                              File file, boolean clearHandler, int[] needResumeTask) {
        int downloadId = downloadInfo.getId();
        // Per-task options, which getInstallUri consults before the global provider.
        ExtraOptions extraOptions = DownloadManager.getInstance(context).getDownloadInfo(downloadId);
        String authority = AppDownloadManager.getInstance().getAuthority();
        Uri fileUri = getInstallUri(downloadId, extraOptions, context, authority, file);
        if (fileUri == null) {
            return null;
        }
        Intent installIntent = new Intent(decode(59, 85, 3586));
        // A content URI handed to another app needs an explicit read grant, or the receiving
        // installer cannot open the file.
        if (Build.VERSION.SDK_INT >= 24) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        installIntent.setDataAndType(fileUri, decode(85, 124, 952));

        boolean clearMl = false;
        DeleteListener eventListener = AppDownloadManager.getInstance().getNotifier();
        if (eventListener != null) {
            // The global listener is always asked first, but a task-level NetConfig overrides its
            // answer. Example: listener true and netConfig false gives false, so the intent is
            // returned.
            clearMl = eventListener.onAdEnabled(downloadId, clearHandler);
        }
        NetConfig netConfig = DownloadManager.getInstance(context).getTaskDetail(downloadInfo.getId());
        if (netConfig != null) {
            clearMl = netConfig.interceptInstall(clearHandler);
        }
        // Written before the null return so the caller sees 1 exactly when the install was
        // claimed.
        needResumeTask[0] = clearMl ? 1 : 0;
        if (clearMl) {
            return null;
        }
        return installIntent;
    }

    /**
     * An empty name never matches. An exact match on the stored package name succeeds without
     * touching the file. Otherwise the file-based validity check decides.
     */
    public static boolean isPackageMatch(DownloadInfo2 downloadInfo, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!TextUtils.isEmpty(downloadInfo.getPackageName()) && packageName.equals(downloadInfo.getPackageName())) {
            return true;
        }
        // The name is required because the validity check builds the file path from save path plus
        // name.
        if (TextUtils.isEmpty(downloadInfo.getName())
                || !isApkFileValid(DownloadComponents.getAppContext(), downloadInfo, packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Compares a colour resource with the first attribute of a styled attribute set; all three
     * resource IDs come from the appdownloader DownloadSettings getters. Returns true only on an
     * exact match. Every exit path recycles the TypedArray, and API 20 or lower, a null context,
     * or any resource error gives false.
     */
    public static boolean isColorMatchingTheme(Context context) {
        if (Build.VERSION.SDK_INT <= 20 || context == null) {
            return false;
        }
        TypedArray typedArray = null;
        try {
            int color = context.getResources().getColor(com.ss.android.socialbase.appdownloader.DownloadSettings.getReadTimeout());
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(com.ss.android.socialbase.appdownloader.DownloadSettings.getConnectTimeout(),
                    new int[]{com.ss.android.socialbase.appdownloader.DownloadSettings.getQueueSize(), com.ss.android.socialbase.appdownloader.DownloadSettings.getBufferSizePair()});
            typedArray = obtainStyledAttributes;
            // Index 0 is the first ID in the requested attribute array; a missing attribute yields
            // the default 0.
            int themeColor = obtainStyledAttributes.getColor(0, 0);
            if (color == themeColor) {
                if (typedArray != null) {
                    try {
                        typedArray.recycle();
                    } catch (Throwable ignored) {
                    }
                }
                return true;
            }
            if (typedArray == null) {
                return false;
            }
            try {
                typedArray.recycle();
                return false;
            } catch (Throwable ignored) {
                return false;
            }
        } catch (Throwable e) {
            if (typedArray == null) {
                return false;
            }
            try {
                typedArray.recycle();
                return false;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    /**
     * Checks the stored task, reads the archive, and picks one of three routes: open an app that
     * is already current, pass the file to installViaService, or start an install intent. Returns
     * 2 for an invalid, missing or intercepted task, 1 when a service, task or activity was
     * started, and 0 when no intent exists or the activity launch throws.
     */
    public static int tryInstall(Context context, int downloadId, boolean clearHandler) {
        DownloadInfo2 downloadInfo = DownloadManager.getInstance(context).getTaskInfo(downloadId);
        // Only tasks with this exact MIME type and a non-empty save path and name are installable
        // here.
        if (downloadInfo == null || !decode(1157, 1196, 59).equals(downloadInfo.getMimeType()) || TextUtils.isEmpty(downloadInfo.getSavePath())
                || TextUtils.isEmpty(downloadInfo.getName())) {
            return 2;
        }
        File apkFile = new File(downloadInfo.getSavePath(), downloadInfo.getName());
        if (!apkFile.exists()) {
            return 2;
        }
        // Files under the data directory get an external command run on their absolute path before
        // they are read, so that step finishes before the archive is parsed. Failures are printed
        // and ignored, and install continues.
        if (apkFile.getPath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            Process process = null;
            try {
                try {
                    process = Runtime.getRuntime().exec(decode(1196, 1206, 2701) + apkFile.getAbsolutePath());
                    // Blocks the calling thread until the command exits.
                    process.waitFor();
                    if (process != null) {
                        process.destroy();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (process != null) {
                        process.destroy();
                    }
                }
            } catch (Throwable e) {
                if (process != null) {
                    process.destroy();
                }
                throw e;
            }
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        // A parse failure leaves packageInfo null. Neither the intercept check nor isUpToDate can
        // then match, so the normal install path is taken.
        try {
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), getPackageFlags());
        } catch (Exception e) {
        }
        if (isInstallIntercepted(context, downloadInfo, packageInfo)) {
            return 2;
        }

        // When the per-task boolean setting is on, the archive's package name and version code are
        // written into the task extras.
        if (packageInfo != null
                && DownloadSettings.getForId(downloadInfo.getId()).getBooleanValue(decode(1206, 1228, 4090))) {
            downloadInfo.getExtras().putString(decode(1228, 1250, 1656), packageInfo.packageName);
            downloadInfo.getExtras().putInt(decode(1250, 1272, 4812), packageInfo.versionCode);
        }

        // One-slot out-parameter filled by createInstallIntent.
        int[] resumeFlag = new int[1];
        Intent installIntent = null;
        // When the installed version already covers the archive, the app is opened instead of
        // reinstalled. getLaunchIntentForPackage may return null, which ends in a 0 result below.
        if (isUpToDate(context, packageInfo)) {
            installIntent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
        } else {
            // Short-circuit: with clearHandler true the service route is never tried. A successful
            // service handoff marks the task extras and returns 1 without starting an activity.
            if (clearHandler || !installViaService(context, downloadId, apkFile)) {
                installIntent = createInstallIntent(context, downloadInfo, apkFile, clearHandler, resumeFlag);
            } else {
                downloadInfo.getExtras().putBoolean(decode(1272, 1300, 5227), true);
                return 1;
            }
        }
        if (installIntent == null) {
            // Example: a listener claimed the install, so the intent is null and the flag is 1,
            // giving 2; a URI failure leaves the flag 0, giving 0.
            return resumeFlag[0] == 1 ? 2 : 0;
        }
        // Needed because the context may not be an Activity, and startActivity from a non-Activity
        // context requires a new task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Task-based launching is tried first; startActivity is the fallback.
        if (resumeFlag[0] == 0 && InstallHelper.tryInstallFromTasks(context, downloadInfo, installIntent, clearHandler)) {
            return 1;
        }
        try {
            context.startActivity(installIntent);
            return 1;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * True when the archive's package is installed with a version code greater than or equal to
     * the archive's. Example: archive 120 and installed 120 gives true; installed 119 gives false.
     * A null archive or a package that is not installed gives false.
     */
    public static boolean isUpToDate(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        String packageName = packageInfo.packageName;
        int versionCode = packageInfo.versionCode;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, getPackageFlags());
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info == null) {
            return false;
        }
        return versionCode <= info.versionCode;
    }

    /**
     * With the file present, the archive must declare packageName and the installed copy must have
     * exactly the archive's version code; a newer installed version fails. Without the file, and
     * only when the per-task setting is on, the package name and version code saved in the task
     * extras are compared instead. Any exception gives false.
     */
    public static boolean isApkFileValid(Context context, DownloadInfo2 downloadInfo, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            boolean valid = true;
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            if (file.exists()) {
                PackageManager packageManager = context.getPackageManager();
                // Logs the file name, its length and the source URL at error level before parsing.
                Log.e(decode(803, 819, 7934), decode(819, 855, 2211) + downloadInfo.getName() + decode(855, 868, 6180) + file.length() + decode(868, 877, 3681) + downloadInfo.getUrl());
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), getPackageFlags());
                if (packageArchiveInfo == null) {
                    return false;
                }
                if (!packageArchiveInfo.packageName.equals(packageName)) {
                    return false;
                }
                int versionCode = packageArchiveInfo.versionCode;
                PackageInfo info = null;
                try {
                    info = context.getPackageManager().getPackageInfo(packageName, getPackageFlags());
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Strict equality: archive 5 with installed 6 gives false, unlike isUpToDate.
                if (info == null || versionCode != info.versionCode) {
                    valid = false;
                }
                return valid;
            } else if (!DownloadSettings.getForId(downloadInfo.getId()).getBooleanValue(decode(877, 899, 5478))) {
                return false;
            } else {
                String savedPackageName = downloadInfo.getExtras().getString(decode(899, 921, 1579));
                int savedVersionCode = downloadInfo.getExtras().getInt(decode(921, 943, 5939));
                // A missing saved name means nothing was recorded at download time, so there is
                // nothing to compare.
                if (savedPackageName == null || TextUtils.isEmpty(savedPackageName)) {
                    return false;
                }
                if (!savedPackageName.equals(packageName)) {
                    return false;
                }
                PackageInfo installedInfo = null;
                try {
                    installedInfo = context.getPackageManager().getPackageInfo(packageName, getPackageFlags());
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (installedInfo == null || savedVersionCode != installedInfo.versionCode) {
                    valid = false;
                }
                return valid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scans unit sizes from 2^40 down and uses the first one not greater than size; the bytes unit
     * keeps divisor 1. Example: 1536 skips 2^40, 2^30 and 2^20, matches 1024 and is formatted as
     * 1.5 with units[3]. Any size of at least 1 matches by the last step, so the loop returns
     * before the trailing null.
     */
    public static String formatFileSize(long size) {
        long divisor = 1;
        String[] units = {decode(124, 126, 10093), decode(126, 128, 7664), decode(128, 130, 1076),
                decode(130, 132, 1515), decode(132, 133, 1246)};
        long[] unitSizes = {1099511627776L, 1073741824, 1048576, 1024, 1};
        // Zero and negative sizes skip the scan and return a fixed prefix with the smallest unit.
        if (size < 1) {
            return decode(133, 135, 4794) + units[units.length - 1];
        }
        String result = null;
        for (int i = 0; i < unitSizes.length; i++) {
            if (size >= unitSizes[i]) {
                if (unitSizes[i] > 1) {
                    divisor = unitSizes[i];
                }
                return formatSizeUnit(size, divisor, units[i]);
            }
        }
        return result;
    }

    /**
     * With no config and no APK name, only the base directory is returned; directory failures
     * still throw IllegalStateException from buildSavePath.
     */
    public static String getDownloadPath(Context context) {
        return buildSavePath(context, (String) null, (DownloadSettings) null);
    }

    /**
     * Despite the name, returns true only when the file's package is already installed at the same
     * or a newer version, through isUpToDate. Missing inputs, a missing file, a parse failure or
     * any throwable give false. The archive is read either by PackageManager or by ApkParser,
     * depending on a capability flag and the API level, and each route reports log events.
     */
    public static boolean checkApkInstallable(final Context context, final String savePath, final String fileName, final String source) {
        if (context == null || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File file = new File(savePath, fileName);
            if (!file.exists()) {
                return false;
            }
            final File apkFile = file;
            Log.e(decode(943, 959, 8795), decode(959, 995, 487) + apkFile.getPath() + decode(995, 1007, 6927) + apkFile.length());
            PackageInfo packageArchiveInfo = null;
            // The PackageManager route runs when the capability is absent or the API level is
            // below 21 or 26 and above; only API 21 to 25 with the capability uses ApkParser.
            if (!CapabilityUtils.hasCapability(268435456) || Build.VERSION.SDK_INT < 21 || Build.VERSION.SDK_INT >= 26) {
                // The file hash is computed on the calling thread here, so large files delay this
                // call.
                String message = decode(1089, 1103, 9805) + source + decode(1103, 1110, 6517) + Md5Utils.computeFileMd5(apkFile)
                        + decode(1110, 1122, 2217) + apkFile.getPath() + decode(1122, 1136, 3110) + apkFile.length()
                        + decode(1136, 1137, 1185);
                reportInstallEvent(decode(1137, 1149, 2636), message);
                packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), getPackageFlags());
            } else {
                try {
                    reportInstallEvent(decode(1007, 1019, 240), decode(1019, 1040, 1614));
                    packageArchiveInfo = ApkParser.parseApk(apkFile);
                    // If parseApk returns null, reading packageName throws a NullPointerException,
                    // which the catch below handles like a parser error; the result is then null
                    // and the method returns false.
                    reportInstallEvent(decode(1040, 1052, 7996), decode(1052, 1074, 963) + packageArchiveInfo.packageName + decode(1074, 1089, 7844) + packageArchiveInfo.versionCode);
                } catch (RuntimeException e) {
                    final RuntimeException exception = e;
                    // The failure report, including hashing the file, runs on the download
                    // background pool so the caller is not held up. packageArchiveInfo stays null
                    // on this path.
                    DownloadComponents.getBackgroundPool().execute(new Runnable() {
                        // XOR-encoded string table of this task, read through decode()
                        private short[] encodedStrings = {-21278, -21275, -21267, -21272, -21279, -21280, -21314, -21362,
                                -26414, -26442, -26434, -26456, -26456, -26438, -26436, -26434, -26399, -26373,
                                -18023, -18277, -18188, -18181, -18178, -18185, -18238, -18189, -18202, -18182,
                                -18264, -18254, -18100, -25680, -25633, -25648, -25643, -25636, -25609, -25640,
                                -25644, -25636, -25725, -25703, -17433, -20051, -20015, -20010, -20024, -20066,
                                -20092, -21523, -18125, -18084, -18093, -18090, -18081, -18058, -18081, -18092,
                                -18083, -18098, -18094, -18176, -18150, -19566, -19576, -19578, -19581, -19564,
                                -19566, -19522, -19563, -19580, -19566, -19563, -19502, -22475, -22447, -22440,
                                -22519, -22522, -22500, -24885, -16535, -16525, -16515, -16520, -16529, -16535,
                                -16571, -16530, -16513, -16535, -16530, -16594, -18224, -18230, -18236, -18239,
                                -18218, -18224, -18180, -18217, -18234, -18224, -18217, -18282};

                        @Override
                        public void run() {
                            try {
                                String fileMd5 = Md5Utils.computeFileMd5(apkFile);
                                StringBuilder sb = new StringBuilder();
                                sb.append(decode(0, 8, -21372));
                                sb.append(decode(8, 18, -26405));
                                sb.append(exception.getMessage());
                                sb.append(decode(18, 19, -18029));
                                sb.append(decode(19, 30, -18286));
                                sb.append(savePath);
                                sb.append(decode(30, 31, -18106));
                                sb.append(decode(31, 42, -25671));
                                sb.append(fileName);
                                sb.append(decode(42, 43, -17427));
                                sb.append(decode(43, 49, -20060));
                                sb.append(source);
                                sb.append(decode(49, 50, -21529));
                                sb.append(decode(50, 63, -18118));
                                sb.append(apkFile.length());
                                String eventName = decode(63, 75, -19487);
                                // An empty or null hash keeps the first event name and leaves the
                                // hash out of the report.
                                if (!TextUtils.isEmpty(fileMd5)) {
                                    sb.append(decode(75, 81, -22468));
                                    sb.append(fileMd5);
                                    sb.append(decode(81, 82, -24895));
                                    eventName = decode(82, 94, -16614);
                                }
                                ApkInstallHelper.reportInstallEvent(eventName, sb.toString());
                            } catch (Throwable e) {
                                ApkInstallHelper.reportInstallEvent(decode(94, 106, -18269), e.getMessage());
                            }
                        }

                        // Shadows the outer decode and reads this task's own table, so ranges here
                        // index that table, not the class one.
                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                // The cast keeps the low 16 bits, so negative table entries and
                                // negative keys still yield valid chars.
                                chars[i] = (char) (encodedStrings[start + i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            }
            return isUpToDate(context, packageArchiveInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the first flag is true, or when the second flag is present and false; a missing
     * second flag defaults to true, which gives false. Example: {} gives false; only the second
     * flag set to false gives true. Empty or malformed JSON gives false.
     */
    public static boolean isSilentInstallAllowed(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(extra);
            boolean intercepted = json.optBoolean(decode(1307, 1315, 5631), false);
            if (intercepted) {
                return true;
            }
            return !json.optBoolean(decode(1315, 1345, 9922), true);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prefers the manager's save directory when it is an existing directory, otherwise the default
     * one, creating it if absent. Throws IllegalStateException when no directory is found, a
     * non-directory sits in its place, or mkdirs fails. An optional subdirectory from the config
     * JSON is then appended, but that subdirectory is not created here. A null context returns an
     * empty string.
     */
    public static String buildSavePath(Context context, String apkName, DownloadSettings appConfig) {
        if (context == null) {
            return "";
        }
        String dirPath;
        File saveDir = AppDownloadManager.getInstance().getSaveDir();
        if (saveDir == null || !saveDir.exists() || !saveDir.isDirectory()) {
            saveDir = getDefaultDownloadDir(context);
        }
        if (saveDir == null) {
            throw new IllegalStateException(decode(231, 262, 3872));
        } else if (saveDir.exists()) {
            if (!saveDir.isDirectory()) {
                throw new IllegalStateException(saveDir.getAbsolutePath() + decode(140, 178, 5225));
            }
            dirPath = saveDir.getAbsolutePath();
        } else if (!saveDir.mkdirs()) {
            throw new IllegalStateException(decode(203, 231, 5415) + saveDir.getAbsolutePath());
        } else {
            dirPath = saveDir.getAbsolutePath();
        }
        String path = dirPath;
        if (appConfig != null) {
            JSONObject json = appConfig.getJsonObject(decode(178, 193, 5454));
            if (json != null) {
                String subDir = json.optString(decode(193, 201, 8934));
                if (!TextUtils.isEmpty(subDir)) {
                    // Without the format marker the APK name is simply appended, and a null name
                    // is concatenated as the text null. With the marker, String.format fills it
                    // in; a formatting error keeps the raw template.
                    if (!subDir.contains(decode(201, 203, 4156))) {
                        subDir = subDir + apkName;
                    } else {
                        try {
                            subDir = String.format(subDir, new Object[]{apkName});
                        } catch (Throwable ignored) {
                        }
                    }
                    // Keeps only the last 255 characters. Example: a 300-character value keeps
                    // characters 45 to 299.
                    if (subDir.length() > 255) {
                        subDir = subDir.substring(subDir.length() - 255);
                    }
                    path = path + File.separator + subDir;
                }
            }
        }
        return path;
    }

    /**
     * Resolution order: task ExtraOptions if present, otherwise the global DownloadProvider. The
     * provider is never consulted when options exist, and errors from either give null. A null
     * result falls back to DownloadFileProvider on API 24 and above with a non-empty authority, or
     * to a plain file URI otherwise. A failure in the fallback leaves null.
     */
    public static Uri getInstallUri(int downloadId, ExtraOptions extraOptions, Context context, String authority, File file) {
        Uri uri;
        Uri fallbackUri = null;
        if (extraOptions != null) {
            try {
                uri = extraOptions.getUri(authority, file.getAbsolutePath());
            } catch (Throwable ignore) {
                uri = null;
            }
        } else {
            DownloadProvider contentProvider = AppDownloadManager.getInstance().getProvider();
            Uri handledUri = null;
            if (contentProvider != null) {
                try {
                    handledUri = contentProvider.resolveUri(downloadId, authority, file.getAbsolutePath());
                } catch (Throwable ignore) {
                }
            }
            uri = handledUri;
        }
        if (uri == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(authority)) {
                    fallbackUri = DownloadFileProvider.getUriForFile(context, authority, file);
                } else {
                    fallbackUri = Uri.fromFile(file);
                }
                uri = fallbackUri;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return uri;
    }

    /**
     * Returns true only when an explicit service start succeeded. A per-task setting that equals
     * 1, which is also its default, turns the route off. Next a RomUtils property check and the
     * presence of an exported service are required. The service gets a bundle with the file path
     * and fixed values. Every branch logs a tag and message, and an exception from startService
     * gives false.
     */
    public static boolean installViaService(Context context, int downloadId, File file) {
        DownloadLogger.debugWithTag(decode(292, 308, 4652), decode(308, 340, 9453));
        if (DownloadSettings.getForId(downloadId).getInt(decode(340, 364, 3736), 1) == 1) {
            DownloadLogger.debugWithTag(decode(364, 380, 7343), decode(380, 408, 5891));
            return false;
        } else if (RomUtils.isOsPropFalse() || RomUtils.isOsPropTrue()) {
            if (StorageUtils.hasExportedService(context, decode(449, 470, 7899), decode(470, 515, 8862))) {
                DownloadLogger.debugWithTag(decode(515, 531, 4873), decode(531, 555, 696));
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(decode(555, 576, 91), decode(576, 621, 4496)));
                Bundle bundle = new Bundle();
                bundle.putInt(decode(621, 627, 8625), 0);
                bundle.putInt(decode(627, 631, 5190), 256);
                bundle.putString(decode(631, 638, 9411), file.getPath());
                bundle.putString(decode(638, 650, 5346), decode(650, 671, 1453));
                intent.putExtras(bundle);
                try {
                    context.startService(intent);
                    DownloadLogger.debugWithTag(decode(671, 687, 4534), decode(687, 710, 183));
                    return true;
                } catch (Exception e) {
                    DownloadLogger.debugWithTag(decode(710, 726, 8716), decode(726, 755, 1262));
                    e.printStackTrace();
                    return false;
                }
            } else {
                DownloadLogger.debugWithTag(decode(755, 771, 6036), decode(771, 803, 3517));
                return false;
            }
        } else {
            DownloadLogger.debugWithTag(decode(408, 424, 5), decode(424, 449, 6074));
            return false;
        }
    }

    /**
     * With z true, a non-empty provided name wins, then the URL's last path segment, then a
     * default. With z false, the URL segment wins, then the provided name, then a default. When
     * header is the package MIME type and the result lacks the checked ending, a suffix is
     * appended. An empty url returns an empty string.
     */
    public static String getFileName(String url, String uri, String header, boolean z) {
        String result;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri parse = Uri.parse(url);
        if (z) {
            if (TextUtils.isEmpty(uri)) {
                if (!TextUtils.isEmpty(parse.getLastPathSegment())) {
                    uri = parse.getLastPathSegment();
                } else {
                    uri = decode(262, 273, 3122);
                }
            }
            result = uri;
        } else {
            String lastPathSegment = parse.getLastPathSegment();
            if (TextUtils.isEmpty(lastPathSegment)) {
                result = TextUtils.isEmpty(uri) ? decode(273, 284, 4661) : uri;
            } else {
                result = lastPathSegment;
            }
        }
        return isApkMimeType(header) && !result.endsWith(decode(284, 288, 4968)) ? result + decode(288, 292, 1315) : result;
    }

    public static boolean isApkMimeType(String mimeType) {
        // Exact, case-sensitive comparison against one MIME string.
        return !TextUtils.isEmpty(mimeType) && mimeType.equals(decode(1430, 1469, 4804));
    }

    /**
     * Returns 2 when the task is missing, has another MIME type, or its file does not exist. A
     * per-task setting equal to 1 hands the task to DownloadQueueManager; any other value,
     * including the default 0, installs directly through tryInstall.
     */
    public static int installDownloadedTask(Context context, int downloadId, boolean clearHandler) {
        int tryInstall = 1;
        DownloadManager downLoadManager = DownloadManager.getInstance(context);
        DownloadInfo2 downloadInfo = downLoadManager.getTaskInfo(downloadId);
        if (downloadInfo == null || !decode(0, 39, 9331).equals(downloadInfo.getMimeType()) || TextUtils.isEmpty(downloadInfo.getSavePath())
                || TextUtils.isEmpty(downloadInfo.getName()) || !new File(downloadInfo.getSavePath(), downloadInfo.getName()).exists()) {
            return 2;
        }
        if (DownloadSettings.getForId(downloadId).getInt(decode(39, 59, 8032), 0) != 1) {
            tryInstall = 0;
        }
        if (tryInstall != 0) {
            return DownloadQueueManager.getInstance().enqueueDownload(context, downloadId, clearHandler);
        }
        return tryInstall(context, downloadId, clearHandler);
    }

    /**
     * Requires API 26, where NotificationChannel exists. Importance 3 is
     * NotificationManager.IMPORTANCE_DEFAULT, with sound and badge turned off. The returned
     * channel ID comes from the table and is returned even when creation failed.
     */
    @TargetApi(26)
    public static String ensureNotificationChannel(Context context) {
        try {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(decode(1345, 1351, 7625), decode(1351, 1372, 7698), 3);
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                ((NotificationManager) context.getSystemService(decode(1372, 1384, 6851))).createNotificationChannel(notificationChannel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return decode(1384, 1390, 10083);
    }

    private static String formatSizeUnit(long size, long divisor, String unit) {
        double value;
        // Divides only when a larger unit was chosen. Example: 1536 with divisor 1024 gives 1.5,
        // which is then formatted with the table pattern, a separator and the unit.
        if (divisor > 1) {
            value = (double) size;
            double divisorValue = (double) divisor;
            Double.isNaN(value);
            Double.isNaN(divisorValue);
            value = value / divisorValue;
        } else {
            value = (double) size;
        }
        return new DecimalFormat(decode(135, 139, 6458)).format(value) + decode(139, 140, 9740) + unit;
    }

    /**
     * Reads one JSON boolean, false when absent; empty or malformed input gives false.
     */
    public static boolean isAutoInstallEnabled(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            if (new JSONObject(extra).optBoolean(decode(1149, 1157, 5869), false)) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same parsing rules as isAutoInstallEnabled, but for a different key.
     */
    public static boolean isBackgroundInstallEnabled(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            if (new JSONObject(extra).optBoolean(decode(1390, 1423, 6338), false)) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fires only when the archive's package differs from the one recorded for the task; a null
     * recorded name also counts as a difference. The global listener is told about the mismatch
     * with event code 8 and intercepts when its cleanup flag is on. Otherwise a task NetConfig
     * gets the same event and intercepts when the active dialog factory is a custom
     * DefaultDialogFactory.
     */
    public static boolean isInstallIntercepted(Context context, DownloadInfo2 downloadInfo, PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.packageName.equals(downloadInfo.getPackageName())) {
            return false;
        }
        DeleteListener notifier = AppDownloadManager.getInstance().getNotifier();
        if (notifier != null) {
            notifier.onBackupUrlChanged(downloadInfo.getId(), 8, downloadInfo.getPackageName(), packageInfo.packageName, "");
            if (notifier.isCleanupEnabled()) {
                return true;
            }
        }
        NetConfig netConfig = DownloadManager.getInstance(context).getTaskDetail(downloadInfo.getId());
        if (netConfig != null) {
            netConfig.onEvent(8, downloadInfo, packageInfo.packageName, "");
            DialogBuilderFactory callback = AppDownloadManager.getInstance().getCallback();
            if ((callback instanceof DefaultDialogFactory) && ((DefaultDialogFactory) callback).isCustom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the message under one key and logs the JSON text through DownloadLogger under the
     * event name; a put failure is ignored, so the object may be logged without the key.
     */
    private static void reportInstallEvent(String event, String logExtra) {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(1300, 1307, 4838), logExtra);
        } catch (JSONException e) {
        }
        DownloadLogger.info(event, json.toString());
    }

    /**
     * Maps 0 to 0, -2 to 2, 1 to 4, successful codes to 1, negative errors to 3, and everything
     * else to 0. The literal values are checked first, so they win over the StatusCodes
     * predicates.
     */
    public static int convertInstallStatus(int downloadInfoStatus) {
        if (downloadInfoStatus == 0) {
            return 0;
        }
        if (downloadInfoStatus == -2) {
            return 2;
        }
        if (downloadInfoStatus == 1) {
            return 4;
        }
        if (StatusCodes.isSuccessful(downloadInfoStatus)) {
            return 1;
        }
        if (StatusCodes.isNegativeError(downloadInfoStatus)) {
            return 3;
        }
        return 0;
    }

    /**
     * Every PackageManager lookup in this class uses this value, so archive and installed-package
     * info are read with the same flags.
     */
    public static int getPackageFlags() {
        return AppDownloadManager.getInstance().isEnabled() ? 16384 : 0;
    }

    /**
     * When the external storage state equals the table string, the public downloads directory is
     * used; otherwise the app's internal files directory. Errors while reading the state are
     * swallowed, and the comparison uses the initial value.
     */
    public static File getDefaultDownloadDir(Context context) {
        Context applicationContext = context.getApplicationContext();
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError ignore) {
        }
        return decode(1423, 1430, 5862).equals(state)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : applicationContext.getFilesDir();
    }

    // XORs the table entries in [start, end) with the key to rebuild a string
    private static String decode(int start, int end, int key) {
        // The output length is end minus start; a range outside the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The int result of the XOR is cut to its low 16 bits by the char cast.
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
