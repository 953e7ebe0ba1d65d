/*
 * Drives one payment at a time through a lazily created singleton. pay() and payWithType() reset
 * the order state, fill a parameter map from VivoPayInfo, fixed encoded pairs, the stored
 * PayParams and the test-mode flag, then build a URL string kept in orderSign and route it through
 * PayRouter. onPayResult only records the outcome. onPayComplete later hands it to the callback,
 * or a code of -1 if none arrived, reports it and resets. resumePay routes the same orderSign
 * again and counts a retry, so the matching extra completion is skipped. orderParams and
 * isTestMode survive reset, and only clearParams or onExit drop orderParams.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.Map;

public class PayManager {

    /**
     * Created on the first getInstance call. That method is synchronized, so only one instance is
     * ever created.
     */
    private static PayManager instance;
    private VivoPayCallback callback;
    private VivoPayInfo payInfo;
    /**
     * Set by setOrderToken. reset() does not clear it, so one token serves every order until
     * clearParams.
     */
    private PayParams orderParams;
    private boolean isTestMode;
    private boolean paying;
    private OrderResultInfo payResult;
    /**
     * Each resumePay adds one and each onPayComplete takes one away. After two resumes, the first
     * two completions are ignored and the third delivers the result.
     */
    private int retryCount;
    /**
     * The routed URL. While it is non-empty and payInfo is set, resumePay can route it again.
     */
    private String orderSign;
    /** Set once the game registers a missed-order handler. */
    private boolean missOrderEnabled;

    public void payWithType(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        // Resetting first stops a result or retry count left by an earlier order from leaking into
        // this one. The callback is not cleared by reset but is replaced here.
        reset();
        this.callback = callback;
        this.payInfo = payInfo;
        EventReporter.reportPayment(activity, payInfo);
        Map<String, String> map = payInfo.toMapParams();
        map.put(decode(251, 262, -24885), decode(262, 263, -30841));
        // The caller's pay type goes in as a decimal string; pay() has no such entry.
        map.put(decode(263, 273, -30398), String.valueOf(payType));
        map.put(decode(273, 284, -29294), payInfo.getOrderAmount());
        map.put(decode(284, 295, -17343), payInfo.getProductDesc());
        map.put(decode(295, 305, -31864), decode(305, 308, -31239));
        // One of two fixed flag values is chosen by whether the order already carries a
        // transaction number.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            map.put(decode(308, 317, -27337), decode(317, 318, -26869));
        } else {
            map.put(decode(318, 327, -28425), decode(327, 328, -24750));
        }
        // The token, session id and extra are added only when a token was set. Any same-named keys
        // already present are replaced by put.
        addPayParams(map);
        map.put(decode(328, 338, -29518), AppUtils.getVersionName(activity));
        map.put(decode(338, 348, -16545), decode(348, 359, -27075));
        // One of two single-character values is chosen from isTestMode.
        map.put(decode(359, 372, -31957), isTestMode ? decode(372, 373, -27037) : decode(373, 374, -17350));
        orderSign = IntentUtils.buildUrl(decode(374, 416, -25928), map);
        // Stays true until reset; isPaying() reports it.
        paying = true;
        PayRouter.getInstance().route(activity, orderSign, 1);
        reportPayStart(activity.getApplicationContext());
    }

    public void onPayResult(int payResult, String cpOrderNumber, String transNo) {
        // A result with no active order or no callback is dropped.
        if (payInfo == null || callback == null) {
            return;
        }
        LogUtils.i(decode(25, 35, -27493), decode(35, 55, -27920) + payResult + decode(55, 61, -32269) + cpOrderNumber + decode(61, 65, -32006) + transNo);
        // The result is only stored here; the callback is not called until onPayComplete. The
        // price comes from the stored payInfo, not from the caller.
        this.payResult = new OrderResultInfo.Builder().transNo(transNo)
                .cpOrderNumber(cpOrderNumber)
                .productPrice(payInfo.getOrderAmount())
                .resultCode(payResult).build();
    }

    private void addPayParams(Map<String, String> map) {
        // With no token set, the map gets none of the three entries.
        if (map == null || orderParams == null) {
            return;
        }
        map.put(decode(8, 14, -27525), orderParams.getToken());
        map.put(decode(14, 20, -28764), orderParams.getSessionId());
        map.put(decode(20, 25, -30011), orderParams.getExtra());
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void onPayComplete(Context context) {
        // Without an active order, for example after a completed payment has reset it, nothing
        // happens.
        if (payInfo == null) {
            return;
        }
        // each resumed payment page reports completion once more; skip those
        if (retryCount > 0) {
            retryCount--;
            return;
        }
        // When no onPayResult came in, a result with code -1 is built from the order's own
        // transaction number, order number and amount.
        if (payResult == null) {
            payResult = new OrderResultInfo.Builder().transNo(payInfo.getTransNo())
                    .cpOrderNumber(payInfo.getCpOrderNo())
                    .productPrice(payInfo.getOrderAmount())
                    .resultCode(-1).build();
        }
        callback.onVivoPayResult(payResult.getResultCode(), payResult);
        reportPayResult(context, payResult.getResultCode(), payInfo.getTransNo());
        LogUtils.i(decode(416, 426, -29368), decode(426, 448, -29219) + payResult.getResultCode() + decode(448, 452, -30341) + payResult.getTransNo());
        // Resetting after delivery makes any later onPayComplete return early, because payInfo is
        // then null.
        reset();
    }

    private void reset() {
        // The callback, orderParams, isTestMode and missOrderEnabled are left unchanged.
        paying = false;
        payResult = null;
        orderSign = null;
        payInfo = null;
        retryCount = 0;
    }

    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        reset();
        this.callback = callback;
        this.payInfo = payInfo;
        EventReporter.reportPayment(activity, payInfo);
        Map<String, String> map = payInfo.toMapParams();
        map.put(decode(65, 76, -31743), decode(76, 77, -16779));
        map.put(decode(77, 88, -30959), payInfo.getOrderAmount());
        map.put(decode(88, 99, -17818), payInfo.getProductDesc());
        map.put(decode(99, 109, -29233), decode(109, 112, -18367));
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            map.put(decode(112, 121, -31643), decode(121, 122, -31483));
        } else {
            map.put(decode(122, 131, -28251), decode(131, 132, -17661));
        }
        addPayParams(map);
        map.put(decode(132, 142, -32408), AppUtils.getVersionName(activity));
        map.put(decode(142, 152, -17882), decode(152, 163, -28874));
        map.put(decode(163, 176, -30863), isTestMode ? decode(176, 177, -25417) : decode(177, 178, -30716));
        // Only pay() copies this one entry from the order's extra map, and only when that key is
        // present.
        Map<String, String> extra = payInfo.getExtraMap();
        if (extra != null && extra.containsKey(decode(178, 188, -26734))) {
            map.put(decode(188, 199, -28378), extra.get(decode(199, 209, -31104)));
        }
        orderSign = IntentUtils.buildUrl(decode(209, 251, -17544), map);
        paying = true;
        PayRouter.getInstance().route(activity, orderSign, 1);
        reportPayStart(activity.getApplicationContext());
    }

    private void reportPayStart(Context context) {
        // Sends a fixed event with two encoded values once the order has been routed.
        EventReporter.reportEvent(context, decode(0, 3, 20811), decode(3, 4, 22438));
    }

    public void clearParams() {
        reset();
        // Unlike reset alone, this also drops the token details set by setOrderToken.
        orderParams = null;
    }

    private void reportPayResult(Context context, int resultCode, String transNo) {
        // The result code is sent as a decimal string, together with the transaction number.
        EventReporter.reportEvent(context, decode(4, 7, -31677), decode(7, 8, -28073), String.valueOf(resultCode), transNo);
    }

    public void resumePay(Activity activity) {
        // Needs a routed order that has not completed; after onPayComplete's reset, this returns
        // early.
        if (TextUtils.isEmpty(orderSign) || payInfo == null) {
            return;
        }
        // The count goes up before routing again, so the completion this retry triggers is skipped
        // rather than delivered twice.
        retryCount++;
        PayRouter.getInstance().route(activity, orderSign, 1);
    }

    public void setMissOrderEnabled(boolean enabled) {
        missOrderEnabled = enabled;
    }

    /** The game exits: the payment state and the sign-in's token are dropped. */
    public void onExit() {
        clearParams();
    }

    public void setTestMode(boolean test) {
        isTestMode = test;
    }

    public void setOrderToken(String orderToken) {
        // The parsed token details are used by every later pay or payWithType until cleared.
        orderParams = CookieHelper.getTokenInfo(orderToken);
    }

    public boolean isPaying() {
        return paying;
    }

    private static short[] encodedChars = { 20858, 20850, 20851, 22423, -31630, -31622, -31622,
            -28058, -27628, -27637, -27618, -27627, -27630, -27617, -28735, -28708, -28720, -28719, -28723,
            -28736, -30031, -30038, -30034, -30048, -30037, -27445, -27398, -27422, -27434, -27398, -27403,
            -27398, -27396, -27394, -27415, -28001, -28002, -28000, -28015, -28023, -27998, -28011,
            -28029, -28027, -28004, -28028, -27940, -27952, -28030, -28011, -28029, -28027, -28004,
            -28028, -27955, -32289, -32301, -32368, -32381, -32377, -32306, -32042, -32038, -32114,
            -32057, -31640, -31630, -31675, -31640, -31629, -31644, -31646, -31627, -31663, -31648,
            -31624, -16827, -30850, -30877, -30859, -30860, -30877, -30896, -30852, -30850, -30876,
            -30849, -30875, -17898, -17900, -17911, -17918, -17901, -17915, -17902, -17886, -17917,
            -17899, -17915, -29252, -29274, -29272, -29279, -29310, -29270, -29253, -29273, -29280,
            -29269, -18420, -18427, -18316, -31723, -31728, -31722, -31731, -31705, -31716, -31690,
            -31743, -31730, -31436, -28203, -28208, -28202, -28211, -28185, -28196, -28170, -28223,
            -28210, -17613, -32485, -32500, -32509, -32450, -32499, -32486, -32485, -32511, -32505,
            -32506, -17849, -17834, -17843, -17808, -17853, -17836, -17835, -17841, -17847, -17848,
            -28841, -28858, -28835, -28823, -28846, -28845, -28848, -28841, -28861, -28838, -28862,
            -30951, -30960, -30974, -30928, -30958, -30958, -30956, -30974, -30974, -30915, -30946,
            -30974, -30956, -25466, -30668, -26655, -26649, -26640, -26686, -26631, -26635, -26660,
            -26637, -26625, -26633, -28330, -28345, -28347, -28339, -28345, -28351, -28349, -28312,
            -28345, -28341, -28349, -30989, -30987, -31006, -31024, -30997, -31001, -31026, -31007,
            -30995, -31003, -17648, -17652, -17652, -17656, -17653, -17598, -17577, -17577, -17656,
            -17639, -17663, -17578, -17650, -17647, -17650, -17641, -17578, -17637, -17641, -17643,
            -17578, -17637, -17642, -17577, -17650, -17637, -17641, -17647, -17642, -17577, -17649,
            -17639, -17656, -17577, -17637, -17639, -17653, -17648, -17647, -17635, -17654, -17573,
            -24926, -24904, -24945, -24926, -24903, -24914, -24920, -24897, -24933, -24918, -24910,
            -30794, -30414, -30429, -30405, -30463, -30422, -30429, -30420, -30420, -30425, -30418,
            -29187, -29216, -29194, -29193, -29216, -29229, -29185, -29187, -29209, -29188, -29210,
            -17359, -17357, -17362, -17371, -17356, -17374, -17355, -17403, -17372, -17358, -17374,
            -31749, -31775, -31761, -31770, -31803, -31763, -31748, -31776, -31769, -31764, -31308,
            -31299, -31284, -27321, -27326, -27324, -27297, -27275, -27314, -27292, -27309, -27300,
            -26822, -28537, -28542, -28540, -28513, -28491, -28530, -28508, -28525, -28516, -24734,
            -29503, -29482, -29479, -29468, -29481, -29504, -29503, -29477, -29475, -29476, -16578,
            -16593, -16588, -16631, -16582, -16595, -16596, -16586, -16592, -16591, -27044, -27059,
            -27050, -27038, -27047, -27048, -27045, -27044, -27064, -27055, -27063, -31933, -31926,
            -31912, -31894, -31928, -31928, -31922, -31912, -31912, -31897, -31932, -31912, -31922,
            -27054, -17398, -25904, -25908, -25908, -25912, -25909, -25982, -25961, -25961, -25912,
            -25895, -25919, -25962, -25906, -25903, -25906, -25897, -25962, -25893, -25897, -25899,
            -25962, -25893, -25898, -25961, -25906, -25893, -25897, -25903, -25898, -25961, -25905,
            -25895, -25912, -25961, -25893, -25895, -25909, -25904, -25903, -25891, -25910, -25957,
            -29416, -29399, -29391, -29435, -29399, -29402, -29399, -29393, -29395, -29382, -29262,
            -29261, -29299, -29252, -29276, -29285, -29260, -29261, -29260, -29266, -29259, -29256,
            -29255, -29199, -29187, -29265, -29256, -29266, -29272, -29263, -29271, -29216, -30377,
            -30373, -30449, -30394 };

    // strings are stored XOR-encoded in encodedChars
    private static String decode(int start, int end, int magic) {
        // The output has end - start characters, each being the table entry XORed with the key and
        // cast to char. The indices must lie inside the table.
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ magic);
        }
        return new String(chars);
    }

}
