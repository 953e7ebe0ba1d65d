/*
 * Holds the state recorded for one crash: the process name, whether the app was in the foreground,
 * an optional JSON object of extra values and a log tag, each stored and read through plain
 * accessors.
 */
package com.bytedance.tea.crash.device;

import org.json.JSONObject;

/**
 * 当前crash状态
 */
public class CrashState {

    /**
     * 所在进程名
     */
    private String processName;
    /**
     * 是否在前台，true为在前台，false为在后台
     */
    private boolean foreground;

    /**
     * 是否在前台，true为在前台，false为在后台
     */
    public boolean isForeground() {
        return foreground;
    }

    private JSONObject extras;

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Only a setter exists for this field; nothing in this class reads it back.
     */
    private String logTag;

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

}
