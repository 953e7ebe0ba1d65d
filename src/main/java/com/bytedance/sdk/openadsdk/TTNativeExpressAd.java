package com.bytedance.sdk.openadsdk;

/** An express (template) ad that the SDK renders; its clicks go through the SDK's click handlers. */
public interface TTNativeExpressAd {
}
