package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Lets go of an ad page's web view when its screen closes. */
public final class WebViewCleaner {
    private WebViewCleaner() {
    }

    /** Stops the page and takes the web view out of the screen. */
    public static void clearContext(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.destroy();
        }
    }
}
