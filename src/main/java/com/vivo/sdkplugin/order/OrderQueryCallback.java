/*
 * HTTP callback for the order-status request. It only logs failure or success. The order data
 * itself is handled by OrderListParser before this callback runs.
 */
package com.vivo.sdkplugin.order;

import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;
import com.vivo.unionsdk.utils.LogUtils;

class OrderQueryCallback implements HttpCallback {
    final MissOrderManager manager;
    OrderQueryCallback(MissOrderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        // statusInfo is not examined; a failure leaves no state change in the manager.
        LogUtils.d(decrypt(0,13,-31105),decrypt(13,29,-29644));
    }

    @Override
    public void onSuccess(Response2 response) {
        // The response is not read here, because handleOrderResult has already received the data
        // through OrderListParser.
        LogUtils.d(decrypt(29,42, -30280), decrypt(42,61,-27264));
    }

    private static short[] encryptedStrings = {-31187,-31206,-31184,-31219,-31205,-31206,-31219,-31177,-31206,-31213,-31217,-31206,-31219,-29627,-29631,-29615,-29626,-29619,-29676,-29605,-29626,-29616,-29615,-29626,-29676,-29614,-29611,-29603,-29608,-30230,-30243,-30217,-30262,-30244,-30243,-30262,-30224,-30243,-30252,-30264,-30243,-30262,-27151,-27147,-27163,-27150,-27143,-27232,-27153,-27150,-27164,-27163,-27150,-27232,-27149,-27147,-27165,-27165,-27163,-27149,-27149};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
