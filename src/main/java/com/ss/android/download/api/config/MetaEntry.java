package com.ss.android.download.api.config;

/**
 * Told when the layer has cleaned up storage.
 */
public interface MetaEntry {
    void onClean();
}
