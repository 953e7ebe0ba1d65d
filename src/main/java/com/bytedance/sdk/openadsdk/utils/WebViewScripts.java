package com.bytedance.sdk.openadsdk.utils;

import android.webkit.WebView;

/** Runs a script in a web view's page. */
public final class WebViewScripts {
    private WebViewScripts() {
    }

    public static void execute(WebView webView, String script) {
        if (webView == null || script == null) {
            return;
        }
        try {
            webView.evaluateJavascript(script, null);
        } catch (Throwable t) {
            Logger.warn("WebViewScripts", "script not run", t);
        }
    }
}
