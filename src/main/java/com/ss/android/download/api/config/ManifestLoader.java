package com.ss.android.download.api.config;

/**
 * The host's switch for the events of ad downloads.
 */
public interface ManifestLoader {
    boolean isEnabled(boolean isAd);
}
