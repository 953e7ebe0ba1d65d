/*
 * Receives the verification result for one plugin authentication request and routes it. A result
 * of 0 continues the context's chain, and -500 opens a client activity with a fixed parameter map.
 * Any other code is forwarded to the context callback's verifyFailed.
 */
package com.vivo.sdkplugin.auth;

import android.app.Activity;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.sdkplugin.callback.VerifyListener;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.IntentUtils;

import java.util.HashMap;

class AuthJumpListener implements VerifyListener {
    final PluginAuthHandler authHandler;
    /**
     * This is the context that each result is applied to: its chain, activity and callback.
     */
    final PluginContext pluginContext;

    @Override
    public void onVerifyResult(int res) {
        if (res == 0) {
            // Only a result of exactly 0 lets the rest of the chain run.
            pluginContext.proceed();
        } else if (res == -500) {
            // jump to the client activity
            Activity activity = pluginContext.getActivity();
            // The map carries the fixed value 1002 and one other decoded entry. It is both encoded
            // into the URI and passed to the jump, and the chain does not continue on this path.
            HashMap<String, String> params = new HashMap<>();
            params.put(decrypt(0, 6, -31511), String.valueOf(1002));
            params.put(decrypt(6, 10, -25918), decrypt(10, 11, -31299));
            JumpUtils.jumpToClientActivity(activity, IntentUtils.buildIntentUri(decrypt(11, 46, -30313),
                    params), activity.getPackageName(), params);
        } else {
            // Any other code, for example -1, reaches verifyFailed unchanged. AuthCheckHandler
            // stops contexts that have no callback.
            pluginContext.getCallback().verifyFailed(res);
        }
    }

    AuthJumpListener(PluginAuthHandler handler, PluginContext pluginContext) {
        this.authHandler = handler;
        this.pluginContext = pluginContext;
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

    private static short[] ENCODED_STRINGS = {-31613, -31562, -31587, -31600, -31591, -31604, -25930, -25925, -25934, -25945, -31345, -30239, -30210, -30239, -30216, -30238, -30215, -30210, -30216, -30215, -30291, -30280, -30280, -30238, -30215, -30210, -30216, -30215, -30279, -30239, -30210, -30239, -30216, -30279, -30220, -30216, -30214, -30280, -30216, -30233, -30222, -30215, -30211, -30238, -30214, -30233,};
}
