/*
 * Tracks each downloaded package from download completion to install and reports analytics events
 * along the way. When a download finishes, handleInstallComplete moves its record from state 1 to
 * state 2 and persists it. For one MIME type it also queues a RetryTask, which polls whether the
 * package is installed and then runs handleDownloadSuccess and handleInstallStart to send the
 * install event once per record. Entering or leaving the foreground calls scheduleCleanup. A
 * cleanup runs at most once per three minutes and never while a RetryTask holds isRetrying. Each
 * cleanup loads the stored records, and reportExpiredEntries reports installed ones and drops
 * expired ones. The singleton instance, lastCleanupTime and isRetrying are the state these paths
 * share.
 */
package com.ss.android.downloadlib;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.addownload.api.EventCallback;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.DownloadModelStore;
import com.ss.android.downloadlib.cache2.FailureTracker;
import com.ss.android.downloadlib.core.DownloadController;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.DownloadModelCache;
import com.ss.android.downloadlib.event.EventSender;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.install.InstallDialogManager;
import com.ss.android.downloadlib.util.ApkUtils;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.DownloadEventInfo;
import com.ss.android.socialbase.appdownloader.InstallHelper;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.network.NetworkMonitor;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.log.DownloadLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.AppInfoUtils;
import com.ss.android.socialbase.downloader.util.RomUtils;
import com.ss.android.socialbase.downloader.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that receives install results, foreground changes and cleanup requests. The
 * constructor registers it as a listener, so only one instance should ever register.
 */
public class DownloadEventManager implements EventCallback, InstallHelper.InstallResultCallback, ForegroundTracker.ForegroundListener {

