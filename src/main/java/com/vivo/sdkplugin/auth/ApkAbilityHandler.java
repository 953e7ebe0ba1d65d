/*
 * Acts as one link in an authentication chain. It asks the AuthenticManager singleton whether an
 * ability, named by an encoded string, is available, and if so hands control to the next link
 * through proceed(). Otherwise the chain stops here, and a client activity is opened from an
 * intent URI built from an encoded base string and a small parameter map. Every literal is kept as
 * XOR-encoded shorts in one static table, and decrypt rebuilds each one when it is needed.
 */
package com.vivo.sdkplugin.auth;

import android.app.Activity;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

public class ApkAbilityHandler implements AuthHandler {
    @Override
    public void authenticate(Chain authData) {
        // Both the log tag and the message are decoded at call time, so each log call rebuilds two
        // strings.
        LogUtils.d(decrypt(46, 74, -26717), decrypt(74, 100, -29710));
        // On success the chain continues. On failure proceed() is never called, so later handlers
        // do not run for this request.
        if (AuthenticManager.getInstance().checkApkAbility(decrypt(100, 109, -32290))) {
            LogUtils.d(decrypt(109, 137, -29142), decrypt(137, 160, -27522));
            authData.proceed();
        } else {
            LogUtils.d(decrypt(160, 188, -28875), decrypt(188, 229, -16417));
            openClientActivity(authData);
        }
    }


    private void openClientActivity(AuthHandler.Chain authData) {
        // The cast assumes the Chain passed in is a PluginContext; any other Chain implementation
        // throws ClassCastException here.
        Activity activity = ((PluginContext) authData).getActivity();
        // The same map is encoded into the intent URI and is also passed to jumpToClientActivity
        // as a separate argument.
        HashMap<String, String> params = new HashMap<>();
        // The value is the fixed code 1002 turned into text.
        params.put(decrypt(0, 6, 17586), String.valueOf(1002));
        params.put(decrypt(6, 10, 20018), decrypt(10, 11, 24063));
        JumpUtils.jumpToClientActivity(activity, IntentUtils.buildIntentUri(decrypt(11, 46,
                16495), params), activity.getPackageName(), params);
    }

    /**
     * Rebuilds the slice ENCODED_STRINGS[start, end) by XORing each short with key and keeping the
     * low 16 bits as a char, so the result has end - start chars; for example (10, 11, key) yields
     * one char. A slice outside the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        String str = new String(chars);
        return str;
    }

    /**
     * Holds every literal of this class back to back. Each call names its own slice and key, so
     * inserting entries shifts the offsets of every later slice.
     */
    private static short[] ENCODED_STRINGS = {17624, 17645, 17606, 17611, 17602, 17623, 20038, 20043, 20034, 20055, 24014, 16409, 16390, 16409, 16384, 16410, 16385, 16390, 16384, 16385, 16469, 16448, 16448, 16410, 16385, 16390, 16384, 16385, 16449, 16409, 16390, 16409, 16384, 16449, 16396, 16384, 16386, 16448, 16384, 16415, 16394, 16385, 16389, 16410, 16386, 16415, -26654, -26666, -26665, -26677, -26682, -26675, -26665, -26678, -26688, -26739, -26635, -26682, -26671, -26672, -26678, -26676, -26675, -26646, -26675, -26665, -26682, -26671, -26688, -26682, -26669, -26665, -26676, -26671, -29788, -29801, -29824, -29823, -29797, -29795, -29796, -29765, -29796, -29818, -29801, -29824, -29807, -29801, -29822, -29818, -29795, -29824, -29742, -29823, -29818, -29805, -29824, -29818, -29742, -29741, -32321, -32341, -32342, -32330, -32325, -32336, -32342, -32329, -32323, -29077, -29089, -29090, -29118, -29105, -29116, -29090, -29117, -29111, -29180, -29060, -29105, -29096, -29095, -29117, -29115, -29116, -29085, -29116, -29090, -29105, -29096, -29111, -29105, -29094, -29090, -29115, -29096, -27608, -27621, -27636, -27635, -27625, -27631, -27632, -27593, -27632, -27638, -27621, -27636, -27619, -27621, -27634, -27638, -27631, -27636, -27554, -27599, -27595, -27554, -27553, -28812, -28864, -28863, -28835, -28848, -28837, -28863, -28836, -28842, -28901, -28829, -28848, -28857, -28858, -28836, -28838, -28837, -28804, -28837, -28863, -28848, -28857, -28842, -28848, -28859, -28863, -28838, -28857, -16503, -16454, -16467, -16468, -16458, -16464, -16463, -16490, -16463, -16469, -16454, -16467, -16452, -16454, -16465, -16469, -16464, -16467, -16385, -16455, -16450, -16458, -16461, -16454, -16453, -16385, -16482, -16463, -16453, -16385, -16488, -16464, -16385, -16485, -16458, -16450, -16461, -16464, -16456, -16385, -16386,};
}
