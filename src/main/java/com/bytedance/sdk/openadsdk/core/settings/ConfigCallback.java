package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONObject;

/**
 * Receives the fetched settings, or is told to fall back to the stored copy when none came.
 */
public interface ConfigCallback {
    void onConfigLoaded(JSONObject root);

    void loadStoredConfig();
}
