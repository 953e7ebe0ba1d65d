package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/** The video's on-screen controls, as the surface and control callbacks name them. */
public interface VideoView {
    /** How the controls show. */
    enum ControlMode {
        SIMPLE,
        NO_TOP_BAR
    }
}
