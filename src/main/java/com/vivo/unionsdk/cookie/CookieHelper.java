/*
 * Builds cookie maps of device identifiers, boot time, token and uuid, and writes them into the
 * shared WebView CookieManager, but only for http(s) URLs whose host matches one of two allowed
 * domains. syncDeviceCookies first calls syncCookie, which reads the token and uuid back out of
 * the cookies already stored for the URL. It then adds OS, app and channel details. buildCookieMap
 * signs the values it has collected with ParamSigner, and setCookies writes one cookie per map
 * entry. parseCookies reads stored cookies back into a map for parsePluginInfo and getTokenInfo.
 * Every literal string comes from decodeString over the shared stringTable.
 */
package com.vivo.unionsdk.cookie;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.ValueFormatter;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.pay.PayParams;
import com.vivo.unionsdk.utils.AppInfoUtils;
import com.vivo.unionsdk.utils.DeviceUtils;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieHelper {
    /**
     * Holds every literal the class uses as shorts; each decodeString call names a slice of this
     * table and an XOR key, so any edit here shifts the strings of every call site that reads
     * later indices.
     */
    private static final short[] stringTable = {17048, 17997, 20153, 20134, 20153, 20128, 20112, 20142, 20140, 20140, 20128, 20154, 20129, 20155, 20112, 20140, 20128, 20128, 20132, 20134, 20138, 20112, 20134, 20158, 20128, 20128, 20112, 20153, 20134, 20153, 20128, 20155, 20128, 20132, 20138, 20129, 19245, 19245, 19261, 19204, 19252, 19243, 19262, 19253, 19247, 19252, 19248, 19262, 19253, 22756, 22756, 22772, 22733, 22753, 22759, 22768, 22781, 22754, 22775, 22780, 22779, 22774, 20454, 20454, 20470, 20431, 20448, 20472, 20479, 20478, 20469, 30944, 30975, 30944, 30969, 30921, 30967, 30965, 30965, 30969, 30947, 30968, 30946, 30921, 30965, 30969, 30969, 30973, 30975, 30963, 30921, 30975, 30951, 30969, 30969, 30921, 30969, 30950, 30963, 30968, 30975, 30962, 32758, 32730, 32730, 32734, 32732, 32720, 32765, 32720, 32729, 32709, 32720, 32711, 32710, 32648, 32663, 32642, 32649, 32654, 32643, 32733, 21665, 21665, 21742, 21745, 21732, 21743, 21717, 21742, 21738, 21732, 21743, 21691, 19351, 19351, 19399, 19423, 19416, 19417, 19410, 19341, 21830, 21830, 21776, 21775, 21776, 21769, 21810, 21769, 21773, 21763, 21768, 21852, 17187, 17187, 17206, 17162, 17204, 17187, 32187, 32187, 32174, 32146, 32172, 32163, 19400, 19400, 19421, 19425, 19406, 19408, 19055, 19070, 19068, 19060, 19070, 19064, 19066, 19025, 19070, 19058, 19066, 21474, 21491, 21489, 21497, 21491, 21493, 21495, 21468, 21491, 21503, 21495, 19227, 19227, 19214, 19250, 19229, 19203, 23759, 23774, 23772, 23764, 23774, 23768, 23770, 23793, 23774, 23762, 23770, 31416, 31416, 31405, 31377, 31393, 31420, 31399, 31401, 31399, 31392, 19441, 19441, 19428, 19416, 19444, 19427, 19436, 19441, 19426, 19445, 19444, 19438, 19432, 19433, 23524, 23524, 23537, 23501, 23537, 23546, 23539, 23548, 23548, 23543, 23550, 23501, 23547, 23548, 23540, 23549, 23956, 22215, 31443, 31443, 31430, 31482, 31436, 31446, 31482, 31443, 31436, 31443, 31434, 21536, 21624, 21607, 21624, 21601, 21536, 21613, 21601, 21603, 21536, 21613, 21600, 23236, 23256, 23256, 23260, 23190, 23171, 23171, 25372, 25344, 25344, 25348, 25351, 25422, 25435, 25435, 25523, 25579, 25588, 25579, 25586, 25523, 25598, 25586, 25584, 25523, 25598, 25587, 29553, 29481, 29494, 29481, 29488, 29553, 29500, 29488, 29490, 26612, 26611, 26611, 26607, 26610, 32750, 29115, 29079, 29079, 29075, 29073, 29085, 29104, 29085, 29076, 29064, 29085, 29066, 29067, 29038, 28958, 29032, 28999, 29008, 29012, 29017, 28949, 28992, 28999, 29017, 28949, 29021, 29018, 28998, 28993, 28949, 29020, 28998, 28943, 28949, -31733, -31724, -31733, -31726, -31710, -31716, -31714, -31714, -31726, -31736, -31725, -31735, -31710, -31714, -31726, -31726, -31722, -31724, -31720, -31710, -31724, -31732, -31726, -31726, -31710, -31726, -31731, -31720, -31725, -31724, -31719, -28601, -28601, -28585, -28562, -28606, -28604, -28589, -28578, -28607, -28588, -28577, -28584, -28587, -26596, -26621, -26596, -26619, -26571, -26613, -26615, -26615, -26619, -26593, -26620, -26594, -26571, -26615, -26619, -26619, -26623, -26621, -26609, -26571, -26621, -26597, -26619, -26619, -26571, -26596, -26621, -26596, -26619, -26594, -26619, -26623, -26609, -26620, -26901, -26901, -26882, -26942, -26904, -18274, -18274, -18293, -18249, -18299, -18297, -18292, -18291, -18300, -27357, -27357, -27338, -27382, -27334, -27355, -27344, -27333, -27332, -27343, -30372, -30372, -30391, -30347, -30376, -25966, -25966, -25977, -25925, -25983, -25976, -25979, -25964, -25961, -25983, -25984, -25968, -25971, -25975, -25983, -30235, -30235, -30224, -30260, -30240, -17501, -25667, -25610, -25625, -25614, -25618, -25669, -25687, -25667, -17495, -17495, -17476, -17536, -17474, -17474, -17482, -17477, -25376, -25376, -25355, -25399, -25351, -25353, -25345, -25358, -27316, -27316, -27303, -27291, -27316, -27301, -27309, -27298, -27720, -27720, -27731, -27759, -27729, -27729, -27737, -27734, -16775, -16775, -16788, -16816, -16800, -16786, -16794, -16789, -32071, -32071, -32084, -32112, -32071, -32082, -32090, -32085, -32158, -32158, -32137, -32181, -32131, -32135, -32143, -32131, -24910, -17444, -31391, -31362, -31391, -31368, -31416, -31370, -31372, -31372, -31368, -31390, -31367, -31389, -31416, -31372, -31368, -31368, -31364, -31362, -31374, -31416, -31362, -31386, -31368, -31368, -31416, -31391, -31362, -31391, -31368, -31389, -31368, -31364, -31374, -31367, -26317, -26324, -26317, -26326, -26342, -26332, -26330, -26330, -26326, -26320, -26325, -26319, -26342, -26330, -26326, -26326, -26322, -26324, -26336, -26342, -26324, -26316, -26326, -26326, -26342, -26326, -26315, -26336, -26325, -26324, -26335, -26872, -26800, -26801, -26800, -26807, -26872, -26811, -26807, -26805, -26872, -26811, -26808, -28399, -28343, -28330, -28343, -28336, -28399, -28324, -28336, -28334, -28399, -28324, -28335};

    /**
     * 通过解析Cookie中的Token，设置Cookie
     *
     * @param url
     * @param context
     */
    public static boolean syncCookie(Context context, String url) {
        // A null context, an empty URL or a disallowed host returns false before CookieManager is
        // touched, so nothing is read or written.
        if (context == null || !isAllowedUrl(url)) {
            return false;
        }

        // With no cookies stored for the URL the method returns false; syncDeviceCookies then
        // builds the device map itself.
        String cookie = CookieHelper.getCookie2(url);
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }

        String token = "";
        String uuid = "";
        // Each item must split into exactly two parts, so an item whose value contains the inner
        // separator is ignored; keys are trimmed but values are not, and a later matching item
        // overwrites an earlier one.
        String[] cookies = cookie.split(decodeString(544, 545, -24951));
        for (String item : cookies) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String[] aa = item.split(decodeString(545, 546, -17439));
            if (aa.length == 2) {
                if (TextUtils.equals(aa[0].trim(), decodeString(546, 580, -31465))) {
                    token = aa[1];
                } else if (TextUtils.equals(aa[0].trim(), decodeString(580, 611, -26299))) {
                    uuid = aa[1];
                }
            }
        }

        // When the URL contains the decoded marker, the cookies are written to a fixed decoded URL
        // instead of the one passed in.
        if (url.contains(decodeString(611, 623, -26842))) {
            url = decodeString(623, 635, -28353);
        }

        // Token and uuid stay empty strings when no stored item matched, yet the map is still
        // built, written and true is returned.
        HashMap extraCookieMap = buildCookieMap(context, token, uuid);

        setCookies(url, extraCookieMap);
        return true;
    }

    /**
     * Returns the raw cookie string CookieManager holds for the URL; it can be null or empty, and
     * both callers check for that.
     */
    public static String getCookie2(String pURL) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(pURL);
    }

    /**
     * 主动同步设备信息Cookie
     *
     * @param context
     * @param url
     */
    public static void syncDeviceCookies(Context context, String url) {
        if (context == null || !isAllowedUrl(url)) {
            return;
        }
        // When syncCookie succeeds it has already written the signed device map, so this map
        // starts empty and only the extra fields below are added; otherwise the device map is
        // rebuilt with null token and uuid.
        HashMap extraCookieMap = new HashMap();
        boolean succ = syncCookie(context, url);
        if (!succ) {
            extraCookieMap = buildCookieMap(context, null, null);
        }

        //增加SDK版本号，OS版本号，应用包名
        extraCookieMap.put(decodeString(154, 160, 17237), String.valueOf(Build.VERSION.SDK_INT));
        extraCookieMap.put(decodeString(160, 166, 32205), Build.VERSION.RELEASE);

        extraCookieMap.put(decodeString(166, 172, 19390), context.getPackageName());

        //增加参数
        if (!TextUtils.isEmpty(url) && url.contains(decodeString(172, 183, 18975))) {
            // Parsing happens only when the URL contains the decoded marker; a null result from
            // UrlUtils.parseParams adds nothing.
            Map params = UrlUtils.parseParams(url);
            if (params != null) {
                // The presence check and the lookup each use their own decoded names, and the
                // value found is stored under a third cookie key.
                if (params.containsKey(decodeString(183, 194, 21394))) {
                    extraCookieMap.put(decodeString(194, 200, 19309), params.get(decodeString(200, 211, 23743)));
                }
            }
        }
        // Always written as the string "0".
        extraCookieMap.put(decodeString(211, 221, 31438), String.valueOf(0));
        extraCookieMap.put(decodeString(221, 235, 19335), AppInfoUtils.getAppInfo(context));

        extraCookieMap.put(decodeString(235, 251, 23442), ChannelInfoLoader.getInstance().getChannel());

        // AppInfoUtils.isFlagEnabled chooses between two one-character tag values.
        String tag;
        if (AppInfoUtils.isFlagEnabled()) {
            tag = decodeString(251, 252, 23973);
        } else {
            tag = decodeString(252, 253, 22263);
        }

        extraCookieMap.put(decodeString(253, 264, 31397), tag);

        // These extra fields go to a fixed decoded URL, not the URL passed in, so they are scoped
        // by that URL in CookieManager.
        setCookies(decodeString(264, 276, 21518), extraCookieMap);
    }

    /**
     * Splits the stored cookie string the same way syncCookie does and returns an empty map when
     * nothing is stored, so callers read null for every missing key.
     */
    private static Map parseCookies(String url) {
        String cookie = CookieHelper.getCookie2(url);
        Map cookieMap = new HashMap();
        if (TextUtils.isEmpty(cookie)) {
            return cookieMap;
        }
        String[] cookies = cookie.split(decodeString(0, 1, 17059));
        for (String item : cookies) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String[] aa = item.split(decodeString(1, 2, 18032));
            if (aa.length != 2) {
                continue;
            }
            // Keys are trimmed and values kept as stored; a repeated name keeps the last value
            // seen.
            cookieMap.put(aa[0].trim(), aa[1]);
        }

        return cookieMap;
    }

    /**
     * Adds device identifiers to the map passed in; buildCookieMap calls this before signing, so
     * these values are covered by the signature.
     */
    private static void addDeviceInfo(HashMap cookieList, Context context) {
        // The three ids from DeviceUtils.getDeviceIdInfo are added only on API 29 and above; below
        // that, these keys are left out entirely.
        if (Build.VERSION.SDK_INT >= 29) {
            MiitHelper.DeviceIdInfo deviceIdInfo = DeviceUtils.getDeviceIdInfo(context);
            if (deviceIdInfo != null) {
                cookieList.put(decodeString(488, 496, -17441), ValueFormatter.format(deviceIdInfo.getFirstId()));
                cookieList.put(decodeString(496, 504, -25450), ValueFormatter.format(deviceIdInfo.getSecondId()));
                cookieList.put(decodeString(504, 512, -27334), ValueFormatter.format(deviceIdInfo.getThirdId()));
            } else {
                // When the id info is null, empty strings are stored under three decoded keys
                // rather than leaving them out.
                cookieList.put(decodeString(512, 520, -27698), "");
                cookieList.put(decodeString(520, 528, -16881), "");
                cookieList.put(decodeString(528, 536, -32049), "");
            }
        }
        // The device id is added on every API level.
        cookieList.put(decodeString(536, 544, -32236), ValueFormatter.format(DeviceUtils.getDeviceId(context)));

    }

    /**
     * Gatekeeper for every public write path: the URL must be non-empty, start with one of two
     * decoded scheme prefixes, parse as a java.net.URL and have a host accepted by matchesDomain.
     */
    private static boolean isAllowedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        //必须是http(s)的协议才设置Cookie信息
        if (!url.startsWith(decodeString(276, 283, 23212))
                && !url.startsWith(decodeString(283, 291, 25460))) {
            return false;
        }

        // These are the only two domains checked; matching uses matchesDomain, so subdomains count
        // too.
        String[] allowHost4Float = new String[]{decodeString(291, 303, 25501), decodeString(303, 312, 29535)};

        // 返回值未被使用，url保持不变
        url.replaceAll(decodeString(312, 317, 26543), decodeString(317, 318, 32705));
        // new URL throws on an unknown protocol or bad syntax; parseUrl then stays null and the
        // URL is rejected.
        URL parseUrl = null;
        try {
            parseUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (parseUrl == null) {
            return false;
        }
        String host = parseUrl.getHost();

        LogUtils.debug(decodeString(318, 331, 29176), decodeString(331, 352, 28981) + host);

        for (String a : allowHost4Float) {
            if (matchesDomain(host, a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty host or domain never matches. With a leading dot, ".example.com" accepts
     * "a.example.com" and "example.com". Without one, "example.com" accepts "example.com" and
     * "a.example.com". Neither form accepts "badexample.com", because a dot boundary is needed.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Clears every cookie in the app's WebView store, including those other code set, not just the
     * ones this class writes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        // Flushes so the clearing is written to persistent storage rather than kept only in
        // memory.
        cookieManager.flush();
    }

    //解析cookie，获取插件信息
    public static PluginInfo parsePluginInfo(String url) {
        // Any cookie missing from the store leaves the matching PluginInfo field null.
        Map cookieMap = parseCookies(url);
        String uuid = (String) cookieMap.get(decodeString(2, 36, 20175));
        String token = (String) cookieMap.get(decodeString(36, 49, 19291));
        String vivoConfigTime = (String) cookieMap.get(decodeString(49, 62, 22674));
        String pluginId = (String) cookieMap.get(decodeString(62, 71, 20368));
        String vivoPluginSign = (String) cookieMap.get(decodeString(71, 102, 30870));

        // The debug log shows only "***" for a present token and an empty string for a missing
        // one; config time, plugin id and uuid are logged as they are.
        LogUtils.debug(decodeString(102, 115, 32693),
                decodeString(115, 122, 32743) + vivoConfigTime + decodeString(122, 134, 21633) + (TextUtils.isEmpty(token) ? "" : "***") + decodeString(134, 142, 19383) + pluginId + decodeString(142, 154, 21862) + uuid);

        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setPluginId(pluginId);
        pluginInfo.setConfigTime(vivoConfigTime);
        pluginInfo.setToken(token);
        pluginInfo.setUuid(uuid);
        pluginInfo.setPluginSign(vivoPluginSign);

        return pluginInfo;
    }

    /* 设置cookie */
    private static void setCookies(String url, Map map) {
        // A null URL or a null or empty map writes nothing.
        if (url == null || map == null || map.size() <= 0) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie acceptance is turned on for the whole app before writing.
        cookieManager.setAcceptCookie(true);
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry element = (Map.Entry) iter.next();
            String key = (String) element.getKey();
            String value = (String) element.getValue();
            // Each entry becomes its own cookie: key, decoded separator, value, then a fixed
            // eight-character decoded suffix; a null value is concatenated as the text "null".
            String cookie = key + decodeString(479, 480, -17506) + value + decodeString(480, 488, -25722);
            cookieManager.setCookie(url, cookie);
        }
    }

    /**
     * Order matters: the device info, ids, uuid, token and boot time are inserted first, and the
     * signature is computed last over those values, so a key added after it is not signed.
     */
    private static HashMap buildCookieMap(Context context, String token, String uuid) {
        HashMap map = new HashMap();
        addDeviceInfo(map, context);

        map.put(decodeString(430, 435, -26979), ValueFormatter.format(DeviceUtils.getPrimaryId()));
        map.put(decodeString(435, 444, -18200), ValueFormatter.format(DeviceUtils.getSecondaryId()));
        map.put(decodeString(444, 454, -27307), ValueFormatter.format(uuid));
        map.put(decodeString(454, 459, -30422), ValueFormatter.format(token));//token号
        map.put(decodeString(459, 474, -25884), ValueFormatter.format(String.valueOf(SystemClock.elapsedRealtime())));//开机时间毫秒数
        // ParamSigner.buildParams signs only the values now in the map, sorted, so the signature
        // does not depend on keys or HashMap order.
        map.put(decodeString(474, 479, -30317), ParamSigner.buildParams(context, map));// 签名

        return map;
    }

    /**
     * Adds the device cookie values (device ids, boot time and their signature) to a request's
     * parameters; a parameter already there keeps its value.
     */
    public static void appendCookies(Context context, HashMap params) {
        // The signature inside this map covers only the cookie values, not the caller's existing
        // params, and a caller's existing value for a signed key replaces the signed one.
        Map cookies = buildCookieMap(context, null, null);
        for (Object key : cookies.keySet()) {
            if (!params.containsKey(key)) {
                params.put(key, cookies.get(key));
            }
        }
    }

    /* 解析cookie，获取token信息 */
    public static PayParams getTokenInfo(String url) {
        // Missing cookies become null arguments to the PayParams constructor.
        Map cookieMap = parseCookies(url);
        String time = (String) cookieMap.get(decodeString(352, 383, -31619));
        String token = (String) cookieMap.get(decodeString(383, 396, -28623));
        String uuid = (String) cookieMap.get(decodeString(396, 430, -26518));

        PayParams payParams = new PayParams(time, token, uuid);
        return payParams;
    }

    /**
     * Returns endIndex - startIndex characters, each the XOR of the key with one table entry cast
     * to char; for example decodeString(544, 545, key) yields a single character.
     */
    private static String decodeString(int startIndex, int endIndex, int key) {
        int length = endIndex - startIndex;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (key ^ stringTable[startIndex + i]);
        }
        return new String(chars);
    }
}
