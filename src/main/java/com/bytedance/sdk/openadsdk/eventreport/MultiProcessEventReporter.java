/*
 * Sends the same event requests across processes by passing them to MultiProcessProvider rather
 * than sending them here.
 */
package com.bytedance.sdk.openadsdk.eventreport;

import com.bytedance.sdk.openadsdk.multipro.provider2.MultiProcessProvider;

import java.util.List;

public class MultiProcessEventReporter implements EventReporterApi {
    
    
    @Override
    public void sendEvents(String entrance, List<String> events, boolean enableCacheBuster) {
        MultiProcessProvider.putStringList(entrance, events, enableCacheBuster);
    }
    
    @Override
    public void flushCache(final String url) {
        // flushCache passes the URL straight to removeEntry.
        MultiProcessProvider.removeEntry(url);
    }
    
    @Override
    public void clear() {
    
    }
}