    /**
     * Tag passed to DownloadLogger when the computed download speed is logged.
     */
    private static String logTag = "a";
    /**
     * Char codes that decodeString slices by [start, end) and XORs with a key to produce every
     * settings key, JSON field name, event label and message used in this class.
     */
    private static short[] encodedStrings =  {10141, 10134, 10139, 10141, 10133, 10145, 10139, 10120, 10139, 10128, 10122, 10145, 10121, 10134, 10139, 10128, 10145, 10143, 10126, 10126, 10145, 10125, 10121, 10135, 10122, 10141, 10134, 2196, 2207, 2194, 2196, 2204, 2216, 2207, 2206, 2205, 2198, 2196, 2204, 8454, 8453, 8490, 8449, 8449, 8465, 8474, 8450, 8475, 8473, 8474, 8468, 8465, 8464, 8455, 8490, 8472, 8465, 8512, 9744, 9728, 9734, 9741, 9734, 1803, 1802, 1801, 1794, 1792, 1800, 8528, 8539, 8515, 8538, 8536, 8539, 8533, 8528, 8555, 8529, 8514, 8529, 8538, 8512, 8555, 8539, 8516, 8512, 8915, 8900, 8915, 8923, 8926, 8915, 8912, 8926, 8919, 8941, 8897, 8898, 8915, 8913, 8919, 4993, 5014, 4993, 5001, 5004, 4993, 4994, 5004, 4997, 5055, 5011, 5008, 4993, 4995, 4997, 5055, 5010, 4993, 5012, 5001, 5007, 2784, 2795, 2803, 2794, 2792, 2795, 2789, 2784, 2779, 2785, 2802, 2785, 2794, 2800, 2779, 2795, 2804, 2800, 6454, 6461, 6437, 6460, 6462, 6461, 6451, 6454, 6413, 6459, 6454, 5855, 5840, 5852, 5844, 4112, 4119, 4105, 3897, 3890, 3882, 3891, 3889, 3890, 3900, 3897, 3842, 3881, 3892, 3888, 3896, 7618, 7636, 7635, 7678, 7619, 7640, 7637, 7620, 7634, 7824, 7819, 7824, 7813, 7816, 7867, 7814, 7837, 7824, 7809, 7831, 6094, 6085, 6100, 6103, 6095, 6098, 6091, 6143, 6097, 6101, 6081, 6092, 6089, 6100, 6105, 1972, 1954, 1957, 1957, 1970, 1977, 1955, 1928, 1977, 1970, 1955, 1952, 1976, 1957, 1980, 1928, 1958, 1954, 1974, 1979, 1982, 1955, 1966, 8911, 8910, 8908, 8921, 8959, 8919, 8905, 8902, 8905, 5723, 5712, 5712, 5713, 5738, 5725, 5697, 5697, 5701, 5702, 5738, 5713, 5712, 5714, 5703, 5716, 5713, 5712, 460, 464, 464, 468, 471, 507, 448, 449, 451, 470, 453, 448, 449, 507, 470, 449, 464, 470, 477, 507, 465, 471, 449, 448, 8442, 8433, 8428, 8439, 8434, 8390, 8442, 8438, 8428, 8439, 8429, 7387, 7372, 7389, 7387, 7376, 7414, 7370, 7366, 7388, 7367, 7389, 8050, 8036, 8035, 8014, 8035, 8052, 8037, 8035, 8040, 8014, 8037, 8056, 8060, 8052, 6783, 6772, 6772, 6773, 6734, 6755, 6772, 6757, 6755, 6760, 6734, 6773, 6772, 6781, 6768, 6760, 1227, 1224, 1226, 1218, 1244, 1241, 1270, 1244, 1243, 1221, 1270, 1244, 1242, 1228, 1229, 3365, 3368, 3372, 3369, 3346, 3374, 3362, 3363, 3363, 3368, 3374, 3385, 3364, 3362, 3363, 3346, 3368, 3391, 3391, 3362, 3391, 3346, 3360, 3390, 3370, 1301, 1310, 1310, 1311, 1316, 1298, 1301, 1311, 1310, 1291, 1310, 1301, 1311, 1310, 1301, 1295, 1316, 1291, 1289, 1300, 1304, 1310, 1288, 1288, 4437, 4430, 4437, 4416, 4429, 4478, 4435, 4420, 4437, 4435, 4440, 4478, 4418, 4430, 4436, 4431, 4437, 5804, 5818, 5821, 5776, 5821, 5802, 5819, 5821, 5814, 5776, 5819, 5798, 5794, 5802, 5776, 5798, 5793, 5776, 5819, 5792, 5819, 5806, 5795, 8412, 8395, 8399, 8386, 8433, 8394, 8385, 8409, 8384, 8386, 8385, 8399, 8394, 8433, 8410, 8391, 8387, 8395, 9796, 9807, 9810, 9801, 9804, 9848, 9795, 9800, 9808, 9801, 9792, 9813, 9798, 9795, 9794, 9848, 9813, 9794, 9811, 9813, 9822, 9848, 9810, 9812, 9794, 9795, 5985, 5994, 5994, 5995, 5968, 5996, 5991, 6010, 5985, 5988, 5968, 5995, 5984, 6008, 5985, 5992, 6013, 5998, 5995, 5994, 5968, 6013, 5994, 6011, 6013, 6006, 1205, 1202, 1210, 1215, 1206, 1207, 1164, 1185, 1206, 1184, 1190, 1214, 1206, 1164, 1200, 1212, 1190, 1213, 1191, 8920, 8922, 8909, 8907, 8903, 8902, 8902, 8909, 8907, 8924, 8951, 8900, 8909, 8926, 8909, 8900, 4409, 4398, 4415, 4409, 4402, 4372, 4408, 4392, 4387, 4398, 4399, 4414, 4391, 4398, 4372, 4392, 4388, 4414, 4389, 4415, 5318, 5315, 5355, 5335, 5339, 5338, 5335, 5313, 5318, 5318, 5329, 5338, 5312, 6929, 6938, 6914, 6939, 6937, 6938, 6932, 6929, 6954, 6918, 6917, 6928, 6928, 6929, 6249, 6242, 6266, 6243, 6241, 6242, 6252, 6249, 6189, 6270, 6269, 6248, 6248, 6249, 6189, 6199, 6189, 8600, 8599, 8698, 8614, 1612, 1622, 1658, 1601, 1610, 1618, 1611, 1609, 1610, 1604, 1601, 1658, 1622, 1600, 1623, 1619, 1612, 1606, 1600, 1658, 1603, 1610, 1623, 1600, 1602, 1623, 1610, 1616, 1611, 1601, 1642, 1641, 1643, 1635, 1661, 1656, 1623, 1661, 1658, 1636, 1623, 1643, 1639, 1661, 1638, 1660, 9486, 9496, 9503, 9522, 9487, 9484, 9486, 9478, 9496, 9501, 9522, 9496, 9503, 9473, 9522, 9476, 9475, 9481, 9480, 9493, 3386, 3381, 3388, 3384, 3371, 3334, 3370, 3369, 3384, 3386, 3388, 3334, 3371, 3388, 3370, 3373, 3384, 3371, 3373, 3334, 3373, 3376, 3380, 3388, 3370, 7157, 7153, 7157, 7165, 7111, 7148, 7137, 7144, 7165, 8849, 8862, 8857, 8862, 8836, 8863, 8872, 8837, 8850, 8854, 8836, 8856, 8857, 4687, 4702, 4702, 4674, 4679, 4685, 4687, 4698, 4679, 4673, 4672, 4609, 4696, 4672, 4682, 4608, 4687, 4672, 4682, 4700, 4673, 4679, 4682, 4608, 4702, 4687, 4685, 4677, 4687, 4681, 4683, 4611, 4687, 4700, 4685, 4678, 4679, 4696, 4683, 3734, 3725, 3722, 3725, 3728, 3735, 3714, 3727, 3727, 3772, 3729, 3718, 3728, 3734, 3726, 3718, 3772, 3712, 3724, 3734, 3725, 3735, 7139, 7148, 7158, 7147, 7133, 7146, 7147, 7144, 7139, 7137, 7145, 7133, 7152, 7143, 7154, 7149, 7152, 7158, 7133, 7137, 7149, 7148, 7140, 7147, 7141, 8013, 8026, 8015, 8016, 8013, 8011, 8032, 8022, 8017, 8012, 8011, 8030, 8019, 8019, 8026, 8013, 8032, 8015, 8020, 8024, 8032, 8017, 8030, 8018, 8026, 6882, 6885, 6904, 6911, 6890, 6887, 6887, 6894, 6905, 6868, 6907, 6890, 6888, 6880, 6890, 6892, 6894, 6868, 6885, 6890, 6886, 6894, 5709, 5706, 5719, 5712, 5701, 5704, 5704, 5697, 5718, 5755, 5714, 5697, 5718, 5719, 5709, 5707, 5706, 5755, 5703, 5707, 5696, 5697, 4412, 4411, 4390, 4385, 4404, 4409, 4409, 4400, 4391, 4362, 4387, 4400, 4391, 4390, 4412, 4410, 4411, 4362, 4411, 4404, 4408, 4400, 918, 897, 916, 907, 918, 912, 955, 898, 909, 904, 897, 955, 905, 901, 906, 901, 899, 897, 918, 955, 916, 911, 899, 955, 906, 901, 905, 897, 1297, 1310, 1307, 1298, 1320, 1306, 1302, 1305, 1302, 1296, 1298, 1285, 1320, 1287, 1302, 1300, 1308, 1302, 1296, 1298, 1320, 1305, 1302, 1306, 1298, 4981, 4986, 4991, 4982, 4940, 4990, 4978, 4989, 4978, 4980, 4982, 4961, 4940, 4965, 4982, 4961, 4960, 4986, 4988, 4989, 4940, 4976, 4988, 4983, 4982, 910, 897, 900, 909, 951, 901, 905, 902, 905, 911, 909, 922, 951, 926, 909, 922, 923, 897, 903, 902, 951, 902, 905, 901, 909, 6507, 6518, 6516, 6470, 6511, 6524, 6507, 6506, 6512, 6518, 6519, 7187, 7172, 7185, 7182, 7187, 7189, 7230, 7188, 7183, 7178, 7183, 7182, 7190, 7183, 7230, 7186, 7182, 7188, 7187, 7170, 7172, 2976, 3002, 2966, 3004, 2983, 2978, 2983, 2982, 3006, 2983, 2966, 3002, 2982, 3004, 3003, 2986, 2988, 2966, 2988, 2983, 2984, 2987, 2981, 2988, 2989, 6330, 6317, 6313, 6308, 6295, 6328, 6313, 6315, 6307, 6313, 6319, 6317, 6295, 6310, 6313, 6309, 6317, 6338, 6341, 6363, 6366, 6367, 6388, 6363, 6346, 6344, 6336, 6346, 6348, 6350, 6388, 6341, 6346, 6342, 6350, 8651, 8643, 8652, 8651, 8650, 8651, 8650, 8689, 8655, 8650, 3762, 3747, 3745, 3753, 3747, 3749, 3751, 3741, 3756, 3747, 3759, 3751, 3741, 3751, 3760, 3760, 3757, 3760, 7964, 7959, 7951, 7958, 7956, 7959, 7961, 7964, 7975, 7953, 7964, 6373, 6378, 6374, 6382, 7879, 7872, 7902, 8571, 8563, 8572, 8571, 8570, 8571, 8570, 8513, 8575, 8570, 6613, 6618, 6592, 6621, 6635, 6620, 6621, 6622, 6613, 6615, 6623, 6635, 6598, 6609, 6599, 6593, 6616, 6592, 3360, 3363, 3378, 3376, 3382, 3340, 3377, 3382, 3381, 3388, 3361, 3382, 6219, 6216, 6233, 6235, 6237, 6247, 6235, 6228, 6237, 6233, 6230, 6237, 6236, 5737, 5734, 5743, 5739, 5732, 5717, 5759, 5754, 5717, 5758, 5731, 5735, 5743, 5717, 5737, 5733, 5753, 5758, 230, 252, 208, 235, 224, 248, 225, 227, 224, 238, 235, 208, 253, 234, 252, 251, 238, 253, 251, 234, 235, 1590, 1581, 1568, 1585, 1547, 1574, 1585, 1573, 1569, 1597, 1574, 1585, 1584, 616, 615, 622, 618, 633, 596, 632, 615, 622, 622, 635, 596, 639, 610, 614, 622, 9890, 9898, 9893, 9890, 9891, 9890, 9891, 9880, 9894, 9891, 9293, 9282, 9291, 9295, 9280, 9307, 9310, 788, 795, 769, 796, 810, 797, 796, 799, 788, 790, 798, 810, 775, 784, 773, 794, 775, 769, 810, 790, 794, 795, 787, 796, 786, 3829, 3812, 3812, 3832, 3837, 3831, 3829, 3808, 3837, 3835, 3834, 3771, 3810, 3834, 3824, 3770, 3829, 3834, 3824, 3814, 3835, 3837, 3824, 3770, 3812, 3829, 3831, 3839, 3829, 3827, 3825, 3769, 3829, 3814, 3831, 3836, 3837, 3810, 3825, 5887, 5878, 5881, 5875, 5883, 5874, 5846, 5863, 5863, 5854, 5881, 5860, 5859, 5878, 5883, 5883, 5874, 5875, 5815, 5886, 5881, 5815, 5882, 5878, 5886, 5881, 5815, 5859, 5887, 5861, 5874, 5878, 5875, 5817, 3699, 3704, 3701, 3699, 3707, 3663, 3704, 3705, 3706, 3697, 3699, 3707, 4376, 4355, 4356, 4355, 4382, 4377, 4364, 4353, 4353, 4402, 4383, 4360, 4382, 4376, 4352, 4360, 4402, 4366, 4354, 4376, 4355, 4377, 2659, 2668, 2678, 2667, 2653, 2666, 2667, 2664, 2659, 2657, 2665, 2653, 2659, 2678, 2678, 2663, 2671, 2674, 2678, 1793, 1798, 1819, 1820, 1801, 1796, 1796, 1847, 1806, 1793, 1798, 1793, 1819, 1792} ;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static DownloadEventManager instance;
    /**
     * Time in milliseconds of the last cleanup that was actually scheduled. scheduleCleanup reads
     * it and writes it with no lock.
     */
    private long lastCleanupTime;
    /**
     * True while a RetryTask is polling for an install. scheduleCleanup drops requests while it is
     * set, so cleanup doesn't remove records the poll still needs.
     */
    private volatile boolean isRetrying = false;

