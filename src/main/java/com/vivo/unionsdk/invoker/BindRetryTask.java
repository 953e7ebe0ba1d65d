/*
 * Runnable, posted by ServiceInvoker.execute, that tries one bind to the plugin service and logs
 * the client version with the result. When bindService returned false and the invoker's retry
 * count is still below three, it hands over to connectWithRetry. Its log strings use the same XOR
 * decoding over its own table.
 */
package com.vivo.unionsdk.invoker;

import com.vivo.unionsdk.utils.LogUtils;

class BindRetryTask implements Runnable {

    private static short[] encodedChars = {
            -16684, -16669, -16660, -16685, -16664, -16698, -16649, -16660, -16690, -16663, -16655, -16664,
            -16660, -16670, -16651, -19277, -19276, -19277, -19282, -19309, -19276, -19284, -19275,
            -19279, -19265, -19288, -19210, -19206, -19273, -19301, -19286, -19279, -19316, -19265, -19288,
            -19287, -19277, -19275, -19276, -19206, -19225, -19206, -25574, -25578, -25532, -25517, -25531,
            -25533, -25510, -25534, -25589
    };
    final ServiceInvoker invoker;

    BindRetryTask(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void run() {
        boolean isServiceConnected = invoker.bindPluginService();

        LogUtils.d(decode(0, 15, -16761),
                decode(15, 42, -19238) + invoker.clientVersion +
                        decode(42, 51, -25546) + isServiceConnected);

        // retryCount lives in the invoker and is reset to 0 by connectWithRetry on success or
        // after its third failed bind, so this check usually sees 0.
        if (!isServiceConnected && invoker.retryCount < 3) {
            invoker.connectWithRetry();
        }
    }
}
