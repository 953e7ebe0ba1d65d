/*
 * Validates the plugin context before any other authentication work: the app id, activity,
 * callback, order number, package name and app signature must all be present. The checks run in
 * that fixed order, and only the first missing field produces an error text. When nothing is
 * missing the chain continues through proceed(). Otherwise the failure is reported to
 * AuthenticManager with code 100 and the chain stops. Literals are decoded from a static XOR table
 * by decrypt.
 */
package com.vivo.sdkplugin.auth;

import android.text.TextUtils;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.utils.LogUtils;

public class AuthCheckHandler implements AuthHandler {
    @Override
    public void authenticate(Chain authData) {
        LogUtils.d(decrypt(0, 27, -28544), decrypt(27, 53, -29114));
        // The reassignment leaves the declared type as Chain, so each access below still casts
        // explicitly. An input that is not a PluginContext fails here with ClassCastException.
        authData = (PluginContext) authData;
        // An empty errorTips means every check passed. Each branch below sets its own message, and
        // the later isEmpty test chooses the outcome from it.
        String errorTips = "";
        // TextUtils.isEmpty treats null and zero-length text alike, so a null app id fails the
        // same way as an empty one.
        if (TextUtils.isEmpty(((PluginContext) authData).getAppId())) {
            errorTips = decrypt(53, 64, -29371);
        } else if (((PluginContext) authData).getActivity() == null) {
            errorTips = decrypt(64, 79, -26242);
        } else if (((PluginContext) authData).getCallback() == null) {
            errorTips = decrypt(79, 95, -32690);
        } else if (TextUtils.isEmpty(((PluginContext) authData).getCpOrderNo())) {
            errorTips = decrypt(95, 108, -16738);
        } else if (TextUtils.isEmpty(((PluginContext) authData).getPackageName())) {
            errorTips = decrypt(108, 122, -26484);
        } else if (TextUtils.isEmpty(((PluginContext) authData).getAppSignature())) {
            errorTips = decrypt(122, 135, -17920);
        }
        // The outcome depends only on whether some branch above set a message, not on which one.
        if (TextUtils.isEmpty(errorTips)) {
            LogUtils.i(decrypt(135, 162, -29243), decrypt(162, 183, -18070));
            authData.proceed();
        } else {
            // The error text is appended to a decoded prefix, so the log names only the first
            // missing field.
            LogUtils.i(decrypt(183, 210, -17388), decrypt(210, 233, -28162) + errorTips);
            // Every missing field reports the same code 100, and proceed() is not called on this
            // path.
            AuthenticManager.getInstance().doCheckFail(100);
        }
    }

    /**
     * Decodes the slice ENCODED_STRINGS[start, end) by XORing each entry with key; the result has
     * end - start chars.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    private static short[] ENCODED_STRINGS = {-28479, -28427, -28428, -28440, -28443, -28434, -28428, -28439, -28445, -28498, -28464, -28447, -28430, -28447, -28435, -28429, -28471, -28434, -28428, -28443, -28430, -28445, -28443, -28432, -28428, -28433, -28430, -29130, -29145, -29132, -29145, -29141, -29131, -29082, -29137, -29144, -29134, -29149, -29132, -29147, -29149, -29130, -29134, -29143, -29132, -29082, -29131, -29134, -29145, -29132, -29134, -29082, -29081, -29394, -29408, -29380, -29339, -29396, -29386, -29339, -29397, -29392, -29399, -29399, -26339, -26351, -26352, -26358, -26341, -26362, -26358, -26274, -26345, -26355, -26274, -26352, -26357, -26350, -26350, -32723, -32721, -32734, -32734, -32724, -32721, -32723, -32731, -32658, -32729, -32707, -32658, -32736, -32709, -32734, -32734, -16641, -16658, -16658, -16681, -16646, -16706, -16649, -16659, -16706, -16656, -16661, -16654, -16654, -26397, -26372, -26391, -26398, -26427, -26392, -26452, -26395, -26369, -26452, -26398, -26375, -26400, -26400, -17804, -17809, -17813, -17819, -17810, -17888, -17815, -17805, -17888, -17810, -17803, -17812, -17812, -29308, -29264, -29263, -29267, -29280, -29269, -29263, -29268, -29274, -29205, -29291, -29276, -29257, -29276, -29272, -29258, -29300, -29269, -29263, -29280, -29257, -29274, -29280, -29259, -29263, -29270, -29257, -18150, -18165, -18152, -18165, -18169, -18151, -18102, -18148, -18161, -18152, -18173, -18164, -18157, -18102, -18173, -18151, -18102, -18171, -18175, -18102, -18101, -17323, -17311, -17312, -17284, -17295, -17286, -17312, -17283, -17289, -17350, -17340, -17291, -17306, -17291, -17287, -17305, -17315, -17286, -17312, -17295, -17306, -17289, -17295, -17308, -17312, -17285, -17306, -28274, -28257, -28276, -28257, -28269, -28275, -28194, -28280, -28261, -28276, -28265, -28264, -28281, -28194, -28265, -28275, -28194, -28264, -28257, -28265, -28270, -28194, -28193,};
}
