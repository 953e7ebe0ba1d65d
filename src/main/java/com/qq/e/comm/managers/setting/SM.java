package com.qq.e.comm.managers.setting;

import android.content.Context;

/**
 * The settings manager: the signed settings that SettingStore keeps, as they stand at start.
 * The developer's cloud settings (loadStore) carry the ids the SDK's server gave out.
 */
public class SM {
    private final SettingStore.StoreSnapshot devCloudSetting;
    private final SettingStore.ConfigSnapshot sdkCloudSetting;

    public SM(Context context) {
        devCloudSetting = SettingStore.loadStore(context);
        sdkCloudSetting = SettingStore.loadConfig(context);
    }

    public String getSuid() {
        return devCloudValue("suid");
    }

    public String getSid() {
        return devCloudValue("sid");
    }

    /** The signature of the stored developer settings; null when none are stored. */
    public String getDevCloudSettingSig() {
        return devCloudSetting == null ? null : devCloudSetting.getName();
    }

    /** The signature of the stored SDK settings; null when none are stored. */
    public String getSdkCloudSettingSig() {
        return sdkCloudSetting == null ? null : sdkCloudSetting.getName();
    }

    private String devCloudValue(String key) {
        Object value = devCloudSetting == null ? null : devCloudSetting.getStore().getValue(key);
        return value == null ? null : value.toString();
    }
}
