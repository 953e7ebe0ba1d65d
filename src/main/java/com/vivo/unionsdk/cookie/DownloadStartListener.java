/*
 * Passes each WebView download URL to AppUtils.startDownload; when that URL is the page currently
 * shown, the WebView then goes back so it doesn't stay on it.
 */
package com.vivo.unionsdk.cookie;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.vivo.unionsdk.utils.AppUtils;

class DownloadStartListener implements DownloadListener {
    final WebPayPage page;
    DownloadStartListener(WebPayPage webPayPage) {
        this.page = webPayPage;
    }
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppUtils.startDownload(this.page.activity, url);
        if (TextUtils.equals(url, this.page.webView.getUrl())) {
            this.page.webView.goBack();
        }
    }
}
