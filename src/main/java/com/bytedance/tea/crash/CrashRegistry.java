/*
 * Groups the library's listener lists, per-type crash records, extra key-value pairs and an
 * optional CrashFilter, all reached through CrashContext.getRegistry. Listener lists are
 * copy-on-write, so iterating them while another thread adds a listener does not throw; the two
 * maps are plain HashMaps without that guarantee.
 */
package com.bytedance.tea.crash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashRegistry {

    private Map<CrashType, List<CrashRecord>> recordsByType = new HashMap<>();
    private Map<String, String> extras = new HashMap<>();

    private final List<CrashListener> pendingListeners = new CopyOnWriteArrayList<>();

    private final List<CrashListener> listeners = new CopyOnWriteArrayList<>();

    private final List<CrashListener> callbacks = new CopyOnWriteArrayList<>();

    private final List<CrashListener> globalListeners = new CopyOnWriteArrayList<>();

    private CrashFilter reporter = null;

    public List<CrashListener> getListeners() {
        return listeners;
    }

    public CrashFilter getReporter() {
        return reporter;
    }

    void setReporter(CrashFilter reporter) {
        this.reporter = reporter;
    }

    /**
     * Returns null for a type with no stored list, so callers must check before iterating.
     */
    public List<CrashRecord> getRecords(CrashType type) {
        return recordsByType.get(type);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public List<CrashListener> getGlobalListeners() {
        return globalListeners;
    }
}
