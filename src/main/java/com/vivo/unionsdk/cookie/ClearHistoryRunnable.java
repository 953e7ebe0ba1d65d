/*
 * Clears the page WebView's back-forward history; it is posted to the WebView so the call runs on
 * the view's own thread.
 */
package com.vivo.unionsdk.cookie;

class ClearHistoryRunnable implements Runnable {
    final WebPayPage.JsBridge bridge;

    ClearHistoryRunnable(WebPayPage.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        this.bridge.page.webView.clearHistory();
    }
}
