/*
 * Turns the body of the config response into a flat map of strings. parseResponse reads a nested
 * object from the response and takes a string from it. It parses that string as a second JSON
 * object and copies each of its entries into a HashMap, which it returns inside a Response2. Both
 * key names come from decode.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.net.Response2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRequest extends JsonRequest {
    private static short[] encoded = {-25462, -25457, -25446, -25457, -16703, -16682, -16677, -16702, -16686};

    // Decodes a string stored XOR-encoded in the encoded table.
    private static String decode(final int start, final int end, final int key) {
        // The output has end minus start characters; decode(0, 4, key) XORs the first four table
        // entries with key and yields four characters.
        final char[] value = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            value[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(value);
    }

    /**
     * The context argument is not kept, so the request holds no state of its own.
     */
    public ConfigRequest(final Context context) {
    }

    @Override
    protected Response2 parseResponse(final JSONObject jsonObject) throws JSONException {
        // If either key is absent, or the inner string is not valid JSON, a JSONException
        // propagates and no Response2 is built.
        final JSONObject jsonObject2 = new JSONObject(jsonObject.getJSONObject(decode(0, 4, -25362)).getString(decode
                (4, 9, -16713)));
        final Map<String, String> hashMap = new HashMap<String, String>();
        final Iterator<String> keys = jsonObject2.keys();
        while (keys.hasNext()) {
            final String s = keys.next();
            hashMap.put(s, jsonObject2.getString(s));
        }
        final Response2 response2 = new Response2();
        response2.setData(hashMap);
        return response2;
    }
}
