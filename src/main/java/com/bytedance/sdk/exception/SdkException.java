/*
 * Root of the exception types here. Each constructor sets the final response field, which is null
 * unless the exception is built from a NetResponse. The other constructors set a message or a
 * cause instead.
 */
package com.bytedance.sdk.exception;

import com.bytedance.sdk.volley.NetResponse;

/**
 * Base exception, optionally carrying the response that caused it.
 */
public class SdkException extends Exception {

    /**
     * Set once at construction and null for every constructor except the NetResponse one.
     */
    public final NetResponse response;
    private long elapsedTime;

    public SdkException() {
        this.response = null;
    }

    public SdkException(String detailMessage) {
        super(detailMessage);
        this.response = null;
    }

    public SdkException(Throwable throwable) {
        super(throwable);
        this.response = null;
    }

    public SdkException(NetResponse response) {
        this.response = response;
    }

    /**
     * Stores a duration in milliseconds on the exception after it has been created.
     */
    public void setElapsedTime(long timeInMillis) {
        elapsedTime = timeInMillis;
    }

}
