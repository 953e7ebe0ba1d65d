/*
 * Sends the plugin context's app id, order number, package name and app signature to the client as
 * an AuthParamsCommand through ConfigManager2. It returns without calling proceed(). Whether the
 * chain continues is left to the AuthJumpListener given to sendCommand, which acts on the result
 * it receives.
 */
package com.vivo.sdkplugin.auth;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.sdkplugin.command.AuthParamsCommand;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

public class PluginAuthHandler implements AuthHandler {
    @Override
    public void authenticate(Chain authData) {
        LogUtils.d(decrypt(0, 28, -31196), decrypt(28, 54, -32739));
        authData = (PluginContext) authData;
        // The package that sendCommand targets comes from the activity, while the package name in
        // the parameters comes from the context's own getter. The two are read separately.
        String packageName = ((PluginContext) authData).getActivity().getPackageName();

        // send the auth parameters to the client; the listener handles its answer
        final AuthParamsCommand command = new AuthParamsCommand();
        // Four entries are filled straight from the context getters, without any further checks
        // here.
        HashMap<String, String> params = new HashMap<>();
        params.put(decrypt(54, 57, -31032), ((PluginContext) authData).getAppId());
        params.put(decrypt(57, 62, -27167), ((PluginContext) authData).getCpOrderNo());
        params.put(decrypt(62, 68, -30311), ((PluginContext) authData).getPackageName());
        params.put(decrypt(68, 73, -25878), ((PluginContext) authData).getAppSignature());
        // The map has to be collected into the command before sendCommand, which carries it.
        command.collectParams(params);
        // The listener gets this handler and the context, so the verification result can continue
        // or end the same chain.
        ConfigManager2.getInstance().sendCommand(command, new AuthJumpListener(this, (PluginContext) authData), packageName);
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    private static short[] ENCODED_STRINGS = {-31131, -31151, -31152, -31156, -31167, -31158, -31152, -31155, -31161, -31222, -31133, -31163, -31159, -31167, -31116, -31163, -31139, -31123, -31158, -31152, -31167, -31146, -31161, -31167, -31148, -31152, -31157, -31146, -32678, -32644, -32656, -32648, -32691, -32644, -32668, -32684, -32653, -32663, -32648, -32657, -32642, -32648, -32659, -32663, -32654, -32657, -32707, -32658, -32663, -32644, -32657, -32663, -32707, -32708, -31069, -31059, -31055, -27264, -27247, -27247, -27224, -27259, -30218, -30231, -30212, -30217, -30256, -30211, -25954, -25979, -25983, -25969, -25980,};
}
