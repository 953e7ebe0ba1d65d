package com.bytedance.sdk.openadsdk.cache2;

/**
 * The outcome of one upload: whether the server took it, its HTTP status (0 when none came) and
 * a message.
 */
public class RequestResult {
    public final boolean success;
    public final int code;
    public final String message;

    public RequestResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
