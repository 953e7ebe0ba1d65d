/*
 * Applies a server lookup result to ChannelInfoLoader: it turns the LoadCallback code into the
 * loader's state and then dispatches the channel to queued callbacks whatever the code.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.report.EventReporter;

class LoadResultHandler implements ChannelInfoLoader.LoadCallback {
    private static short[] ENCODED = {-32075, -32068, -32067, -32075};

    final ChannelInfoLoader loader;

    LoadResultHandler(ChannelInfoLoader loader){
        this.loader = loader;
    }

    @Override
    public void onLoadResult(int result, String channel) {
        switch (result){
            case 1:
                loader.state = 1;
                // Only state 1 is saved to ChannelStore, which lets a later init restore it and
                // serve requests without a server call.
                ChannelStore.getInstance(loader.context).setState(loader.state);
                break;
            case 0:
                loader.state = 2;
                break;
            default:
                // Codes -1 and -2 from RequestResultAdapter land here: the state goes back to 0
                // and the code is reported as an event, for example "-2".
                loader.state = 0;
                EventReporter.reportEvent(loader.context, decode(0, 4, -32116),
                        String.valueOf(result));
                break;
        }
        loader.dispatchResult(channel);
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
