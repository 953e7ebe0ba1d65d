package com.bytedance.sdk.openadsdk.utils;

/** A position: x is the longitude, y the latitude. */
public class LocationInfo {
    public final double x;
    public final double y;

    public LocationInfo(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
