package com.ss.android.download.api.config;

import org.json.JSONObject;

/**
 * The host's log sink.
 */
public interface AdInterceptor {
    void log(int level, String tag, String message, JSONObject extra);
}
