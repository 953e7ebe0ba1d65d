package com.bytedance.sdk.openadsdk.core.nativeexpress;

/** A fallback template's size: its type, width-to-height ratio, and default width and height in dp. */
public class ExpressSizeRatio {
    public final int type;
    public final float ratio;
    public final int width;
    public final int height;

    public ExpressSizeRatio(int type, float ratio, int width, int height) {
        this.type = type;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
    }
}
