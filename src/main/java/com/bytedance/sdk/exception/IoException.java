/*
 * SdkException subtype that may wrap an underlying Throwable as its cause.
 */
package com.bytedance.sdk.exception;

public class IoException extends SdkException {

    public IoException() {
    }

    public IoException(Throwable throwable) {
        super(throwable);
    }

}
