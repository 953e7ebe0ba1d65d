package com.bytedance.sdk.net.device;

import android.content.Context;
import android.location.Address;

import java.util.Map;

/**
 * What the network stack asks of its host about the SDK and the device, with a small key-value
 * store of the host's.
 */
public interface DeviceInfo {
    int getDataVersion();

    String getSdkVersion();

    int getSdkVersionCode();

    String[] getPermissions();

    String getDeviceModel();

    Address getAddress(Context context);

    void putAll(Context context, Map<String, ?> values);

    String getUserAgent();

    String getString(Context context, String key, String defaultValue);
}
