package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.data.PlaybackConfig;

/** Takes the clicks of an express ad's views: the click type (1 base, 2 creative) and the touch. */
public interface NativeExpressController {
    void handleClick(int type, PlaybackConfig config);
}
