package com.bytedance.tea.crash.collector;

import android.content.Context;

import com.bytedance.tea.crash.monitor.MessageMonitor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main looper's state at the time of a report, from MessageMonitor: the message now running
 * (summary) and the recent message timings (detail). Both are empty until the monitor runs.
 */
public class CrashSnapshot {

    public CrashSnapshot(Context context) {
    }

    public JSONObject getSummary() {
        return MessageMonitor.buildStatus(0);
    }

    public JSONArray getDetail() {
        return MessageMonitor.getRecordsJson();
    }
}
