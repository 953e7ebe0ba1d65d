package com.bytedance.sdk.openadsdk.eventreport;

import java.util.List;

/** Where tracking URLs wait until they are sent or their tries are used up. */
public interface EventStorage {
    List<EventRecord> loadAll();

    void insert(EventRecord record);

    void update(EventRecord record);

    void delete(EventRecord record);
}
