/*
 * Builds and posts a custom download notification whenever the base notification item reports a
 * status change. onStatusChanged calls buildNotification. That method maps the task status to a
 * notification type through ApkInstallHelper and picks an icon, click and delete intents, and
 * ongoing or auto-cancel behaviour. It then fills a RemoteViews layout whose view ids come from
 * DownloadSettings getters. Every literal action, extra key, setting key and resource name is read
 * from the static table through decodeString. The directory, name and packageName fields are set
 * by the constructor and refreshed by updateFromTask, and they feed the auto-install and
 * installability checks.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;

/**
 * Relies on the base item for status, byte counts, id, name, create time, update count, posting
 * and the paused flag; this class only turns that state into a Notification.
 */
public class DownloadNotification extends DownloadNotificationItem {

    /**
     * Each entry is one char XORed with a key, and each string occupies a contiguous slice
     * addressed by start and end indices at the call sites. Inserting or removing entries shifts
     * every later slice, so all index pairs below must stay in step with this table.
     */
    private static short[] encodedStrings = {8123, 8102, 8106, 8108, 8127, 8065, 8125, 8114, 8119, 8125, 8117, 8065, 8122, 8113,
            8105, 8112, 8114, 8113, 8127, 8122, 8065, 8119, 8122, 8109, 4455, 4474, 4470, 4464, 4451, 4445, 4449, 4462,
            4459, 4449, 4457, 4445, 4454, 4461, 4469, 4460, 4462, 4461, 4451, 4454, 4445, 4470, 4475, 4466, 4455, 4540,
            4513, 4525, 4523, 4536, 4486, 4543, 4523, 4534, 4532, 4486, 4535, 4534, 4525, 4528, 4543, 4528, 4538, 4536,
            4525, 4528, 4534, 4535, 1488, 1473, 1473, 1501, 1496, 1490, 1488, 1477, 1496, 1502, 1503, 1438, 1479, 1503,
            1493, 1439, 1488, 1503, 1493, 1475, 1502, 1496, 1493, 1439, 1473, 1488, 1490, 1498, 1488, 1494, 1492, 1436,
            1488, 1475, 1490, 1497, 1496, 1479, 1492, 7378, 7379, 7368, 7381, 7386, 7381, 7391, 7389, 7368, 7381, 7379,
            7378, 7395, 7368, 7385, 7364, 7368, 7395, 7379, 7372, 7368, 7012, 7026, 7011, 6984, 7033, 7032, 7011, 7038,
            7025, 7038, 7028, 7030, 7011, 7038, 7032, 7033, 6984, 7024, 7013, 7032, 7010, 7015, 5144, 5140, 5142, 5205,
            5128, 5128, 5205, 5146, 5141, 5151, 5129, 5140, 5138, 5151, 5205, 5128, 5140, 5144, 5138, 5146, 5143, 5145,
            5146, 5128, 5150, 5205, 5178, 5163, 5163, 5156, 5183, 5172, 5164, 5173, 5175, 5172, 5178, 5183, 5182, 5161,
            520, 519, 525, 539, 518, 512, 525, 583, 538, 538, 583, 512, 519, 541, 524, 519, 541, 583, 520, 522, 541,
            512, 518, 519, 583, 557, 550, 574, 551, 549, 550, 552, 557, 566, 550, 569, 556, 551, 2708, 2709, 2702, 2707,
            2716, 2707, 2713, 2715, 2702, 2707, 2709, 2708, 2725, 2713, 2710, 2707, 2713, 2705, 2725, 2707, 2708, 2697,
            2702, 2715, 2710, 2710, 2725, 2715, 2703, 2702, 2709, 2725, 2713, 2715, 2708, 2713, 2719, 2710, 2396, 2387,
            2393, 2383, 2386, 2388, 2393, 2323, 2382, 2382, 2323, 2388, 2387, 2377, 2392, 2387, 2377, 2323, 2396, 2398,
            2377, 2388, 2386, 2387, 2323, 2425, 2418, 2410, 2419, 2417, 2418, 2428, 2425, 2402, 2425, 2424, 2417, 2424,
            2409, 2424, 5278, 5265, 5275, 5261, 5264, 5270, 5275, 5329, 5260, 5260, 5329, 5270, 5265, 5259, 5274, 5265,
            5259, 5329, 5278, 5276, 5259, 5270, 5264, 5265, 5329, 5307, 5296, 5288, 5297, 5299, 5296, 5310, 5307, 5280,
            5303, 5302, 5307, 5306, 6708, 6715, 6705, 6695, 6714, 6716, 6705, 6779, 6694, 6694, 6779, 6716, 6715, 6689,
            6704, 6715, 6689, 6779, 6708, 6710, 6689, 6716, 6714, 6715, 6779, 6673, 6682, 6658, 6683, 6681, 6682, 6676,
            6673, 6666, 6673, 6672, 6681, 6672, 6657, 6672, 3743, 3726, 3726, 3738, 3729, 3721, 3728, 3730, 3729, 3743,
            3738, 3739, 3724, 3745, 3738, 3729, 3721, 3728, 3730, 3729, 3743, 3738, 3745, 3723, 3728, 3733, 3728, 3729,
            3721, 3728, 3745, 3722, 3735, 3722, 3730, 3739, 8291, 8300, 8294, 8304, 8301, 8299, 8294, 8236, 8305, 8305,
            8236, 8299, 8300, 8310, 8295, 8300, 8310, 8236, 8291, 8289, 8310, 8299, 8301, 8300, 8236, 8262, 8269, 8277,
            8268, 8270, 8269, 8259, 8262, 8285, 8257, 8270, 8267, 8257, 8265, 7242, 7243, 7248, 7245, 7234, 7245, 7239,
            7237, 7248, 7245, 7243, 7242, 7291, 7242, 7237, 7241, 7233, 1285, 1304, 1300, 1298, 1281, 1343, 1283, 1292,
            1289, 1283, 1291, 1343, 1284, 1295, 1303, 1294, 1292, 1295, 1281, 1284, 1343, 1289, 1284, 1299, 7634, 7631,
            7619, 7621, 7638, 7656, 7636, 7643, 7646, 7636, 7644, 7656, 7635, 7640, 7616, 7641, 7643, 7640, 7638, 7635,
            7656, 7619, 7630, 7623, 7634, 5944, 6568, 6585, 6585, 6573, 6566, 6590, 6567, 6565, 6566, 6568, 6573, 6572,
            6587, 6550, 6567, 6566, 6589, 6560, 6575, 6560, 6570, 6568, 6589, 6560, 6566, 6567, 6550, 6573, 6566, 6590,
            6567, 6565, 6566, 6568, 6573, 6550, 6585, 6568, 6588, 6586, 6572, 1391, 1406, 1406, 1386, 1377, 1401, 1376,
            1378, 1377, 1391, 1386, 1387, 1404, 1361, 1376, 1377, 1402, 1383, 1384, 1383, 1389, 1391, 1402, 1383, 1377,
            1376, 1361, 1386, 1377, 1401, 1376, 1378, 1377, 1391, 1386, 1361, 1404, 1387, 1405, 1403, 1379, 1387, 9629,
            9612, 9612, 9616, 9621, 9631, 9629, 9608, 9621, 9619, 9618, 9683, 9610, 9618, 9624, 9682, 9629, 9618, 9624,
            9614, 9619, 9621, 9624, 9682, 9612, 9629, 9631, 9623, 9629, 9627, 9625, 9681, 9629, 9614, 9631, 9620, 9621,
            9610, 9625, 7227, 7228, 7202, 7284, 7278, 2366, 2354, 2416, 2419, 2417, 2425, 2407, 2402, 2375, 2400, 2430,
            2344, 2354, 8388, 8405, 8405, 8385, 8394, 8402, 8395, 8393, 8394, 8388, 8385, 8384, 8407, 8442, 8395, 8394,
            8401, 8396, 8387, 8396, 8390, 8388, 8401, 8396, 8394, 8395, 8442, 8385, 8394, 8402, 8395, 8393, 8394, 8388,
            8385, 8442, 8390, 8394, 8392, 8405, 8393, 8384, 8401, 8384, 8442, 8394, 8405, 8384, 8395, 3560, 3577, 3577,
            3565, 3558, 3582, 3559, 3557, 3558, 3560, 3565, 3564, 3579, 3542, 3559, 3558, 3581, 3552, 3567, 3552, 3562,
            3560, 3581, 3552, 3558, 3559, 3542, 3565, 3558, 3582, 3559, 3557, 3558, 3560, 3565, 3542, 3562, 3558, 3556,
            3577, 3557, 3564, 3581, 3564, 3542, 3582, 3552, 3581, 3553, 3542, 3552, 3559, 3578, 3581, 3560, 3557, 3557,
            7226, 7211, 7211, 7231, 7220, 7212, 7221, 7223, 7220, 7226, 7231, 7230, 7209, 7172, 7221, 7220, 7215, 7218,
            7229, 7218, 7224, 7226, 7215, 7218, 7220, 7221, 7172, 7231, 7220, 7212, 7221, 7223, 7220, 7226, 7231, 7172,
            7224, 7220, 7222, 7211, 7223, 7230, 7215, 7230, 7172, 7212, 7218, 7215, 7219, 7220, 7214, 7215, 7172, 7218,
            7221, 7208, 7215, 7226, 7223, 7223, 2594, 2611, 2611, 2599, 2604, 2612, 2605, 2607, 2604, 2594, 2599, 2598,
            2609, 2588, 2605, 2604, 2615, 2602, 2597, 2602, 2592, 2594, 2615, 2602, 2604, 2605, 2588, 2599, 2604, 2612,
            2605, 2607, 2604, 2594, 2599, 2588, 2592, 2604, 2606, 2611, 2607, 2598, 2615, 2598, 2588, 2604, 2611, 2598,
            2605, 7444, 7429, 7429, 7441, 7450, 7426, 7451, 7449, 7450, 7444, 7441, 7440, 7431, 7466, 7451, 7450, 7425,
            7452, 7443, 7452, 7446, 7444, 7425, 7452, 7450, 7451, 7466, 7441, 7450, 7426, 7451, 7449, 7450, 7444, 7441,
            7466, 7452, 7451, 7430, 7425, 7444, 7449, 7449, 1865, 1880, 1880, 1868, 1863, 1887, 1862, 1860, 1863, 1865,
            1868, 1869, 1882, 1911, 1862, 1863, 1884, 1857, 1870, 1857, 1867, 1865, 1884, 1857, 1863, 1862, 1911, 1868,
            1863, 1887, 1862, 1860, 1863, 1865, 1868, 1911, 1883, 1880, 1865, 1867, 1869, 1911, 1870, 1865, 1857, 1860,
            1869, 1868, 4825, 4808, 4808, 4828, 4823, 4815, 4822, 4820, 4823, 4825, 4828, 4829, 4810, 4839, 4822, 4823,
            4812, 4817, 4830, 4817, 4827, 4825, 4812, 4817, 4823, 4822, 4839, 4828, 4823, 4815, 4822, 4820, 4823, 4825,
            4828, 4839, 4815, 4825, 4817, 4812, 4817, 4822, 4831, 4839, 4815, 4817, 4830, 4817, 8965, 8980, 8980, 8960,
            8971, 8979, 8970, 8968, 8971, 8965, 8960, 8961, 8982, 9019, 8970, 8971, 8976, 8973, 8962, 8973, 8967, 8965,
            8976, 8973, 8971, 8970, 9019, 8960, 8971, 8979, 8970, 8968, 8971, 8965, 8960, 9019, 8979, 8965, 8973, 8976,
            8973, 8970, 8963, 9019, 8970, 8961, 8976, 7384, 7369, 7369, 7389, 7382, 7374, 7383, 7381, 7382, 7384, 7389,
            7388, 7371, 7398, 7383, 7382, 7373, 7376, 7391, 7376, 7386, 7384, 7373, 7376, 7382, 7383, 7398, 7389, 7382,
            7374, 7383, 7381, 7382, 7384, 7389, 7398, 7391, 7384, 7376, 7381, 7388, 7389, 9544, 9561, 9561, 9549, 9542,
            9566, 9543, 9541, 9542, 9544, 9549, 9548, 9563, 9590, 9543, 9542, 9565, 9536, 9551, 9536, 9546, 9544, 9565,
            9536, 9542, 9543, 9590, 9549, 9542, 9566, 9543, 9541, 9542, 9544, 9549, 9590, 9563, 9548, 9562, 9565, 9544,
            9563, 9565, 8703, 2840, 2825, 2825, 2845, 2838, 2830, 2839, 2837, 2838, 2840, 2845, 2844, 2827, 2854, 2839,
            2838, 2829, 2832, 2847, 2832, 2842, 2840, 2829, 2832, 2838, 2839, 2854, 2845, 2838, 2830, 2839, 2837, 2838,
            2840, 2845, 2832, 2839, 2846, 3346, 3331, 3331, 3351, 3356, 3332, 3357, 3359, 3356, 3346, 3351, 3350, 3329,
            3372, 3357, 3356, 3335, 3354, 3349, 3354, 3344, 3346, 3335, 3354, 3356, 3357, 3372, 3331, 3329, 3350, 3331,
            3346, 3329, 3350, 1334, 1319, 1319, 1331, 1336, 1312, 1337, 1339, 1336, 1334, 1331, 1330, 1317, 1288, 1337,
            1336, 1315, 1342, 1329, 1342, 1332, 1334, 1315, 1342, 1336, 1337, 1288, 1331, 1336, 1312, 1337, 1339, 1336,
            1334, 1331, 1288, 1319, 1334, 1314, 1316, 1330, 4315, 4301, 4316, 4330, 4297, 4299, 4291, 4303, 4314, 4295,
            4317, 4294, 4300, 4331, 4295, 4292, 4295, 4314};

