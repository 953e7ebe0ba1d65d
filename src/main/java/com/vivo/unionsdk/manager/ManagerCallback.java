package com.vivo.unionsdk.manager;

/**
 * Told when the SDK is ready for a registered request (TaskManager).
 */
public interface ManagerCallback {
    void onReady();
}
