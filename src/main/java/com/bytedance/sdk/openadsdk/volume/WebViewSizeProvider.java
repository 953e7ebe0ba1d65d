package com.bytedance.sdk.openadsdk.volume;

/** The size in pixels a page's web view has, for the page. */
public interface WebViewSizeProvider {
    int getWidth();

    int getHeight();
}
