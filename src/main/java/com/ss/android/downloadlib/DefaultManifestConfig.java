package com.ss.android.downloadlib;

import com.ss.android.ad.api.ManifestConfig;

/**
 * The download settings DownloadLib hands out while the host has set none: it holds nothing.
 */
public class DefaultManifestConfig implements ManifestConfig {
    private static final DefaultManifestConfig INSTANCE = new DefaultManifestConfig();

    public static DefaultManifestConfig getInstance() {
        return INSTANCE;
    }
}
