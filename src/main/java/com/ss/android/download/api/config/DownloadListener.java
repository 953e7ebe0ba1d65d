package com.ss.android.download.api.config;

import com.ss.android.download.support.LogEvent;

/**
 * The host's logger of download events: at once, or kept for later.
 */
public interface DownloadListener {
    void onLogEvent(LogEvent event);

    void onLogEventDeferred(LogEvent event);
}
