/*
 * Gathers app, build, display, locale, ROM, network, carrier and host-supplied values into one
 * JSON header for crash reports. create builds the collector and fills the shared header by
 * calling the put helpers in a fixed order; each helper catches its own failures, so one missing
 * value does not stop the rest. Afterwards putTag, putAlias and mergeParams write caller values
 * into that same object and return it. Every key and most fixed values come from decodeString,
 * which XORs slices of a static short table with a per-call key.
 */
package com.bytedance.tea.crash.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.collect2.HeaderInfoProvider;
import com.bytedance.tea.crash.device2.NetworkUtils;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.RomInfo;
import com.bytedance.tea.crash.device2.RomUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoCollector {

    private Context context;

    /**
     * Every public method returns this same instance, so a header obtained earlier sees later
     * changes.
     */
    private JSONObject header = new JSONObject();

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public static DeviceInfoCollector create(Context context) {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        JSONObject header = deviceInfoCollector.getHeader();
        deviceInfoCollector.putAppInfo(header);
        deviceInfoCollector.putDisplayInfo(header);
        deviceInfoCollector.putLocale(header);
        deviceInfoCollector.putRomVersion(header);
        deviceInfoCollector.putDeviceId(header);
        deviceInfoCollector.putCarrierInfo(header);
        // Runs last and nests the provider's values under a single key, so none of them can
        // replace a top-level entry written above.
        deviceInfoCollector.putCustomParams(header);
        return deviceInfoCollector;
    }


    @SuppressLint("MissingPermission")
    private void putAppInfo(JSONObject jsonObject) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            // Only a label stored as a string resource is read, so labelRes of zero leaves the key
            // out. If getPackageInfo throws, the catch below skips every put in this method, not
            // just this one.
            if (pkgInfo.applicationInfo != null && pkgInfo.applicationInfo.labelRes > 0) {
                jsonObject.put(decodeString(55, 67, 585), context.getString(pkgInfo.applicationInfo.labelRes));
            }

            // A fixed integer and fixed decoded strings, not read from the device.
            jsonObject.put(decodeString(67, 78, 8976), 22130);
            jsonObject.put(decodeString(78, 94, 5159), decodeString(94, 108, 1372));
            jsonObject.put(decodeString(108, 110, 2802), decodeString(110, 117, 646));
            jsonObject.put(decodeString(117, 127, 467), getOsVersion());
            jsonObject.put(decodeString(127, 133, 1152), Build.VERSION.SDK_INT);
            jsonObject.put(decodeString(133, 145, 3457), Build.MODEL);
            jsonObject.put(decodeString(145, 157, 8694), Build.BRAND);
            jsonObject.put(decodeString(157, 176, 3761), Build.MANUFACTURER);
            jsonObject.put(decodeString(176, 183, 4755), getCpuAbi());
        } catch (Exception e) {
        }
    }

    private String getCpuAbi() {
        try {
            StringBuilder sb = new StringBuilder();
            // On API 21 and later the supported ABIs are joined in their listed order with a
            // decoded separator, with none after the last. For example, three entries give entry0,
            // separator, entry1, separator, entry2. Older releases use the single CPU_ABI field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                    sb.append(Build.SUPPORTED_ABIS[i]);
                    if (i != Build.SUPPORTED_ABIS.length - 1) {
                        sb.append(decodeString(183, 185, 8531));
                    }
                }
            } else {
                sb = new StringBuilder(Build.CPU_ABI);
            }
            // An empty result falls back to one decoded placeholder, while any exception is logged
            // and returns a different decoded placeholder.
            if (TextUtils.isEmpty(sb.toString())) {
                return decodeString(185, 192, 9837);
            }
            return sb.toString();
        } catch (Exception e) {
            CrashLog.logWarning(e);
            return decodeString(192, 199, 7176);
        }
    }

    private void putDisplayInfo(JSONObject jsonObject) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            String density;
            // Only the low, high and xhigh constants get their own label; medium and every other
            // density share the default label.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    density = decodeString(221, 225, 5587);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    density = decodeString(217, 221, 1558);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    density = decodeString(212, 217, 6271);
                    break;
                default:
                    density = decodeString(208, 212, 4138);
                    break;
            }
            jsonObject.put(decodeString(225, 236, 1243), metrics.densityDpi);
            jsonObject.put(decodeString(236, 251, 6205), density);
            // Height comes first, then a one-character decoded separator, then width, e.g. 2340
            // and 1080 give 2340, separator, 1080.
            jsonObject.put(decodeString(251, 261, 3372), metrics.heightPixels + decodeString(261, 262, 5053)
                    + metrics.widthPixels);
        } catch (Exception e) {
            // Ignore.
        }
    }


    private void putRomVersion(JSONObject jsonObject) {
        StringBuilder romVersion = new StringBuilder();
        try {
            // The branches exclude each other: the first matching RomUtils check picks a decoded
            // prefix. Only the last branch also appends the ROM string and a decoded separator,
            // and only when that string is non-empty.
            if (RomUtils.checkUploadFlag()) {
                romVersion.append(decodeString(284, 289, 7234));
            } else if (RomUtils.isCustomDisplayRom()) {
                romVersion.append(decodeString(289, 295, 1611));
            } else {
                String rom = RomUtils.getRomVersion();
                if (RomUtils.isRomMatch(rom)) {
                    romVersion.append(decodeString(295, 300, 6734));
                }
                if (!TextUtils.isEmpty(rom)) {
                    romVersion.append(rom);
                    romVersion.append(decodeString(300, 301, 4087));
                }
            }
            // INCREMENTAL is appended in every branch, so the length test skips the key only when
            // all parts are empty. A Throwable from any step also skips the RomInfo value.
            romVersion.append(android.os.Build.VERSION.INCREMENTAL);
            if (romVersion.length() > 0) {
                jsonObject.put(decodeString(301, 304, 706), romVersion.toString());
            }
            jsonObject.put(decodeString(304, 315, 3278), RomInfo.getRomVersion());
        } catch (Throwable e) {
            // Ignore.
        }
    }

    /**
     * Replaces any earlier tag on each call; a JSONException is only printed.
     */
    public JSONObject putTag(String tag) {
        try {
            header.put(decodeString(340, 349, 567), tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    public JSONObject putAlias(String alias) {
        try {
            // A null or empty alias is ignored, leaving any alias stored earlier in place.
            if (!TextUtils.isEmpty(alias)) {
                header.put(decodeString(428, 435, 4618), alias);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * XOR-encoded string table, read through {@link #decodeString(int, int, int)}.
     */
    private static short[] encodedStrings = new short[]{
            940, 959, 936, 937, 947, 949, 948, 901, 953, 949, 958, 959, 7546, 7542, 7545, 7550,
            7537, 7538, 7524, 7523, 7496, 7521, 7538, 7525, 7524, 7550, 7544, 7545, 7496, 7540, 7544, 7539, 7538, 258,
            266, 263, 6435, 6438, 6450, 6455, 6434, 6451, 6409, 6432, 6451, 6436, 6437, 6463, 6457, 6456, 6409, 6453,
            6457, 6450, 6451, 557, 544, 570, 569, 549, 552, 560, 534, 551, 552, 548, 556, 9059, 9076, 9083, 9039, 9062,
            9077, 9058, 9059, 9081, 9087, 9086, 5204, 5187, 5196, 5240, 5201, 5186, 5205, 5204, 5198, 5192, 5193, 5240,
            5193, 5190, 5194, 5186, 1390, 1394, 1390, 1394, 1389, 1393, 1341, 1328, 1324, 1332, 1341, 1394, 1391, 1388,
            2717, 2689, 711, 744, 738, 756, 745, 751, 738, 444, 416, 396, 421, 438, 417, 416, 442, 444, 445, 1263, 1267,
            1247, 1249, 1264, 1257, 3557, 3556, 3575, 3560, 3554, 3556, 3550, 3564, 3566, 3557, 3556, 3565, 8594, 8595,
            8576, 8607, 8597, 8595, 8617, 8596, 8580, 8599, 8600, 8594, 3797, 3796, 3783, 3800, 3794, 3796, 3822, 3804,
            3792, 3807, 3780, 3799, 3792, 3794, 3781, 3780, 3779, 3796, 3779, 4848, 4835, 4838, 4812, 4850, 4849, 4858,
            8575, 8563, 9752, 9731, 9734, 9731, 9730, 9754, 9731, 7293, 7270, 7267, 7270, 7271, 7295, 7270, 9607, 9617,
            9623, 9616, 9611, 9609, 7440, 6007, 5993, 4167, 4174, 4186, 4163, 6151, 6167, 6171, 6159, 6166, 1662, 1650,
            1638, 1663, 5567, 5559, 5539, 5562, 1215, 1214, 1205, 1192, 1202, 1199, 1186, 1156, 1215, 1195, 1202, 6233,
            6228, 6222, 6221, 6225, 6236, 6212, 6242, 6233, 6232, 6227, 6222, 6228, 6217, 6212, 3422, 3401, 3423, 3395,
            3392, 3417, 3416, 3397, 3395, 3394, 5061, 2480, 2493, 2482, 2491, 2473, 2493, 2491, 2489, 5518, 5529, 5531,
            5525, 5523, 5522, 3240, 3253, 3249, 3257, 3238, 3251, 3250, 3257, 7183, 7179, 7191, 7179, 7279, 1549, 1543,
            1554, 1542, 1550, 1638, 6667, 6659, 6683, 6663, 6755, 4058, 688, 685, 687, 3260, 3233, 3235, 3217, 3256,
            3243, 3260, 3261, 3239, 3233, 3232, 541, 543, 543, 537, 527, 527, 9171, 9163, 9164, 9165, 9158, 9600, 9602,
            9617, 9617, 9610, 9606, 9617, 6462, 6448, 6448, 6412, 6462, 6461, 6448, 595, 594, 577, 606, 596, 594, 616,
            606, 595, 4279, 4260, 4275, 4274, 4264, 4270, 4271, 4254, 4258, 4270, 4261, 4260, 9606, 9610, 9605, 9602,
            9613, 9614, 9624, 9631, 9652, 9629, 9614, 9625, 9624, 9602, 9604, 9605, 9652, 9608, 9604, 9615, 9614, 5950,
            5933, 5946, 5947, 5921, 5927, 5926, 5911, 5931, 5927, 5932, 5933, 8447, 8435, 8444, 8443, 8436, 8439, 8417,
            8422, 8397, 8420, 8439, 8416, 8417, 8443, 8445, 8444, 8397, 8433, 8445, 8438, 8439, 5271, 5271, 5274, 9877,
            9860, 9865, 9860, 4755, 4755, 4766, 9310, 9310, 9299, 4735, 4729, 4719, 4728, 4693, 4707, 4718};

    /**
     * Decodes the table entries from start (inclusive) to end (exclusive) with the given XOR key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] builder = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each output char is one table entry XORed with key and narrowed to char, so the
            // result has end - start chars, e.g. (205, 206, k) yields one char. Callers must pass
            // start <= end within the table bounds.
            builder[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(builder);
    }

    public JSONObject mergeParams(Map<String, Object> customParam) {
        try {
            if (customParam == null) {
                return header;
            }

            // Custom values only fill gaps here: a key already present, such as one written by
            // create, keeps its collected value.
            for (Map.Entry<String, Object> entry : customParam.entrySet()) {
                if (!header.has(entry.getKey())) {
                    header.put(entry.getKey(), entry.getValue());
                }
            }

            // For the keys in intKeys the custom value does replace the header entry. A String
            // holding an integer is stored as an int, e.g. "42" becomes 42, while a non-numeric or
            // non-String value is stored unchanged.
            for (String key : intKeys) {
                if (customParam.containsKey(key)) {
                    try {
                        int value = Integer.parseInt((String) customParam.get(key));
                        header.put(key, value);
                    } catch (Exception e) {
                        header.put(key, customParam.get(key));
                    }
                }
            }

            // When the first decoded key is present and the second is absent, a value is parsed to
            // int and stored under another decoded key. A missing, non-String or non-numeric value
            // throws here, and the outer catch then skips the final block while keeping the
            // earlier changes.
            if (customParam.containsKey(decodeString(349, 361, 4289))
                    && !customParam.containsKey(decodeString(361, 382, 9707))) {
                int intValue = Integer.parseInt((String) customParam.get(decodeString(382, 394, 5960)));
                header.put(decodeString(394, 415, 8338), intValue);
            }

            // Copies one entry's value under another decoded key, then removes a third decoded key
            // from the header.
            if (customParam.containsKey(decodeString(415, 418, 5374))) {
                header.put(decodeString(418, 422, 9952), customParam.get(decodeString(422, 425, 4858)));
                header.remove(decodeString(425, 428, 9271));
            }
        } catch (Throwable throwable) {
        }
        return header;
    }

    private String getOsVersion() {
        String version = android.os.Build.VERSION.RELEASE;
        // A release string that already contains the decoded one-character marker is returned as
        // is; otherwise a decoded two-character suffix is appended.
        if (version.contains(decodeString(205, 206, 7486))) {
            return version;
        } else {
            return version + decodeString(206, 208, 5977);
        }
    }

    /**
     * Filled by decodeString during static initialization. This works only because encodedStrings
     * is declared earlier in the class: static fields are initialized in source order, and a table
     * declared later would still be null here.
     */
    private static final String[] intKeys = new String[]{
            decodeString(0, 12, 986),
            decodeString(12, 33, 7447),
            decodeString(33, 36, 355),
            decodeString(36, 55, 6486),
    };


    private void putDeviceId(JSONObject jsonObject) {
        try {
            // Stores the value from NetworkUtils.getNetworkName for the context; a failure to add
            // it is only printed.
            jsonObject.put(decodeString(315, 321, 636), NetworkUtils.getNetworkName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putCarrierInfo(JSONObject jsonObject) {
        try {
            // The service is looked up by a decoded name, and a null manager skips both values.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(321, 326, 9123));
            if (tm != null) {
                // Operator name and operator code are each stored only when non-empty, so either
                // may be missing on its own.
                String carrier = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(carrier)) {
                    jsonObject.put(decodeString(326, 333, 9699), carrier);
                }

                carrier = tm.getNetworkOperator();
                if (!TextUtils.isEmpty(carrier)) {
                    jsonObject.put(decodeString(333, 340, 6483), carrier);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putLocale(JSONObject jsonObject) {
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                jsonObject.put(decodeString(262, 270, 2524), language);
            }

            language = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(language)) {
                jsonObject.put(decodeString(270, 276, 5628), language);
            }

            // The raw offset in milliseconds is divided by one hour with integer division, which
            // drops minutes, rounds toward zero and ignores daylight saving: +5:30 gives 5 and
            // -3:30 gives -3. The result is then clamped to -12..12, so +13 or +14 is stored as
            // 12.
            int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
            if (timeZone < -12) {
                timeZone = -12;
            }
            if (timeZone > 12) {
                timeZone = 12;
            }
            jsonObject.put(decodeString(276, 284, 3292), timeZone);
        } catch (Exception e) {
            // Ignore.
        }
    }

    public JSONObject getHeader() {
        return header;
    }

    private void putCustomParams(JSONObject jsonObject) {
        // Nothing is added without a registered provider or when it returns a null map.
        HeaderInfoProvider provider = CrashContext.getCrashHandler();
        if (provider != null && jsonObject != null) {
            Map<String, Object> customParams = provider.getCachedInfo();
            if (customParams != null) {
                try {
                    JSONObject paramsJson = new JSONObject();
                    // Entries with an empty key or a null value are dropped. The nested object is
                    // attached only after the loop, so an exception partway through logs a warning
                    // and adds nothing.
                    for (String key : customParams.keySet()) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        Object value = customParams.get(key);
                        if (value == null) {
                            continue;
                        }
                        paramsJson.put(key, value);
                    }
                    jsonObject.put(decodeString(199, 205, 9700), paramsJson);
                } catch (Exception e) {
                    CrashLog.logWarning(e);
                }
            }
        }
    }
}
