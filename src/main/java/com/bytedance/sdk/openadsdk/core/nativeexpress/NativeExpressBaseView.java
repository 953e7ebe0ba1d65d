package com.bytedance.sdk.openadsdk.core.nativeexpress;

/** Marks a click handler that belongs to an express ad's view; such clicks never take the draw-video path. */
public interface NativeExpressBaseView {
}
