/*
 * Tracks the outcome of network requests to decide when to refresh a remote SDK configuration and
 * when to route URLs to backup hosts. onError counts exceptions and onResponse counts non-success
 * status codes, and each also records the distinct paths and IPs involved. Once a count and both
 * distinct-set sizes reach the config's thresholds, scheduleRefresh posts a message to a
 * main-looper handler. That handler runs doRefresh, which asks RefreshScheduler to fetch,
 * throttled by the config's TTL unless forced. onResponse also reads a two-field header through
 * applyConfig, persists newer versions and may force a delayed refresh. resolveUrl maps a URL's
 * host through the config's host map, and per-target failure counts from countHost stop the
 * rewrite once a target fails three times; init supplies the context and ConfigManager, and until
 * then getConfig returns null.
 */
package com.bytedance.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.volley.HttpResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.core.config.RefreshScheduler;
import com.bytedance.sdk.net.util.Logger;
import com.bytedance.sdk.net.util.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Singleton that watches request outcomes for http and https traffic, triggers config refreshes
 * once enough distinct failures pile up, and rewrites URLs to mapped backup hosts. Request
 * callbacks, init, clearCounts and the block check lock on the instance; the rest of resolveUrl and
 * the refresh handler do not.
 */
public class HostFailover implements RequestCallback {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static HostFailover instance;
    /**
     * Packed character data read only by decode, which XORs a slice of it with a per-call key;
     * each call site names its own start, end and key.
     */
    private static short[] encodedStrings = new short[]{2362, 2362, 2403, 2343, 2346, 2349, 2403, 2365, 2361, 2343, 2362, 2349, 2342, 5193, 5203, 5214, 5200, 5244, 5235, 5244, 5242, 5240, 5231, 3532, 3525, 3530, 3520, 3528, 3521, 3568, 3530, 3527, 3572, 3542, 3531, 3526, 3521, 3464, 3460, 3530, 3531, 3460, 3540, 3542, 3531, 3526, 3521, 3572, 3542, 3531, 3536, 3531, 3464, 3460, 1341, 1801, 1811, 1822, 1808, 1852, 1843, 1852, 1850, 1848, 1839, 1192, 1185, 1198, 1188, 1196, 1189, 1172, 1198, 1187, 1168, 1202, 1199, 1186, 1189, 1260, 1248, 1200, 1202, 1199, 1186, 1189, 1168, 1202, 1199, 1204, 1199, 1248, 1189, 1208, 1187, 1189, 1200, 1204, 1260, 1248, 8772, 8798, 8787, 8797, 8817, 8830, 8817, 8823, 8821, 8802, 8435, 8442, 8437, 8447, 8439, 8446, 8399, 8437, 8440, 8395, 8425, 8436, 8441, 8446, 8375, 8379, 8439, 8436, 8440, 8442, 8439, 8353, 8379, 1653, 8398, 8349, 8344, 8348, 8404, 8398, 4028, 7644, 4777, 4777, 4787, 4792, 4777, 4738, 4777, 4787, 4798, 4738, 4798, 4786, 4787, 4795, 4788, 4794, 5698, 5720, 5717, 5737, 5702, 5700, 5721, 5716, 5715, 5737, 5717, 5723, 5714, 4642, 4664, 4661, 4617, 4646, 4644, 4665, 4660, 4659, 4617, 4640, 4659, 4644, 4645, 4671, 4665, 4664, 3424, 3450, 3447, 3449, 3413, 3418, 3413, 3411, 3409, 3398, 8141, 8132, 8139, 8129, 8137, 8128, 8177, 8139, 8134, 8181, 8151, 8138, 8135, 8128, 8073, 8069, 8144, 8149, 8129, 8132, 8145, 8128, 8166, 8138, 8139, 8131, 8140, 8130, 8069, 8129, 8128, 8137, 8132, 8156, 8095, 8069, 2067, 5594, 5568, 5581, 5571, 5615, 5600, 5615, 5609, 5611, 5628, 1440, 1449, 1446, 1452, 1444, 1453, 1436, 1446, 1451, 1432, 1466, 1447, 1450, 1453, 1508, 1512, 1464, 1466, 1447, 1450, 1453, 1432, 1466, 1447, 1468, 1447, 1512, 1453, 1466, 1466, 1508, 1512, 8303, 8309, 8312, 8310, 8282, 8277, 8282, 8284, 8286, 8265, 6732, 6727, 6781, 6744, 6732, 6729, 6748, 6733, 6778, 6733, 6725, 6727, 6748, 6733, 6660, 6664, 1012, 1006, 995, 1005, 961, 974, 961, 967, 965, 978, 1981, 1974, 1932, 1961, 1981, 1976, 1965, 1980, 1931, 1980, 1972, 1974, 1965, 1980, 2037, 2041, 1965, 1968, 1972, 1980, 2041, 1973, 1968, 1972, 1968, 1965, 4748, 4758, 4763, 4757, 4793, 4790, 4793, 4799, 4797, 4778, 8530, 8539, 8532, 8542, 8534, 8543, 8562, 8533, 8521, 8526, 8567, 8539, 8522, 8522, 8531, 8532, 8541, 8470, 8474, 8558, 8564, 8569, 8474, 8530, 8533, 8521, 8526, 8474, 8540, 8539, 8531, 8534, 8542, 8474, 8532, 8527, 8535, 8474, 8533, 8524, 8543, 8520, 8474, 8534, 8531, 8535, 8531, 8526, 8448, 8474, 7707, 7707, 7681, 7690, 7707, 7728, 7707, 7681, 7692, 7728, 7692, 7680, 7681, 7689, 7686, 7688, 8341, 8335, 8322, 8382, 8337, 8339, 8334, 8323, 8324, 8382, 8322, 8332, 8325, 6234, 6208, 6221, 6257, 6238, 6236, 6209, 6220, 6219, 6257, 6232, 6219, 6236, 6237, 6215, 6209, 6208, 7853, 7863, 7866, 7860, 7832, 7831, 7832, 7838, 7836, 7819, 9860, 9875, 9861, 9875, 9858, 9890, 9912, 9909, 9909, 9881, 9880, 9858, 9860, 9881, 9882, 9893, 9858, 9879, 9858, 9875, 4247, 4310, 4317, 4300, 4303, 4311, 4298, 4307, 4247, 4319, 4317, 4300, 4327, 4310, 4317, 4300, 4303, 4311, 4298, 4307, 264, 320, 322, 339, 376, 323, 328, 330, 326, 334, 329, 340, 264, 337, 275, 1369, 1311, 1299, 1285, 1369, 1285, 1286, 1299, 1299, 1298, 4969, 4981, 4981, 4977, 3302, 3322, 3322, 3326, 3325, 4287, 4261, 4264, 4262, 4234, 4229, 4234, 4236, 4238, 4249, 8027, 8018, 8029, 8023, 8031, 8022, 8059, 8028, 8000, 8007, 8062, 8018, 8003, 8003, 8026, 8029, 8020, 7967, 7955, 8039, 8061, 8048, 7955, 8027, 8028, 8000, 8007, 7955, 8021, 8018, 8026, 8031, 8023, 7955, 8029, 8006, 8030, 7955, 8028, 8005, 8022, 8001, 7955, 8031, 8026, 8030, 8026, 8007, 7945, 7955, 4453, 4479, 4466, 4476, 4432, 4447, 4432, 4438, 4436, 4419, 9963, 9954, 9965, 9959, 9967, 9958, 9931, 9964, 9968, 9975, 9934, 9954, 9971, 9971, 9962, 9965, 9956, 9903, 9891, 9966, 9954, 9975, 9952, 9963, 9903, 9891, 9964, 9969, 9962, 9956, 9962, 9965, 9913, 9891, 7613, 7592, 7592, 4020, 4001, 4001, 563, 553, 548, 554, 518, 521, 518, 512, 514, 533, 9579, 9570, 9581, 9575, 9583, 9574, 9547, 9580, 9584, 9591, 9550, 9570, 9587, 9587, 9578, 9581, 9572, 9519, 9507, 9591, 9570, 9585, 9572, 9574, 9591, 9529, 9507, 6963, 6953, 6948, 6954, 6918, 6921, 6918, 6912, 6914, 6933, 6075, 6066, 6077, 6071, 6079, 6070, 6043, 6076, 6048, 6055, 6046, 6066, 6051, 6051, 6074, 6077, 6068, 6143, 6131, 6077, 6076, 6078, 6066, 6055, 6064, 6075, 6121, 6131, 1204, 1198, 1187, 1197, 1153, 1166, 1153, 1159, 1157, 1170, 5895, 5888, 5895, 5914, 5946, 5888, 5901, 5954, 5966, 5895, 5917, 5923, 5903, 5895, 5888, 5950, 5916, 5889, 5901, 5972, 5966, 4384, 4464, 4466, 4463, 4450, 4453, 4419, 4461, 4452, 4410, 4384, 5976, 5896, 5898, 5911, 5914, 5917, 5934, 5917, 5898, 5899, 5905, 5911, 5910, 5954, 5976, 4519, 4539, 4539, 4543, 6007, 5995, 5995, 5999, 5996, 2173, 2151, 2154, 2148, 2120, 2119, 2120, 2126, 2124, 2139, 1035, 1034, 1078, 1025, 1047, 1044, 1035, 1034, 1047, 1025, 1096, 1092, 1041, 1046, 1032, 1118, 1092, 6512, 6501, 6501, 7734, 3571, 3773, 3751, 3754, 3748, 3720, 3719, 3720, 3726, 3724, 3739, 6375, 6374, 6362, 6381, 6395, 6392, 6375, 6374, 6395, 6381, 6308, 6312, 6397, 6394, 6372, 6312, 6373, 6377, 6396, 6379, 6368, 6381, 6380, 6322, 6312, 8411, 8398, 8398, 2595, 6217, 8503, 6232, 8776, 3747, 8575, 6957, 6088, 6098, 6111, 6097, 6141, 6130, 6141, 6139, 6137, 6126, 6444, 6445, 6417, 6438, 6448, 6451, 6444, 6445, 6448, 6438, 6511, 6499, 6454, 6449, 6447, 6499, 6439, 6444, 6422, 6451, 6439, 6434, 6455, 6438, 6521, 6499, 8952, 8941, 8941, 2413, 9923, 4181, 4169, 4169, 4173, 3422, 3394, 3394, 3398, 3397, 5417, 5427, 5438, 5424, 5404, 5395, 5404, 5402, 5400, 5391, 8556, 8557, 8518, 8561, 8561, 8556, 8561, 8495, 8483, 8566, 8561, 8559, 8483, 8558, 8546, 8567, 8544, 8555, 8550, 8551, 8505, 8483, 9193, 9212, 9212, 2945, 3447, 7484, 9917, 7179, 6111, 5694, 186, 2149, 2175, 2162, 2172, 2128, 2143, 2128, 2134, 2132, 2115, 3221, 3220, 3263, 3208, 3208, 3221, 3208, 3286, 3290, 3215, 3208, 3222, 3290, 3230, 3221, 3247, 3210, 3227, 3214, 3231, 3264, 3290, 3310, 3323, 3323, 4679};
    private Context context;
    private ConfigManager cacheStore;
    /**
     * Uptime in milliseconds from SystemClock.elapsedRealtime of the last refresh that doRefresh
     * let through; 0 until then.
     */
    private long lastRefreshTime;
    private boolean initialized = false;
    /**
     * Status value from the last accepted header; loaded by loadState and replaced only when a
     * header carries a newer version.
     */
    private int status;
    /**
     * Second header field of the last accepted header; a new header is accepted only when its
     * value is strictly greater than this.
     */
    private long lastVersion;
    /**
     * Exception count since the last reset; compared against config.threadCount in onError.
     */
    private int errorCount;
    /**
     * Used as a set of distinct URL paths that raised exceptions; values are always 0 and only
     * size() is read.
     */
    private HashMap<String, Integer> pathCounts;
    private HashMap<String, Integer> ipCounts;
    /**
     * Count of non-ignored, non-success status codes since the last reset; compared against
     * config.batchSize.
     */
    private int failureCount;
    /**
     * Set-like maps of distinct paths and IPs for status failures; as with pathCounts, only their
     * sizes matter.
     */
    private HashMap<String, Integer> failedPaths;
    private HashMap<String, Integer> failedIps;
    private boolean enabled;
    /**
     * Failure count per backup host, that is per value of the host map; read by isBlocked, zeroed
     * per host on success and emptied by clearCounts, but not touched by reset.
     */
    private Map<String, Integer> hostCounts;
    /**
     * Bound to the main looper, so doRefresh always runs on the main thread whichever thread
     * scheduled it.
     */
    Handler handler;

