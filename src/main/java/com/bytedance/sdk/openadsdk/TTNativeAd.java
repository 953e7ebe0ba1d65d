package com.bytedance.sdk.openadsdk;

/** A native ad the host shows in its own views; its clicks go through the SDK's click handlers. */
public interface TTNativeAd {
}
