package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.utils.IdentifierUtils;

/**
 * The host's configuration of the ad SDK runtime: the app id it was started with, the host's
 * permission controller and its network choice.
 */
public final class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    private volatile String appId;
    private volatile String sdkVersion = "";
    private volatile TTCustomController customController = new TTCustomController() {
    };
    private volatile boolean networkRestricted;
    private volatile boolean supportMultiProcess;

    private AdConfigHolder() {
    }

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion == null ? "" : sdkVersion;
    }

    /** Never null: without a host controller everything is allowed. */
    public TTCustomController getCustomController() {
        return customController;
    }

    public void setCustomController(TTCustomController controller) {
        if (controller != null) {
            customController = controller;
        }
    }

    /** The SDK's install id, sent with its events. */
    public String getIdentifier() {
        return IdentifierUtils.getIdentifier(true);
    }

    /** True when the host allows the SDK's stats payloads only on Wi-Fi. */
    public boolean isNetworkRestricted() {
        return networkRestricted;
    }

    public void setNetworkRestricted(boolean restricted) {
        networkRestricted = restricted;
    }

    /** True when the host runs the SDK in several processes. */
    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void setSupportMultiProcess(boolean support) {
        supportMultiProcess = support;
    }
}
