package com.bytedance.sdk.openadsdk.utils;

import android.webkit.WebView;

/** The user agent an ad page's web view sends. */
public final class UserAgentHelper {
    private UserAgentHelper() {
    }

    /** The web view's own agent; type 1 adds the SDK's network agent after it. */
    public static String getUserAgent(WebView webView, int type) {
        String agent = webView == null ? null : webView.getSettings().getUserAgentString();
        if (type == 1 && webView != null) {
            agent = agent + " " + NetworkUtils.getUserAgent(webView.getContext());
        }
        return agent;
    }
}
