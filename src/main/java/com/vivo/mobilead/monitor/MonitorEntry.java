/*
 * Mutable record for one queued package: its key, the time it was added and whether a matching
 * broadcast has marked it active. In the shown code only AppMonitor's worker runnables create and
 * change it.
 */
package com.vivo.mobilead.monitor;

public class MonitorEntry {

    private long lastActiveTime;
    private String key;
    private boolean active = false;

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
