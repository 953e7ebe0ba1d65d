package com.bytedance.sdk.config;

import android.content.Context;
import android.location.Address;

/**
 * What the host-failover config fetch needs from the SDK's host: the config servers (without
 * scheme) and the values sent along with each fetch.
 */
public interface SdkConfig2 {
    Address getLocation(Context context);

    String getAppId();

    String getPlatform();

    String getChannel();

    String getVersionName();

    String getDeviceId();

    String[] getConfigUrls();
}
