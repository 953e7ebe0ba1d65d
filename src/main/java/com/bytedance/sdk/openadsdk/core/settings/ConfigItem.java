package com.bytedance.sdk.openadsdk.core.settings;

/** One entry of the settings' item list: a named url of a type, with a priority. */
public class ConfigItem {
    public String name;
    public String url;
    public String type;
    public int priority;
}
