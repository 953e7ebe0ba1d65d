/*
 * Subclass of ResponseException that can carry the NetResponse it came from, or none.
 */
package com.bytedance.sdk.exception;

import com.bytedance.sdk.volley.NetResponse;

public class ClientException extends ResponseException {
    public ClientException() {
    }

    public ClientException(NetResponse response) {
        super(response);
    }
}
