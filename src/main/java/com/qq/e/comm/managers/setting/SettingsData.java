package com.qq.e.comm.managers.setting;

/**
 * The SDK-wide settings that loadConfig reads, in the same JSON form as SettingStore.
 */
public class SettingsData extends SettingStore {
    public SettingsData(String json) {
        super(json);
    }
}
