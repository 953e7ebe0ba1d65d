package com.vivo.unionsdk.net;

/**
 * Receives the outcome of one HttpTask: the parsed answer, or why there is none.
 */
public interface HttpCallback {
    void onSuccess(Response2 response);

    void onFailure(StatusInfo statusInfo);
}
