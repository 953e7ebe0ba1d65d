package com.bytedance.sdk.openadsdk.event.payload;

import org.json.JSONObject;

/** A stats event, as the JSON object that is queued and uploaded. */
public interface ReportEvent {
    JSONObject toJson();
}
