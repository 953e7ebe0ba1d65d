/*
 * Copies the WebView's load progress (0 to 100) into the page's horizontal progress bar, then runs
 * the default chrome client handling.
 */
package com.vivo.unionsdk.cookie;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebPayPage page;
    ProgressChromeClient(WebPayPage webPayPage) {
        this.page = webPayPage;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        page.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
