package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.cache2.WebResourceTracker;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;

/** The chrome client of an ad page: the page's load progress goes to its tracker. */
public class TTWebChromeClient extends WebChromeClient {
    protected final WebJsBridge webViewHelper;
    protected final WebResourceTracker tracker;

    public TTWebChromeClient(WebJsBridge webViewHelper, WebResourceTracker tracker) {
        this.webViewHelper = webViewHelper;
        this.tracker = tracker;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (tracker != null) {
            tracker.onProgressChanged(view, newProgress);
        }
    }
}
