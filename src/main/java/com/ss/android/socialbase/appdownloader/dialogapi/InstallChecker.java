package com.ss.android.socialbase.appdownloader.dialogapi;

/**
 * The host's check whether finished APKs are checked before the layer acts on them.
 */
public interface InstallChecker {
    boolean isEnabled();
}
