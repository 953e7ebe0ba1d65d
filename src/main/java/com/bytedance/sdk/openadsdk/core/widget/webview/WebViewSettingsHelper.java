package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Settings of an ad page's web view: scripts and storage on, zoom and cache as asked. */
public class WebViewSettingsHelper {
    private boolean zoomEnabled = true;
    private boolean cacheEnabled = true;

    private WebViewSettingsHelper() {
    }

    public static WebViewSettingsHelper with(Context context) {
        return new WebViewSettingsHelper();
    }

    public WebViewSettingsHelper setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public WebViewSettingsHelper setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }
}
