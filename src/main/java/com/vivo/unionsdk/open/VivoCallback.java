package com.vivo.unionsdk.open;

/**
 * Callback of a generic invoke call.
 */
public interface VivoCallback {
}
