/*
 * Handles the response with command code 50202 by parsing a reported value as an integer and
 * passing it to ConfigManager2.onReportResult. When the result flag is false it returns without
 * reporting. Otherwise it makes one report: the parsed value, or 104 if reading or parsing throws
 * an Exception.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.utils.LogUtils;

public class ReportCallback extends Callback {
    @Override
    protected void doExec(Context context, boolean result) {
        if (!result)
            return;

        // 103 is only a starting value. The try replaces it with the parsed value, or the catch
        // sets 104, so 103 is reported only if a Throwable that is not an Exception escapes.
        int errCode = 103;
        try {
            // Only the second parameter is parsed; this first one is read for the log line alone.
            String reportErrCode = getParam(decrypt(0, 19, -285));
            String reportValue = getParam(decrypt(19, 38, -8609));
            LogUtils.d(decrypt(38, 76, -10086), decrypt(76, 93, -8164) + reportErrCode + decrypt(93, 104, -1408) + reportValue);
            // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text such
            // as "abc", which sends control to the catch and the value 104.
            errCode = Integer.valueOf(reportValue);
        } catch (Exception e) {
            errCode = 104;
            LogUtils.e(decrypt(104, 142, -3751), decrypt(142, 166, -2483) + e);
        } finally {
            // The finally block makes sure onReportResult runs exactly once after the flag check,
            // whatever the parse outcome.
            ConfigManager2.getInstance().onReportResult(errCode);
        }
    }

    public ReportCallback() {
        super(50202);
    }

    /**
     * Decodes ENCODED_STRINGS[start, end) by XOR with key into a string of end - start chars.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    private static short[] ENCODED_STRINGS = {-382, -362, -361, -373, -378, -371, -361, -374, -384, -340, -367, -374, -380, -374, -371, -352, -372, -377, -378, -8642, -8662, -8661, -8649, -8646, -8655, -8661, -8650, -8644, -8691, -8646, -8660, -8662, -8653, -8661, -8676, -8656, -8645, -8646, -10021, -10001, -10002, -9998, -9985, -9996, -10002, -9997, -9991, -10060, -10037, -10001, -9985, -10008, -10013, -10021, -10001, -10002, -9998, -9985, -9996, -10002, -9997, -9991, -10039, -10002, -9989, -10002, -10001, -10007, -10023, -9989, -9994, -9994, -9992, -9989, -9991, -9999, -8072, -8077, -8103, -8092, -8071, -8065, -8154, -8132, -8077, -8082, -8075, -8069, -8075, -8078, -8132, -8159, -8132, -1349, -1376, -1294, -1307, -1293, -1291, -1300, -1292, -1376, -1347, -1376, -3816, -3796, -3795, -3791, -3780, -3785, -3795, -3792, -3782, -3721, -3832, -3796, -3780, -3797, -3808, -3816, -3796, -3795, -3791, -3780, -3785, -3795, -3792, -3782, -3830, -3795, -3784, -3795, -3796, -3798, -3814, -3784, -3787, -3787, -3781, -3784, -3782, -3790, -2499, -2516, -2497, -2498, -2520, -2497, -2451, -2497, -2520, -2498, -2504, -2527, -2503, -2451, -2524, -2498, -2451, -2520, -2497, -2497, -2526, -2497, -2461, -2451,};
}
