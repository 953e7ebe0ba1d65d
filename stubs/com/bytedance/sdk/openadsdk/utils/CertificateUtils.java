/*
 * Stand-in for the ad SDK runtime's certificate pins (TrustedHostnameVerifier checks two of the
 * vendor's hosts against them). The pinned certificates are the vendor's and are not in the
 * project, so no chain is trusted: connections to those two hosts are refused.
 */
package com.bytedance.sdk.openadsdk.utils;

import javax.security.cert.X509Certificate;

public final class CertificateUtils {
    private CertificateUtils() {
    }

    public static boolean isTrusted(X509Certificate[] chain) {
        return false;
    }
}
