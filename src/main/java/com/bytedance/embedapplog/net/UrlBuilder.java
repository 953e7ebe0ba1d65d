/*
 * Builds request URLs by collecting query parameters into a map and appending them to a base URL.
 * buildUrl first copies chosen values out of a common-parameters JSON object. It then layers in
 * app SSIDs, extra params, custom network params, several header values and fixed pairs; a later
 * put replaces an earlier value under the same key. buildSendUrls and buildSuccRateUrl choose a
 * path suffix by the encrypt-and-compress flag and run each configured URI through buildUrl. Every
 * key and fixed value comes from decode, which XORs a slice of charData with a per-string key.
 */
package com.bytedance.embedapplog.net;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.IAppParam;
import com.bytedance.embedapplog.util.ManifestLoader;
import com.bytedance.embedapplog.util.Logger;
import com.bytedance.embedapplog.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UrlBuilder {
    // XOR-encoded characters of all strings used below
    private static short[] charData = {5141, 5142, 5163, 5122, 5137, 5126, 5127, 5149, 5147, 5146, 6381, 6380, 6399, 6368,
            6378, 6380, 6358, 6379, 6395, 6376, 6375, 6381, 971, 966, 969, 960, 978, 966, 960, 962, 11490, 11518, 11474,
            11500, 11517, 11492, 6245, 6258, 6244, 6264, 6267, 6242, 6243, 6270, 6264, 6265, 989, 981, 981, 989, 982,
            991, 997, 987, 979, 990, 11717, 11730, 11726, 11723, 11715, 11768, 11732, 11714, 11733, 11726, 11718, 11723,
            7117, 7119, 7132, 7132, 7111, 7115, 7132, 1519, 1512, 1525, 1522, 1511, 1514, 1514, 1497, 1519, 1506, 376,
            361, 363, 355, 361, 367, 365, 6509, 6524, 6524, 6483, 6522, 6505, 6526, 6527, 6501, 6499, 6498, 1479, 1478,
            1493, 1482, 1472, 1478, 1532, 1486, 1484, 1479, 1478, 1487, 5925, 5940, 5945, 5940, 11003, 11002, 10993,
            10988, 10998, 10987, 10982, 10944, 11003, 10991, 10998, 5809, 5820, 5817, 5801, 5797, 5822, 5775, 5797,
            5797, 5817, 5812, 2014, 2000, 2000, 2028, 2014, 2013, 2000, 671, 645, 641, 691, 670, 649, 651, 645, 643,
            642, 8012, 8015, 8050, 8014, 8001, 8004, 8008, 8003, 8025, 1705, 1706, 1687, 1711, 1722, 1703, 1725, 1720,
            5605, 5606, 5595, 5602, 5601, 5605, 5616, 5617, 5622, 5601, 7706, 7707, 7688, 7703, 7709, 7707, 7713, 7703,
            7706, 1480, 1495, 1474, 1481, 1490, 1475, 1486, 1475, 7650, 7661, 7656, 7652, 7663, 7669, 7668, 7653, 7656,
            7653, 1171, 1179, 1174, 7850, 7849, 7828, 7869, 7854, 7865, 7864, 7842, 7844, 7845, 3477, 3476, 3463, 3480,
            3474, 3476, 3502, 3475, 3459, 3472, 3487, 3477, 846, 835, 844, 837, 855, 835, 837, 839, 11402, 11414, 11450,
            11396, 11413, 11404, 4999, 5008, 4998, 5018, 5017, 4992, 4993, 5020, 5018, 5019, 4545, 4553, 4553, 4545,
            4554, 4547, 4601, 4551, 4559, 4546, 3451, 3436, 3440, 3445, 3453, 3398, 3434, 3452, 3435, 3440, 3448, 3445,
            5236, 5238, 5221, 5221, 5246, 5234, 5221, 756, 756, 761, 3896, 3881, 3881, 3846, 3895, 3896, 3892, 3900,
            2463, 2444, 2459, 2458, 2432, 2438, 2439, 2486, 2439, 2440, 2436, 2444, 7504, 7505, 7490, 7517, 7511, 7505,
            7531, 7488, 7501, 7492, 7505, 10328, 10328, 10308, 10313, 3783, 3795, 3786, 1877, 1880, 1885, 1869, 1857,
            1882, 1899, 1857, 1857, 1885, 1872, 6939, 6933, 6933, 6953, 6939, 6936, 6933, 11067, 11041, 11045, 11031,
            11066, 11053, 11055, 11041, 11047, 11046, 2988, 2991, 2962, 2990, 2977, 2980, 2984, 2979, 3001, 2843, 2840,
            2853, 2845, 2824, 2837, 2831, 2826, 7494, 7493, 7544, 7489, 7490, 7494, 7507, 7506, 7509, 7490, 6289, 6288,
            6275, 6300, 6294, 6288, 6314, 6300, 6289, 6072, 6055, 6066, 6073, 6050, 6067, 6078, 6067, 4373, 4378, 4383,
            4371, 4376, 4354, 4355, 4370, 4383, 4370, 6092, 6084, 6089, 2651, 2651, 2629, 2625, 2640, 3418, 7838, 7836,
            2229, 2230, 2212, 2208, 2218, 2212, 2213, 2206, 2210, 2217, 2208, 2223, 2223, 2212, 2221, 8597, 8606, 8599,
            8600, 8600, 8595, 8602, 6762, 6753, 6760, 6759, 6759, 6764, 6757, 2473, 2485, 2457, 2480, 2467, 2484, 2485,
            2479, 2473, 2472, 6380, 6384, 6364, 6389, 6374, 6385, 6384, 6378, 6380, 6381, 5817, 5780, 5778, 5775, 5765,
            5773, 5763, 5778, 6029, 6028, 6047, 6016, 6026, 6028, 6070, 6041, 6021, 6024, 6045, 6031, 6022, 6043, 6020,
            5894, 5897, 5891, 5909, 5896, 5902, 5891, 2194, 2177, 2198, 2199, 2189, 2187, 2186, 2235, 2183, 2187, 2176,
            2177, 4275, 4256, 4279, 4278, 4268, 4266, 4267, 4250, 4262, 4266, 4257, 4256, 8668, 8656, 8671, 8664, 8663,
            8660, 8642, 8645, 8686, 8647, 8660, 8643, 8642, 8664, 8670, 8671, 8686, 8658, 8670, 8661, 8660, 5549, 5537,
            5550, 5545, 5542, 5541, 5555, 5556, 5535, 5558, 5541, 5554, 5555, 5545, 5551, 5550, 5535, 5539, 5551, 5540,
            5541, 8856, 8861, 8841, 8844, 8857, 8840, 8882, 8859, 8840, 8863, 8862, 8836, 8834, 8835, 8882, 8846, 8834,
            8841, 8840, 1402, 1407, 1387, 1390, 1403, 1386, 1360, 1401, 1386, 1405, 1404, 1382, 1376, 1377, 1360, 1388,
            1376, 1387, 1386, 1094, 1096, 1088, 1101, 5964, 5954, 5962, 5959, 3183, 3176, 3173, 3176, 8945, 8950, 8955,
            8950, 2016, 5216, 353, 352, 370, 281, 268, 1182, 1218, 1236, 1219, 1223, 1240, 1234, 1236, 1182, 1155, 1182,
            1232, 1217, 1217, 1262, 1245, 1246, 1238, 1182, 1166, 1221, 1221, 1262, 1237, 1232, 1221, 1232, 1164, 1232,
            7591, 7675, 7661, 7674, 7678, 7649, 7659, 7661, 7591, 7610, 7591, 7657, 7672, 7672, 7639, 7652, 7655, 7663,
            7591, 7607, 4317, 4225, 4247, 4224, 4228, 4251, 4241, 4247, 4317, 4288, 4317, 4243, 4226, 4226, 4269, 4254,
            4253, 4245, 4317, 4301, 4230, 4230, 4269, 4246, 4243, 4230, 4243, 4303, 4243, 3624, 3700, 3682, 3701, 3697,
            3694, 3684, 3682, 3624, 3637, 3624, 3686, 3703, 3703, 3672, 3691, 3688, 3680, 3624, 3640};

    /**
     * Each entry decodes a slice of charData, covering indexes 0 to 215 with no gaps. charData is
     * declared above because static initializers run in textual order, and decode would otherwise
     * read a null array. Entry i pairs with paramNames[i] in buildUrl, so both arrays must keep
     * the same length (24) and order.
     */
    private static final String[] jsonKeys = new String[]{
            decode(0, 10, 5236), decode(10, 22, 6281), decode(22, 30, 935), decode(30, 36, 11405), decode(36, 46, 6167),
            decode(46, 56, 954), decode(56, 68, 11687), decode(68, 75, 7086), decode(75, 85, 1414), decode(85, 92, 264),
            decode(92, 103, 6412), decode(103, 115, 1443), decode(115, 119, 5968), decode(119, 130, 10911),
            decode(130, 141, 5840), decode(141, 148, 1971), decode(148, 158, 748), decode(158, 167, 7981),
            decode(167, 175, 1736), decode(175, 185, 5508), decode(185, 194, 7806), decode(194, 202, 1447),
            decode(202, 212, 7553), decode(212, 215, 1266)
    };

    /**
     * These are the query names under which the matching jsonKeys values are stored. Their slices
     * continue from 215 to 416, right after jsonKeys.
     */
    private static final String[] paramNames = new String[]{
            decode(215, 225, 7883), decode(225, 237, 3569), decode(237, 245, 802), decode(245, 251, 11493),
            decode(251, 261, 5109), decode(261, 271, 4518), decode(271, 283, 3353), decode(283, 290, 5143),
            decode(290, 293, 669), decode(293, 301, 3929), decode(301, 313, 2537), decode(313, 324, 7476),
            decode(324, 328, 10285), decode(328, 331, 3747), decode(331, 342, 1844), decode(342, 349, 7030),
            decode(349, 359, 11080), decode(359, 368, 3021), decode(368, 376, 2938), decode(376, 386, 7463),
            decode(386, 395, 6389), decode(395, 403, 6103), decode(403, 413, 4470), decode(413, 416, 6061)
    };

    /**
     * Returns a null or empty baseUrl unchanged. Otherwise it returns baseUrl plus a query built
     * from commonParamsJson and global AppLog state. commonParamsJson is read without a null
     * check, so it must be non-null.
     */
    public static String buildUrl(Context context, JSONObject commonParamsJson, String baseUrl, boolean aid, final IAppParam appParam) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        // The initial capacity leaves room for the 24 mapped keys plus a few of the extras added
        // below.
        HashMap<String, String> commonParamsMap = new HashMap<String, String>(jsonKeys.length + 10);

        for (int i = 0; i < jsonKeys.length; i++) {
            // optString with a null fallback yields null for absent keys, and the emptiness check
            // then skips both absent and empty values.
            String value = commonParamsJson.optString(jsonKeys[i], null);
            if (!TextUtils.isEmpty(value)) {
                commonParamsMap.put(paramNames[i], value);
            }
        }

        // Failures while fetching SSIDs are logged and swallowed, so one faulty app callback does
        // not stop the URL from being built.
        try {
            HashMap<String, String> appSSIDs;
            if (appParam != null) {
                appSSIDs = appParam.getAppSSIDs(context);
            } else {
                appSSIDs = null;
            }

            // SSIDs go in only when JsonUtils allows them and the app returned a map, and they can
            // overwrite keys copied from the JSON.
            if (JsonUtils.isSsidAllowed(context) && appSSIDs != null) {
                commonParamsMap.putAll(appSSIDs);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            // getExtraParams is called twice; the null test on the first call guards the second.
            HashMap<String, String> extraParams = AppLog.getExtraParams() == null ? null
                    : AppLog.getExtraParams().getExtraParams();

            if (extraParams != null) {
                commonParamsMap.putAll(extraParams);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        // Custom network params are put after the SSIDs and extra params, so they win for any key
        // they share.
        if (AppLog.sCustomNetParams.size() > 0) {
            commonParamsMap.putAll(AppLog.sCustomNetParams);
        }

        // Only callers passing aid as true get this fixed key and value pair; both send and
        // success-rate URLs pass true.
        if (aid) {
            commonParamsMap.put(decode(416, 421, 2600), decode(421, 422, 3387));
        }

        String appLanguage = ManifestLoader.getAppLanguage(context);
        if (!TextUtils.isEmpty(appLanguage)) {
            commonParamsMap.put(decode(422, 424, 7935), appLanguage);
        }

        // Falls back to a second header name when the first gives an empty value, and whichever
        // value is found is stored under a third fixed key.
        String tt_webid = AppLog.getHeaderValue(decode(424, 439, 2241), "");
        if (TextUtils.isEmpty(tt_webid)) {
            tt_webid = AppLog.getHeaderValue(decode(439, 446, 8694), "");
        }
        if (!TextUtils.isEmpty(tt_webid)) {
            commonParamsMap.put(decode(446, 453, 6665), tt_webid);
        }

        String openUdid = commonParamsJson.optString(decode(453, 463, 2502), null);
        // Keep at most the first 10 characters
        if (openUdid != null) {
            if (openUdid.length() > 10) {
                openUdid = openUdid.substring(0, 10);
            }
        }
        // The value is put even when it is null. A 14-character value is cut to its first 10
        // characters before this put.
        commonParamsMap.put(decode(463, 473, 6275), openUdid);
        // The current time in milliseconds makes each built URL differ from call to call.
        commonParamsMap.put(decode(473, 481, 5862), String.valueOf(System.currentTimeMillis()));
        commonParamsMap.put(decode(481, 496, 6121), decode(496, 503, 5991));

        // -1 marks a missing header, so a header whose real value is -1 is dropped too.
        int utmaCardId = AppLog.getHeaderValue(decode(503, 515, 2276), -1);
        if (utmaCardId != -1) {
            commonParamsMap.put(decode(515, 527, 4293), String.valueOf(utmaCardId));
        }

        // The same -1 sentinel applies here, and any other int is written in decimal form.
        int partner_cid = AppLog.getHeaderValue(decode(527, 548, 8625), -1);
        if (partner_cid != -1) {
            commonParamsMap.put(decode(548, 569, 5568), String.valueOf(partner_cid));
        }

        // The same -1 sentinel applies; a stored 42 becomes the query value "42".
        int bytedid = AppLog.getHeaderValue(decode(569, 588, 8941), -1);
        if (bytedid != -1) {
            commonParamsMap.put(decode(588, 607, 1295), String.valueOf(bytedid));
        }
        // optJSONObject returns null when the key is missing or not an object, and that result is
        // handed to parseId as it is.
        String google_aid = com.bytedance.embed_device_register.DeviceRegister
                .parseId(commonParamsJson.optJSONObject(decode(607, 611, 1065)));
        if (!TextUtils.isEmpty(google_aid)) {
            commonParamsMap.put(decode(611, 615, 5923), google_aid);
        }
        // optString without a fallback returns an empty string for a missing key, which the check
        // below then skips.
        String tracer = commonParamsJson.optString(decode(615, 619, 3084));
        if (!TextUtils.isEmpty(tracer)) {
            commonParamsMap.put(decode(619, 623, 8850), tracer);
        }
        // A one-character suffix is added unless baseUrl already ends with it. The next step then
        // adds '?' when the URL has no '?' yet and '&' otherwise; for example, a base that already
        // carries a query gets '&'.
        if (!baseUrl.endsWith(decode(623, 624, 1999))) {
            baseUrl += decode(624, 625, 5199);
        }
        baseUrl += baseUrl.indexOf('?') >= 0 ? '&' : '?';
        // The parameters are appended in HashMap order, which is unspecified, so their order in
        // the query may vary between runs.
        baseUrl = JsonUtils.appendParams(baseUrl, commonParamsMap, decode(625, 630, 308));
        return baseUrl;
    }

    // Compose the api urls //
    public static String[] buildSendUrls(Context context, JSONObject commonJson) {
        // Builds one URL per configured send-headers URI. The suffix appended to each URI depends
        // on getEncryptAndCompress.
        String encoded = decode(630, 659, 1201);
        String notEncrypted = decode(659, 679, 7560);
        // getUriConfig is read again on each loop pass. The loop assumes the URI list keeps the
        // length used to size urls.
        String[] urls = new String[NetworkUtils.getUriConfig().getSendHeadersUris().length];
        String params = AppLog.getEncryptAndCompress() ? encoded : notEncrypted;

        for (int i = 0; i < NetworkUtils.getUriConfig().getSendHeadersUris().length; i++) {
            // Each URI plus suffix becomes the base URL, with aid set to true and the app
            // parameter taken from AppLog.
            urls[i] = UrlBuilder.buildUrl(context,
                    commonJson, NetworkUtils.getUriConfig().getSendHeadersUris()[i] + params, true, AppLog.getIAppParam());
            // Each built URL is then passed through filterQueryParams with NetworkUtils.urls.
            urls[i] = NetworkUtils.filterQueryParams(urls[i], NetworkUtils.urls);
        }

        return urls;
    }

    /**
     * Works like buildSendUrls but for the single success-rate URI, and its result is not passed
     * through filterQueryParams.
     */
    public static String buildSuccRateUrl(Context context, JSONObject commonJson) {
        String encoded = decode(679, 708, 4338);
        String notEncrypted = decode(708, 728, 3591);
        String params = AppLog.getEncryptAndCompress() ? encoded : notEncrypted;
        return UrlBuilder.buildUrl(context,
                commonJson,
                NetworkUtils.getUriConfig().getSuccRateUri() + params, true, AppLog.getIAppParam());
    }

    /**
     * XORs each short in charData from start up to, but not including, end with key, and keeps the
     * low 16 bits as a char. start must not exceed end, and end must not exceed charData.length.
     * For example, decode(421, 422, k) gives a one-character string made from the single entry at
     * index 421.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (charData[start + i] ^ key);
        }
        return new String(chars);
    }
}
