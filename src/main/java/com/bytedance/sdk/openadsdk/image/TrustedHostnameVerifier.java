/*
 * Hostname check for the image HTTP stack: for two host names decoded from the encoded table, a
 * connection passes only if CertificateUtils.isTrusted accepts the peer certificate chain, and
 * every other host goes to the default HttpsURLConnection verifier. Any exception makes verify
 * return false, so a failed check rejects the connection. One shared instance is exposed as
 * INSTANCE.
 */
package com.bytedance.sdk.openadsdk.image;

import com.bytedance.sdk.openadsdk.utils.CertificateUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustedHostnameVerifier implements HostnameVerifier {
    private static short[] encoded = {-32467, -32457, -32406, -32457, -32470, -32457, -32457, -32480, -32465, -32406, -32473, -32469, -32471, -26229, -26214, -26219, -26212, -26220, -26217, -26222, -26219, -26155, -26232, -26219, -26232, -26232, -26209, -26224, -26155, -26216, -26220, -26218};

    public static final TrustedHostnameVerifier INSTANCE = new TrustedHostnameVerifier();

    private TrustedHostnameVerifier() {

    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        try {
            // these hosts must present a trusted certificate chain
            if (decrypt(0, 13, -32444).equalsIgnoreCase(s)
                    || decrypt(13, 32, -26117).equalsIgnoreCase(s)) {
                // getPeerCertificateChain throws SSLPeerUnverifiedException when the peer was not
                // authenticated; the catch below turns that into false.
                return CertificateUtils.isTrusted(sslSession.getPeerCertificateChain());
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * Same XOR slice decoder as in the other classes, over this class's own table.
     */
    private static String decrypt(int start, int end, int xor) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (xor ^ encoded[start + i]);
        }
        return new String(buf);
    }
}
