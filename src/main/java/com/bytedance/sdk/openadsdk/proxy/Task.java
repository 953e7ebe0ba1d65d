package com.bytedance.sdk.openadsdk.proxy;

/** Work of the proxy that runs on an executor and can be cancelled. */
public interface Task extends Runnable {
    void cancel();
}
