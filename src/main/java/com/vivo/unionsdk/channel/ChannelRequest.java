/*
 * Sends the channel and package name to the server and routes the reply to a LoadCallback.
 * fetchChannel puts both values in a query map and passes it to RequestLauncher together with
 * ChannelResultParser, which turns the JSON reply into a ChannelResult, and RequestResultAdapter,
 * which turns that result or a failure into a LoadCallback code.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.RequestLauncher;

import java.util.HashMap;

public class ChannelRequest {
    private static short[] ENCODED = {-28644, -28649, -28642, -28655, -28655, -28646, -28653, -28618, -28655, -28647, -28656,
            -31427, -31444, -31444, -31476, -31427, -31425, -31433, -31427, -31429, -31431, -16676, -16704, -16704,
            -16700, -16697, -16754, -16741, -16741, -16674, -16677, -16675, -16678, -16704, -16742, -16702, -16675,
            -16702, -16677, -16742, -16681, -16677, -16679, -16742, -16681, -16678, -16741, -16677, -16700, -16697,
            -16741, -16683, -16680, -16680, -16677, -16701, -16649, -16676, -16683, -16678, -16678, -16687, -16680,
            -16643, -16678, -16686, -16677};

    /**
     * ChannelInfoLoader calls this only with a non-empty channel, because queryChannel dispatches
     * directly when the channel is empty.
     */
    public static void fetchChannel(String packageName, String channel, ChannelInfoLoader.LoadCallback callback){
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put(decode(0, 11, -28545), channel);
        queryMap.put(decode(11, 21, -31396), packageName);
        RequestLauncher.execute(decode(21, 67, -16716),
                queryMap, new RequestResultAdapter(callback), new ChannelResultParser());
    }

    // Decodes the XOR-obfuscated characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
