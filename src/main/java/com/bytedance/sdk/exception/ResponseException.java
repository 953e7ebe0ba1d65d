/*
 * SdkException subtype that may carry the NetResponse it came from; ClientException extends it.
 */
package com.bytedance.sdk.exception;

import com.bytedance.sdk.volley.NetResponse;

public class ResponseException extends SdkException {
    public ResponseException() {
    }

    public ResponseException(NetResponse response) {
        super(response);
    }

}
