package com.vivo.sdkplugin.callback;

/**
 * Told the store's client app's result for a verify request (0: verified).
 */
public interface VerifyListener {
    void onVerifyResult(int res);
}
