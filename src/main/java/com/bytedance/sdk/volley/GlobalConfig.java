package com.bytedance.sdk.volley;

import android.content.Context;

import java.util.Map;

/**
 * Key-value store that the SDK's host hands in through FeatureSwitch.setGlobalConfig.
 */
public interface GlobalConfig {
    String getString(Context context, String key, String defaultValue);

    void putAll(Context context, Map<String, ?> values);
}
