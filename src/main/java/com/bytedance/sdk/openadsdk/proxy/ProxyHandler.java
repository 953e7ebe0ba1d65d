package com.bytedance.sdk.openadsdk.proxy;

/** Gives the value of an extra request header for a host of the given rank. */
public interface ProxyHandler {
    String resolve(int rank);
}
