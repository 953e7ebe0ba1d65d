package com.bytedance.sdk.openadsdk.core;

/**
 * The message of each code that the runtime's reports carry.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case 109:
                return "offline resource config missing or invalid";
            case 201:
                return "image loaded";
            case 202:
                return "image load failed";
            default:
                return "error " + code;
        }
    }
}
