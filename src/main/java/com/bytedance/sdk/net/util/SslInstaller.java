package com.bytedance.sdk.net.util;

/**
 * Installs {@link TlsSocketFactory} as the default SSL socket factory of HttpsURLConnection.
 */
@Deprecated
public class SslInstaller {
    /**
     * Replaces the process-wide default, so every later HttpsURLConnection without its own factory
     * gets sockets from TlsSocketFactory.
     */
    @Deprecated
    public static void install() {
        try {
            // Set SSL socket factory
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());

        } catch (Throwable e) {
            // Any failure, including errors, is only logged; the previous default factory stays in
            // place.
            android.util.Log.e(decode(0, 17, 6330), decode(17, 36, 9930), e);
        }
    }

    private static short[] encoded = {6386, 6382, 6382, 6378, 6377, 6382, 6344, 6351, 6345, 6350, 6391, 6363, 6356, 6363, 6365, 6367, 6344, 9899, 9894, 9894, 9893, 9917, 9867, 9894, 9894, 9881, 9881, 9862, 9962, 9903, 9912, 9912, 9893, 9912, 9968, 9962};

    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
