/*
 * Handles the response with command code 50203 by turning its parameters into a VivoPayInfo and
 * handing it to ConfigManager2.onPayInfoReceived. buildPayInfo first reads a result code. Unless
 * that code equals one expected encoded value, nothing is built and null is passed on. Otherwise
 * each field is read by an encoded key through getParam, and two extension entries plus an ext
 * info field are added. Literals are kept XOR-encoded in one static table.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LogUtils;

public class PayCallback extends Callback {
    public PayCallback() {
        // 50203 is the code given to the Callback base; ReportCallback passes 50202 and
        // AuthParamsCommand passes 50201.
        super(50203);
    }

    @Override
    protected void doExec(Context context, boolean result) {
        VivoPayInfo payInfo = buildPayInfo();
        // payInfo is null when the result code did not match, and that null is still delivered.
        ConfigManager2.getInstance().onPayInfoReceived(payInfo);
    }

    private VivoPayInfo buildPayInfo() {
        String resultCode = getParam(decrypt(0, 10, -30121));
        // The raw result code is logged before the check, so a rejected code still shows in the
        // log.
        LogUtils.d(decrypt(10, 55, -25354), decrypt(55, 83, -26966) + resultCode);

        // TextUtils.equals accepts null, so a missing result code returns null here without
        // throwing.
        if (!TextUtils.equals(resultCode, decrypt(83, 84, -32001)))
            return null;

        // Each setter below receives getParam's value directly, with no per-field validation
        // before build().
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(getParam(decrypt(84, 89, -32329)));
        builder.setCpOrderNo(getParam(decrypt(89, 102, -29330)));
        builder.setProductName(getParam(decrypt(102, 113, -28209)));
        builder.setProductDesc(getParam(decrypt(113, 124, -24956)));
        builder.setOrderAmount(getParam(decrypt(124, 135, -27522)));
        builder.setVivoSignature(getParam(decrypt(135, 148, -28639)));
        builder.setExtUid(getParam(decrypt(148, 154, -25016)));
        builder.setNotifyUrl(getParam(decrypt(154, 163, -26972)));
        builder.setExpireTime(getParam(decrypt(163, 173, -25059)));

        // The first extension entry has a fixed decoded value, while the second takes its value
        // from a response parameter.
        builder.appendExtParams(decrypt(173, 183, -17590), decrypt(183, 196, -30085));
        builder.appendExtParams(decrypt(196, 212, -26695), getParam(decrypt(212, 228, -29469)));
        builder.setExtInfo(getParam(decrypt(228, 235, -27003)));
        return builder.build();
    }

    /**
     * Decodes ENCODED_STRINGS[start, end) by XOR with key; for example, (83, 84, key) yields one
     * char.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    private static short[] ENCODED_STRINGS = {-30171, -30158, -30172, -30174, -30149, -30173, -30188, -30152, -30157, -30158, -25449, -25469, -25470, -25442, -25453, -25448, -25470, -25441, -25451, -25384, -25437, -25448, -25441, -25447, -25448, -25436, -25453, -25445, -25447, -25470, -25453, -25434, -25449, -25457, -25423, -25449, -25445, -25453, -25415, -25468, -25454, -25453, -25468, -25409, -25448, -25456, -25447, -25419, -25449, -25446, -25446, -25452, -25449, -25451, -25443, -26935, -26920, -26929, -26933, -26914, -26929, -26884, -26941, -26916, -26939, -26886, -26933, -26925, -26909, -26940, -26932, -26939, -26998, -26920, -26929, -26914, -26903, -26939, -26930, -26929, -26998, -26985, -26998, -32049, -32298, -32313, -32313, -32258, -32301, -29427, -29410, -29407, -29412, -29430, -29429, -29412, -29408, -29413, -29437, -29428, -29429, -29412, -28225, -28227, -28256, -28245, -28230, -28244, -28229, -28287, -28242, -28254, -28246, -24844, -24842, -24853, -24864, -24847, -24857, -24848, -24896, -24863, -24841, -24857, -27631, -27636, -27622, -27621, -27636, -27585, -27629, -27631, -27637, -27632, -27638, -28585, -28600, -28585, -28594, -28558, -28600, -28602, -28593, -28608, -28587, -28588, -28589, -28604, -25043, -25040, -25028, -25027, -25055, -25044, -26934, -26933, -26928, -26931, -26942, -26915, -26895, -26922, -26936, -24968, -24987, -24979, -24972, -24977, -24968, -25015, -24972, -24976, -24968, -17607, -17601, -17624, -17638, -17631, -17619, -17660, -17621, -17625, -17617, -30184, -30188, -30186, -30123, -30195, -30190, -30195, -30188, -30123, -30180, -30182, -30186, -30178, -26679, -26664, -26688, -26634, -26679, -26660, -26677, -26664, -26675, -26672, -26666, -26665, -26643, -26688, -26679, -26660, -29549, -29566, -29542, -29524, -29549, -29562, -29551, -29566, -29545, -29558, -29556, -29555, -29513, -29542, -29549, -29562, -26912, -26883, -26895, -26932, -26901, -26909, -26902,};
}
