package com.vivo.unionsdk.open;

/**
 * Receives the vibration status.
 */
public interface VibrateStatusCallback {
    void onReceivedVibrateStatus(int status);
}
