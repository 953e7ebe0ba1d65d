package com.ss.android.ad.api;

/**
 * The download settings of the ad SDK (DownloadLib.getDownloadSettings).
 */
public interface ManifestConfig {
}
