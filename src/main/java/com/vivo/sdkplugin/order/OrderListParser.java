/*
 * Parses the order-status response. It reads one array field from the JSON object and passes its
 * text to the manager's handleOrderResult, which builds and delivers the order list. It returns
 * null on every path.
 */
package com.vivo.sdkplugin.order;

import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListParser extends JsonRequest {
    final MissOrderManager manager;
    OrderListParser(MissOrderManager manager) {
        this.manager = manager;
    }
    @Override
    protected Response2 parseResponse(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException, declared by this method, when the field is missing or
        // is not an array.
        JSONArray transArray = jsonObject.getJSONArray(decrypt(0,4, -31979));
        if (transArray == null) {
            LogUtils.e(decrypt(4,17, -32344), decrypt(17,34,-28290));
            return null;
        }
        // The array is turned back into text because handleOrderResult takes a String and parses
        // it again.
        manager.handleOrderResult(transArray.toString());
        return null;
    }

    private static short[] encryptedStrings = {-31887,-31884,-31903,-31884,-32262,-32307,-32281,-32294,-32308,-32307,-32294,-32288,-32307,-32316,-32296,-32307,-32294,-28400,-28399,-28322,-28390,-28385,-28406,-28385,-28322,-28404,-28389,-28403,-28402,-28399,-28400,-28403,-28389,-28336};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
