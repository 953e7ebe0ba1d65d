/*
 * Fetches remote settings over HTTP on a worker thread and hands the resulting JSON to a
 * ConfigCallback, falling back to the callback's stored copy when the device is offline or the
 * request fails. requestSettings gates calls on an app id and a ten-minute interval kept in a
 * static AtomicLong, then queues this Runnable. run builds a JSON body of device and app details,
 * encrypts it when the flag is set, and posts it. The listener unwraps the payload according to a
 * type field, checks a header digest to set the StateManager state, and passes the JSON on. In
 * multi-process mode, broadcasts share the fetch time and ask other processes to reload the stored
 * config.
 */
package com.bytedance.sdk.openadsdk.core.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.imagecache.PostRequest;
import com.bytedance.sdk.openadsdk.cache4.Md5Utils;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.CipherUtils;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.downloadnew.DownloadHelper;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.AppUtils;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.IdentifierUtils;
import com.bytedance.sdk.openadsdk.utils.InfoPair;
import com.bytedance.sdk.openadsdk.utils.InfoPairReader;
import com.bytedance.sdk.openadsdk.utils.Logger;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class SettingsFetcher implements Runnable {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SettingsFetcher instance;
    private static short[] ENCODED = {7937, 7949, 7951, 8012, 7936, 7963, 7958, 7943, 7942, 7939, 7948, 7937, 7943, 8012,
            7949, 7954, 7943, 7948, 7939, 7942, 7953, 7942, 7945, 8012, 7953, 7943, 7958, 7958, 7947, 7948, 7941, 7984,
            7943, 7937, 7943, 7947, 7956, 7943, 7952, 5678, 5685, 5692, 5679, 5688, 5689, 5634, 5677, 5679, 5688, 5691,
            5678, 884, 1368, 1347, 1354, 1369, 1358, 1359, 1396, 1371, 1369, 1358, 1357, 1368, 4569, 4569, 4594, 4574,
            4553, 4550, 4594, 4574, 4552, 4569, 4569, 4548, 4547, 4554, 4574, 4483, 4565, 4544, 4545, 6415, 6489, 6476,
            6477, 4564, 4568, 4570, 4505, 4565, 4558, 4547, 4562, 4563, 4566, 4569, 4564, 4562, 4505, 4568, 4551, 4562,
            4569, 4566, 4563, 4548, 4563, 4572, 4505, 4548, 4562, 4547, 4547, 4574, 4569, 4560, 4581, 4562, 4564, 4562,
            4574, 4545, 4562, 4549, 7286, 7243, 7289, 7271, 7283, 7243, 7293, 7280, 3382, 3339, 3385, 3367, 3379, 3339,
            3360, 3389, 3385, 3377, 5900, 5902, 5913, 5892, 5915, 5896, 5952, 5902, 5890, 5891, 5913, 5919, 5890, 5889,
            1820, 1819, 6926, 6925, 6922, 6265, 6261, 6263, 6196, 6264, 6243, 6254, 6271, 6270, 6267, 6260, 6265, 6271,
            6196, 6261, 6250, 6271, 6260, 6267, 6270, 6249, 6270, 6257, 6196, 6249, 6271, 6254, 6254, 6259, 6260, 6269,
            6216, 6271, 6265, 6271, 6259, 6252, 6271, 6248, 7755, 7798, 7748, 7770, 7758, 7798, 7744, 7757, 7020, 7009,
            7028, 7017, 7028, 7029, 7012, 7013, 3781, 3782, 3783, 3790, 3776, 3805, 3804, 3789, 3788, 980, 973, 8502,
            8498, 8506, 8502, 8533, 8539, 8531, 8542, 8473, 8475, 8464, 8465, 8472, 8163, 8175, 8174, 8174, 8159, 8180,
            8185, 8176, 8165, 744, 756, 5626, 5603, 5616, 5607, 5606, 5616, 5620, 5578, 5603, 5616, 5607, 5606, 5628,
            5626, 5627, 5578, 5601, 5612, 5605, 5616, 7901, 7873, 7917, 7876, 7895, 7872, 7873, 7899, 7901, 7900, 9811,
            9796, 9803, 9855, 9814, 9797, 9810, 9811, 9801, 9807, 9806, 240, 236, 251, 236, 245, 236, 244, 9009, 9018,
            8994, 9019, 9017, 9018, 9012, 9009, 8970, 8998, 9009, 9022, 8970, 8995, 9008, 8999, 8998, 9020, 9018, 9019,
            540, 525, 527, 519, 525, 523, 521, 563, 514, 525, 513, 521, 1903, 1904, 1900, 1910, 1899, 1910, 1904, 1905,
            9342, 9327, 9327, 9280, 9321, 9338, 9325, 9324, 9334, 9328, 9329, 6939, 6920, 6915, 6921, 6914, 6943, 9464,
            9449, 9449, 9414, 9456, 9469, 4695, 4688, 2321, 2317, 2330, 2317, 2324, 2317, 2325, 4964, 4979, 4967, 4937,
            4965, 4991, 4977, 4984, 6443, 6449, 6403, 6450, 6450, 6446, 6443, 6433, 6435, 6454, 6443, 6445, 6444, 6404,
            6445, 6448, 6439, 6437, 6448, 6445, 6455, 6444, 6438, 3536, 3521, 3521, 3566, 3527, 3540, 3523, 3522, 3544,
            3550, 3551, 3467, -2781, 2649, 2634, 2625, 2635, 2624, 2653, 2581, 2216, 2207, 2192, 2216, 2206, 2191, 2191,
            2194, 2197, 2204, 2184, 2227, 2206, 2199, 2187, 2206, 2185, 1993, 1994, 1988, 1985, 1925, 2006, 1985, 1998,
            1925, 2006, 1984, 2001, 2001, 1996, 1995, 1986, 2006, 1925, 1984, 2007, 2007, 1994, 2007, 1951, 1925,
            -17352, -17290, -17305, -17282, -17352, -17290, -17293, -17352, -17310, -17287, -17282, -17288, -17287,
            -17352, -17308, -17293, -17284, -17352, -17308, -17294, -17309, -17309, -17282, -17287, -17296, -17308,
            -17352};
    private final Context context;
    /**
     * Wall-clock millis of the last accepted request, shared by all callers and also set from
     * other processes' broadcasts; 0 means no request has been made yet.
     */
    private static final AtomicLong lastFetchTime = new AtomicLong(0L);
    private static boolean encryptEnabled = true; // 需要加密上传
    // 是否已成功加载过远程配置
    private static volatile boolean sHasLoaded = false;
    private final ConfigCallback callback;

    private SettingsFetcher(ConfigCallback callback) {
        // A null callback falls back to the SDK's global one, so run, the listener and the
        // receiver all call the same object.
        this.callback = callback != null ? callback : SdkContext.getConfigCallback();
        this.context = SdkContext.getContext();
        // 多进程模式下注册广播接收器，用于接收其他进程的通知
        if (MultiProcessUtils.isMultiProcess()) {
            try {
                // Any registration failure is swallowed, which leaves this process without
                // cross-process updates.
                android.content.IntentFilter filter = new android.content.IntentFilter(decode(0, 39, 8034));
                // From Android 13 a runtime receiver must declare whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(new ConfigReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(new ConfigReceiver(), filter);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Double-checked locking. The callback argument only counts on the call that creates the
     * instance; later arguments are ignored.
     */
    public static SettingsFetcher getInstance(ConfigCallback callback) {
        if (instance == null) {
            synchronized (SettingsFetcher.class) {
                if (instance == null) {
                    instance = new SettingsFetcher(callback);
                }
            }
        }
        return instance;
    }


    /**
     * Deletes one old shared-preferences file if it exists as a regular file. On API 24 and above
     * the directory is found under getDataDir; on older versions it is found by climbing up from a
     * database path. Any failure is ignored.
     */
    public static void clearLegacyPrefs() {
        try {
            final Context appContext = SdkContext.getContext();
            File baseDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                baseDir = new File(appContext.getDataDir(), decode(39, 51, 5725));
            } else {
                File dbFile = appContext.getDatabasePath(decode(51, 52, 837));
                // getDatabasePath returns a path of the form data/databases/name, so two
                // getParentFile steps reach the app's data directory.
                File dataDir = dbFile.getParentFile().getParentFile();
                baseDir = new File(dataDir, decode(52, 64, 1323));
            }

            File legacySettings = new File(baseDir, decode(64, 83, 4525));
            if (!legacySettings.exists() || !legacySettings.isFile()) {
                return;
            }
            String suffix = decode(83, 87, 6433);
            // The preference APIs take a name without the file suffix, so the suffix is stripped
            // from the file name.
            String prefsName = legacySettings.getName().replace(suffix, "");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and above removes the file and its in-memory cache in one call; older
                // versions clear the contents and then delete the file by hand.
                appContext.deleteSharedPreferences(prefsName);
            } else {
                appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
                FileUtils.delete(legacySettings);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void run() {
        // With no connection the stored copy is loaded instead, so the callback still gets data.
        if (!NetworkUtils.isConnected(context)) {
            try {
                callback.loadStoredConfig();
            } catch (Throwable ignored) {
            }
            return;
        }
        // Without an app id there is neither a request nor a fallback load.
        if (isAppIdEmpty()) {
            return;
        }

        JSONObject body = buildRequestJson();
        PostRequest request = new PostRequest(1,
                AdUtils.buildApiUrl(decode(466, 493, -17385)),
                encryptIfNeeded(body),
                new Response2.Listener<JSONObject>() {
                    private final short[] listenerData = {5429, 5423, 5414, 5438, 5427, 5412, 7318, 7326, 7304, 7304,
                            7322, 7324, 7326, 3270, 3313, 3326, 3270, 3312, 3297, 3297, 3324, 3323, 3314, 3302, 3293,
                            3312, 3321, 3301, 3312, 3303, 8486, 8496, 8481, 8481, 8508, 8507, 8498, 8565, 8497, 8500,
                            8481, 8500, 8565, 8559, 8565, 8977, 8998, 9001, 8977, 8999, 9014, 9014, 9003, 9004, 8997,
                            9009, 8970, 8999, 9006, 9010, 8999, 9008, 8181, 8163, 8178, 8178, 8175, 8168, 8161, 8102,
                            8162, 8167, 8178, 8167, 8102, 8163, 8180, 8180, 8169, 8180, 8124, 8102, 8886, 8894, 8872,
                            8872, 8890, 8892, 8894, 8410, 8429, 8418, 8410, 8428, 8445, 8445, 8416, 8423, 8430, 8442,
                            8385, 8428, 8421, 8441, 8428, 8443, 3351, 3329, 3344, 3344, 3341, 3338, 3331, 3396, 3328,
                            3333, 3344, 3333, 3413, 3396, 3422, 3396, 747, 732, 723, 747, 733, 716, 716, 721, 726, 735,
                            715, 752, 733, 724, 712, 733, 714, 8098, 8116, 8101, 8101, 8120, 8127, 8118, 8177, 8117,
                            8112, 8101, 8112, 8177, 8116, 8099, 8099, 8126, 8099, 8163, 8171, 8177};

                    @Override
                    public void onResponse(Response2<JSONObject> response) {
                        // A missing response or body is treated like an error, and the stored copy
                        // is loaded instead.
                        if (response == null || response.result == null) {
                            try {
                                callback.loadStoredConfig();
                            } catch (Throwable ignored) {
                            }
                            return;
                        }

                        // The type defaults to -1 when absent. Only 1 and 2 mean a wrapped
                        // payload; any other value keeps the raw result as the config and leaves
                        // decryptedOrReassembled null.
                        int respType = response.result.optInt(decodeListenerString(0, 6, 5462), -1);
                        JSONObject realJson = response.result;
                        String decryptedOrReassembled = null;
                        // Type 1 decrypts one field with the shared key. If the decrypted text
                        // fails to parse, realJson stays the outer object, but the text is still
                        // passed on to the digest check.
                        if (respType == 1) {
                            decryptedOrReassembled = CipherUtils.decrypt(response.result.optString(decodeListenerString(6, 13, 7419)), CryptoKeys.getKey());
                            if (!TextUtils.isEmpty(decryptedOrReassembled)) {
                                try {
                                    Logger.debug(decodeListenerString(13, 30, 3221), decodeListenerString(30, 45, 8533) + decryptedOrReassembled.toString());
                                    realJson = new JSONObject(decryptedOrReassembled);
                                } catch (Throwable t) {
                                    Logger.error(decodeListenerString(45, 62, 9026), decodeListenerString(62, 82, 8070), t);
                                }
                            }
                        } else if (respType == 2) {
                            // Type 2 reads a different field and uses a different decrypt helper,
                            // with the same fallback on a parse failure.
                            decryptedOrReassembled = response.result.optString(decodeListenerString(82, 89, 8923));
                            decryptedOrReassembled = AdUtils.decryptString(decryptedOrReassembled);
                            if (!TextUtils.isEmpty(decryptedOrReassembled)) {
                                try {
                                    Logger.debug(decodeListenerString(89, 106, 8329), decodeListenerString(106, 122, 3428) + decryptedOrReassembled.toString());
                                    realJson = new JSONObject(decryptedOrReassembled);
                                } catch (Throwable t) {
                                    Logger.error(decodeListenerString(122, 139, 696), decodeListenerString(139, 160, 8145), t);
                                }
                            }
                        }

                        try {
                            // The digest check runs on the unwrapped text. For an unwrapped
                            // response, or one without cached headers, it gets null and
                            // StateManager receives state 1.
                            verifyAndApply(decryptedOrReassembled, response.cacheEntry != null ? response.cacheEntry.responseHeaders : null);
                        } catch (Throwable ignored) {
                        }
                        try {
                            // Marks that a response body arrived, even if the callback below then
                            // throws.
                            if (!sHasLoaded) {
                                sHasLoaded = true;
                            }
                            callback.onConfigLoaded(realJson);
                        } catch (Throwable ignored) {
                        }
                        // Runs after every response that has a body, before other processes are
                        // told to reload.
                        EventReporter.getInstance().reportPermissionState();
                        if (MultiProcessUtils.isMultiProcess()) {
                            // Sent after onConfigLoaded, so a callback that persists synchronously
                            // has already stored the new data when other processes reload it.
                            sendRefreshBroadcast();
                        }
                    }

                    @Override
                    public void onErrorResponse(Response2<JSONObject> response) {
                        try {
                            // An error falls back to the stored copy. lastFetchTime stays set, so
                            // the next request still waits out the ten-minute interval.
                            callback.loadStoredConfig();
                        } catch (Throwable ignored) {
                        }
                    }

                    // 按异或解码字符串
                    private String decodeListenerString(int start, int end, int key) {
                        // Same XOR slice decoding as decode, but over this listener's own array.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (listenerData[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
        // Sets delivery off the main thread and turns caching off before the request joins the
        // image loader's network queue.
        request.setResponseOnMain(false)
                .setShouldCache(false)
                .build(ImageLoaderManager.getInstance(context).getNetworkQueue());
    }

    /**
     * Collects identifiers and app and device details into a flat JSON object. The main puts share
     * one try block, so an exception partway through leaves a partial body holding only the fields
     * added so far. The optional id pair has its own try block.
     */
    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            InfoPair ids = InfoPairReader.read(context);
            if (ids != null) {
                json.put(decode(210, 218, 6912), ids.first);
                json.put(decode(218, 227, 3753), ids.second);
            }
        } catch (Exception ignored) {
        }
        try {
            json.put(decode(227, 229, 957), IdentifierUtils.getIdentifier(true));
            json.put(decode(229, 233, 8543), DeviceUtils.getDeviceId(context));
            json.put(decode(233, 237, 8506), AppUtils.getAppVersion());
            json.put(decode(237, 242, 8564), Build.MODEL);
            json.put(decode(242, 251, 8064), NetworkUtils.getNetworkType(context));
            json.put(decode(251, 253, 647), 1);
            json.put(decode(253, 273, 5525), 0);
            json.put(decode(273, 283, 7858), String.valueOf(Build.VERSION.RELEASE));
            json.put(decode(283, 294, 9760), decode(294, 301, 194));
            json.put(decode(301, 321, 9045), DownloadHelper.getDownloadInfo());
            json.put(decode(321, 333, 620), AdUtils.getAppPackage());
            boolean exp = AdUtils.checkPackage(context, AdUtils.getAppPackage());
            // Sends 1 when the package check passes and 2 when it fails.
            json.put(decode(333, 341, 1823), !exp ? 2 : 1);
            json.put(decode(341, 352, 9247), AdUtils.getRomVersion());
            json.put(decode(352, 358, 7021), Build.MANUFACTURER);
            json.put(decode(358, 364, 9369), AdConfigHolder.getInstance().getAppId());
            // Seconds, not millis: 5,432,100 ms becomes 5,432.
            long ts = System.currentTimeMillis() / 1000L;
            json.put(decode(364, 366, 4643), ts);
            // The signature input is the app id, then the seconds value, then a fixed suffix. For
            // example, id "123" at 5432 s gives "1235432" plus the suffix. A null app id hashes an
            // empty string.
            String str = AdConfigHolder.getInstance().getAppId() != null ? AdConfigHolder.getInstance().getAppId().concat(String.valueOf(ts)).concat(decode(366, 373, 2339)) : "";
            json.put(decode(373, 381, 4886), CommonUtils.hash(str));

            Logger.info(decode(381, 404, 6466), decode(404, 416, 3505) + AdUtils.getRomVersion() + decode(416, 424, 2607) + Build.MANUFACTURER);
        } catch (Exception ignored) {
        }
        return json;
    }

    private JSONObject encryptIfNeeded(JSONObject jsonObject) {
        // Picks the encrypted wrapper or the plain object based on the static flag, which starts
        // out true.
        return encryptEnabled ? AdUtils.encryptJson(jsonObject) : jsonObject;
    }

    /**
     * True once any response with a body has been received in this process; nothing sets it back
     * to false.
     */
    public static boolean isLoaded() {
        return sHasLoaded;
    }

    private boolean isAppIdEmpty() {
        return TextUtils.isEmpty(AdConfigHolder.getInstance().getAppId());
    }

    /**
     * Derives the service state from three response headers: a state, a timestamp and a digest.
     * The MD5 of json followed by the state and timestamp as decimal text must match the digest,
     * ignoring case. For example, json "{}" with state 2 and timestamp 99 hashes "{}299". A
     * missing header, an unparsable number or a mismatch leaves st at 1.
     */
    private void verifyAndApply(String json, Map<String, String> headers) {
        int st = 1;
        try {
            if (!TextUtils.isEmpty(json) && headers != null) {
                int respState = Integer.valueOf(headers.get(decode(144, 158, 5997)));
                long respTs = Long.valueOf(headers.get(decode(158, 160, 1896)));
                String digest = headers.get(decode(160, 163, 7038));
                String src = json + respState + respTs;
                String local = Md5Utils.md5(src);
                if (local != null && local.equalsIgnoreCase(digest)) {
                    st = respState;
                }
            }
        } catch (Throwable ignored) {
        }
        StateManager.updateStateAndReport(st);
    }

    /**
     * A type 2 broadcast asks receivers to reload the stored config. setPackage limits delivery to
     * this app, and receivers registered in every process of the app get it, the sender's
     * included.
     */
    public static void sendRefreshBroadcast() {
        if (SdkContext.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(decode(163, 202, 6170));
                intent.setPackage(SdkContext.getContext().getPackageName());
                intent.putExtra(decode(202, 210, 7721), 2);
                SdkContext.getContext().sendBroadcast(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    // 按异或解码字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start chars, each being ENCODED[start + i] XOR key; the range must lie
        // within ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Handles the two broadcast types this class sends: type 1 carries a fetch time, and type 2
     * requests a reload of the stored config.
     */
    private class ConfigReceiver extends BroadcastReceiver {
        private final short[] receiverData = {26065, 26092, 26078, 26048, 26068, 26092, 26074, 26071, 32338, 32367,
                32349, 32323, 32343, 32367, 32324, 32345, 32349, 32341};

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing type reads as -1 and matches neither branch, so the intent is ignored.
            final int type = intent.getIntExtra(decodeReceiverString(0, 8, 26035), -1);
            if (type == 1) {
                long ts = intent.getLongExtra(decodeReceiverString(8, 18, 32304), -1);
                // A time ahead of this process's clock is rejected, because it would block
                // requests here until that time passes; non-positive values are rejected too.
                if (ts > 0 && ts <= System.currentTimeMillis()) {
                    SettingsFetcher.lastFetchTime.set(ts);
                }
                return;
            }
            if (type == 2) {
                try {
                    // Guards the reload against a null callback; any exception it throws is
                    // swallowed.
                    if (callback != null) {
                        callback.loadStoredConfig();
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // 按异或解码字符串
        private String decodeReceiverString(int start, int end, int key) {
            // Same XOR slice decoding, over the receiver's own array.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (receiverData[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Sends a type 1 broadcast carrying the fetch time in millis; non-positive times are dropped
     * before any intent is built.
     */
    public static void sendTimestampBroadcast(final long ts) {
        if (ts <= 0) return;

        if (SdkContext.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(decode(87, 126, 4535));
                intent.setPackage(SdkContext.getContext().getPackageName());
                intent.putExtra(decode(126, 134, 7188), 1);
                intent.putExtra(decode(134, 144, 3412), ts);
                SdkContext.getContext().sendBroadcast(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 请求配置。
     * <p>
     * 1. 未设置 appId 时不请求
     * 2. 拉取频率的检查，距上次拉取不足 10 分钟时跳过
     * 3. 多进程模式下，广播本次拉取时间
     */
    public void requestSettings() {
        try {
            if (isAppIdEmpty()) {
                return;
            }

            final long now = System.currentTimeMillis();
            final long last = lastFetchTime.get();
            // The interval is 600,000 ms. A call exactly 600,000 ms after the last one goes ahead,
            // while one at 599,999 ms is skipped. Because last starts at 0, the first call passes.
            if (now - last < 10 * 60 * 1000L) {
                return;
            }

            // Recorded before the request runs, so an offline or failed fetch still holds off
            // further requests for ten minutes.
            lastFetchTime.set(now);

            // 通知其他进程本次拉取时间
            if (MultiProcessUtils.isMultiProcess()) {
                sendTimestampBroadcast(now);
            }

            // 交给线程池执行请求
            ExecutorManager.getInstance().executeWorker(this, 10);
        } catch (Throwable throwable) {
            // Any failure in the gating or the hand-off is logged rather than thrown to the
            // caller.
            Logger.error(decode(424, 441, 2299), decode(441, 466, 1957), throwable);
        }
    }
}
