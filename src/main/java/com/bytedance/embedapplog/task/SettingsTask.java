/*
 * A periodic task that fetches remote settings for the registered device and can attach an encoded
 * bundle of telephony and network identifiers. ConfigStore supplies the timestamps and the set of
 * enabled id numbers that decide when to fetch and which fields collectPhoneInfo may fill. run
 * decides whether the identifier bundle is sent. It then posts the request and passes the reply to
 * saveRemoteConfig together with whether the bundle went out. The bundle is serialized JSON, XORed
 * byte by byte and Base64-encoded. If the reply enables more id numbers, run calls itself once
 * more so the new ids are collected.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.net.NetworkUtils;
import com.bytedance.embedapplog.net.UrlBuilder;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.util.ConnectivityUtils;
import com.bytedance.embedapplog.util.HashUtils;
import com.bytedance.embedapplog.util.JsonUtils;
import com.bytedance.embedapplog.util.TelephonyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsTask extends PeriodicTask {
    /**
     * Gives the registration state and device JSON, and the device data that builds the request
     * URL.
     */
    private final DeviceIdManager store;
    /**
     * Stores the timestamps, the enabled id set, the last sent network id and the remote config
     * that this task reads and updates.
     */
    private final ConfigStore settings;
    private static short[] encodedData = {(short) 134, (short) 131, (short) 246, (short) 237, (short) 240, (short) 228, (short) 128, (short) 3035, (short) 2989, (short) 3033, (short) 2990, (short) 3005, (short) 2995, (short) 2988, (short) 3002, (short) 2989, (short) 2996, (short) 3033, (short) 3041, (short) 3070, (short) 2996, (short) 2997, (short) 3064, (short) 2988, (short) 2977, (short) 3247, (short) 3257, (short) 7786, (short) 7787, (short) 7801, (short) 7698, (short) 7687, (short) 4339, (short) 4331, (short) 4332, (short) 4333, (short) 4326, (short) 7223, (short) 7173, (short) 7210, (short) 7218, (short) 7221, (short) 7220, (short) 7231, (short) 7173, (short) 7220, (short) 7215, (short) 7223, (short) 7224, (short) 7231, (short) 7208, (short) 9711, (short) 9710, (short) 9694, (short) 9708, (short) 9694, (short) 9713, (short) 9705, (short) 9710, (short) 9711, (short) 9700, (short) 4512, (short) 4531, (short) 4517, (short) 4493, (short) 4514, (short) 4538, (short) 4541, (short) 4540, (short) 4535, (short) 4493, (short) 4540, (short) 4519, (short) 4543, (short) 4528, (short) 4535, (short) 4512, (short) 2799, (short) 2798, (short) 2782, (short) 2803, (short) 2784, (short) 2806, (short) 2782, (short) 2801, (short) 2793, (short) 2798, (short) 2799, (short) 2788, (short) 5428, (short) 5436, (short) 5409, (short) 5413, (short) 5416, (short) 8028, (short) 8029, (short) 8045, (short) 8000, (short) 8019, (short) 8005, (short) 8045, (short) 8002, (short) 8026, (short) 8029, (short) 8028, (short) 8023, (short) 8519, (short) 8541, (short) 8537, (short) 8555, (short) 8519, (short) 8529, (short) 8518, (short) 8541, (short) 8533, (short) 8536, (short) 5982, (short) 5976, (short) 5967, (short) 5982, (short) 5966, (short) 5983, (short) 5956, (short) 5967, (short) 5960, (short) 6002, (short) 5956, (short) 5961, (short) 5472, (short) 5498, (short) 5502, (short) 5452, (short) 5500, (short) 5475, (short) 542, (short) 533, (short) 516, (short) 559, (short) 543, (short) 512, (short) 9644, (short) 9652, (short) 9651, (short) 9650, (short) 9657, (short) 9603, (short) 9640, (short) 9637, (short) 9644, (short) 9657, (short) 2832, (short) 2843, (short) 2826, (short) 2849, (short) 2826, (short) 2823, (short) 2830, (short) 2843, (short) 4751, (short) 4753, (short) 4766, (short) 4753, (short) 4775, (short) 4762, (short) 4747, (short) 4747, (short) 4753, (short) 4764, (short) 2016, (short) 2046, (short) 2033, (short) 2046, (short) 1992, (short) 2037, (short) 2020, (short) 2020, (short) 2046, (short) 2035, (short) 216, (short) 212, (short) 210, (short) 220, (short) 214, (short) 234, (short) 193, (short) 212, (short) 210, (short) 3330, (short) 3330, (short) 3374, (short) 3344, (short) 3329, (short) 3329, (short) 3374, (short) 3357, (short) 3358, (short) 3350, (short) 293, (short) 296, (short) 300, (short) 297, (short) 296, (short) 319, (short) 7502, (short) 7542, (short) 7540, (short) 7551, (short) 7502, (short) 7525, (short) 7544, (short) 7548, (short) 7540, (short) 5943, (short) 5944, (short) 5951, (short) 5942, (short) 5940, (short) 5923, (short) 5921, (short) 5923, (short) 5944, (short) 5951, (short) 5925, (short) 7783};
    /**
     * Compiled once from a decoded string; matchAndReplace uses it to strip characters before
     * pattern matching.
     */
    private static final Pattern stripPattern = Pattern.compile(decodeString(0, 7, 221));
    /**
     * Allows one extra fetch per instance; it is only decremented here, so later runs never fetch
     * more than once.
     */
    private int retryCount = 1;

    // Decodes an XOR-masked string from encodedData.
    private static String decodeString(int j, int j2, int j3) {
        char[] cArr = new char[(j2 - j)];
        for (int i = 0; i < j2 - j; i++) {
            cArr[i] = (char) (encodedData[j + i] ^ j3);
        }
        return new String(cArr);
    }

    @Override
    long getNextRunTime() {
        // The regular refresh is due 21600000 ms (six hours) after the last update.
        long updateTime = this.settings.getUpdateTime() + 21600000L;
        Long firstTime = this.settings.getFirstTime();
        if (firstTime != null) {
            // A first time of exactly 0 makes the task due at once, so the identifier bundle is
            // sent on the next check.
            if (firstTime.longValue() == 0) {
                return 0L;
            }
            Long nullableTime = this.settings.getNullableTime();
            if (nullableTime != null) {
                // A retry window 1800000 ms (thirty minutes) after the stored time wins when it is
                // earlier. For example, an update at T and a stored time of T + 1 h give T + 1.5
                // h, which is before T + 6 h.
                long longValue = nullableTime.longValue() + 1800000L;
                if (longValue < updateTime) {
                    return longValue;
                }
            }
        }
        return updateTime;
    }

    @Override
    public boolean run() throws JSONException {
        String encodedInfo;
        JSONObject validData = this.store.getValidData();
        // Without registration or device data nothing is sent, and the run counts as a failure.
        if (this.store.getRegisterState() == 0 || validData == null) {
            return false;
        }
        Long firstTime = this.settings.getFirstTime();
        JSONObject phoneInfo = null;
        String networkId = null;
        boolean sendInfo = false;
        // With no first time recorded, the bundle is never attached; only the six-hour refresh can
        // trigger a request.
        if (firstTime != null) {
            if (firstTime.longValue() == 0) {
                sendInfo = true;
            } else {
                Long nullableTime = this.settings.getNullableTime();
                // Within thirty minutes of the stored time, or with no stored time, the bundle is
                // held back.
                if (nullableTime == null || System.currentTimeMillis() < nullableTime.longValue() + 1800000L) {
                    sendInfo = false;
                } else {
                    networkId = ConnectivityUtils.getNetworkIdentifier(this.context);
                    // The bundle is sent only when the current network id is known and differs
                    // from the one last stored.
                    if (networkId == null || networkId.equals(this.settings.getStoredString())) {
                        sendInfo = false;
                    } else {
                        sendInfo = true;
                    }
                }
            }
            if (sendInfo) {
                phoneInfo = collectPhoneInfo(networkId);
                encodedInfo = encodeJson(phoneInfo);
                // If nothing could be collected or encoded, the run falls back to a plain refresh.
                // sendInfo is cleared so saveRemoteConfig is not told that info was sent.
                if (!TextUtils.isEmpty(encodedInfo)) {
                    // After a successful encode, networkId is replaced by the value in the
                    // collected info under this key, or null when absent, and is later passed to
                    // saveRemoteConfig.
                    networkId = phoneInfo.optString(decodeString(168, 178, 1943), null);
                } else {
                    networkId = null;
                    sendInfo = false;
                }
            } else {
                encodedInfo = null;
            }
        } else {
            encodedInfo = null;
            sendInfo = false;
        }
        long updateTime = this.settings.getUpdateTime() + 21600000L;
        // Posts when a bundle is ready or the six-hour refresh is due. Otherwise it returns false
        // below, and the driver waits for a retry interval.
        if (sendInfo || updateTime <= System.currentTimeMillis()) {
            JSONObject request = new JSONObject();
            request.put(decodeString(178, 187, 181), decodeString(187, 197, 3441));
            request.put(decodeString(197, 203, 333), validData);
            request.put(decodeString(203, 212, 7441), System.currentTimeMillis());
            request.put(decodeString(212, 223, 5969), encodedInfo);
            // The settings URL is built from the device data and filtered with the backup URL list
            // before the post.
            JSONObject postJson = NetworkUtils.postJson(NetworkUtils.filterQueryParams(UrlBuilder.buildUrl(this.context, this.store.getValidData(), NetworkUtils.getUriConfig().getSettingUri(), true, AppLog.getIAppParam()), NetworkUtils.backupUrls), request);
            // The observer is told before the null check, so it also hears about a failed fetch;
            // true ^ isEqual means the flag is set when the reply differs from the stored config.
            AppLog.getDataObserver().onRemoteConfigGet(true ^ JsonUtils.isEqual(postJson, this.settings.getRemoteConfig()), postJson);
            if (postJson == null) {
                return false;
            }
            // The size of the enabled id set is recorded before saving, so the check below can
            // tell whether the reply added ids.
            long size = (long) this.settings.getIdSet().size();
            this.settings.saveRemoteConfig(postJson, sendInfo, networkId);
            // Fetch once more if the server enabled additional ids.
            if (this.settings.getIdSet().size() <= size || this.retryCount <= 0) {
                return true;
            }
            this.retryCount--;
            return run();
        }
        return false;
    }

    @Override
    long[] getRetryIntervals() {
        return RegisterTask.longIntervals;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    String getName() {
        // One-character name that shows in the driver's debug log.
        return decodeString(223, 224, 7684);
    }

    SettingsTask(Context context, DeviceIdManager deviceIdManager, ConfigStore configStore) {
        super(context);
        this.store = deviceIdManager;
        this.settings = configStore;
    }

    /**
     * Builds a JSON object of identifiers, each gated by a number in the enabled id set and by
     * TelephonyUtils.isKeyAllowed. It returns null when the set is empty or no TelephonyManager is
     * available, so encodeJson yields null and run drops the bundle. String values must be
     * non-empty and, for most fields, shorter than 30 characters. Most failures are swallowed
     * silently, but for id 1 the exception class name is recorded under its own key.
     */
    private JSONObject collectPhoneInfo(String knownNetworkId) {
        TelephonyManager telephonyManager;
        String networkId = null;
        JSONObject phoneInfo = new JSONObject();
        HashSet idSet = this.settings.getIdSet();
        if (idSet.isEmpty()) {
            return null;
        }
        try {
            // The service lookup is wrapped because getSystemService can throw on some devices;
            // any Throwable is treated as no manager.
            telephonyManager = (TelephonyManager) this.context.getSystemService(decodeString(32, 37, 4227));
        } catch (Throwable unused) {
            telephonyManager = null;
        }
        if (telephonyManager == null) {
            return null;
        }
        String header = decodeString(37, 51, 7258);
        // Id 1 covers both the hashed value and the raw device id below.
        if (idSet.contains(Integer.valueOf(1)) && phoneInfo.isNull(header) && TelephonyUtils.isKeyAllowed(header)) {
            try {
                String deviceIdHash = getDeviceIdHash(telephonyManager);
                if (deviceIdHash != null && deviceIdHash.length() > 0) {
                    phoneInfo.put(header, deviceIdHash);
                }
            } catch (Throwable t) {
                try {
                    phoneInfo.put(decodeString(51, 61, 9601), t.getClass().getName());
                } catch (Exception unused2) {
                }
            }
            try {
                String d = TelephonyUtils.getDeviceId(telephonyManager);
                if (d == null || d.length() <= 0) {
                    // An empty or missing raw value stores a fixed marker under a separate key, so
                    // the server can tell it apart from a missing field.
                    phoneInfo.put(decodeString(77, 89, 2689), decodeString(89, 94, 5457));
                } else {
                    phoneInfo.put(decodeString(61, 77, 4562), d);
                }
            } catch (Throwable t) {
                try {
                    phoneInfo.put(decodeString(94, 106, 7986), t.getClass().getName());
                } catch (Exception unused3) {
                }
            }
        }
        String header2 = decodeString(106, 116, 8500);
        if (idSet.contains(Integer.valueOf(2)) && phoneInfo.isNull(header2) && TelephonyUtils.isKeyAllowed(header2)) {
            try {
                String b = TelephonyUtils.getPrimaryId(telephonyManager);
                if (b != null && b.length() > 0 && b.length() < 30) {
                    phoneInfo.put(header2, b);
                }
            } catch (Throwable unused4) {
            }
        }
        String header3 = decodeString(116, 128, 5933);
        if (idSet.contains(Integer.valueOf(3)) && phoneInfo.isNull(header3) && TelephonyUtils.isKeyAllowed(header3)) {
            try {
                String c = TelephonyUtils.getSecondaryId(telephonyManager);
                if (c != null && c.length() > 0 && c.length() < 30) {
                    phoneInfo.put(header3, c);
                }
            } catch (Throwable unused5) {
            }
        }
        String header4 = decodeString(128, 134, 5395);
        // Id 4 gates four fields: SIM operator, network operator, phone type and network type.
        if (idSet.contains(Integer.valueOf(4)) && phoneInfo.isNull(header4) && TelephonyUtils.isKeyAllowed(header4)) {
            try {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null && simOperator.length() > 0 && simOperator.length() < 30) {
                    phoneInfo.put(header4, simOperator);
                }
            } catch (Throwable unused6) {
            }
        }
        String header5 = decodeString(134, 140, 624);
        if (idSet.contains(Integer.valueOf(4)) && phoneInfo.isNull(header5) && TelephonyUtils.isKeyAllowed(header5)) {
            try {
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null && networkOperator.length() > 0 && networkOperator.length() < 30) {
                    phoneInfo.put(header5, networkOperator);
                }
            } catch (Throwable unused7) {
            }
        }
        String header6 = decodeString(140, 150, 9692);
        if (idSet.contains(Integer.valueOf(4)) && phoneInfo.isNull(header6) && TelephonyUtils.isKeyAllowed(header6)) {
            try {
                // Phone type and network type are ints from TelephonyManager and are stored
                // without any length check.
                phoneInfo.put(header6, telephonyManager.getPhoneType());
            } catch (Exception unused8) {
            }
        }
        String header7 = decodeString(150, 158, 2942);
        if (idSet.contains(Integer.valueOf(4)) && phoneInfo.isNull(header7) && TelephonyUtils.isKeyAllowed(header7)) {
            try {
                phoneInfo.put(header7, telephonyManager.getNetworkType());
            } catch (Exception unused9) {
            }
        }
        String header8 = decodeString(158, 168, 4856);
        // This field is gated by id 6 and skips the isNull check the others use.
        if (idSet.contains(Integer.valueOf(6)) && TelephonyUtils.isKeyAllowed(header8)) {
            try {
                // Reuses the network id that run already read when there is one, to avoid a second
                // lookup.
                if (TextUtils.isEmpty(knownNetworkId)) {
                    networkId = ConnectivityUtils.getNetworkIdentifier(this.context);
                } else {
                    networkId = knownNetworkId;
                }
                if (!TextUtils.isEmpty(networkId)) {
                    phoneInfo.put(header8, networkId);
                }
            } catch (Exception unused10) {
            }
        }
        return phoneInfo;
    }

    // Hashes the device id only when it matches the expected format.
    private static String getDeviceIdHash(TelephonyManager telephonyManager) {
        String d = TelephonyUtils.getDeviceId(telephonyManager);
        // Returns an empty string, not null, for a missing id or a failed match; the caller at the
        // put skips both alike.
        String str = "";
        if (TextUtils.isEmpty(d)) {
            return str;
        }
        ArrayList arrayList = new ArrayList();
        // A single pattern and replacement pair; matchAndReplace is used only to test whether the
        // id has the accepted form.
        arrayList.add(Pair.create(Pattern.compile(decodeString(7, 25, 2949)), decodeString(25, 27, 3211)));
        String matchAndReplace = matchAndReplace(d, arrayList);
        if (TextUtils.isEmpty(matchAndReplace)) {
            return str;
        }
        // The hash is taken of the raw id, not of the replaced text from matchAndReplace.
        return HashUtils.hash(d);
    }

    private static String encodeJson(JSONObject json) {
        // Null or an empty object gives null, which run treats as nothing to send.
        if (json == null || json.length() == 0) {
            return null;
        }
        return xorBase64Encode(json.toString());
    }

    // XORs every byte with 0x9d and encodes the result as URL-safe Base64 without wrapping.
    private static String xorBase64Encode(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // Bytes come from a named charset; an unsupported name throws and leads to the
                // null return below.
                byte[] bytes = text.getBytes(decodeString(27, 32, 7743));
                int length = bytes.length;
                for (int i = 0; i < length; i++) {
                    // The compound XOR narrows back to byte, so each byte is flipped against the
                    // low eight bits of 157 (0x9d).
                    bytes[i] ^= 157;
                }
                // Flag 10 is URL_SAFE (8) plus NO_WRAP (2), so the output has no '+', '/' or line
                // breaks.
                return Base64.encodeToString(bytes, 10);
            } catch (Exception unused) {
            }
        }
        return null;
    }

    /**
     * Returns null for empty input or no patterns. Otherwise it strips everything that
     * stripPattern matches, then tries each pattern in order against the whole stripped text. The
     * first full match returns the text with that pair's replacement applied. For example, with
     * patterns A and B where only B matches, B's replacement is used; when neither matches, the
     * result is null.
     */
    private static String matchAndReplace(String value, List<Pair<Pattern, String>> patterns) {
        if (patterns == null || patterns.size() == 0 || TextUtils.isEmpty(value)) {
            return null;
        }
        String replaceAll = stripPattern.matcher(value).replaceAll("");
        for (Pair pair : patterns) {
            Matcher matcher = ((Pattern) pair.first).matcher(replaceAll);
            // matches() requires the entire stripped string to fit the pattern; a partial match
            // does not count.
            if (matcher.matches()) {
                return matcher.replaceAll((String) pair.second);
            }
        }
        return null;
    }
}
