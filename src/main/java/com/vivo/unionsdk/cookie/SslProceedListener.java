/*
 * Dialog "proceed" button for SSL errors: cancels the page's stored dialog and calls proceed() on
 * the WebView's SslErrorHandler so the load continues.
 */
package com.vivo.unionsdk.cookie;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final WebClient client;
    final SslErrorHandler handler;

    SslProceedListener(WebClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.client.page.sslDialog.cancel();
        this.handler.proceed();
    }


}
