/*
 * SdkException subtype built from nothing, a cause or a NetResponse; unlike ClientException, it
 * does not extend ResponseException.
 */
package com.bytedance.sdk.exception;

import com.bytedance.sdk.volley.NetResponse;

public class ServerException extends SdkException {
    public ServerException() {
    }

    public ServerException(Throwable throwable) {
        super(throwable);
    }

    public ServerException(NetResponse response) {
        super(response);
    }
}
