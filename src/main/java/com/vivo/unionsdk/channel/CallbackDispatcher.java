package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LogUtils;

/**
 * Runs on the main thread, delivering one result to every queued callback and removing each from
 * the queue as it is called.
 */
class CallbackDispatcher implements Runnable {
    private static short[] ENCODED = {-22342, -22383, -22376, -22377, -22377, -22372, -22379, -22352, -22377, -22369, -22378,
            -22348, -22376, -22377, -22376, -22370, -22372, -22389, -21850, -21852, -21847, -21847, -21849, -21852,
            -21850, -21842, -21871, -21846, -21882, -21835, -21783, -21787, -21850, -21843, -21852, -21845, -21845,
            -21856, -21847, -21876, -21845, -21853, -21846, -21768};

    final String result;
    final ChannelInfoLoader loader;

    CallbackDispatcher(ChannelInfoLoader loader, String result){
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        String channel = result == null ? "" : result;
        // For a confirmed state the loader's own channel wins over the result passed in.
        if (loader.state == 1){
            channel = loader.channel;
        }
        // Each callback is taken off the queue as it is called, so a callback added during
        // delivery is called too, and one added afterwards stays queued.
        while (!loader.callbacks.isEmpty()) {
            ChannelInfoCallback cb = (ChannelInfoCallback) loader.callbacks.remove(0);
            cb.onReadResult(channel);
        }
        LogUtils.info(decode(0, 18, -22279), decode(18, 44, -21819) + channel);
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
