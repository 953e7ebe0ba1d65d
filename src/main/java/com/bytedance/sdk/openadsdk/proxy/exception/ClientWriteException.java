package com.bytedance.sdk.openadsdk.proxy.exception;

/** Writing to the proxy's client failed: the client has gone. */
public class ClientWriteException extends Exception {
    public ClientWriteException(Throwable cause) {
        super(cause);
    }
}
