package com.vivo.unionsdk.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.account.AccountStore;

/**
 * After a sign-in, off the main thread: keeps the account that the page's cookies carry and
 * writes the cookies to disk. A sign-in without cookies keeps nothing.
 */
class CookieSyncRunnable implements Runnable {
    final WebPayPage.JsBridge bridge;
    final PluginInfo account;
    final String cookie;

    CookieSyncRunnable(WebPayPage.JsBridge bridge, PluginInfo account, String cookie) {
        this.bridge = bridge;
        this.account = account;
        this.cookie = cookie;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        AccountStore.putAccount(ConfigKeys.accountKey, account);
        CookieManager.getInstance().flush();
    }
}
