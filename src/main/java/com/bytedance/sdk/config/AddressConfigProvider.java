package com.bytedance.sdk.config;

import android.content.Context;
import android.location.Address;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The {@link SdkConfig2} for the SDK's init: the app's values, and the config server taken from
 * the address setting (system property address.hostfailover, scheme://host:port). No config
 * server is known without the setting, so then nothing is fetched.
 */
public class AddressConfigProvider implements SdkConfig2 {
    public static final String ADDRESS_SETTING = "address.hostfailover";

    private final String appId;
    private final String channel;
    private final String versionName;
    private final String deviceId;

    public AddressConfigProvider(String appId, String channel, String versionName, String deviceId) {
        this.appId = appId;
        this.channel = channel;
        this.versionName = versionName;
        this.deviceId = deviceId;
    }

    @Override
    public Address getLocation(Context context) {
        return null;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /** The configured server's host and port, with the config path of this client. */
    @Override
    public String[] getConfigUrls() {
        String address = System.getProperty(ADDRESS_SETTING);
        if (TextUtils.isEmpty(address)) {
            return new String[0];
        }
        return new String[]{Uri.parse(address).getEncodedAuthority() + "/hostfailover"};
    }
}
