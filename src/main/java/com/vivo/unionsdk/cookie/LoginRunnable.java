/*
 * Finishes a sign-in on the WebView's thread: routes the parsed info to PayRouter with code 0,
 * hands the callback URL to PayManager.setOrderToken, then closes the page.
 */
package com.vivo.unionsdk.cookie;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.pay.PayManager;

class LoginRunnable implements Runnable {
    final WebPayPage.JsBridge bridge;
    final PluginInfo result;
    final String url;


    LoginRunnable(WebPayPage.JsBridge bridge, PluginInfo result, String url) {
        this.bridge = bridge;
        this.result = result;
        this.url = url;
    }

    @Override
    public void run() {
        (PayRouter.getInstance()).route(0, result, -1);
        (PayManager.getInstance()).setOrderToken(url);
        this.bridge.page.closePage();
    }
}
