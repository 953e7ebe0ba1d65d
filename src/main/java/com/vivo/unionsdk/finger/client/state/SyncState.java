package com.vivo.unionsdk.finger.client.state;

/**
 * Whether a token request may start: false while one is on its way (DeviceFingerprintManager
 * clears it, TokenCallback sets it again).
 */
public class SyncState {
    public static boolean state = true;
}