    // Counts failures per mapped target host.
    private void countHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Map<String, String> hostMap = getHostMap();
        // Only hosts that appear as a value of the host map, the backup targets, are counted; a
        // request to an original host is ignored here. Example: with a map from a.com to b.com,
        // failures on b.com take its count from absent to 1, then 2, and at 3 isBlocked starts
        // refusing the rewrite for a.com.
        if (hostMap != null && hostMap.containsValue(host)) {
            if (this.hostCounts.get(host) == null) {
                this.hostCounts.put(host, 1);
            } else {
                this.hostCounts.put(host, this.hostCounts.get(host).intValue() + 1);
            }
        }
    }

    /**
     * Every guard returns silently, so a null info or exception, a disabled instance, no
     * connectivity, an unparsable URL, another protocol or a missing config leaves all counters
     * untouched.
     */
    @Override
    public void onError(RequestInfo info, Exception e) {
        synchronized (this) {
            if (info != null) {
                if (e != null) {
                    if (this.enabled) {
                        if (!NetworkUtil.isNetworkConnected(this.context)) {
                            return;
                        }
                        URL u = null;
                        try {
                            // An unparsable URL leaves u null and is dropped just below.
                            u = new URL(info.getUrl());
                        } catch (Exception e2) {
                        }
                        if (u == null) {
                            return;
                        }
                        String protocol = u.getProtocol();
                        String host = u.getHost();
                        String path = u.getPath();
                        String ip = info.getIpAddrStr();
                        // The lowercase stack trace is used only in the log line.
                        String stackTrace = getStackTrace(e);
                        if (decode(899, 903, 4157).equals(protocol) || decode(903, 908, 3382).equals(protocol)) {
                            SdkConfig config = getConfig();
                            if (config == null) {
                                return;
                            }
                            Logger.debug(decode(908, 918, 5501), decode(918, 940, 8451) + protocol + decode(940, 943, 9171) + host + decode(943, 944, 2978) + ip + decode(944, 945, 3412) + stackTrace + decode(945, 946, 7452) + this.errorCount + decode(946, 947, 9886) + this.pathCounts.size() + decode(947, 948, 7208) + this.ipCounts.size() + decode(948, 949, 6143) + this.failureCount + decode(949, 950, 5661) + this.failedPaths.size() + decode(950, 951, 153) + this.failedIps.size());
                            // Each exception adds one to errorCount and records its path and IP,
                            // so repeated failures on the same path raise the count but not the
                            // distinct-set sizes.
                            this.errorCount++;
                            this.pathCounts.put(path, 0);
                            this.ipCounts.put(ip, 0);
                            // All three thresholds must be met. Example: with threadCount 3,
                            // minThreads 2 and maxRetries 2, three errors on /a via IP x, /b via
                            // IP x and /a via IP y give 3, 2 and 2, so a refresh is scheduled.
                            if (this.errorCount >= config.threadCount && this.pathCounts.size() >= config.minThreads && this.ipCounts.size() >= config.maxRetries) {
                                Logger.debug(decode(951, 961, 2097), decode(961, 983, 3322) + protocol + decode(983, 986, 3284) + host + decode(986, 987, 4708) + ip);
                                // Non-forced, so doRefresh still honours the TTL throttle; reset
                                // then restarts both failure windows, including the status-code
                                // counters.
                                scheduleRefresh(false, 0);
                                reset();
                            }
                            // countHost runs after reset, so backup-host counts survive it and
                            // keep accumulating.
                            countHost(host);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    // Reads a "<status>,<version>" header and stores it when the version is newer.
    private void applyConfig(HttpResponse response, String host) {
        if (response == null) {
            return;
        }
        if (!this.enabled) {
            return;
        }
        String headerValue = response.getHeader(decode(0, 13, 2382), (String) null);
        if (TextUtils.isEmpty(headerValue)) {
            Logger.debug(decode(13, 23, 5149), decode(23, 54, 3492) + host);
            return;
        }
        // The header must split into exactly two fields; the first becomes status and the second
        // is the version stamp compared with lastVersion.
        String[] treeArray = headerValue.split(decode(54, 55, 1405));
        if (treeArray == null || treeArray.length != 2) {
            Logger.debug(decode(235, 245, 5518), decode(245, 277, 1480) + host);
            return;
        }
        int version = 0;
        long stamp = 0;
        // A parse failure is only logged; version and stamp keep their defaults of 0, or only the
        // first is set if the second field fails, and a stamp of 0 is then dropped by the
        // comparison below whenever lastVersion is non-negative.
        try {
            version = Integer.parseInt(treeArray[0]);
            stamp = Long.parseLong(treeArray[1]);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.debug(decode(55, 65, 1885), decode(65, 100, 1216) + host);
        }
        Logger.debug(decode(100, 110, 8720), decode(110, 133, 8347) + this.status + decode(133, 134, 1589) + this.lastVersion + decode(134, 140, 8430) + version + decode(140, 141, 4092) + stamp + decode(141, 142, 7676) + host);
        // Only strictly newer stamps are accepted, so a repeated header changes nothing and never
        // reschedules a refresh.
        if (stamp <= this.lastVersion) {
            return;
        }
        this.status = version;
        this.lastVersion = stamp;
        // Persisted with apply(), which writes in the background without blocking the caller.
        this.context.getSharedPreferences(decode(142, 158, 4829), 0).edit().putInt(decode(158, 171, 5686), version).putLong(decode(171, 188, 4694), stamp).apply();
        // Only this status value triggers a refresh; any other accepted value is just stored.
        if (this.status == 10000) {
            SdkConfig config = getConfig();
            if (config == null) {
                return;
            }
            // The delay is a whole number of seconds below refreshInterval. Example:
            // refreshInterval 60 gives nextInt in 0..59, so 0 to 59000 ms; with refreshInterval 0
            // or less the delay stays 0 and the message is sent at once.
            Random random = new Random(System.currentTimeMillis());
            long delay = 0;
            if (config.refreshInterval > 0) {
                delay = random.nextInt(config.refreshInterval) * 1000L;
            }
            Logger.debug(decode(188, 198, 3380), decode(198, 234, 8101) + delay + decode(234, 235, 2099) + host);
            // Forced, so doRefresh skips the TTL check when the message fires; if a refresh
            // message is already queued, this one is dropped.
            scheduleRefresh(true, delay);
            return;
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an instance; enabled starts true, so
     * before init the enabled flag does not stop the callbacks.
     */
    private HostFailover() {
        this.lastRefreshTime = 0;
        this.status = 0;
        this.lastVersion = 0;
        this.errorCount = 0;
        this.pathCounts = new HashMap<String, Integer>();
        this.ipCounts = new HashMap<String, Integer>();
        this.failureCount = 0;
        this.failedPaths = new HashMap<String, Integer>();
        this.failedIps = new HashMap<String, Integer>();
        this.enabled = true;
        this.hostCounts = new HashMap<String, Integer>();
        // Messages with what 10000 carry the force flag in arg1 as 1 or 0, as set by
        // scheduleRefresh; any other message is ignored.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10000) {
                    boolean force = msg.arg1 != 0;
                    HostFailover.this.doRefresh(force);
                }
            }
        };
    }

    // Replaces the URL's host with its mapped backup host, if one is configured.
    public String resolveUrl(String originUrl) {
        // URLs containing any of three fixed substrings are returned unchanged before any parsing.
        if (TextUtils.isEmpty(originUrl) || originUrl.contains(decode(475, 495, 4280)) || originUrl.contains(decode(495, 510, 295)) || originUrl.contains(decode(510, 520, 1398))) {
            return originUrl;
        }
        URL u = null;
        String protocol = null;
        String host = null;
        try {
            // A parse failure leaves protocol and host null, and the original URL is returned
            // below.
            u = new URL(originUrl);
            protocol = u.getProtocol();
            host = u.getHost();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Only two protocols are rewritten; any other scheme, or an empty host, passes through
        // unchanged.
        if (TextUtils.isEmpty(protocol) || !(decode(520, 524, 4865).equals(protocol) || decode(524, 529, 3214).equals(protocol)) || TextUtils.isEmpty(host)) {
            return originUrl;
        }
        // The block check runs before the lookup, so a target with three or more recorded failures
        // is bypassed and the original host is kept.
        if (isBlocked(host)) {
            Logger.debug(decode(529, 539, 4331), decode(539, 589, 7987) + host);
            return originUrl;
        }
        Map<String, String> hostMap = getHostMap();
        if (hostMap != null && hostMap.containsKey(host)) {
            String dest = hostMap.get(host);
            if (TextUtils.isEmpty(dest)) {
                return originUrl;
            }
            Logger.debug(decode(589, 599, 4401), decode(599, 633, 9859) + originUrl);
            // The prefix is the protocol, a fixed separator and the host; the rewrite happens only
            // when the URL starts with it. Example: a map from a.com to b.com turns
            // protocol+separator+a.com/x into protocol+separator+b.com/x.
            String src = protocol + decode(633, 636, 7559) + host;
            String target = protocol + decode(636, 639, 3982) + dest;
            String newUrl = originUrl;
            if (originUrl.startsWith(src)) {
                // replaceFirst treats src as a regular expression; because the URL starts with a
                // match of it, the replacement lands at index 0 and the rest of the URL, path and
                // query included, is kept.
                newUrl = originUrl.replaceFirst(src, target);
            }
            Logger.debug(decode(639, 649, 615), decode(649, 676, 9475) + newUrl);
            return newUrl;
        }
        Logger.debug(decode(676, 686, 7015), decode(686, 714, 6099) + host);
        return originUrl;
    }

    /**
     * Runs the header check when the config is active, then sorts the status code into success,
     * ignored or failure.
     */
    @Override
    public void onResponse(RequestInfo info, HttpResponse response) {
        synchronized (this) {
            if (info != null) {
                if (response != null) {
                    if (this.enabled) {
                        if (!NetworkUtil.isNetworkConnected(this.context)) {
                            return;
                        }
                        URL u = null;
                        try {
                            u = new URL(info.getUrl());
                        } catch (Exception e) {
                        }
                        if (u == null) {
                            return;
                        }
                        String protocol = u.getProtocol();
                        String host = u.getHost();
                        String path = u.getPath();
                        String ip = info.getIpAddrStr();
                        // The response's status code is checked against the status-code ranges
                        // below. Values of zero or less end processing before any counting.
                        int rtt = response.getStatusCode();
                        if (decode(771, 775, 4559).equals(protocol) || decode(775, 780, 5919).equals(protocol)) {
                            // Responses with no recorded IP are dropped entirely, header check
                            // included.
                            if (TextUtils.isEmpty(ip)) {
                                return;
                            }
                            Logger.debug(decode(780, 790, 2089), decode(790, 807, 1124) + protocol + decode(807, 810, 6474) + host + decode(810, 811, 7701) + ip + decode(811, 812, 3536) + rtt);
                            SdkConfig config = getConfig();
                            // applyConfig runs before the code checks, so a header is honoured
                            // even on a failing or non-positive status code.
                            if (config != null && config.active) {
                                applyConfig(response, host);
                            }
                            if (config == null) {
                                return;
                            }
                            Logger.debug(decode(812, 822, 3817), decode(822, 847, 6280) + protocol + decode(847, 850, 8417) + host + decode(850, 851, 2560) + ip + decode(851, 852, 6250) + rtt + decode(852, 853, 8471) + this.errorCount + decode(853, 854, 6267) + this.pathCounts.size() + decode(854, 855, 8811) + this.ipCounts.size() + decode(855, 856, 3715) + this.failureCount + decode(856, 857, 8540) + this.failedPaths.size() + decode(857, 858, 6926) + this.failedIps.size());
                            if (rtt <= 0) {
                                return;
                            }
                            // On success both failure windows are cleared when either counter is
                            // nonzero, and the host's backup failure count is zeroed so isBlocked
                            // lets it through again.
                            if (isSuccessCode(rtt)) {
                                if (this.errorCount > 0 || this.failureCount > 0) {
                                    reset();
                                }
                                // clearHostFailure only touches hosts already present in
                                // hostCounts, so successes on original hosts add no entries.
                                clearHostFailure(host);
                            } else if (!shouldIgnoreCode(rtt)) {
                                // Status failures use their own counter and sets with the batch
                                // thresholds, kept apart from the exception window but cleared by
                                // the same reset.
                                this.failureCount++;
                                this.failedPaths.put(path, 0);
                                this.failedIps.put(ip, 0);
                                // Example: with batchSize 5, minBatchSize 2 and minQueueSize 1,
                                // five counted failures spread over two paths from one IP schedule
                                // a refresh.
                                if (this.failureCount >= config.batchSize && this.failedPaths.size() >= config.minBatchSize && this.failedIps.size() >= config.minQueueSize) {
                                    Logger.debug(decode(858, 868, 6044), decode(868, 894, 6467) + protocol + decode(894, 897, 8898) + host + decode(897, 898, 2382) + ip + decode(898, 899, 9952) + rtt);
                                    scheduleRefresh(false, 0);
                                    reset();
                                }
                                countHost(host);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both failure windows together, so meeting either threshold, or any success after a
     * failure, restarts the other as well; hostCounts is left alone.
     */
    private void reset() {
        Logger.debug(decode(445, 455, 7929), decode(455, 475, 9974));
        this.errorCount = 0;
        this.pathCounts.clear();
        this.ipCounts.clear();
        this.failureCount = 0;
        this.failedPaths.clear();
        this.failedIps.clear();
    }

    /**
     * Restores status and lastVersion from private preferences, defaulting both to 0; it is called
     * only from init when enabled, so a disabled instance keeps 0 for both.
     */
    private void loadState() {
        SharedPreferences sp = this.context.getSharedPreferences(decode(399, 415, 7791), 0);
        this.status = sp.getInt(decode(415, 428, 8417), 0);
        this.lastVersion = sp.getLong(decode(428, 445, 6190), 0);
    }

    /**
     * Returns null until init has created the ConfigManager; callers in this class then return
     * early or skip their work.
     */
    public SdkConfig getConfig() {
        if (this.cacheStore != null) {
            return this.cacheStore.getConfig();
        }
        return null;
    }

    /**
     * Lowercased full trace, causes included, as written by printStackTrace.
     */
    private String getStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        return writer.toString().toLowerCase();
    }

    /**
     * Only the first call takes effect; later calls are ignored, even with a different context or
     * flag. The ConfigManager is built with the same enabled flag.
     */
    public void init(Context context, boolean enabled) {
        synchronized (this) {
            if (!this.initialized) {
                this.context = context;
                this.enabled = enabled;
                this.cacheStore = new ConfigManager(context, enabled);
                if (enabled) {
                    loadState();
                }
                Logger.debug(decode(714, 724, 1248), decode(724, 745, 5998) + enabled + decode(745, 756, 4352) + this.status + decode(756, 771, 6008) + this.lastVersion);
                this.initialized = true;
            }
        }
    }

    // A host is skipped once its mapped target has failed three or more times.
    private synchronized boolean isBlocked(String host) {
        Map<String, String> hostMap = getHostMap();
        if (hostMap == null) {
            return false;
        }
        // Counts are keyed by the target, not the requested host, so two hosts mapped to the same
        // target are blocked together.
        String dest = hostMap.get(host);
        if (TextUtils.isEmpty(dest)) {
            return false;
        }
        if (this.hostCounts.get(dest) == null) {
            return false;
        }
        // Example: a target count of 2 still allows the rewrite, while 3 blocks it until a success
        // zeroes the count or clearCounts empties the map.
        if (this.hostCounts.get(dest).intValue() >= 3) {
            Logger.debug(decode(339, 349, 4824), decode(349, 399, 8506) + host);
            return true;
        }
        return false;
    }

    /**
     * At most one refresh message is pending. While one is queued, later requests are dropped even
     * if they ask to force, so a queued non-forced message still applies the throttle.
     */
    private void scheduleRefresh(boolean run, long delay) {
        if (this.handler.hasMessages(10000)) {
            return;
        }
        Message msg = this.handler.obtainMessage();
        msg.what = 10000;
        msg.arg1 = run ? 1 : 0;
        // A delay of 0 or less sends the message immediately.
        if (delay > 0) {
            this.handler.sendMessageDelayed(msg, delay);
        } else {
            this.handler.sendMessage(msg);
        }
    }

    /**
     * 2xx and 3xx count as success; 1xx and 4xx to 9xx codes go through shouldIgnoreCode.
     */
    private boolean isSuccessCode(int code) {
        return code >= 200 && code < 400;
    }

    /**
     * Without force, a refresh is skipped until cacheTtl seconds have passed since the last one.
     * Example: with cacheTtl 300, the last refresh at 1,000,000 ms and now at 1,200,000 ms,
     * 1,300,000 > 1,200,000, so it is skipped.
     */
    private void doRefresh(boolean force) {
        SdkConfig config = getConfig();
        if (config == null) {
            return;
        }
        Logger.debug(decode(277, 287, 8251), decode(287, 303, 6696) + force);
        long now = SystemClock.elapsedRealtime();
        if (!force && this.lastRefreshTime + (config.cacheTtl * 1000L) > now) {
            Logger.debug(decode(303, 313, 928), decode(313, 339, 2009));
            return;
        }
        // The timestamp is updated before fetching, so it throttles the next request whatever the
        // fetch does.
        this.lastRefreshTime = now;
        // Passes the current connectivity state to the fetch.
        RefreshScheduler.getInstance(this.context).fetch(NetworkUtil.isNetworkConnected(this.context));
    }

    /**
     * Codes outside 100..999 are ignored; otherwise a code is ignored when its decimal text occurs
     * anywhere in config.endpoint. Example: endpoint "404,503" ignores 503 but counts 500.
     */
    private boolean shouldIgnoreCode(int code) {
        if (code < 100 || code >= 1000) {
            return true;
        }
        SdkConfig config = getConfig();
        return config != null && !TextUtils.isEmpty(config.endpoint) && config.endpoint.contains(code + "");
    }

    /**
     * Lazily creates the single instance; synchronized on the class, so concurrent first calls
     * build only one.
     */
    public static synchronized HostFailover getInstance() {
        if (instance == null) {
            instance = new HostFailover();
        }
        return instance;
    }

    /**
     * Zeroes the count rather than removing it, so the host keeps its entry and later successes
     * keep resetting it.
     */
    private void clearHostFailure(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!this.hostCounts.containsKey(host)) {
            return;
        }
        this.hostCounts.put(host, 0);
    }

    /**
     * Returns the config's host map, keyed by requested host with backup targets as values, or
     * null when there is no config.
     */
    public Map<String, String> getHostMap() {
        SdkConfig config = getConfig();
        if (config != null) {
            return config.values;
        }
        return null;
    }

    /**
     * Null before init.
     */
    public ConfigManager getStore() {
        return this.cacheStore;
    }

    /**
     * Unblocks every backup host by dropping all failure counts.
     */
    public synchronized void clearCounts() {
        this.hostCounts.clear();
    }

    /**
     * Builds a string of i2 - i characters by XORing each short in the half-open range [i, i2) of
     * encodedStrings with i3; for example, decode(54, 55, k) yields one character.
     */
    private static String decode(int i, int i2, int i3) {
        char[] charArray = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            charArray[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(charArray);
    }
}
