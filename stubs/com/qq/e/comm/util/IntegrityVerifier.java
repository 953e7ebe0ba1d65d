/*
 * Stand-in for the ad SDK's signature verifier. The SDK's servers sign its settings and the
 * digests of its plug-in files with the vendor's private key, and the SDK checks them with the
 * vendor's public key. That key is not in this project, so this stand-in accepts no signature:
 * the checks stay in force, and signed settings and downloaded plug-ins are always refused.
 */
package com.qq.e.comm.util;

public final class IntegrityVerifier {
    private static final IntegrityVerifier INSTANCE = new IntegrityVerifier();

    private IntegrityVerifier() {
    }

    public static IntegrityVerifier getInstance() {
        return INSTANCE;
    }

    /** Whether sig is the vendor's signature of content: never, with no vendor key. */
    public boolean verify(String sig, String content) {
        if (StringUtil.isEmpty(sig) || StringUtil.isEmpty(content)) {
            return false;
        }
        GDTLogger.w("no vendor key to check a signature with: refused");
        return false;
    }
}
