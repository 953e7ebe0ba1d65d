package com.vivo.unionsdk.open;

/**
 * Receives the result of a payment: 0 when the pay page reports it paid, -1 when the page closed
 * without a result, or the code the page reported.
 */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo info);
}
