package com.vivo.unionsdk.open;

/**
 * Callback of a signed payment.
 */
public interface SignPayResultCallback {
}
