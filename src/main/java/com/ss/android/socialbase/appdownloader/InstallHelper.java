/*
 * Decides how to get a downloaded package installed and reports each outcome. resolveInstallStatus
 * and parseRule check configured tasks ahead of time against installed-app version rules and
 * against which install intents can be handled. tryInstallFromTasks runs each task whose device
 * filter matches through tryInstallByStrategy until one succeeds. A task may start a named install
 * intent, show a guide screen for allowing unknown sources, or hand off to
 * tryInstallDownloadedFile. When the user is sent to a settings or market screen, a single static
 * InstallTaskListener watches the app return to the foreground and then starts the original
 * install intent.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.intents.BaseIntentProvider;
import com.ss.android.socialbase.appdownloader.intents.IntentProviderFactory;
import com.ss.android.socialbase.appdownloader.intents.MarketIntentProvider;
import com.ss.android.socialbase.appdownloader.intents.SettingsIntent;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.listener.WeakHandler;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.AppInfoUtils;
import com.ss.android.socialbase.downloader.util.RomUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallHelper {
    
    /**
     * Receives every result built by tryInstallByStrategy, both successes and failures; while
     * null, results are dropped.
     */
    private static InstallResultCallback listener;
    /**
     * The one listener waiting for the app to come back to the foreground; registerInstallListener
     * replaces it and InstallTaskListener.onEnterForeground clears it.
     */
    private static InstallTaskListener pendingTask;
    /**
     * Character table read by decode; each literal is a start and end index into it plus a key, so
     * editing or reordering these values changes every string that comes after the edit.
     */
    private static short[] encodedChars = {1825, 1838, 1844, 1833, 1823, 1832, 1833, 1834, 1825, 1827, 1835, 1823, 1828, 1833,
            1842, 2768, 2781, 2758, 2795, 2778, 2773, 2777, 2769, 6462, 6460, 6445, 6406, 6461, 6454, 6446, 6455, 6453,
            6454, 6456, 6461, 6406, 6448, 6455, 6463, 6454, 6406, 6459, 6432, 6406, 6453, 6448, 6442, 6445, 2631, 2638,
            2643, 2626, 2628, 2686, 2628, 2639, 2624, 2627, 2637, 2628, 2686, 2630, 2628, 2645, 2686, 2629, 2638, 2646,
            2639, 2637, 2638, 2624, 2629, 2686, 2632, 2639, 2631, 2638, 2686, 2627, 2648, 2686, 2637, 2632, 2642, 2645,
            8140, 8142, 8159, 8180, 8143, 8132, 8156, 8133, 8135, 8132, 8138, 8143, 8180, 8130, 8133, 8141, 8132, 8180,
            8137, 8146, 8180, 8135, 8130, 8152, 8159, 8753, 8766, 8740, 8761, 8719, 8736, 8764, 8753, 8766, 8739, 7856,
            7869, 7860, 7841, 410, 389, 413, 384, 431, 406, 409, 412, 405, 431, 413, 401, 414, 401, 407, 405, 386, 2230,
            2217, 2225, 2220, 2179, 2234, 2229, 2224, 2233, 2179, 2225, 2237, 2226, 2237, 2235, 2233, 2222, 2179, 2239,
            2217, 2223, 2216, 2227, 2225, 2556, 6461, 6449, 6440, 6415, 6458, 6437, 6461, 6432, 6415, 6451, 6463, 6437,
            6462, 6436, 149, 150, 185, 135, 136, 146, 143, 185, 142, 143, 140, 135, 133, 141, 185, 133, 137, 136, 128,
            143, 129, 8009, 8022, 8014, 8019, 8060, 8022, 8013, 8008, 8013, 8012, 8020, 8013, 8060, 8016, 8012, 8022,
            8017, 8000, 8006, 8060, 8000, 8012, 8022, 8013, 8023, 2828, 2835, 2827, 2838, 2873, 2835, 2824, 2829, 2824,
            2825, 2833, 2824, 2873, 2837, 2825, 2835, 2836, 2821, 2819, 2873, 2821, 2825, 2835, 2824, 2834, 8146, 8149,
            8143, 8158, 8149, 8143, 557, 545, 544, 552, 551, 553, 5620, 5618, 5625, 5587, 5608, 5615, 5623, 5589, 5614,
            5611, 5614, 5615, 5623, 5614, 5587, 5615, 5621, 5618, 5603, 5605, 5572, 5609, 5601, 5612, 5615, 5607, 979,
            980, 961, 978, 980, 1023, 975, 974, 972, 985, 1023, 966, 975, 978, 1023, 961, 974, 964, 978, 975, 969, 964,
            5982, 5977, 5964, 5983, 5977, 6002, 5954, 5955, 5953, 5972, 6002, 5963, 5954, 5983, 6002, 5964, 5955, 5961,
            5983, 5954, 5956, 5961, 2485, 2488, 2481, 2468, 3571, 3548, 3526, 3547, 3578, 3547, 3544, 3539, 3537, 3545,
            3559, 3526, 3547, 3550, 3521, 8159, 8152, 8131, 8172, 8131, 8153, 8132, 8165, 8132, 8135, 8140, 8142, 8134,
            8077, 8153, 8148, 8157, 8136, 8077, 8080, 8077, 5119, 5088, 5112, 5093, 5066, 5088, 5115, 5118, 5115, 5114,
            5090, 5115, 5066, 5094, 5114, 5088, 5095, 5110, 5104, 3210, 3221, 3213, 3216, 3263, 3206, 3209, 3212, 3205,
            3263, 3213, 3201, 3214, 3201, 3207, 3205, 3218, 3263, 3203, 3221, 3219, 3220, 3215, 3213, 4217, 4198, 4222,
            4195, 4172, 4213, 4218, 4223, 4214, 4172, 4222, 4210, 4221, 4210, 4212, 4214, 4193, 8012, 8035, 8057, 8036,
            8005, 8036, 8039, 8044, 8046, 8038, 8024, 8057, 8036, 8033, 8062, 1264, 1271, 1260, 1219, 1260, 1270, 1259,
            1226, 1259, 1256, 1251, 1249, 1257, 1186, 1256, 1271, 1263, 1266, 1245, 1252, 1259, 1262, 1255, 1245, 1263,
            1251, 1260, 1251, 1253, 1255, 1264, 1186, 1248, 1264, 1255, 1251, 1257, 1198, 1186, 1255, 1264, 1264, 1261,
            1264, 1245, 1249, 1261, 1254, 1255, 1186, 1215, 1186, 5611, 5572, 5598, 5571, 5602, 5571, 5568, 5579, 5577,
            5569, 5631, 5598, 5571, 5574, 5593, 3000, 3007, 2980, 2955, 2980, 3006, 2979, 2946, 2979, 2976, 2987, 2985,
            2977, 3050, 2976, 3007, 2983, 3002, 2965, 2988, 2979, 2982, 2991, 2965, 2983, 2987, 2980, 2987, 2989, 2991,
            3000, 3050, 3001, 2987, 3004, 2991, 2970, 2987, 3006, 2978, 2968, 2991, 2990, 2979, 3000, 2991, 2985, 3006,
            2991, 2990, 3050, 2991, 3000, 3000, 2981, 3000, 7560, 7591, 7613, 7584, 7553, 7584, 7587, 7592, 7594, 7586,
            7580, 7613, 7584, 7589, 7610, 3295, 3288, 3267, 3308, 3267, 3289, 3268, 3301, 3268, 3271, 3276, 3278, 3270,
            3213, 3271, 3288, 3264, 3293, 3314, 3275, 3268, 3265, 3272, 3314, 3264, 3276, 3267, 3276, 3274, 3272, 3295,
            3213, 3294, 3289, 3276, 3295, 3289, 3213, 3271, 3288, 3264, 3293, 3307, 3268, 3265, 3272, 3296, 3276, 3267,
            3276, 3274, 3272, 3295, 3325, 3276, 3274, 3272, 6190, 6181, 6186, 6185, 6183, 6190, 6164, 6189, 6180, 6201,
            6164, 6186, 6183, 6183, 8962, 8973, 8983, 8970, 9020, 8971, 8970, 8969, 8962, 8960, 8968, 9020, 8962, 8983,
            8983, 8966, 8974, 8979, 8983, 428, 419, 441, 420, 402, 445, 417, 428, 419, 446, 8254, 8255, 8236, 8243,
            8249, 8255, 8197, 8234, 8246, 8251, 8244, 8233, 5824, 5871, 5877, 5864, 5833, 5864, 5867, 5856, 5858, 5866,
            5844, 5877, 5864, 5869, 5874, 8877, 8882, 8874, 8887, 8833, 8878, 8875, 8866, 8842, 8870, 8873, 8870, 8864,
            8866, 8885, 8855, 8870, 8864, 8866, 8935, 8867, 8866, 8881, 8878, 8868, 8866, 8855, 8875, 8870, 8873, 8884,
            8935, 8954, 8935, 604, 5312, 5359, 5365, 5352, 5321, 5352, 5355, 5344, 5346, 5354, 5332, 5365, 5352, 5357,
            5362, 724, 722, 729, 640, 723, 724, 705, 722, 724, 737, 707, 724, 713, 726, 713, 724, 729, 640, 666, 640,
            2084, 2059, 2065, 2060, 2093, 2060, 2063, 2052, 2054, 2062, 2096, 2065, 2060, 2057, 2070, 5690, 5692, 5670,
            5665, 5672, 5743, 5669, 5690, 5666, 5695, 5641, 5670, 5667, 5674, 5634, 5678, 5665, 5678, 5672, 5674, 5693,
            5663, 5678, 5672, 5674, 5743, 5695, 5667, 5678, 5665, 5743, 5749, 5743, 6513, 6494, 6468, 6489, 6520, 6489,
            6490, 6481, 6483, 6491, 6501, 6468, 6489, 6492, 6467, 2437, 2435, 2440, 2513, 2434, 2437, 2448, 2435, 2437,
            2480, 2450, 2437, 2456, 2439, 2456, 2437, 2440, 2513, 2455, 2448, 2456, 2461, 2452, 2453, 2513, 2507, 2513,
            7179, 7256, 7263, 7242, 7257, 7263, 7274, 7240, 7263, 7234, 7261, 7234, 7263, 7250, 7179, 7245, 7242, 7234,
            7239, 7246, 7247, 7179, 7185, 7179, 7170, 7233, 7248, 7239, 7235, 7254, 7239, 7270, 7239, 7249, 7233, 7268,
            7243, 7246, 7239, 7170, 7236, 7235, 7243, 7246, 7239, 7238, 7171, 7170, 500, 422, 433, 423, 443, 440, 418,
            433, 405, 439, 416, 445, 418, 445, 416, 429, 500, 434, 437, 445, 440, 433, 432, 501, 500, 272, 272, 9451,
            9444, 9470, 9443, 9429, 9442, 9443, 9440, 9451, 9449, 9441, 9429, 9454, 9443, 9464, 621, 618, 631, 624, 613,
            616, 616, 603, 608, 609, 631, 615, 9003, 9018, 9016, 9008, 9018, 9020, 9022, 8964, 9013, 9018, 9014, 9022,
            9000, 5928, 5947, 5932, 5933, 5943, 5937, 5936, 5889, 5929, 5942, 5943, 5930, 5947, 1384, 1403, 1388, 1389,
            1399, 1393, 1392, 1345, 1404, 1394, 1407, 1405, 1397, 159, 3789, 452, 453, 470, 457, 451, 453, 511, 466,
            463, 461, 8798, 8787, 8794, 8783, 1448, 1449, 1466, 1445, 1455, 1449, 1427, 1470, 1449, 1469, 1465, 1445,
            1470, 1449, 1441, 1449, 1442, 1464, 1471, 4627, 4620, 4628, 4617, 4646, 4639, 4624, 4629, 4636, 4646, 4628,
            4632, 4631, 4632, 4638, 4636, 4619, 4646, 4634, 4620, 4618, 4621, 4630, 4628, 5294, 5304, 5310, 5305, 5282,
            5280, 3552, 3574, 3568, 3575, 3564, 3566, 9185, 9184, 9203, 9196, 9190, 9184, 9178, 9205, 9193, 9188, 9195,
            9206, 1472, 509, 502, 507, 509, 501, 468, 491, 499, 494, 472, 503, 498, 507, 467, 511, 496, 511, 505, 507,
            492, 477, 497, 496, 504, 503, 505, 7106, 7124, 7122, 7125, 7118, 7116, 50, 36, 34, 37, 62, 60, 5285, 5282,
            5311, 5304, 5293, 5280, 5280, 5267, 5282, 5283, 5282, 5267, 5281, 5293, 5310, 5287, 5289, 5304, 5267, 5293,
            5308, 5308, 5311};
    /**
     * Keyed by package name; it also stores null when AppInfoUtils finds nothing, so a package
     * missing on first lookup is not queried again while this class stays loaded.
     */
    private static final HashMap<String, AppInfoUtils.AppInfo> ruleCache = new HashMap<>();
    
    /**
     * Returns true only when it has started a screen for enabling installs, and the install intent
     * is then started later by the foreground listener. It returns false on every other path,
     * including when installs are already allowed, so the caller should take false to mean nothing
     * was started. Any exception also gives false.
     */
    public static boolean tryLaunchInstall(final Context context, final Intent intent,
            JSONObject config) {
        try {
            // Alternate ROMs below API 26 use the global unknown-sources setting rather than the
            // per-app install permission, so they get their own branch.
            if (RomUtils.isAltRom() && Build.VERSION.SDK_INT < 26) {
                if (!isUnknownSourcesAllowed(context)) {
                    SettingsIntent settingsIntent = new SettingsIntent(context);
                    if (settingsIntent.canResolveIntent()) {
                        // The listener is registered before the settings screen opens, so the
                        // background and foreground events that switch cause are caught; the
                        // condition re-checks the same setting on each poll.
                        registerInstallListener(context, intent, config,
                                new InstallCondition() {
                                    @Override
                                    public boolean check(Context context) {
                                        return isUnknownSourcesAllowed(context);
                                    }
                                });
                        return startInstallActivity(context, settingsIntent.buildIntent());
                    }
                    // Reached when the setting is off and no settings screen resolves. Nothing was
                    // started, so it reports false.
                    return false;
                }
                // The setting is already on, so no settings screen is needed here.
                return false;
            }
            // canRequestPackageInstalls only applies on API 26+ for apps targeting 26+; below that
            // the permission step does not exist.
            if (Build.VERSION.SDK_INT < 26
                    || context.getApplicationInfo().targetSdkVersion < 26) {
                return false;
            }
            if (!canRequestInstall(context)) {
                MarketIntentProvider marketIntent = new MarketIntentProvider(context);
                if (marketIntent.canResolveIntent()) {
                    // Same pattern as the settings branch, but polling canRequestInstall while the
                    // user is on the market screen.
                    registerInstallListener(context, intent, config,
                            new InstallCondition() {
                                @Override
                                public boolean check(Context context) {
                                    return InstallHelper.canRequestInstall(context);
                                }
                            });
                    return startInstallActivity(context, marketIntent.buildIntent());
                }
                return false;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }
    
    /**
     * Starts the install intent named by a fixed provider name for the saved file.
     * downloadEventInfo.type records the outcome: 3 when no provider resolves, 6 when the marker
     * step fails, 0 when the activity started, 1 when it did not. A null built intent returns
     * false and leaves type unchanged.
     */
    private static boolean tryInstallDownloadedFile(Context context, DownloadInfo2 downloadInfo,
            JSONObject config, DownloadEventInfo downloadEventInfo) {
        if (context == null || config == null) {
            return false;
        }
        String savePath = downloadInfo.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        // url is set before any check runs, so it is filled in on failures too.
        downloadEventInfo.url = decode(1125, 1131, 7073);
        BaseIntentProvider intentProvider = IntentProviderFactory.createIntentProvider(context,
                decode(1131, 1137, 81), config, downloadInfo);
        if (intentProvider == null || !intentProvider.canResolveIntent()) {
            downloadEventInfo.type = 3;
            return false;
        }
        Intent installIntent = intentProvider.buildIntent();
        if (installIntent == null) {
            return false;
        }
        // The marker is created before the install screen opens; if that fails the install is not
        // attempted.
        boolean markerCreated = createMarkerFile(new File(savePath), downloadInfo, config);
        if (!markerCreated) {
            downloadEventInfo.type = 6;
            return false;
        }
        if (startInstallActivity(context, installIntent)) {
            downloadEventInfo.type = 0;
            return true;
        }
        downloadEventInfo.type = 1;
        return false;
    }

    /**
     * Returns false only for a null file or an IOException. It returns true when settings give no
     * marker name and when the marker already exists, so callers treat true as "nothing blocked
     * the install" rather than "a file was created". The marker name comes from this download's
     * own settings, and the marker is placed inside the save path, which is treated as a
     * directory.
     */
    private static boolean createMarkerFile(File file, DownloadInfo2 downloadInfo, JSONObject config) {
        if (file == null) {
            return false;
        }
        String path = file.getPath();
        String markerName = null;
        JSONObject jsonObject = DownloadSettings.getForId(downloadInfo.getId()).getJsonObject(decode(949, 964, 9354));
        if (jsonObject != null) {
            markerName = jsonObject.optString(decode(964, 976, 516));
        }
        File markerFile = (TextUtils.isEmpty(markerName) || TextUtils.isEmpty(markerName)) ? null : new File(path + File.separator + markerName);
        try {
            if (markerFile != null && markerFile.createNewFile()) {
                // deleteOnExit removes the marker only when the JVM exits normally, not when the
                // install finishes.
                markerFile.deleteOnExit();
            }
            return true;
        } catch (IOException unused) {
            return false;
        }
    }

    /**
     * Tries each intent name in the task config in order and stops at the first activity that
     * starts. Each failed name adds a status digit via appendStatus and a note to a text log.
     * Example, starting from type -1: the first name builds a null intent (3) and the second
     * throws on start (1), so type becomes 31 and path holds both notes.
     */
    private static boolean tryInstallByTargets(Context context, DownloadInfo2 downloadInfo,
            JSONObject config,
            DownloadEventInfo downloadEventInfo) {
        if (context == null || config == null) {
            return false;
        }
        String intentNames = config.optString(decode(687, 699, 8282));
        // packageName keeps the whole unsplit name list, whatever the outcome.
        downloadEventInfo.packageName = intentNames;
        DownloadLogger.debugWithTag(decode(699, 714, 5761),
                decode(714, 748, 8903) + intentNames);
        if (TextUtils.isEmpty(intentNames)) {
            return false;
        }
        // The separator is a single-character regex pattern from the table.
        String[] split = intentNames.split(decode(748, 749, 624));
        String savePath = downloadInfo.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = new File(savePath);
        StringBuilder sb = new StringBuilder();
        int length = split.length;
        String intentName = null;
        int i = 0;
        boolean launched = false;
        while (true) {
            if (i < length) {
                intentName = split[i];
                BaseIntentProvider intentProvider = IntentProviderFactory.createIntentProvider(context, intentName,
                        config, downloadInfo);
                // A null provider adds no digit, but the separator at the end of the loop body is
                // still appended to the log.
                if (intentProvider != null) {
                    Intent installIntent = intentProvider.buildIntent();
                    DownloadLogger.debugWithTag(decode(749, 764, 5249),
                            decode(764, 784, 672) + intentName);
                    if (installIntent == null) {
                        appendStatus(downloadEventInfo, 3);
                        sb.append(intentName);
                        sb.append(decode(922, 947, 468));
                    } else if (createMarkerFile(file, downloadInfo, config)) {
                        try {
                            DownloadLogger.debugWithTag(decode(784, 799, 2149),
                                    decode(799, 832, 5711) + intentName);
                            // suppressErrors is false so a launch failure throws into the catch
                            // below and is recorded instead of being returned as false.
                            startActivitySafely(context, installIntent, false);
                            launched = true;
                            // Breaking here skips the separator append, so a success leaves no
                            // trailing separator in the log.
                            break;
                        } catch (Throwable t) {
                            DownloadLogger.debugWithThrowable(decode(832, 847, 6448),
                                    decode(847, 874, 2545), t);
                            sb.append(intentName);
                            sb.append(decode(874, 898, 7211));
                            sb.append(toTruncatedString(t));
                            appendStatus(downloadEventInfo, 1);
                        }
                    } else {
                        appendStatus(downloadEventInfo, 6);
                        sb.append(intentName);
                        sb.append(decode(898, 922, 7202));
                    }
                }
                sb.append(decode(947, 949, 304));
                i++;
            } else {
                break;
            }
        }
        if (!launched) {
            // On failure path holds the accumulated log; on success the log is discarded and url
            // records which name worked.
            downloadEventInfo.path = sb.toString();
        } else {
            downloadEventInfo.url = intentName;
            downloadEventInfo.type = 0;
        }
        return launched;
    }

    /**
     * A missing config or empty filter matches every device. With a filter set, an unknown ROM
     * name never matches; otherwise it is a case-insensitive substring test, so filter "x,y"
     * matches ROM "Y".
     */
    private static boolean matchesDeviceFilter(JSONObject config) {
        if (config == null) {
            return true;
        }
        String deviceFilter = config.optString(decode(1017, 1027, 416));
        if (TextUtils.isEmpty(deviceFilter)) {
            return true;
        }
        String romName = RomUtils.getRomName();
        if (TextUtils.isEmpty(romName)) {
            return false;
        }
        return deviceFilter.toLowerCase().contains(romName.toLowerCase());
    }

    /**
     * Runs one configured task. Strategy 0 shows the unknown-sources guide, 1 tries the configured
     * intent names, and 2 starts the downloaded file through a fixed provider. Strategies 1 and 2
     * first re-run parseRule and give up with its status if it fails. The listener is told the
     * outcome on every path past the empty-name check, and the event is stored on the download
     * only when it succeeded.
     */
    private static boolean tryInstallByStrategy(Context context, DownloadInfo2 downloadInfo,
            Intent intent,
            JSONObject config, boolean forceGuide) {
        if (config == null || downloadInfo == null) {
            return false;
        }
        DownloadEventInfo downloadEventInfo = new DownloadEventInfo();
        boolean handled = false;
        String strategyName = config.optString(decode(334, 338, 2497));
        DownloadLogger.debugWithTag(decode(338, 353, 3506),
                decode(353, 374, 8109) + strategyName);
        if (TextUtils.isEmpty(strategyName)) {
            return false;
        }
        downloadEventInfo.name = strategyName;
        int strategy = -1;
        // Each string hash code is confirmed with equals, because hash codes can collide; a name
        // that matches none of the three leaves strategy at -1 and nothing is attempted.
        int hashCode = strategyName.hashCode();
        if (hashCode != -2097307557) {
            if (hashCode != -1870668843) {
                if (hashCode == 778176993 && strategyName.equals(decode(374, 393, 5013))) {
                    strategy = 0;
                }
            } else if (strategyName.equals(decode(393, 417, 3296))) {
                strategy = 2;
            }
        } else if (strategyName.equals(decode(417, 434, 4115))) {
            strategy = 1;
        }
        if (strategy != 0) {
            if (strategy != 1) {
                if (strategy == 2) {
                    DownloadEventInfo ruleCheck = parseRule(config);
                    // A non-zero rule status becomes the reported event, so the listener sees why
                    // the rules failed (for example 2 for unmet conditions).
                    if (ruleCheck.type != 0) {
                        downloadEventInfo = ruleCheck;
                    } else if (!downloadInfo.getExtraBoolean()) {
                        downloadEventInfo.type = downloadInfo.getExtraIntDirect(-1);
                    } else {
                        handled = tryInstallDownloadedFile(context, downloadInfo, config, downloadEventInfo);
                    }
                }
            } else {
                DownloadEventInfo ruleCheck = parseRule(config);
                if (ruleCheck.type != 0) {
                    DownloadLogger.debugWithTag(decode(434, 449, 7949),
                            decode(449, 501, 1154) + ruleCheck.type);
                    downloadEventInfo = ruleCheck;
                } else if (!downloadInfo.getExtraBoolean()) {
                    DownloadLogger.debugWithTag(decode(501, 516, 5546),
                            decode(516, 572, 3018));
                    downloadEventInfo.type = downloadInfo.getExtraIntDirect(-1);
                } else {
                    DownloadLogger.debugWithTag(decode(572, 587, 7625),
                            decode(587, 644, 3245));
                    handled = tryInstallByTargets(context, downloadInfo, config, downloadEventInfo);
                }
            }
        } else if ((Build.VERSION.SDK_INT >= 26 || RomUtils.isAltRom()) && (config.optInt(
                decode(644, 658, 6219), 0) == 1 || forceGuide)) {
            handled = launchUnknownSourceGuide(context, intent, config, downloadEventInfo);
        }
        if (handled) {
            // The event is stored in the download's extras as JSON only on success; failures reach
            // only the listener.
            downloadInfo.getExtras().putString(decode(658, 677, 9059), downloadEventInfo.toJsonString());
        }
        if (listener != null) {
            listener.onResult(downloadInfo, downloadEventInfo);
        }
        return handled;
    }

    /**
     * Keeps at most one pending listener: any earlier one is unregistered before the new one is
     * added, so only the latest install request gets resumed on return.
     */
    private static void registerInstallListener(Context context, Intent intent, JSONObject jsonObject,
            InstallCondition condition) {
        if (pendingTask != null) {
            ForegroundTracker.getInstance().removeListener(pendingTask);
            pendingTask = null;
        }
        pendingTask = new InstallTaskListener(context, intent, jsonObject, condition);
        ForegroundTracker.getInstance().addListener(pendingTask);
    }

    /**
     * The version key is the version code, one separator character and the version name. A
     * non-empty include list wins and the key must appear in it. Otherwise a non-empty exclude
     * list requires the key to be absent. With both lists empty or null the result is false.
     */
    private static boolean checkRules(JSONArray include, JSONArray exclude,
            AppInfoUtils.AppInfo appInfo) {
        String vn = appInfo.getVersionName();
        String versionKey = appInfo.getVersionCode() + decode(1016, 1017, 3730) + vn;
        if (include != null && include.length() > 0) {
            return containsIgnoreCase(include, versionKey);
        }
        if (exclude == null || exclude.length() <= 0) {
            return false;
        }
        return !containsIgnoreCase(exclude, versionKey);
    }
    
    /**
     * Opens the guide screen that asks the user to allow unknown sources, capped by a shown-count
     * stored in SharedPreferences. It returns false when the cap is 0 or missing, when the cap has
     * been reached, or when installs are already allowed. Example with cap 2: the guide opens at
     * stored counts 0 and 1, and at 2 it stops.
     */
    public static boolean launchUnknownSourceGuide(Context context, Intent intent,
            JSONObject config, DownloadEventInfo downloadEventInfo) {
        if (context == null || config == null) {
            return false;
        }
        int maxGuideCount = config.optInt(decode(167, 181, 6480), 0);
        if (maxGuideCount <= 0) {
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(decode(181, 202, 230), 0);
        int guideCount = sharedPreferences.getInt(decode(202, 227, 7971), 0);
        if (guideCount >= maxGuideCount || canInstallUnknownApps(context)) {
            return false;
        }
        // The count is incremented before the launch, so a launch that then throws still uses up
        // one showing.
        sharedPreferences.edit()
                .putInt(decode(227, 252, 2918), guideCount + 1)
                .apply();
        Intent guideIntent = new Intent(context, JumpUnknownSourceActivity.class);
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The guide activity receives the original install intent and the config as a string, so
        // it can resume the install itself.
        guideIntent.putExtra(decode(252, 258, 8123), intent);
        guideIntent.putExtra(decode(258, 264, 590), config.toString());
        try {
            startActivitySafely(context, guideIntent, false);
            if (downloadEventInfo != null) {
                downloadEventInfo.type = 0;
            }
            return true;
        } catch (Throwable t) {
            if (downloadEventInfo != null) {
                downloadEventInfo.type = 1;
                downloadEventInfo.path = decode(264, 290, 5504) + toTruncatedString(t);
            }
            return false;
        }
    }

    /**
     * Returns null for packages with no AppInfo, and the null result is also cached.
     */
    private static AppInfoUtils.AppInfo getCachedRule(String packageName) {
        if (ruleCache.containsKey(packageName)) {
            AppInfoUtils.AppInfo appInfo = ruleCache.get(packageName);
            if (appInfo != null) {
                return appInfo;
            }
            return null;
        }
        AppInfoUtils.AppInfo loadedInfo = AppInfoUtils.getAppInfo(packageName);
        ruleCache.put(packageName, loadedInfo);
        if (loadedInfo != null) {
            return loadedInfo;
        }
        return null;
    }

    // Appends a status digit to the accumulated result code.
    private static void appendStatus(DownloadEventInfo downloadEventInfo, int digit) {
        // The status reads as a sequence of digits in the order they were added. Example: -1, then
        // 3, then 1 gives 3, then 31.
        if (downloadEventInfo.type != -1) {
            downloadEventInfo.type = downloadEventInfo.type * 10 + digit;
        } else {
            downloadEventInfo.type = digit;
        }
    }

    /**
     * Checks in advance whether any rule-based task can run, returning 0 as soon as one passes. It
     * returns 5 when the install config or its key field is missing, and 4 when neither the global
     * flag nor this settings flag is set. Otherwise it returns the rule status of the last
     * eligible task, or -1 when no task is eligible.
     */
    public static int resolveInstallStatus(DownloadSettings downloadSettings) {
        JSONObject installConfig = downloadSettings.getJsonObject(decode(0, 15, 1856));
        int status = -1;
        if (installConfig == null || TextUtils.isEmpty(installConfig.optString(decode(15, 23, 2740)))) {
            return 5;
        }
        if (!DownloadSettings.getEmpty().getFlag(decode(23, 48, 6489))) {
            if (!downloadSettings.getFlag(decode(48, 86, 2593))) {
                return 4;
            }
            // The first time the per-settings flag is seen, it is copied into the global store, so
            // later calls skip the 4 check even when other settings lack the flag.
            DownloadSettings.putGlobalBoolean(decode(86, 111, 8107), true);
        }
        JSONArray tasks = downloadSettings.getJsonArray(decode(111, 121, 8784));
        if (tasks != null) {
            int length = tasks.length();
            for (int i = 0; i < length; i++) {
                JSONObject task = tasks.optJSONObject(i);
                if (task != null && matchesDeviceFilter(task)) {
                    String strategyName = task.optString(decode(121, 125, 7876));
                    // Only tasks whose strategy name equals one of these two fixed strings have
                    // their rules checked; other tasks are skipped.
                    if (decode(125, 142, 496).equals(strategyName)
                            || decode(142, 166, 2268).equals(strategyName)) {
                        DownloadEventInfo ruleCheck = parseRule(task);
                        status = ruleCheck.type;
                        if (ruleCheck.type == 0) {
                            return 0;
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Builds a status without launching anything. A condition check that throws gives digit 4 plus
     * the error text in path, and unmet conditions give 2. For the one fixed strategy name, a
     * single fixed intent name must be handleable; otherwise each configured intent name is tried.
     * Type is 0 on the first handleable name, and each failure appends 3: three unhandleable names
     * give 333.
     */
    private static DownloadEventInfo parseRule(JSONObject config) {
        DownloadEventInfo downloadEventInfo = new DownloadEventInfo();
        if (config == null) {
            return downloadEventInfo;
        }
        String strategyName = config.optString(decode(1027, 1031, 8746));
        downloadEventInfo.name = strategyName;
        JSONArray conditions = config.optJSONArray(decode(1031, 1050, 1484));
        boolean conditionsMet;
        try {
            conditionsMet = checkConditions(conditions);
        } catch (Throwable t) {
            downloadEventInfo.path = decode(1099, 1125, 414) + toTruncatedString(t);
            appendStatus(downloadEventInfo, 4);
            return downloadEventInfo;
        }
        if (!conditionsMet) {
            appendStatus(downloadEventInfo, 2);
            return downloadEventInfo;
        }
        if (decode(1050, 1074, 4729).equals(strategyName)) {
            downloadEventInfo.packageName = decode(1074, 1080, 5325);
            // Handleability is checked against the application context from DownloadComponents,
            // not a caller context.
            if (IntentProviderFactory.canHandleIntent(DownloadComponents.getAppContext(),
                    decode(1080, 1086, 3459), config)) {
                downloadEventInfo.type = 0;
                return downloadEventInfo;
            }
            appendStatus(downloadEventInfo, 3);
        } else {
            String intentNames = config.optString(decode(1086, 1098, 9093));
            downloadEventInfo.packageName = intentNames;
            // An empty intent list adds no digit, so the status stays at its initial value.
            if (!TextUtils.isEmpty(intentNames)) {
                for (String intentName : intentNames.split(decode(1098, 1099, 1516))) {
                    if (IntentProviderFactory.canHandleIntent(
                            DownloadComponents.getAppContext(), intentName, config)) {
                        downloadEventInfo.type = 0;
                        return downloadEventInfo;
                    }
                    appendStatus(downloadEventInfo, 3);
                }
            }
        }
        return downloadEventInfo;
    }

    /**
     * Null or empty input passes. A condition with no package names, or with neither include nor
     * exclude, fails the whole check at once, and null entries are skipped. Each package with
     * AppInfo must pass checkRules. The result is true only when at least one package was checked
     * and all checks passed, so when none of the listed packages has AppInfo the result is false.
     */
    public static boolean checkConditions(JSONArray conditions) {
        if (conditions == null) {
            return true;
        }
        int length = conditions.length();
        if (length == 0) {
            return true;
        }
        boolean matched = false;
        for (int i = 0; i < length; i++) {
            JSONObject condition = conditions.optJSONObject(i);
            if (condition != null) {
                String packageNames = condition.optString(decode(976, 989, 9051));
                JSONArray include = condition.optJSONArray(decode(989, 1002, 5982));
                JSONArray exclude = condition.optJSONArray(decode(1002, 1015, 1310));
                if (TextUtils.isEmpty(packageNames) || (include == null && exclude == null)) {
                    return false;
                }
                String[] split = packageNames.split(decode(1015, 1016, 179));
                if (split != null) {
                    for (String packageName : split) {
                        // Packages without AppInfo are skipped and leave matched unchanged.
                        AppInfoUtils.AppInfo cachedRule = getCachedRule(packageName);
                        if (cachedRule != null) {
                            matched = checkRules(include, exclude, cachedRule);
                            if (!matched) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return matched;
    }

    /**
     * Reports whether an install can go ahead without a user step, with the same API and ROM split
     * as tryLaunchInstall. A null context or an exception counts as allowed.
     */
    public static boolean canInstallUnknownApps(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (RomUtils.isAltRom() && Build.VERSION.SDK_INT < 26) {
                return isUnknownSourcesAllowed(context);
            }
            if (Build.VERSION.SDK_INT < 26
                    || context.getApplicationInfo().targetSdkVersion < 26) {
                return true;
            }
            return canRequestInstall(context);
        } catch (Throwable unused) {
            return true;
        }
    }

    private static boolean isUnknownSourcesAllowed(Context context) {
        if (context == null) {
            return true;
        }
        try {
            // The default is 1, so a device without this secure setting counts as allowed, and any
            // value above 0 means on.
            return Settings.Secure.getInt(context.getContentResolver(), decode(1137, 1160, 5324),
                    1) > 0;
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Runs this download's tasks in config order and stops at the first whose device filter
     * matches and whose strategy succeeds; every attempted strategy still reports to the listener.
     */
    protected static boolean tryInstallFromTasks(Context context, DownloadInfo2 downloadInfo,
            Intent intent,
            boolean forceGuide) {
        JSONArray jsonArray = DownloadSettings.getForId(downloadInfo.getId()).getJsonArray(decode(677, 687, 461));
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject task = jsonArray.optJSONObject(i);
                if (task != null && matchesDeviceFilter(task) && tryInstallByStrategy(
                        context, downloadInfo, intent, task,
                        forceGuide)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Entries are trimmed before a case-insensitive compare, so " 12x1.0 " matches "12X1.0";
     * missing entries read as empty strings.
     */
    private static boolean containsIgnoreCase(JSONArray values, String value) {
        if (values == null || value == null) {
            return false;
        }
        int length = values.length();
        for (int i = 0; i < length; i++) {
            if (value.equalsIgnoreCase(values.optString(i).trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches add the same boolean extra before starting. With suppressErrors true any
     * failure returns false; with false, exceptions reach the caller, which must catch them. The
     * context is not checked for being an Activity, so callers add FLAG_ACTIVITY_NEW_TASK where
     * needed.
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean suppressErrors) {
        if (context == null || intent == null) {
            return false;
        }
        if (suppressErrors) {
            try {
                intent.putExtra(decode(290, 312, 928), true);
                context.startActivity(intent);
                return true;
            } catch (Throwable th) {
                return false;
            }
        } else {
            intent.putExtra(decode(312, 334, 5933), true);
            context.startActivity(intent);
            return true;
        }
    }

    public static String toTruncatedString(Throwable t) {
        String text = t.toString();
        // Text longer than 800 characters is cut to its first 500: 900 gives 500, and 700 stays at
        // 700.
        return text.length() > 800 ? text.substring(0, 500) : text;
    }

    /**
     * Returns AppInfo for the first listed package that has any, skipping blanks; null when none
     * is found or when splitting throws.
     */
    public static AppInfoUtils.AppInfo findRuleByNames(String packageNames) {
        if (TextUtils.isEmpty(packageNames)) {
            return null;
        }
        try {
            String[] split = packageNames.split(decode(166, 167, 2512));
            if (split != null) {
                for (String packageName : split) {
                    if (!TextUtils.isEmpty(packageName)) {
                        AppInfoUtils.AppInfo cachedRule = getCachedRule(packageName);
                        if (cachedRule != null) {
                            return cachedRule;
                        }
                    }
                }
                return null;
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * A null context or an exception is treated as permission granted, matching the permissive
     * defaults of the other checks.
     */
    private static boolean canRequestInstall(Context context) {
        if (context == null) {
            return true;
        }
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Always swallows launch errors, so callers only see false.
     */
    private static boolean startInstallActivity(Context context, Intent intent) {
        return startActivitySafely(context, intent, true);
    }

    public static void setListener(InstallResultCallback callback) {
        listener = callback;
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        char[] cArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(cArr);
    }
    
    /**
     * Runs on the main looper. Message 1 schedules a background poll of the install condition.
     * Message 2 stops the polling and starts the install intent, at most once per handler. The
     * installed flag is only touched on the main thread inside onMessage, so repeated 2 messages
     * from the timeout, the poll and the foreground return collapse into one launch.
     */
    private static class InstallCheckHandler implements WeakHandler.Callback2 {
        
        private final Context context;
        private final InstallCondition callback;
        private final long delayMillis;
        private final Intent intent;
        private Future<Boolean> timeoutFuture;
        private boolean installed;
        private final Handler handler;
    
        public InstallCheckHandler(Context context, Intent intent, InstallCondition condition,
                long delayMillis) {
            this.installed = false;
            this.context = context;
            this.intent = intent;
            this.callback = condition;
            this.handler = new WeakHandler(Looper.getMainLooper(), this);
            this.delayMillis = delayMillis;
        }

        @Override
        public void onMessage(Message message) {
            if (message != null) {
                if (message.what == 1) {
                    // Delays outside 1..10000 ms disable polling, so the install then waits for
                    // the foreground return or the timeout message.
                    if (delayMillis > 0
                            && delayMillis <= 10000) {
                        timeoutFuture = DownloadComponents.getDownloadPool().submit(
                                new DelayedCheckTask(handler, context, callback, delayMillis));
                    }
                } else if (message.what == 2) {
                    // Clearing both message types first stops a queued poll or timeout from firing
                    // after the launch.
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                    if (timeoutFuture != null) {
                        timeoutFuture.cancel(true);
                    }
                    if (!installed) {
                        startInstallActivity(context, intent);
                        installed = true;
                    }
                }
            }
        }
    }

    /**
     * Bridges foreground changes to the checker. Leaving the foreground starts polling, and
     * returning triggers the install if it has not happened yet. Only leaving on API below 29
     * starts polling and the timeout, so on 29+ the install waits for the return.
     */
    private static class InstallTaskListener implements ForegroundTracker.ForegroundListener {

        private JSONObject config;
        /**
         * Reads from this class's own table below, which shadows the outer encodedChars, so
         * indices here restart at 0.
         */
        private static String decode(int start, int end, int key) {
            char[] cArr = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                cArr[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(cArr);
        }

        private static short[] encodedChars = {
                1187, 1191, 1207, 1184, 1195, 1165, 1211, 1212,
                1190, 1207, 1184, 1188, 1203, 1214,
                4280, 4261, 4257, 4265, 4243, 4259, 4281, 4280,
                4243, 4287, 4265, 4271, 4259, 4258, 4264
        };
        private final int timeoutMillis;

        private final InstallCheckHandler checker;

        public InstallTaskListener(Context context, Intent intent, JSONObject jsonObject,
                InstallCondition condition) {
            this.config = jsonObject;
            // Defaults to 1000 ms; this value becomes the poll interval in InstallCheckHandler,
            // not an overall timeout.
            this.timeoutMillis = jsonObject.optInt(decode(0, 14, 1234), 1000);
            this.checker = new InstallCheckHandler(context, intent, condition, (long) timeoutMillis);
        }

        @Override
        public void onEnterForeground() {
            if (!this.checker.installed) {
                Message obtain = Message.obtain();
                obtain.what = 2;
                this.checker.handler.sendMessage(obtain);
            }
            // The listener unregisters after the first return, so each registration resumes at
            // most one install.
            ForegroundTracker.getInstance().removeListener(this);
            pendingTask = null;
        }

        @Override
        public void onExitForeground() {
            if (Build.VERSION.SDK_INT < 29) {
                // Overall timeout in seconds, default 10; only values from 1 to 59 schedule it.
                // Example: 10 sends message 2 after 10000 ms, even if the condition never becomes
                // true.
                int optInt = this.config.optInt(decode(14, 29, 4300), 10);
                Message obtain = Message.obtain();
                obtain.what = 1;
                this.checker.handler.sendMessage(obtain);
                if (optInt > 0 && optInt < 60) {
                    Message obtain2 = Message.obtain();
                    obtain2.what = 2;
                    this.checker.handler.sendMessageDelayed(obtain2, (long) (optInt * 1000));
                }
            }
        }
    }
    
    /**
     * One poll step. When the condition holds it asks the handler to install, otherwise it posts
     * message 1 again after delayMillis, which submits a new task. The loop repeats until the
     * condition passes or message 2 cancels it. Example: with 1000 ms the condition is checked
     * about once a second. The returned value is always false and is not used.
     */
    private static class DelayedCheckTask implements Callable<Boolean> {

        private final Context context;
        private final InstallCondition callback;
        private final long delayMillis;
        private final Handler handler;
        
        public DelayedCheckTask(Handler handler, Context context, InstallCondition condition, long delayMillis) {
            this.context = context;
            this.callback = condition;
            this.handler = handler;
            this.delayMillis = delayMillis;
        }

        @Override
        public Boolean call() {
            try {
                // Repeats the handler's range check so a task never loops with an invalid delay.
                if (callback == null || delayMillis <= 0 || delayMillis > 10000) {
                    return false;
                }
                boolean ready = false;
                if (this.context != null) {
                    ready = callback.check(this.context);
                }
                Message obtain = Message.obtain();
                if (ready) {
                    obtain.what = 2;
                    handler.sendMessage(obtain);
                } else {
                    obtain.what = 1;
                    handler.sendMessageDelayed(obtain, delayMillis);
                }
            } catch (Throwable th) {
            }
            return false;
        }
        
    }

    /**
     * Called for every task that tryInstallByStrategy processes, with the download and its status;
     * it runs on whichever thread started the install.
     */
    public interface InstallResultCallback {
        
        void onResult(DownloadInfo2 downloadInfo, DownloadEventInfo downloadEventInfo);
    }

    /**
     * Re-checked by the poll and by nothing else; it must be cheap and safe to call off the main
     * thread, since DelayedCheckTask runs it on the download pool.
     */
    interface InstallCondition {
        
        boolean check(Context context);
    }

}
