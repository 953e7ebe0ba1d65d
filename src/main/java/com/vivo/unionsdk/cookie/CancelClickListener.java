/*
 * Dialog "cancel" button for SSL errors: cancels the page's stored dialog, then sends the host
 * activity a back press.
 */
package com.vivo.unionsdk.cookie;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WebClient client;

    CancelClickListener(WebClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.client.page.sslDialog.cancel();
        this.client.page.activity.onBackPressed();
    }

}
