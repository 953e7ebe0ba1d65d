package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.openadsdk.cache2.WebResourceTracker;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;

/**
 * The web view client of an ad page: the page's start, end and errors go to its tracker, and its
 * main requests are recorded by it.
 */
public class TTWebViewClient extends WebViewClient {
    protected final Context clientContext;
    protected final WebJsBridge webViewHelper;
    protected final String adTag;
    protected final WebResourceTracker tracker;

    public TTWebViewClient(Context context, WebJsBridge webViewHelper, String adTag, WebResourceTracker tracker) {
        this.clientContext = context;
        this.webViewHelper = webViewHelper;
        this.adTag = adTag;
        this.tracker = tracker;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (tracker != null) {
            tracker.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (tracker != null) {
            tracker.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (tracker != null) {
            tracker.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (tracker != null) {
            tracker.recordRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
