package com.bytedance.sdk.openadsdk.core.widget.dialog;

/** What the user chose on the video's network tip. */
public enum DialogAction {
    PAUSE,
    STOP,
    CONTINUE
}
