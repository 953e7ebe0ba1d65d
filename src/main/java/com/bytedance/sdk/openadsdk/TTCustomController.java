package com.bytedance.sdk.openadsdk;

/**
 * What the host app lets the SDK use. Every permission is granted unless the host overrides it.
 */
public abstract class TTCustomController {
    /** Whether the SDK may read the list of installed apps. */
    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