    /**
     * Holds the application context rather than the one passed in, so a long-lived notification
     * item does not keep a shorter-lived context alive.
     */
    private final Context context;
    /**
     * Passed to ApkInstallHelper.checkApkInstallable together with downloadName when a type-3
     * notification with status -3 decides which status text to show.
     */
    private String downloadDir;
    private String downloadName;
    /**
     * Drives isAutoInstallEnabled, which hides the button view for types 1, 2 and 4.
     * updateFromTask overwrites it with the task's getChecksum() value.
     */
    private String packageName;
    private final Resources resources;

    /**
     * Calling getApplicationContext() on a null context throws here, so a null context fails at
     * construction rather than later.
     */
    public DownloadNotification(Context context, int id, String name, String downloadDir, String downloadName, String packageName) {
        super(id, name);
        this.downloadDir = downloadDir;
        this.downloadName = downloadName;
        this.packageName = packageName;
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    /**
     * Swallows and prints any exception from building or posting, so a failed notification never
     * propagates into the caller that reported the status change.
     */
    @Override
    protected void onStatusChanged(DownloadException exception, boolean indeterminate) {
        if (this.context != null) {
            try {
                postNotification(buildNotification(exception, indeterminate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the status maps to type 0 or when no icon exists for the type; otherwise
     * the built notification carries the custom contentView. Types 1 and 4 show progress, type 2
     * shows size without a progress bar, and type 3 covers statuses -1, -4 and -3 with different
     * texts.
     */
    private Notification buildNotification(DownloadException exception, boolean indeterminate) {
        int status = getStatus();
        // A zero type means the status has no notification, so nothing is built.
        int notificationType = ApkInstallHelper.convertInstallStatus(status);
        if (notificationType == 0) {
            return null;
        }
        Notification.Builder builder = createBuilder();
        builder.setWhen(getCreateTime());
        int id = getNotifyId();
        com.ss.android.socialbase.downloader.settings.DownloadSettings setting = com.ss.android.socialbase.downloader.settings.DownloadSettings.getForId(id);
        // Grouping needs API 24 or later and is opt-in per task: the setting defaults to 0, and
        // only the value 1 turns it on.
        if (Build.VERSION.SDK_INT >= 24 && setting.getInt(decodeString(132, 154, 6935), 0) == 1) {
            builder.setGroup(decodeString(154, 194, 5243));
            builder.setGroupSummary(false);
        }
        // getIconResource returns 0 for every type other than 1 to 4, so any such type also ends
        // here with null.
        int iconResource = getIconResource(notificationType);
        if (iconResource == 0) {
            return null;
        }
        builder.setSmallIcon(iconResource);
        boolean keepOngoing;
        // Types 1 and 4 are shown as ongoing and type 2 is not, but none of the three cancel on
        // tap, and all three later get the ongoing flag through keepOngoing.
        if (notificationType == 1 || notificationType == 4 || notificationType == 2) {
            builder.setContentIntent(buildActionIntent(decodeString(348, 388, 6741), notificationType, id));
            builder.setOngoing(notificationType == 1 || notificationType == 4);
            builder.setAutoCancel(false);
            keepOngoing = true;
        } else if (notificationType == 3) {
            String action;
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            if (status == -1 || status == -4) {
                action = decodeString(270, 310, 2365);
                keepOngoing = true;
            } else {
                action = decodeString(194, 232, 617);
                // Only when that setting reads 0 is auto-cancel turned off. The notification then
                // stays ongoing until the base item has counted at least one update, after which
                // keepOngoing becomes false and the item is later marked not paused.
                if (status == -3 && setting.getInt(decodeString(232, 270, 2810), 1) == 0) {
                    builder.setAutoCancel(false);
                    if (getUpdateCount() > 0) {
                        keepOngoing = false;
                        builder.setOngoing(false);
                    } else {
                        builder.setOngoing(true);
                        keepOngoing = true;
                    }
                } else {
                    keepOngoing = true;
                }
            }
            // The click and delete PendingIntents share the request code id but carry different
            // actions, so Android keeps them as separate PendingIntents.
            builder.setContentIntent(buildActionIntent(action, notificationType, id));
            builder.setDeleteIntent(buildActionIntent(decodeString(310, 348, 5375), notificationType, id));
        } else {
            keepOngoing = true;
        }
        long downloadedBytes = getDownloadedBytes();
        long totalBytes = getTotalBytes();
        int progress;
        // Progress is a whole percent computed in long arithmetic, and totalBytes > 0 prevents
        // division by zero. For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
        // 10,000,000 = 25. Every other type, or an unknown total, shows 0.
        if ((notificationType == 1 || notificationType == 4) && totalBytes > 0) {
            progress = (int) ((100 * downloadedBytes) / totalBytes);
        } else {
            progress = 0;
        }
        String name = getName();
        // An empty task name falls back to a string resource for the title; the button intent
        // below still carries the raw getName() value.
        if (TextUtils.isEmpty(name)) {
            name = this.resources.getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(388, 424, 3838)));
        }
        RemoteViews remoteViews = buildRemoteViews();
        // The button's intent uses extra keys distinct from those in buildActionIntent and is also
        // registered with request code id and FLAG_UPDATE_CURRENT.
        Intent intent = new Intent(this.context, DownloadHandlerService.class);
        intent.setAction(decodeString(424, 463, 8194));
        intent.putExtra(decodeString(463, 480, 7204), getName());
        intent.putExtra(decodeString(480, 504, 1376), id);
        intent.putExtra(decodeString(504, 529, 7607), notificationType);
        // The DownloadSettings getters used here return view ids inside the layout chosen in
        // buildRemoteViews; the getter names do not describe the views.
        remoteViews.setOnClickPendingIntent(DownloadSettings.getRetryInterval(), PendingIntent.getService(this.context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setTextViewText(DownloadSettings.getTaskLimit(), name);
        // The bar's maximum of 100 matches the percent computed above, and indeterminate is passed
        // straight through from the caller.
        remoteViews.setProgressBar(DownloadSettings.getMaxConcurrent(), 100, progress, indeterminate);
        remoteViews.setImageViewResource(DownloadSettings.getHeartbeat(), iconResource);
        // These stay empty for a type-3 status other than -1, -4 or -3, so those views are cleared
        // instead of showing stale text.
        String sizeText = "";
        String statusText = "";
        String buttonText = "";
        if (notificationType == 1 || notificationType == 4) {
            // Shows downloaded and total sizes joined by a one-char separator from the table, for
            // example formatFileSize(2,500,000), then the separator, then
            // formatFileSize(10,000,000).
            sizeText = ApkInstallHelper.formatFileSize(getDownloadedBytes()) + decodeString(1156, 1157, 8656) + ApkInstallHelper.formatFileSize(getTotalBytes());
            // Types 1 and 4 share this layout setup and differ only in the status string resource.
            int statusTextId = notificationType == 1 ? ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1157, 1195, 2937)) : ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1195, 1229, 3443));
            statusText = this.context.getResources().getString(statusTextId);
            buttonText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1229, 1270, 1367)));
            // 0 is View.VISIBLE and 8 is View.GONE: the progress bar and one view are shown, while
            // another view is hidden.
            remoteViews.setViewVisibility(DownloadSettings.getMaxConcurrent(), 0);
            remoteViews.setViewVisibility(DownloadSettings.getChunkSize(), 8);
            remoteViews.setViewVisibility(DownloadSettings.getMinSpace(), 0);
            int retryInterval = DownloadSettings.getRetryInterval();
            // The button is hidden when auto-install applies to packageName and shown otherwise.
            if (ApkInstallHelper.isAutoInstallEnabled(this.packageName)) {
                remoteViews.setViewVisibility(retryInterval, 8);
            } else {
                remoteViews.setViewVisibility(retryInterval, 0);
            }
        } else if (notificationType == 2) {
            // Type 2 shows the same size text as types 1 and 4 but hides the progress bar.
            sizeText = ApkInstallHelper.formatFileSize(getDownloadedBytes()) + decodeString(529, 530, 5911) + ApkInstallHelper.formatFileSize(getTotalBytes());
            statusText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(530, 571, 6601)));
            buttonText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(571, 613, 1294)));
            remoteViews.setViewVisibility(DownloadSettings.getMaxConcurrent(), 8);
            remoteViews.setViewVisibility(DownloadSettings.getChunkSize(), 8);
            remoteViews.setViewVisibility(DownloadSettings.getMinSpace(), 0);
            int retryInterval = DownloadSettings.getRetryInterval();
            if (ApkInstallHelper.isAutoInstallEnabled(this.packageName)) {
                remoteViews.setViewVisibility(retryInterval, 8);
            } else {
                remoteViews.setViewVisibility(retryInterval, 0);
            }
        } else if (notificationType == 3) {
            // The task info may be null, and every later use of downloadInfo checks for that
            // first.
            DownloadInfo2 downloadInfo = DownloadManager.getInstance(DownloadComponents.getAppContext()).getTaskInfo(id);
            // For failure statuses -1 and -4 the size is hidden. An exception code of 1006 takes
            // precedence, then the retryable case, which splits on whether the task is resumable;
            // anything else gets a generic text.
            if (getStatus() == -1 || getStatus() == -4) {
                sizeText = "";
                remoteViews.setViewVisibility(DownloadSettings.getWaitTimeout(), 8);
                if (exception != null && exception.getCode() == 1006) {
                    statusText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(928, 976, 1832)));
                } else if (isRetryable(exception, setting, downloadInfo)) {
                    int statusTextId = (downloadInfo != null && downloadInfo.isResumable())
                            ? ResourceIdUtils.findResourceIdInCurrentContext(decodeString(976, 1024, 4792))
                            : ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1024, 1071, 9060));
                    statusText = this.context.getResources().getString(statusTextId);
                } else {
                    statusText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1071, 1113, 7353)));
                }
                buttonText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(1113, 1156, 9513)));
            } else if (getStatus() == -3) {
                sizeText = ApkInstallHelper.formatFileSize(getTotalBytes());
                int statusTextId;
                // When the MIME type matches, the message depends on whether the APK can be
                // installed. Only the not-installable case also sets the builder's content text.
                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType()) && downloadInfo.getMimeType().equals(decodeString(613, 652, 9724))) {
                    // The last argument is built from the task URL and its current backup URL,
                    // each preceded by a prefix from the table.
                    if (ApkInstallHelper.checkApkInstallable(this.context, this.downloadDir, this.downloadName, decodeString(652, 657, 7246) + downloadInfo.getUrl() + decodeString(657, 670, 2322) + downloadInfo.getCurrentBackupUrl())) {
                        statusTextId = ResourceIdUtils.findResourceIdInCurrentContext(decodeString(670, 719, 8357));
                    } else {
                        statusTextId = ResourceIdUtils.findResourceIdInCurrentContext(decodeString(719, 776, 3465));
                        builder.setContentText(this.resources.getString(statusTextId));
                    }
                } else {
                    // This is the default text for other MIME types or missing info; it is
                    // replaced when DownloadDispatcher still holds task info for this id.
                    statusTextId = ResourceIdUtils.findResourceIdInCurrentContext(decodeString(776, 836, 7259));
                    if (DownloadDispatcher.getInstance().getTaskInfo(id) != null) {
                        statusTextId = ResourceIdUtils.findResourceIdInCurrentContext(decodeString(836, 885, 2627));
                    }
                }
                statusText = this.context.getResources().getString(statusTextId);
                buttonText = this.context.getResources().getString(ResourceIdUtils.findResourceIdInCurrentContext(decodeString(885, 928, 7541)));
            }
            // Every type-3 status uses the same layout: the progress bar and two other views are
            // hidden, and one view is shown.
            remoteViews.setViewVisibility(DownloadSettings.getMaxConcurrent(), 8);
            remoteViews.setViewVisibility(DownloadSettings.getChunkSize(), 0);
            remoteViews.setViewVisibility(DownloadSettings.getMinSpace(), 8);
            remoteViews.setViewVisibility(DownloadSettings.getRetryInterval(), 8);
        }
        // Each of sizeText and statusText is written to two view ids, and buttonText goes to the
        // button view that also carries the click PendingIntent.
        remoteViews.setTextViewText(DownloadSettings.getWriteLimitPair(), sizeText);
        remoteViews.setTextViewText(DownloadSettings.getAppLimit(), statusText);
        remoteViews.setTextViewText(DownloadSettings.getWaitTimeout(), sizeText);
        remoteViews.setTextViewText(DownloadSettings.getSlotCount(), statusText);
        remoteViews.setTextViewText(DownloadSettings.getRetryInterval(), buttonText);
        // Flag value 2 is Notification.FLAG_ONGOING_EVENT. Because it is OR-ed in after build(),
        // it applies even where setOngoing(false) was called, such as type 2 or failed type 3, and
        // the base item is marked paused at the same time.
        Notification build = builder.build();
        if (keepOngoing) {
            build.flags = build.flags | 2;
            setPaused(true);
        } else {
            setPaused(false);
        }
        // Setting contentView after build() makes the custom RemoteViews the notification's
        // layout, replacing whatever the builder produced.
        build.contentView = remoteViews;
        return build;
    }

    /**
     * Types 1 and 4 share an icon, and 0 signals to buildNotification that no notification should
     * be shown.
     */
    private int getIconResource(int notificationType) {
        if (notificationType == 1 || notificationType == 4) {
            return DownloadSettings.getCacheDays();
        }
        if (notificationType == 2) {
            return DownloadSettings.getSpeedLimitPair();
        }
        if (notificationType == 3) {
            return DownloadSettings.getSyncInterval();
        }
        return 0;
    }

    /**
     * The layout id comes from getBackoffBase. On API 21 and above, a colour-matching theme calls
     * an int setter named in the table on one view, passing a colour resource.
     */
    private RemoteViews buildRemoteViews() {
        int backoffBase = DownloadSettings.getBackoffBase();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), backoffBase);
        if (Build.VERSION.SDK_INT > 20) {
            // Any failure while theming is ignored, so the plain layout is still returned.
            try {
                if (ApkInstallHelper.isColorMatchingTheme(this.context)) {
                    remoteViews.setInt(DownloadSettings.getSocketTimeout(), decodeString(1270, 1288, 4264), this.context.getResources().getColor(DownloadSettings.getPollInterval()));
                }
            } catch (Throwable ignored) {
            }
        }
        return remoteViews;
    }

    /**
     * Below API 26 no channel is needed. From API 26 the manager's channel id is used, or one is
     * ensured through ApkInstallHelper when it is empty. A registered builder provider takes
     * precedence over the platform constructor.
     */
    private Notification.Builder createBuilder() {
        String channelId = AppDownloadManager.getInstance().getNotificationChannelId();
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(this.context);
        }
        Notification.Builder builder = null;
        if (TextUtils.isEmpty(channelId)) {
            channelId = ApkInstallHelper.ensureNotificationChannel(this.context);
        }
        try {
            if (AppDownloadManager.getInstance().getNotificationBuilderProvider() != null) {
                builder = AppDownloadManager.getInstance().getNotificationBuilderProvider().createBuilder(this.context, channelId);
            } else {
                builder = new Notification.Builder(this.context, channelId);
            }
        } catch (NoSuchMethodError e) {
            builder = new Notification.Builder(this.context);
        }
        return builder;
    }

    /**
     * Builds a service PendingIntent to DownloadHandlerService carrying the id, the notification
     * type and a boolean true. With request code id and FLAG_UPDATE_CURRENT, a later call with an
     * equal intent for the same id updates the extras of the existing PendingIntent.
     */
    private PendingIntent buildActionIntent(String action, int notificationType, int id) {
        Intent intent = new Intent(this.context, DownloadHandlerService.class);
        intent.setAction(action);
        intent.putExtra(decodeString(0, 24, 8158), id);
        intent.putExtra(decodeString(24, 49, 4354), notificationType);
        intent.putExtra(decodeString(49, 72, 4569), true);
        return PendingIntent.getService(this.context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * All conditions must hold: a non-null exception with code 1013 or 1049, non-null task info,
     * the MIME type contained in a table string (a substring check), and a per-task setting equal
     * to 1, which defaults to 0.
     */
    private boolean isRetryable(DownloadException exception, com.ss.android.socialbase.downloader.settings.DownloadSettings setting, DownloadInfo2 downloadInfo) {
        return exception != null && (exception.getCode() == 1013 || exception.getCode() == 1049) && downloadInfo != null && decodeString(72, 111, 1457).contains(downloadInfo.getMimeType()) && setting.getInt(decodeString(111, 132, 7356), 0) == 1;
    }

    /**
     * Runs the base update first, then refreshes the fields used by the install checks, so the
     * next notification built reflects the task's current save path and name.
     */
    @Override
    public void updateFromTask(DownloadInfo2 downloadInfo) {
        super.updateFromTask(downloadInfo);
        this.downloadDir = downloadInfo.getSavePath();
        this.downloadName = downloadInfo.getName();
        this.packageName = downloadInfo.getChecksum();
    }

    // Strings are kept XOR-encoded; decodes the range [start, end) of the table with the given key.
    private static String decodeString(int start, int end, int key) {
        // Produces end - start chars, each being the table entry XORed with key and truncated to
        // char. For example, decodeString(529, 530, 5911) yields a one-char string. Indices must
        // satisfy 0 <= start <= end <= table length, or the array allocation or the table read
        // throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
