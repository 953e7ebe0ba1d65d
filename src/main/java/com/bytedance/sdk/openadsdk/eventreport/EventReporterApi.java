package com.bytedance.sdk.openadsdk.eventreport;

import java.util.List;

/**
 * Sends ads' third-party tracking URLs, keeping the ones not yet sent for a later flush.
 */
public interface EventReporterApi {
    void sendEvents(String entrance, List<String> urls, boolean enableCacheBuster);

    void flushCache(String entrance);

    void clear();
}
