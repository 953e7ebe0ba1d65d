/*
 * IoException subtype that may wrap the Throwable that caused it.
 */
package com.bytedance.sdk.exception;

public class FileIoException extends IoException {

    public FileIoException() {
    }

    public FileIoException(Throwable throwable) {
        super(throwable);
    }

}
