package com.ss.android.socialbase.downloader.ipc;

import org.json.JSONObject;

/**
 * A task's monitor: receives the monitor events of the task as JSON.
 */
public interface ExecutorConfig {
    void setConfig(JSONObject event);

    String getConfig();
}
