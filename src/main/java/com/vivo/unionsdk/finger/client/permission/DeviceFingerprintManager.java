/*
 * Obtains a device token for a TokenListener: it returns a stored token when one passes its
 * checks, and otherwise gathers device data, signs and encrypts it, and uploads it. requestToken
 * first tries loadCachedToken, then uses the shared SyncState.state flag as a gate, so no new
 * fetch starts until TokenCallback or an error reopens it. The collected map is signed over its
 * sorted keys and encrypted with a fresh random key and IV. That key pair is encrypted with an
 * embedded public key, and uploadToken sends both. Every literal string is held XOR-encoded in
 * ENCODED and rebuilt by decode.
 */
package com.vivo.unionsdk.finger.client.permission;

import android.content.Context;
import android.net.Uri;

import com.vivo.unionsdk.finger.client.feature.DeviceInfoCollector;
import com.vivo.unionsdk.finger.client.state.SyncState;
import com.vivo.unionsdk.finger.client.storage.RecordStore;
import com.vivo.unionsdk.finger.model.callback.TokenListener;
import com.vivo.unionsdk.finger.support.Config;
import com.vivo.unionsdk.finger.support.CryptoHelper;
import com.vivo.unionsdk.finger.support.LogFacade;
import com.vivo.unionsdk.finger.support.Logger;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DeviceFingerprintManager {
    /**
     * Stands in for fresh collection only when useLocalCache is true and the map holds at least
     * one entry.
     */
    private Map localCache;
    private boolean useLocalCache;

    public DeviceFingerprintManager() {
        localCache = new HashMap();
    }

    /**
     * Builds a new DeviceInfoCollector on each call, so nothing is cached here; requestToken signs
     * and sends the returned map as it is.
     */
    public Map collectInfo(Context context) {
        Logger.debug(decode(56, 72, 24293), decode(72, 91, 17987));
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        return deviceInfoCollector.collectDeviceInfo();
    }

    /**
     * Each path either calls the listener directly or hands it to TokenCallback. Passing isRefresh
     * as true skips the stored token and always attempts a fetch, subject to the gate.
     */
    public void requestToken(Context context, boolean isRefresh, final TokenListener tokenListener) {
        // The lock serializes callers on this instance through the gate check and request
        // building; the upload's outcome reaches the listener later through TokenCallback, not
        // under this lock.
        synchronized (this) {
            try {
                if (context != null) {
                    //先查询当前的Token是否存在，如果存在且不为空，通过回调返回
                    String token ;
                    if (!isRefresh) {
                        token = loadCachedToken(context);
                        if (token !=null && !token.isEmpty()) {
                            // A stored token counts as a finished fetch, so the gate is left open
                            // for later refresh calls.
                            SyncState.state = true;
                            tokenListener.onSuccess(token);
                            return;
                        }
                    }
                    // The gate is true when no fetch is pending, and it is cleared before the
                    // request is built. If it is already false, this call fails at once without
                    // uploading. It is reopened by TokenCallback or by the catch below.
                    if (SyncState.state) {
                        SyncState.state = false;
                    } else {
                        //本次不需要调用，回调失败
                        tokenListener.onFailure(decode(560, 575, -26260));
                        Logger.info(decode(575, 591, -25856), decode(591, 620, -18348));
                        return;
                    }

                    //调用获取Token的方法
                    Map deviceInfo = new HashMap();
                    // If useLocalCache is true but localCache is empty, the empty map created
                    // above is what gets signed and sent.
                    if (!useLocalCache) {
                        // 获取设备信息
                        deviceInfo = this.collectInfo(context);
                    } else if (this.localCache.size() > 0) {
                        deviceInfo = localCache;
                    }

                    JSONObject jsonObject = new JSONObject(deviceInfo);
                    // 参数签名
                    Set kset = deviceInfo.entrySet();
                    List deviceInfoKeyset = new ArrayList();
                    for (Object aKset : kset) {
                        Map.Entry entry = (Map.Entry) aKset;
                        deviceInfoKeyset.add(entry.getKey());
                    }
                    Collections.sort(deviceInfoKeyset);
                    StringBuilder info = new StringBuilder();
                    for (Object aDeviceInfoKeyset : deviceInfoKeyset) {
                        String deviceKey = (String) aDeviceInfoKeyset;
                        info.append(deviceKey + jsonObject.getString(deviceKey));
                    }
                    // getBytes uses the platform default charset. The second digest runs over the
                    // first digest's output, not over the text; both algorithm names come from
                    // decode.
                    byte[] param = info.toString().getBytes();
                    byte[] firstHash = MessageDigest.getInstance(decode(243, 246, -32045)).digest(param);
                    byte[] secondHash = MessageDigest.getInstance(decode(236, 243, -26814)).digest(firstHash);
                    String sign = CryptoHelper.encodeBits(secondHash);
                    Logger.debug(decode(246, 262, -27975), decode(262, 273, -29191) + sign);
                    // The sign is computed before these two entries are added, so neither of them
                    // is part of the signed input.
                    jsonObject.put(decode(273, 281, -18345), sign);
                    jsonObject.put(decode(281, 286, -27183), decode(286, 292, -17690));
                    // 用随机密钥和向量加密参数
                    String aesKey = CryptoHelper.randomString(16);
                    String aesIv = CryptoHelper.randomString(16);
                    String param_aes = CryptoHelper.encryptWithSecretKey(jsonObject.toString(), aesKey, aesIv);
                    Logger.debug(decode(292, 308, -28236), decode(308, 322, -32401) + param_aes);
                    // 用公钥加密密钥和向量
                    PublicKey publicKey = CryptoHelper.parsePublicKey(decode(322, 538, -17341));
                    // Key and IV are joined into one 32-character string, so a single public-key
                    // encryption carries both.
                    String aesInfo = aesKey + aesIv;
                    String key = CryptoHelper.encryptByPublicKey(aesInfo, publicKey);
                    Logger.debug(decode(538, 554, -30878), decode(554, 560, -16387) + key);
                    // 远程获取Token
                    uploadToken(tokenListener,param_aes,key);
                    return;
                }
                // With a null context, failure is reported and the gate is left untouched.
                Logger.warn(decode(188, 204, -27666), decode(204, 220, -16847));
                tokenListener.onFailure(decode(220, 236, -26648));
                return;
            } catch (Throwable throwable) {
                if (throwable.getMessage() != null) {
                    Logger.warn(decode(620, 636, -28614), decode(636, 650, -25525) + throwable.getMessage());
                }
                SyncState.state = true;
                //允许下次再次获取Token
                tokenListener.onFailure(decode(650, 667, -29651));
                return;
            }
        }
    }

    private void uploadToken(TokenListener tokenListener,String param_aes,String key) {
        // Exactly two form parameters are sent, the encrypted payload and the encrypted key; the
        // decoded target address may then be redirected by pointAtAddressSetting.
        HashMap params = new HashMap();
        params.put(decode(0, 10, -25037), param_aes);
        params.put(decode(10, 12, -30213), key);
        LogFacade.upload(pointAtAddressSetting(decode(12, 56, -17497)), params, new TokenCallback(this, tokenListener));

    }

    /**
     * The upload address is held encoded; when the address setting address.finger
     * (scheme://host:port) is set, it replaces the scheme and host of the address (path and query
     * stay).
     */
    private static String pointAtAddressSetting(String url) {
        String address = System.getProperty("address.finger");
        Uri uri = Uri.parse(url);
        if (address == null || address.isEmpty() || uri.getScheme() == null) {
            return url;
        }
        Uri base = Uri.parse(address);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    /**
     * Returns null for a null context, for a missing or empty record, or when the checks fail;
     * otherwise it returns the first field of the record from getRecordOrFallback.
     */
    public String loadCachedToken(Context context) {
        if (context == null) {
            return  null;
        } else {
            Logger.debug(decode(125, 141, -29320), decode(141, 154, -28607));
            RecordStore recordStore = RecordStore.getInstance();
            String record  = recordStore.getRecordOrFallback(context);
            String[] content = null;
            if (record != null && !record.isEmpty()) {
                // String.split treats the decoded separator as a regular expression.
                content = record.split(decode(154, 155, -28666));
            }
            // Only a record of exactly five fields is used, and only fields 0, 1 and 4 are
            // checked; a record of four fields, for example, yields null.
            if (content != null && content.length == 5) {
                String getToken = content[0];
                String generateTime = content[1];
                String enable = content[4];
                if (PermissionChecker.isValidTimestamp(generateTime) && PermissionChecker.isNonEmpty(getToken) && PermissionChecker.isEnabled(enable)) {
                    Logger.debug(decode(155, 171, -32301), decode(171, 188, -24737));
                    return getToken;
                }
            }
            return null;
        }
    }

    /**
     * An empty key only logs a warning; it is still written to the shared Config.appKey.
     */
    public void setAppKey(String appKey) {
        if (appKey.equals("")) {
            Logger.warn(decode(91, 107, 32664), decode(107, 125, 19215));
        }
        Config.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        // As with setAppKey, an empty secret is logged and then stored anyway in Config.appSecret.
        if (appSecret.equals("")) {
            Logger.warn(decode(667, 683, -30207), decode(683, 703, -26252));
        }
        Config.appSecret = appSecret;
    }

    /**
     * The instance comes from InstanceHolder, so it is created on the first call.
     */
    public static DeviceFingerprintManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holds the character codes of every literal back to back. Each decode call names its slice by
     * start and end offsets plus an XOR value, so inserting or removing elements shifts every
     * later slice.
     */
    private static final short[] ENCODED = {-24998, -24995, -25021, -25018, -25017, -24966, -25017, -25002, -24994, -25024, -30306,
            -30320, -17457, -17453, -17453, -17449, -17452, -17507, -17528, -17528, -17469, -17471, -17449, -17527,
            -17455, -17458, -17455, -17464, -17527, -17468, -17464, -17462, -17527, -17468, -17463, -17528, -17449,
            -17454, -17467, -17461, -17458, -17468, -17528, -17472, -17470, -17463, -17470, -17451, -17466, -17453,
            -17470, -17528, -17449, -17464, -17452, -17453, 24226, 24192, 24203, 24192, 24215, 24196, 24209, 24202,
            24215, 24232, 24196, 24203, 24196, 24194, 24192, 24215, 17952, 17964, 17967, 17967, 17958, 17952, 17975,
            17925, 17958, 17954, 17975, 17974, 17969, 17958, 18030, 18030, 18030, 18030, 18030, 32735, 32765, 32758,
            32765, 32746, 32761, 32748, 32759, 32746, 32725, 32761, 32758, 32761, 32767, 32765, 32746, 19324, 19306,
            19323, 19276, 19322, 19324, 19323, 19270, 19275, 19247, 19302, 19324, 19247, 19306, 19298, 19327, 19323,
            19318, -29377, -29411, -29418, -29411, -29430, -29415, -29428, -29417, -29430, -29387, -29415, -29418,
            -29415, -29409, -29411, -29430, -28634, -28636, -28619, -28670, -28640, -28638, -28631, -28636, -28564,
            -28564, -28564, -28564, -28564, -28635, -32364, -32330, -32323, -32330, -32351, -32334, -32345, -32324,
            -32351, -32354, -32334, -32323, -32334, -32332, -32330, -32351, -24776, -24774, -24789, -24705, -24804,
            -24770, -24772, -24777, -24774, -24705, -24820, -24790, -24772, -24772, -24774, -24788, -24788, -27735,
            -27765, -27776, -27765, -27748, -27761, -27750, -27775, -27748, -27741, -27761, -27776, -27761, -27767,
            -27765, -27748, -16804, -16782, -16802, -16801, -16827, -16812, -16823, -16827, -16879, -16808, -16830,
            -16879, -16801, -16828, -16803, -16803, -26747, -26709, -26745, -26746, -26724, -26739, -26736, -26724,
            -26680, -26751, -26725, -26680, -26746, -26723, -26748, -26748, -26831, -26838, -26845, -26769, -26768,
            -26761, -26764, -32098, -32105, -32026, -27906, -27940, -27945, -27940, -27957, -27944, -27955, -27946,
            -27957, -27916, -27944, -27945, -27944, -27938, -27940, -27957, -29302, -29295, -29288, -29237, -29236,
            -29233, -29286, -29290, -29283, -29284, -29223, -18369, -18378, -18396, -18369, -18412, -18376, -18381,
            -18382, -27216, -27203, -27210, -27240, -27243, -17753, -17752, -17758, -17753, -17782, -17791, -28173,
            -28207, -28198, -28207, -28218, -28203, -28224, -28197, -28218, -28167, -28203, -28198, -28203, -28205,
            -28207, -28218, -11313, -9559, -10911, -32506, -32511, -32481, -32486, -32485, -32474, -32485, -32502,
            -32510, -32484, -32433, -17394, -17398, -17404, -17371, -17394, -17406, -17293, -17404, -17408, -17392,
            -17358, -17404, -17392, -17398, -17375, -17296, -17401, -17390, -17402, -17407, -17406, -17390, -17386,
            -17406, -17406, -17289, -17404, -17395, -17406, -17401, -17408, -17407, -17366, -17390, -17400, -17407,
            -17372, -17390, -17408, -17368, -17356, -17367, -17396, -17304, -17390, -17366, -17304, -17391, -17294,
            -17361, -17363, -17293, -17292, -17400, -17376, -17304, -17285, -17400, -17396, -17386, -17354, -17390,
            -17359, -17374, -17304, -17395, -17359, -17375, -17292, -17371, -17403, -17296, -17304, -17397, -17371,
            -17351, -17374, -17364, -17385, -17286, -17408, -17361, -17399, -17363, -17396, -17394, -17296, -17367,
            -17388, -17393, -17370, -17350, -17300, -17367, -17367, -17404, -17376, -17389, -17355, -17289, -17295,
            -17403, -17382, -17351, -17294, -17355, -17402, -17370, -17293, -17369, -17367, -17293, -17367, -17398,
            -17393, -17351, -17389, -17357, -17349, -17387, -17350, -17295, -17400, -17295, -17354, -17383, -17401,
            -17408, -17387, -17289, -17359, -17290, -17397, -17408, -17350, -17371, -17289, -17364, -17361, -17291,
            -17390, -17292, -17401, -17398, -17392, -17406, -17404, -17395, -17304, -17292, -17353, -17374, -17360,
            -17362, -17391, -17361, -17401, -17293, -17399, -17363, -17368, -17359, -17393, -17290, -17388, -17359,
            -17285, -17406, -17368, -17367, -17402, -17357, -17354, -17396, -17376, -17304, -17393, -17374, -17386,
            -17350, -17372, -17390, -17291, -17366, -17381, -17395, -17350, -17394, -17357, -17296, -17355, -17398,
            -17351, -17304, -17357, -17362, -17408, -17391, -17388, -17392, -17399, -17401, -17295, -17402, -17364,
            -17383, -17404, -17391, -17397, -17390, -17398, -17401, -17406, -17390, -17406, -17407, -30939, -30969,
            -30964, -30969, -30960, -30973, -30954, -30963, -30960, -30929, -30973, -30964, -30973, -30971, -30969,
            -30960, -4771, -7109, -5133, -16488, -16490, -16419, -26306, -26359, -26339, -26343, -26359, -26337, -26344,
            -26292, -26365, -26366, -26292, -26341, -26355, -26363, -26344, -25785, -25755, -25746, -25755, -25742,
            -25759, -25740, -25745, -25742, -25779, -25759, -25746, -25759, -25753, -25755, -25742, -18415, -18388,
            -18377, -18383, -18396, -18400, -18371, -18373, -18374, -18311, -18311, -18311, -18311, -18311, -18426,
            -18383, -18395, -18399, -18383, -18393, -18400, -18316, -18373, -18374, -18316, -18397, -18379, -18371,
            -18400, -28547, -28577, -28588, -28577, -28600, -28581, -28594, -28587, -28600, -28553, -28581, -28588,
            -28581, -28579, -28577, -28600, -25586, -25549, -25560, -25554, -25541, -25537, -25566, -25564, -25563,
            -25498, -25498, -25498, -25498, -25498, -29569, -29624, -29604, -29608, -29624, -29602, -29607, -29683,
            -29592, -29611, -29618, -29624, -29603, -29607, -29628, -29630, -29629, -30138, -30108, -30097, -30108,
            -30093, -30112, -30091, -30098, -30093, -30132, -30112, -30097, -30112, -30106, -30108, -30093, -26361,
            -26351, -26368, -26284, -26368, -26340, -26351, -26284, -26367, -26362, -26344, -26284, -26339, -26361,
            -26284, -26351, -26343, -26364, -26368, -26355};

    // 取 ENCODED 中 [from, to) 的片段逐个与 xor 异或还原成字符串
    private static String decode(int from, int to, int xor) {
        // The string is rebuilt on every call, with no caching; the result has to - from
        // characters, so from equal to to yields an empty string, and the range must lie inside
        // ENCODED.
        char[] output = new char[to - from];
        for(int i = 0; i < to - from; i++)
            output[i] = (char) (ENCODED[from + i] ^ xor);
        return new String(output);
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes this class once, on the first getInstance call, and every
         * getInstance caller shares this instance.
         */
        public static final DeviceFingerprintManager INSTANCE = new DeviceFingerprintManager();

        private InstanceHolder() {
        }
    }


}
