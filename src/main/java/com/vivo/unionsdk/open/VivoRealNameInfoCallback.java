package com.vivo.unionsdk.open;

/**
 * Receives the answer of the real-name query.
 */
public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean verified, int code);

    void onGetRealNameInfoFailed();
}
