/*
 * Holds one pending event: an id, a target url, a flag asking for a cache buster, and a count of
 * send attempts left. The count is the only field that can change after construction.
 */
package com.bytedance.sdk.openadsdk.eventreport;

/**
 * 事件记录
 */

class EventRecord {
    private String id;
    private String url;
    private boolean cacheBusting;
    private int retryCount;
    
    EventRecord(String id, String url, boolean cacheBusting, int retryCount) {
        this.id = id;
        this.url = url;
        this.cacheBusting = cacheBusting;
        this.retryCount = retryCount;
    }
    
    public String getId() {
        return id;
    }
    
    public boolean getCacheBusting() {
        return cacheBusting;
    }
    
    public String getUrl() {
        return url;
    }
    
    public int getRetryCount() {
        return retryCount;
    }
    
    /**
     * The sender lowers this after each failed attempt; zero means no attempts remain.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