    private DownloadEventManager() {
        // Registers for install results so onResult can report them.
        InstallHelper.setListener(this);
        // Foreground enter and exit only trigger cleanups when this global setting equals 1. Any
        // other value, including the default 0, leaves scheduleCleanup to external callers.
        if (DownloadSettings.getEmpty().getInt(decodeString(0, 27, 10238), 0) == 1) {
            ForegroundTracker.getInstance().addListener(this);
        }
    }

    /**
     * The first check avoids locking once the instance exists. The second check, made inside the
     * class lock, stops two racing threads from both constructing and registering listeners.
     */
    public static DownloadEventManager getInstance() {
        if (instance == null) {
            synchronized (DownloadEventManager.class) {
                if (instance == null) {
                    instance = new DownloadEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds device and app details to an event payload, controlled by the per-download settings for
     * id i. A null payload is left untouched.
     */
    public static void fillAppInfo(JSONObject jsonObject, int i) {
        if (jsonObject == null) {
            return;
        }
        DownloadSettings forId = DownloadSettings.getForId(i);
        // The rule object is optional. Without it, the block that adds the two app lookups and the
        // ROM value is skipped entirely.
        JSONObject jSONObject = forId.getJsonObject(decodeString(784, 809, 7042));
        if (jSONObject != null) {
            try {
                // Looks up the first app by a name taken from the rule object. If the lookup
                // returns null, its three fields are left out and the second lookup still runs.
                AppInfoUtils.AppInfo findRuleByNames = InstallHelper.findRuleByNames(jSONObject.optString(decodeString(809, 834, 7999)));
                if (findRuleByNames != null) {
                    jsonObject.put(decodeString(834, 856, 6795), findRuleByNames.getPackageName());
                    jsonObject.put(decodeString(856, 878, 5668), findRuleByNames.getVersionCode());
                    jsonObject.put(decodeString(878, 900, 4437), findRuleByNames.getVersionName());
                }
                AppInfoUtils.AppInfo findRuleByNames2 = InstallHelper.findRuleByNames(jSONObject.optString(decodeString(900, 928, 996)));
                if (findRuleByNames2 != null) {
                    jsonObject.put(decodeString(928, 953, 1399), findRuleByNames2.getPackageName());
                    jsonObject.put(decodeString(953, 978, 4883), findRuleByNames2.getVersionCode());
                    jsonObject.put(decodeString(978, 1003, 1000), findRuleByNames2.getVersionName());
                }
                // Any throwable inside this block stops the remaining puts, so a failure in the
                // first lookup can leave out the second app and the ROM value.
                jsonObject.put(decodeString(1003, 1014, 6425), RomUtils.getRomPropValue());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // This flag is read separately from the rule object, so the unknown-sources permission (1
        // or 0) can be reported even when no rule object is configured. Failures here are ignored
        // silently.
        if (forId.getInt(decodeString(1014, 1035, 7265), 0) == 1) {
            try {
                jsonObject.put(decodeString(1035, 1060, 3017), InstallHelper.canInstallUnknownApps(DownloadComponents.getAppContext()) ? 1 : 0);
            } catch (Throwable th2) {
            }
        }
    }

    /**
     * Returns the package name read from the downloaded archive when it is non-empty and differs
     * from the value the task holds in its package-name field. In that case it also sends an event
     * carrying both names. Otherwise it returns the stored value unchanged, including when the
     * file is missing or can't be parsed.
     */
    public static String checkInstalledPackage(DownloadInfo2 downloadInfo, DownloadRecord downloadRecord) {
        String str;
        // The file is expected at save path plus name. If it is missing, the archive is never
        // parsed and the stored name is returned.
        File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
        String str2 = null;
        if (file.exists()) {
            try {
                // PackageManager returns null for a file it can't parse as a package. That case,
                // like an exception, leaves str2 null.
                PackageInfo packageArchiveInfo = DownloadGlobals.getAppContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), ApkInstallHelper.getPackageFlags());
                if (packageArchiveInfo != null) {
                    str2 = packageArchiveInfo.packageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An equal name or an empty parsed name takes the else branch, so the mismatch event fires
        // only on a real difference.
        if (!TextUtils.isEmpty(str2) && !str2.equals(downloadInfo.getPackageName())) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(decodeString(1060, 1077, 6344), str2);
                jSONObject.put(decodeString(1077, 1095, 6315), downloadInfo.getPackageName());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            DownloadEventSender.getInstance().sendAdEventFull(decodeString(1095, 1105, 8622), decodeString(1105, 1123, 3778), jSONObject, downloadRecord);
            str = str2;
        } else {
            str = downloadInfo.getPackageName();
        }
        return str;
    }

    /**
     * Walks every cached record and collects the start times of those to drop. The removal happens
     * in one batch at the end, so the map is never changed while it is being iterated. The
     * caller's reason code i ends up in the event of each installed record.
     */
    private void reportExpiredEntries(ConcurrentHashMap<Long, DownloadRecord> concurrentHashMap, int i) {
        List<Long> arrayList = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        for (DownloadRecord downloadRecord : concurrentHashMap.values()) {
            // A record whose cancelled flag is set has already had its install event sent by
            // handleInstallStart, so it is always dropped.
            if (downloadRecord.cancelled.get()) {
                arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
            } else if (downloadRecord.getState() == 1) {
                // State 1 means the download hasn't completed. 3600000 * 72 is 259,200,000 ms (72
                // hours), which fits in an int. A record created 80 hours ago (288,000,000 ms) is
                // dropped, and one created 10 hours ago is kept.
                if (currentTimeMillis - downloadRecord.getCreateTime() >= 3600000 * 72) {
                    arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
                }
            } else if (downloadRecord.getState() == 2) {
                // State 2 is set by handleInstallComplete, which also resets the create time, so
                // these 604,800,000 ms (7 days) count from completion rather than from the start
                // of the download.
                if (currentTimeMillis - downloadRecord.getCreateTime() >= 604800000) {
                    arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
                } else if (TextUtils.isEmpty(downloadRecord.getPath())) {
                    arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
                } else if (DownloadUtils.isInstalledForAd(downloadRecord)) {
                    // A retry count of 4 replaces the caller's reason code in the event for this
                    // record only.
                    int status = i;
                    if (downloadRecord.getRetryCount() == 4) {
                        status = downloadRecord.getRetryCount();
                    }
                    // The first argument is checkSavedState's 0, 1 or 2 result for this record's
                    // path, keyed by its start time.
                    JSONObject buildStatusJson = buildStatusJson(checkSavedState(String.valueOf(downloadRecord.getStartTime()), downloadRecord.getPath()), status);
                    fillAppInfo(buildStatusJson, downloadRecord.getIndex());
                    DownloadInfo2 taskInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadRecord.getIndex());
                    if (taskInfo != null) {
                        try {
                            buildStatusJson.put(decodeString(762, 784, 3811), taskInfo.getPrefsInt());
                        } catch (Throwable th) {
                        }
                    }
                    DownloadEventSender.getInstance().sendAdObjectEvent(buildStatusJson, downloadRecord);
                    arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
                    FailureTracker.deleteDownloadedFileForAd(downloadRecord);
                }
            } else {
                // Any state other than 1 or 2 is dropped on every pass.
                arrayList.add(Long.valueOf(downloadRecord.getStartTime()));
            }
        }
        DownloadCacheManager.getInstance().removeModels(arrayList);
    }

    /**
     * Runs on an executor thread and blocks it. It sleeps 20 s, then checks up to 15 times with a
     * 20 s sleep between checks. The 15th failed check breaks without sleeping, so the longest
     * wait is 15 sleeps, about 300 s. An empty name returns at once.
     */
    private void waitForInstall(String str) {
        if (!TextUtils.isEmpty(str)) {
            boolean z;
            int i = 15;
            SystemClock.sleep(20000);
            while (true) {
                if (i > 0) {
                    if (DownloadUtils.isPackageInstalled(DownloadGlobals.getAppContext(), str)) {
                        z = true;
                        break;
                    }
                    i--;
                    if (i == 0) {
                        z = false;
                        break;
                    }
                    SystemClock.sleep(20000);
                } else {
                    z = false;
                    break;
                }
            }
            // Only a confirmed install continues to the success handling. A timeout just returns.
            if (z) {
                handleDownloadSuccess(str);
            }
        }
    }

    /**
     * Handles a package that is now installed; str is the package name. The whole method holds the
     * instance lock, so two pollers finishing at once are handled one after the other.
     */
    public void handleDownloadSuccess(String str) {
        synchronized (this) {
            try {
                if (!TextUtils.isEmpty(str)) {
                    if (DownloadUtils.isMainThread()) {
                        // This exception is caught by the surrounding catch and passed to
                        // reportError, so a main-thread call stops here without propagating.
                        throw new RuntimeException(decodeString(1343, 1377, 5783));
                    }
                    DownloadRecord findModelByKey = DownloadCacheManager.getInstance().findModelByKey(str);
                    // A set cancelled flag means the install event was already sent for this
                    // record, so nothing is repeated.
                    if (findModelByKey == null || findModelByKey.cancelled.get()) {
                        return;
                    }
                    handleInstallStart(str, findModelByKey);
                    // If the model cache doesn't resume a pending entry for this package, the
                    // entry is removed instead.
                    if (!DownloadModelCache.getInstance().tryResumePending(str, findModelByKey)) {
                        DownloadModelCache.getInstance().removeModel(str);
                    }
                    DownloadController fileTask = DownloadTaskManager.getInstance().getFileTask(findModelByKey.getUrl());
                    if (fileTask != null) {
                        fileTask.postReadyNotice();
                    }
                    InstallDialogManager.getInstance().clearPendingPackage(str);
                    // Searches the tasks found under a fixed path query for one whose package
                    // matches. A match gets its notification refreshed and its downloaded file
                    // deleted after dispatch. With no match, listeners still receive the package
                    // name with a null task.
                    DownloadInfo2 findTaskByName = findTaskByName(DownloadManager.getInstance(DownloadGlobals.getAppContext()).findTasksByPath(decodeString(1304, 1343, 3732)), str);
                    if (findTaskByName != null) {
                        DownloadNotificationManager.getInstance().updateTaskNotification(findTaskByName.getId());
                        DownloadTaskManager.getInstance().dispatchDownloadStart(findTaskByName, str);
                        FailureTracker.deleteDownloadedFile(findTaskByName);
                    } else {
                        DownloadTaskManager.getInstance().dispatchDownloadStart(null, str);
                    }
                }
            } catch (Exception e) {
                DownloadUtils.reportError(e);
            }
        }
    }

    /**
     * Sends the install event for a record, but only for records that DownloadUtils treats as
     * installed for ads. A null record is ignored.
     */
    public void handleInstallStart(String str, DownloadRecord downloadRecord) {
        if (downloadRecord == null) {
            return;
        }
        if (DownloadUtils.isInstalledForAd(downloadRecord)) {
            int i;
            // The compare-and-set lets exactly one caller pass, even when handleDownloadSuccess
            // and a cleanup race. Setting the flag also marks the record as done for
            // reportExpiredEntries and handleDownloadSuccess.
            if (downloadRecord.cancelled.compareAndSet(false, true)) {
                // The status is 3 unless the record's retry count is exactly 4, in which case it
                // is 4.
                if (downloadRecord.getRetryCount() != 4) {
                    i = 3;
                } else {
                    i = 4;
                }
                JSONObject buildStatusJson = buildStatusJson(checkSavedState(String.valueOf(downloadRecord.getStartTime()), str), i);
                fillAppInfo(buildStatusJson, downloadRecord.getIndex());
                DownloadInfo2 taskInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadRecord.getIndex());
                if (taskInfo != null) {
                    try {
                        buildStatusJson.put(decodeString(1389, 1411, 4461), taskInfo.getPrefsInt());
                    } catch (Throwable th) {
                    }
                    // Optional event info stored as JSON in the task extras is merged into the
                    // payload. If it is missing or fails to parse, it is skipped.
                    String str2 = taskInfo.getExtras().getString(decodeString(1411, 1430, 2562));
                    if (!TextUtils.isEmpty(str2)) {
                        DownloadEventInfo fromJson = DownloadEventInfo.fromJson(str2);
                        if (fromJson != null) {
                            fromJson.writeJson(buildStatusJson);
                        }
                    }
                }
                DownloadEventSender.getInstance().sendAdEventFull(downloadRecord.getEventTag(), decodeString(1430, 1444, 1896), buildStatusJson, downloadRecord);
                // Persists the record with the cancelled flag now set, so later runs see that the
                // event was already sent.
                DownloadModelStore.getInstance().saveModel(downloadRecord);
            }
        }
    }

    /**
     * Returns the first non-null task whose package-name field equals the name, or else whose file
     * at its full path matches the package. A null or empty list, or an empty name, gives null.
     */
    private static DownloadInfo2 findTaskByName(List<DownloadInfo2> list, String str) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(str)) {
            return null;
        }
        for (DownloadInfo2 downloadInfo : list) {
            if (downloadInfo == null) {
                continue;
            } else if (str.equals(downloadInfo.getPackageName())) {
                return downloadInfo;
            } else {
                String fullPath = downloadInfo.getFullPath();
                if (DownloadUtils.isApkMatching(DownloadGlobals.getAppContext(), fullPath, str)) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Reports download size and speed figures. j and j2 are byte counts converted to megabytes,
     * and z becomes 1 or 0. For example, j = 5,242,880 and j2 = 8,388,608 give 5.0 and 3.0 (the
     * difference). The other three longs are passed through unchanged.
     */
    public void reportDownloadSpeed(DownloadInfo2 downloadInfo, long j, long j2, long j3, long j4, long j5, boolean z) {
        int i;
        if (z) {
            i = 1;
        } else {
            i = 0;
        }
        DownloadRecord findModelByTask = DownloadCacheManager.getInstance().findModelByTask(downloadInfo);
        // With no record for the task, there is no event target, so only a stack trace is
        // reported.
        if (findModelByTask == null) {
            DownloadUtils.reportStackTrace();
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.putOpt(decodeString(1169, 1181, 3411), ((double) j) / 1048576.0d);
            jSONObject.putOpt(decodeString(1181, 1194, 6200), ((double) (j2 - j)) / 1048576.0d);
            jSONObject.putOpt(decodeString(1194, 1212, 5642), Long.valueOf(j4));
            jSONObject.putOpt(decodeString(1212, 1233, 143), Integer.valueOf(i));
            jSONObject.putOpt(decodeString(1233, 1246, 1620), Long.valueOf(j3));
            jSONObject.putOpt(decodeString(1246, 1262, 523), Long.valueOf(j5));
            // Task details from putDownloadInfo are added to the same payload before it is sent.
            DownloadEventSender.getInstance().putDownloadInfo(downloadInfo, jSONObject);
            DownloadEventSender.getInstance().sendAdEventFull(decodeString(1262, 1272, 9927), decodeString(1272, 1279, 9262), jSONObject, findModelByTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a summary event for a record whose download just completed. Any path that
     * FailureTracker stored for the record's index is taken out of its map as a side effect.
     */
    private static void cleanupStaleTask(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            String str = FailureTracker.getInstance().getPathsById().get(downloadRecord.getIndex());
            JSONObject extra = downloadRecord.getExtra();
            if (!TextUtils.isEmpty(str)) {
                FailureTracker.getInstance().getPathsById().remove(downloadRecord.getIndex());
                if (extra == null) {
                    extra = new JSONObject();
                }
                try {
                    extra.putOpt(decodeString(710, 723, 8951), str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DownloadInfo2 taskInfo = DownloadManager.getInstance(DownloadGlobals.getAppContext()).getTaskInfo(downloadRecord.getIndex());
            // The sent payload is a fresh object built from the task's info, with the speed field
            // included because false is passed. If the task is null, putDownloadInfo returns the
            // empty object unchanged, and only app info is added.
            extra = putDownloadInfo(new JSONObject(), taskInfo, false);
            fillAppInfo(extra, downloadRecord.getIndex());
            DownloadEventSender.getInstance().sendAdEventWithData(extra, downloadRecord);
        }
    }

    /**
     * Builds the two-field status payload: i2 is the reason or status code, and i is the
     * saved-state result from checkSavedState.
     */
    private JSONObject buildStatusJson(int i, int i2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decodeString(58, 63, 9827), Integer.valueOf(i2));
            jSONObject.put(decodeString(63, 69, 1891), i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Compares a stored string, keyed by the record's start time in a preferences file, with a
     * digest of the package at path str2. It returns 0 when the feature setting is 0 or either
     * value is empty, 2 when they are equal and 1 when they differ.
     */
    private int checkSavedState(String str, String str2) {
        if (DownloadGlobals.getMergedSettings().optInt(decodeString(27, 39, 2295), 0) == 0) {
            return 0;
        }
        String string = DownloadGlobals.getAppContext().getSharedPreferences(decodeString(39, 58, 8565), 0).getString(str, null);
        str2 = ApkUtils.getPackageDigest(str2);
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(str2)) {
            return 0;
        }
        if (string.equals(str2)) {
            return 2;
        }
        return 1;
    }

    /**
     * Adds free external storage in megabytes and its ratio to the task's total size, when the
     * task's setting is non-zero. For example, 2,147,483,648 free bytes gives 2048.0, and with a
     * 104,857,600-byte task the ratio is 20.48. The ratio is left out unless both values are
     * positive.
     */
    public static JSONObject putStorageInfo(JSONObject jSONObject, DownloadInfo2 downloadInfo) {
        if (jSONObject == null || downloadInfo == null) {
            return jSONObject;
        }
        if (DownloadSettings.getForId(downloadInfo.getId()).getInt(decodeString(69, 87, 8500), 0) == 0) {
            return jSONObject;
        }
        try {
            long availableBytes = com.ss.android.socialbase.downloader.util.DownloadUtils.getAvailableSpaceBytes(Environment.getExternalStorageDirectory().toString());
            jSONObject.put(decodeString(87, 102, 8882), ((double) availableBytes) / 1048576.0d);
            long totalBytes = downloadInfo.getTotalBytes();
            if (availableBytes > 0 && totalBytes > 0) {
                jSONObject.put(decodeString(102, 123, 5088), ((double) availableBytes) / ((double) totalBytes));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Adds the task's fields to the payload when the task's setting is non-zero. Otherwise, or for
     * a null argument, the payload comes back unchanged. Booleans are stored as 1 or 0. A
     * JSONException stops the filling and returns whatever was already added.
     */
    public static JSONObject putDownloadInfo(JSONObject jSONObject, DownloadInfo2 downloadInfo, boolean z) {
        if (jSONObject == null || downloadInfo == null) {
            return jSONObject;
        }
        if (DownloadSettings.getForId(downloadInfo.getId()).getInt(decodeString(123, 141, 2692), 0) == 0) {
            return jSONObject;
        }
        double d;
        try {
            jSONObject.put(decodeString(141, 152, 6482), downloadInfo.getId());
            jSONObject.put(decodeString(152, 156, 5809), downloadInfo.getName());
            jSONObject.put(decodeString(156, 159, 4197), downloadInfo.getUrl());
            jSONObject.put(decodeString(159, 172, 3933), downloadInfo.getDuration());
            jSONObject.put(decodeString(172, 181, 7585), downloadInfo.getCurBytes());
            jSONObject.put(decodeString(181, 192, 7908), downloadInfo.getTotalBytes());
            jSONObject.put(decodeString(192, 207, 6048), downloadInfo.getCategory());
            jSONObject.put(decodeString(207, 230, 2007), NetworkMonitor.getInstance().getNetworkType().name());
            jSONObject.put(decodeString(230, 239, 8864), downloadInfo.isResumable() ? 1 : 0);
            // Inverted on purpose: 1 is stored when the task is not chunkable.
            jSONObject.put(decodeString(239, 257, 5685), !downloadInfo.isChunkable() ? 1 : 0);
            jSONObject.put(decodeString(257, 281, 420), downloadInfo.isUseBackupUrl() ? 1 : 0);
            jSONObject.put(decodeString(281, 292, 8345), downloadInfo.getThreadCount());
            jSONObject.put(decodeString(292, 303, 7337), downloadInfo.getFirstChunkSize());
            jSONObject.put(decodeString(303, 317, 7953), downloadInfo.getCurrentBytes());
            jSONObject.put(decodeString(317, 333, 6673), downloadInfo.isPausable() ? 1 : 0);
            jSONObject.put(decodeString(333, 348, 1193), downloadInfo.isUseBackup() ? 1 : 0);
            jSONObject.put(decodeString(348, 373, 3405), downloadInfo.getDownloadError() != null ? downloadInfo.getDownloadError().getErrorMessage() : "");
            jSONObject.put(decodeString(373, 397, 1403), downloadInfo.needCheck() ? 1 : 0);
            jSONObject.put(decodeString(397, 414, 4385), downloadInfo.getTotalSize());
            jSONObject.put(decodeString(414, 437, 5839), downloadInfo.getCurrentOffset());
            jSONObject.put(decodeString(437, 455, 8366), downloadInfo.getCostMillis());
            jSONObject.put(decodeString(455, 481, 9767), downloadInfo.isCancelled() ? 1 : 0);
            jSONObject.put(decodeString(481, 507, 5903), downloadInfo.isAllowBackground() ? 1 : 0);
            jSONObject.put(decodeString(507, 526, 1235), downloadInfo.getRetryCount());
            jSONObject.put(decodeString(526, 542, 8872), downloadInfo.getExtraIntAlt());
            jSONObject.put(decodeString(542, 562, 4427), downloadInfo.getThreadCountPrefs());
            jSONObject.put(decodeString(562, 575, 5300), downloadInfo.isExtraTrue() ? 1 : 0);
            // When z is false, adds speed in MB/s from current bytes and cost time. For example,
            // 10,485,760 bytes over 4000 ms is 10.0 / 4.0 = 2.5. A zero size or zero time skips
            // the field and the log line.
            if (!z) {
                double curBytes = (double) downloadInfo.getCurBytes();
                Double.isNaN(curBytes);
                double d2 = curBytes / 1048576.0d;
                long costMillis = downloadInfo.getCostMillis();
                Double.isNaN(costMillis);
                double d3 = ((double) costMillis) / 1000.0d;
                if (d2 > 0.0d && d3 > 0.0d) {
                    d = d2 / d3;
                    try {
                        jSONObject.put(decodeString(575, 589, 7029), d);
                    } catch (Exception e) {
                    }
                    DownloadLogger.debugWithTag(logTag, decodeString(589, 606, 6157) + d + decodeString(606, 610, 8661));
                }
            }
            try {
                // d is reused here as a 1 or 0 success flag and stored as an int.
                d = DownloadManager.getInstance(DownloadGlobals.getAppContext()).isTaskSuccessful(downloadInfo.getId()) ? 1.0d : 0.0d;
                jSONObject.put(decodeString(610, 640, 1573), (int) d);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The URL count and current URL index are added only when the task has a URL list.
            if (downloadInfo.getUrlList() != null) {
                jSONObject.put(decodeString(640, 656, 1544), downloadInfo.getUrlList().size());
                jSONObject.put(decodeString(656, 676, 9581), downloadInfo.getUrlIndex());
            }
            jSONObject.put(decodeString(676, 701, 3417), FailureTracker.getInstance().getFailureCount(downloadInfo.getUrl()));
            jSONObject.put(decodeString(701, 710, 7064), downloadInfo.getMimeType());
            // Storage fields are applied to the same object under their own setting check.
            putStorageInfo(jSONObject, downloadInfo);
            return jSONObject;
        } catch (JSONException e3) {
            e3.printStackTrace();
            return jSONObject;
        }
    }

    /**
     * Handles a finished download. It is static synchronized, so it holds the class lock, not the
     * instance lock that handleDownloadSuccess uses. Null arguments only report a stack trace, and
     * records not in state 1 are ignored, so a second completion of the same record does nothing.
     */
    public static synchronized void handleInstallComplete(DownloadInfo2 downloadInfo, DownloadRecord downloadRecord) {
        try {
            if (downloadInfo == null || downloadRecord == null) {
                DownloadUtils.reportStackTrace();
            } else if (downloadRecord.getState() != 1) {
            } else {
                // The package name read from the file, if it differs, replaces the stored one for
                // everything that follows.
                String checkInstalledPackage = checkInstalledPackage(downloadInfo, downloadRecord);
                cleanupStaleTask(downloadRecord);
                // Resetting the create time makes the 7-day expiry in reportExpiredEntries count
                // from this moment.
                downloadRecord.setCreateTime(System.currentTimeMillis());
                downloadRecord.setState(2);
                DownloadCacheManager.getInstance().saveTaskModel(downloadRecord, downloadInfo, checkInstalledPackage);
                DownloadTaskManager.getInstance().dispatchDownloadSuccess(downloadInfo, checkInstalledPackage);
                // The install wait, the hash save, the dialog entry and the event run only when
                // the MIME type equals this value.
                if (decodeString(723, 762, 4654).equals(downloadInfo.getMimeType())) {
                    getInstance().scheduleRetry(checkInstalledPackage);
                    // The start time doubles as the key for the saved file hash, matching the key
                    // that checkSavedState looks up.
                    long startTime = downloadRecord.getStartTime();
                    getInstance().saveFileHash(downloadInfo.getFullPath(), startTime);
                    if (downloadRecord.isEnableLog()) {
                        InstallDialogManager.getInstance().upsertEntry(downloadInfo.getId(), downloadRecord.getStartTime(), downloadRecord.getEndTime(), checkInstalledPackage, downloadInfo.getTitle(), downloadRecord.getName(), downloadInfo.getFullPath());
                    }
                    EventSender.sendDownloadEvent(downloadInfo, downloadRecord.getStartTime(), downloadRecord.getName(), checkInstalledPackage);
                }
            }
        } catch (Exception e) {
            DownloadUtils.reportError(e);
        }
    }

    /**
     * Runs the install poll on the executor, so the long sleeps in waitForInstall never block the
     * caller.
     */
    public void scheduleRetry(String downloadKey) {
        DownloadExecutor.getInstance().execute(new RetryTask(downloadKey));
    }

    @Override
    public void onExitForeground() {
        // Reason code 6 marks a cleanup caused by leaving the foreground and is carried into the
        // events it sends.
        scheduleCleanup(6);
    }

    @Override
    public void onResult(DownloadInfo2 downloadInfo, DownloadEventInfo downloadEventInfo) {
        // Null arguments are ignored. The report is sent only when the task's settings contain the
        // config object.
        if (!(downloadInfo == null || downloadEventInfo == null)) {
            if (DownloadSettings.getForId(downloadInfo.getId()).getJsonObject(decodeString(1279, 1304, 885)) != null) {
                reportAppInfo(downloadInfo, downloadEventInfo);
            }
        }
    }

    @Override
    public void scheduleCleanup(int reason){
        // Requests are dropped while a RetryTask is polling, and when less than 180,000 ms (3
        // minutes) has passed since the last scheduled run. A call at t runs, one at t + 120,000
        // is dropped, and one at t + 180,000 runs. The time is stored before the task is queued.
        if (!this.isRetrying) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastCleanupTime < 180000) {
                return;
            }
            this.lastCleanupTime = currentTimeMillis;
            DownloadExecutor.getInstance().execute(new CleanupTask(reason));
        }
    }

    private void reportAppInfo(DownloadInfo2 downloadInfo, DownloadEventInfo downloadEventInfo) {
        // Nothing is sent when no cached record matches the task.
        DownloadRecord findModelByTask = DownloadCacheManager.getInstance().findModelByTask(downloadInfo);
        if (findModelByTask != null) {
            JSONObject jSONObject = new JSONObject();
            // The event info is written first, so the id, name and URL put after it take
            // precedence if the keys coincide.
            downloadEventInfo.writeJson(jSONObject);
            try {
                jSONObject.put(decodeString(1123, 1134, 8056), downloadInfo.getId());
                jSONObject.put(decodeString(1134, 1138, 6283), downloadInfo.getName());
                jSONObject.put(decodeString(1138, 1141, 7858), downloadInfo.getUrl());
            } catch (Throwable th) {
                th.printStackTrace();
            }
            fillAppInfo(jSONObject, downloadInfo.getId());
            DownloadEventSender.getInstance().sendAdEventFull(decodeString(1141, 1151, 8478), decodeString(1151, 1169, 6580), jSONObject, findModelByTask);
        }
    }

    /**
     * Computes and stores a digest of the file at path under the key downloadId, off the calling
     * thread. Nothing happens when the feature setting is 0, the path is empty or the id is not
     * positive.
     */
    public void saveFileHash(String path, long downloadId) {
        if (DownloadGlobals.getMergedSettings().optInt(decodeString(1377, 1389, 3600), 0) == 0) {
            return;
        }
        if (!(TextUtils.isEmpty(path) || downloadId <= 0)) {
            DownloadExecutor.getInstance().execute(
                    new Runnable() {

                        // Char codes for this task's own decodeString. The task doesn't use the
                        // outer table.
                        private static short[] encodedStrings = {-26208, -26205, -26228, -26201, -26201, -26185, -26180, -26204, -26179, -26177, -26180, -26190, -26185, -26186, -26207, -26228, -26178, -26185, -26138};

                        @Override
                        public void run() {
                            // An empty digest, for example from an unreadable file, leaves any
                            // previously stored value in place.
                            String xHash = ApkUtils.readFileDigest(path);
                            if (!TextUtils.isEmpty(xHash)) {
                                // apply() writes to disk asynchronously, so a read right after
                                // this call may still see the old value on disk but not in memory.
                                DownloadGlobals.getAppContext().getSharedPreferences(decodeString(0, 19, -26157), 0).edit().putString(String.valueOf(downloadId), xHash).apply();
                            }
                        }

                        // Same XOR scheme as the outer decoder, but it reads this class's table
                        // and shadows the outer method inside run.
                        private static String decodeString(int start, int end, int key) {
                            char[] chars = new char[((end)-start)];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encodedStrings[start + i] ^ key);
                            }
                            return new String(chars);
                        }

                    });
        }
    }

    @Override
    public void onEnterForeground() {
        // Reason code 5 marks a cleanup caused by entering the foreground.
        scheduleCleanup(5);
    }

    // XORs each entry of the slice [start, end) of the table with the key
    private static String decodeString(int start, int end, int key) {
        // The result has end - start chars. For example, the slice 0 to 27 gives a 27-character
        // string. Each char is the low 16 bits of the table entry XOR key.
        char[] chars = new char[((end)-start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Background cleanup pass queued by scheduleCleanup. Any exception is printed and swallowed,
     * so the executor thread survives.
     */
    private class CleanupTask implements Runnable {

        /**
         * Reason code forwarded to reportExpiredEntries as the status of the events it sends.
         */
        private final int reason;

        @Override
        public void run() {
            try {
                // Loads persisted records first, so records saved by earlier runs are checked and
                // not only those already in memory.
                DownloadCacheManager.getInstance().loadFromStorage();
                ConcurrentHashMap<Long, DownloadRecord> snapshot = DownloadCacheManager.getInstance().getModels();
                if (!(snapshot == null || snapshot.isEmpty())) {
                    reportExpiredEntries(snapshot, reason);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public CleanupTask(int reason) {
            this.reason = reason;
        }

    }

    /**
     * Background install poll queued by scheduleRetry. The flag is raised for the whole wait and
     * cleared in finally, even when the poll throws.
     */
    private class RetryTask implements Runnable {

        /**
         * Package name that waitForInstall polls for and then passes to handleDownloadSuccess.
         */
        private final String downloadKey;

        @Override
        public void run() {
            try {
                DownloadEventManager.this.isRetrying = true;
                waitForInstall(downloadKey);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DownloadEventManager.this.isRetrying = false;
            }
        }

        public RetryTask(String downloadKey) {
            this.downloadKey = downloadKey;
        }

    }

}
