package com.bytedance.sdk.openadsdk.cache2;

/**
 * A queued record: its id, and its text form (null when it lacks an id or a payload).
 */
public interface Identifiable {
    String getEventId();

    String toJson();
}
