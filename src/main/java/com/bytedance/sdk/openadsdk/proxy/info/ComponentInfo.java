package com.bytedance.sdk.openadsdk.proxy.info;

import com.bytedance.sdk.openadsdk.proxy.HostRotator;

/** Told, on the main thread, how far a proxied download has come (whole percents). */
public interface ComponentInfo {
    void onProgress(HostRotator hosts, int percent);
}
