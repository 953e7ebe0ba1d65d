package com.bytedance.sdk.openadsdk.proxy.exception;

import java.io.IOException;

/** A host answered with a response that cannot be used; the next host is tried. */
public class ResponseException extends IOException {
    public ResponseException(String message) {
        super(message);
    }
}
