package com.vivo.unionsdk.open;

/**
 * Receives the result of a sign-in: the account's user id and token from the sign-in page, or a
 * cancel when the page closed without a sign-in.
 */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String userId, String token);

    void onVivoAccountLoginCancel();
}
