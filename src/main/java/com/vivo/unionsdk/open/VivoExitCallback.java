package com.vivo.unionsdk.open;

/**
 * Receives the choice made in the exit dialog.
 */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
