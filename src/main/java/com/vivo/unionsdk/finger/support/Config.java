package com.vivo.unionsdk.finger.support;

/**
 * Settings of the device-fingerprint module: the host's app key and secret (set through
 * DeviceFingerprintManager), the name parts of the external token file, the module's version text
 * and name sent with the device info, and whether the extended device info is collected.
 */
public class Config {
    public static String appKey = "";
    public static String appSecret = "";
    public static String secret = "";
    public static String suffix = "";
    public static final String CONFIG_TEXT = "1";
    public static final String CONFIG_NAME = "finger";
    public static final boolean EXTENDED_ENABLED = true;
}
