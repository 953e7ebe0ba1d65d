/*
 * Fills a map supplied by the caller with three values fetched through LogFacade.getInfo, but only
 * on API levels above 28 and only when LogFacade reports enabled. Progress and elapsed time are
 * logged through Logger. Tags, messages and map keys are rebuilt from encodedChars by the local
 * decodeString, which uses the same XOR scheme as CryptoHelper and Logger.
 */
package com.vivo.unionsdk.finger.support;

import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class DeviceInfo2 {

    public static InfoProvider provider;

    public static void collect(Map info) {
        Logger.info(decodeString(0, 17, -32186), decodeString(17, 47, -25104));

        // A null map is logged and ignored; nothing is thrown.
        if (info == null) {
            Logger.verbose(decodeString(47, 64, -32514), decodeString(64, 78, -30810));
            return;
        }

        int apilevel = Build.VERSION.SDK_INT;
        // False whenever no delegate was set through LogFacade.init, which skips collection
        // entirely.
        boolean logEnable = LogFacade.isEnabled();

        Logger.info(decodeString(78, 95, -16399), decodeString(95, 115, -31345) + apilevel + decodeString(115, 136, -29703) + logEnable);
        // Both conditions must hold; on API 28 or lower, or when disabled, the map is left
        // unchanged.
        if (apilevel > 28 && logEnable) {
            long startTime = System.currentTimeMillis();
            String smei = LogFacade.getInfo(0);
            // Null or empty results are stored as empty strings, so all three keys are present
            // once this branch runs.
            info.put(decodeString(136, 140, -17460), TextUtils.isEmpty(smei) ? "" : smei);
            String smeie = LogFacade.getInfo(1);
            info.put(decodeString(140, 144, -16781), TextUtils.isEmpty(smeie) ? "" : smeie);
            String extraData = LogFacade.getInfo(2);
            info.put(decodeString(144, 148, -17405), TextUtils.isEmpty(extraData) ? "" : extraData);

            // Elapsed milliseconds for the three lookups are appended to the message.
            Logger.verbose(decodeString(148, 165, -27497), decodeString(165, 204, -17535) + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Slices used: 0–78 for the opening and null-map logs, 78–136 for the level log, 136–148 for
     * the three four-char map keys, and 148–204 for the timing log.
     */
    private static short[] encodedChars = {-32236, -32221, -32201, -32205, -32221, -32203, -32206, -32234, -32217, -32204, -32217,
            -32213, -32203, -32237, -32206, -32209, -32214, -25197, -25185, -25187, -25191, -25186, -25193, -25136,
            -25199, -25196, -25196, -25178, -25191, -25210, -25185, -25191, -25196, -25195, -25186, -25212, -25191,
            -25194, -25191, -25195, -25214, -25184, -25199, -25214, -25199, -25187, -25213, -32596, -32613, -32625,
            -32629, -32613, -32627, -32630, -32594, -32609, -32628, -32609, -32621, -32627, -32597, -32630, -32617,
            -32622, -30762, -30777, -30764, -30777, -30773, -30763, -30842, -30769, -30763, -30842, -30776, -30765,
            -30774, -30774, -16477, -16492, -16512, -16508, -16492, -16510, -16507, -16479, -16496, -16509, -16496,
            -16484, -16510, -16476, -16507, -16488, -16483, -31282, -31263, -31253, -31235, -31264, -31258, -31253,
            -31313, -31268, -31285, -31292, -31313, -31271, -31254, -31235, -31236, -31258, -31264, -31263, -31307,
            -29735, -29808, -29814, -29782, -29812, -29815, -29815, -29802, -29813, -29811, -29776, -29795, -29796,
            -29801, -29811, -29808, -29793, -29808, -29796, -29813, -29757, -17501, -17491, -17499, -17496, -16891,
            -16878, -16870, -16873, -17310, -17310, -17302, -17305, -27451, -27406, -27418, -27422, -27406, -27420,
            -27421, -27449, -27402, -27419, -27402, -27398, -27420, -27454, -27421, -27394, -27397, -17440, -17435,
            -17435, -17449, -17432, -17417, -17426, -17432, -17435, -17436, -17425, -17419, -17432, -17433, -17432,
            -17436, -17421, -17455, -17440, -17421, -17440, -17428, -17422, -17503, -17419, -17432, -17428, -17436,
            -17503, -17438, -17426, -17425, -17422, -17420, -17428, -17432, -17425, -17434, -17477};

    private static String decodeString(int start, int end, int secret) {
        char[] bytes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            bytes[i] = (char) (encodedChars[start + i] ^ secret);
        }

        return new String(bytes);
    }

}
