package com.bytedance.sdk.openadsdk.core.settings;

import java.util.List;

/**
 * One url rule: the values a key resolves to, until the rule expires. enabled marks that a hit on
 * it has been reported.
 */
public class CacheRule {
    private final String id;
    private final List<String> items;
    private final long expiresAt;
    private boolean enabled;
    private int next;

    public CacheRule(String id, List<String> items, long expiresAt) {
        this.id = id;
        this.items = items;
        this.expiresAt = expiresAt;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expiresAt;
    }

    /** The rule's values in turn; null when it has none. */
    public synchronized String pickItem() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String item = items.get(next % items.size());
        next++;
        return item;
    }

    List<String> getItems() {
        return items;
    }

    long getExpiresAt() {
        return expiresAt;
    }
}
