package com.vivo.unionsdk.finger.model.callback;

/**
 * Answer of DeviceFingerprintManager.requestToken: the token, or why there is none.
 */
public interface TokenListener {
    void onSuccess(String token);

    void onFailure(String message);
}
