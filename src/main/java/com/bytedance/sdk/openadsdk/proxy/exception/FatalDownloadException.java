package com.bytedance.sdk.openadsdk.proxy.exception;

/** The resource changed (its length differs from the cached one), so no other host can help. */
public class FatalDownloadException extends Exception {
    public FatalDownloadException(String message) {
        super(message);
    }
}
