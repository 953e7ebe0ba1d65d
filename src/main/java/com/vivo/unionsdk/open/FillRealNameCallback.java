package com.vivo.unionsdk.open;

/**
 * Receives the real-name status after a fill request.
 */
public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
