package com.bytedance.sdk.openadsdk.utils;

/** Two identifier values read together. */
public class InfoPair {
    public final String first;
    public final String second;

    public InfoPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
