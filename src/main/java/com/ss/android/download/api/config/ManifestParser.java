package com.ss.android.download.api.config;

import org.json.JSONObject;

/**
 * Gives the host's settings of the download layer.
 */
public interface ManifestParser {
    JSONObject parse();
}
