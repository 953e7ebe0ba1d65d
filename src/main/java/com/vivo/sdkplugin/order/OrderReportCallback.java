/*
 * HTTP callback for the missing-order report. It only writes a debug log for failure or success
 * and changes no state. The report's body is already discarded by EmptyResultParser, so nothing is
 * left for the success path to use.
 */
package com.vivo.sdkplugin.order;

import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;
import com.vivo.unionsdk.utils.LogUtils;

class OrderReportCallback implements HttpCallback {
    final MissOrderManager manager;
    OrderReportCallback(MissOrderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        // statusInfo is not examined, and the report is not retried.
        LogUtils.d(decrypt(0,13,-26878),decrypt(13,28,-26864));
    }

    @Override
    public void onSuccess(Response2 response) {
        // Success only writes a log; the manager's state does not change.
        LogUtils.d(decrypt(28,41, -31367), decrypt(41,59,-30695));
    }

    private static short[] encryptedStrings = {-26800,-26777,-26803,-26768,-26778,-26777,-26768,-26806,-26777,-26770,-26766,-26777,-26768,-26784,-26753,-26781,-26780,-26832,-26753,-26782,-26764,-26763,-26782,-26832,-26762,-26767,-26759,-26756,-31445,-31460,-31434,-31477,-31459,-31460,-31477,-31439,-31460,-31467,-31479,-31460,-31477,-30615,-30602,-30614,-30611,-30663,-30602,-30613,-30595,-30596,-30613,-30663,-30614,-30612,-30598,-30598,-30596,-30614,-30614};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
