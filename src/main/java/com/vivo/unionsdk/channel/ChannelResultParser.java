/*
 * Turns the server's JSON reply into a ChannelResult by reading a channel string, an integer code
 * and a boolean success flag through JsonUtils.
 */
package com.vivo.unionsdk.channel;

import org.json.JSONObject;

import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.utils.JsonUtils;

final class ChannelResultParser extends JsonRequest {
    private static short[] ENCODED = {-29246, -29234, -29243, -29244, -25881, -25873, -25863, -25863, -25877, -25875, -25873,
            -25372, -25375, -25356, -25375};

    @Override
    protected Response2 parse(JSONObject object) {
        // RequestResultAdapter casts the parsed response to ChannelResult, so this method must
        // keep returning that type.
        ChannelResult result = new ChannelResult();
        result.setChannel(JsonUtils.getString(object, decode(0, 4, -29279)));
        // The code feeds isOk, which needs 200; the success flag matters only once that holds, as
        // RequestResultAdapter shows.
        result.setCode(JsonUtils.getInt(object, decode(4, 11, -25974)));
        result.setSuccess(JsonUtils.getBoolean(object, decode(11, 15, -25472)));
        return result;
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
