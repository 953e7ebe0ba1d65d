package com.qq.e.comm.managers.status;

/**
 * The version of this SDK shell.
 */
public final class SDKStatus {
    private static final String SDK_VERSION = "1.0";

    private SDKStatus() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
