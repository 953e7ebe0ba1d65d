package com.bytedance.sdk.openadsdk.core.data;

import org.json.JSONObject;

/**
 * An ad's targeting tag: the raw data object and the playable and interactive types read from it.
 */
public class TargetingInfo {
    private final JSONObject data;
    private final int playableType;
    private final int interactiveType;

    public TargetingInfo(JSONObject data, int playableType, int interactiveType) {
        this.data = data;
        this.playableType = playableType;
        this.interactiveType = interactiveType;
    }

    public JSONObject getData() {
        return data;
    }

    /** The tag's text form, as events carry it. */
    public String getValue() {
        return data == null ? null : data.toString();
    }

    public int getPlayableType() {
        return playableType;
    }

    public int getInteractiveType() {
        return interactiveType;
    }
}
