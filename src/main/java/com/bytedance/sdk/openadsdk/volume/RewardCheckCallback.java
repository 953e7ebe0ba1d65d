package com.bytedance.sdk.openadsdk.volume;

/** Asked by a playable page to check whether its reward is earned. */
public interface RewardCheckCallback {
    void onCheck();
}
