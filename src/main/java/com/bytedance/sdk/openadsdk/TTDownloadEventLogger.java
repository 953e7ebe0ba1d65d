package com.bytedance.sdk.openadsdk;

import com.ss.android.download.support.LogEvent;

/**
 * The host's logger of the downloader's events; it may ask that the SDK's own events be left out.
 */
public interface TTDownloadEventLogger {
    void onEvent(LogEvent event);

    void onV3Event(LogEvent event);

    boolean shouldFilterOpenSdkLog();
}
