package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.cookie.WebPayPage;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.ui.PageActivity;
import com.vivo.unionsdk.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Opens the SDK's web pages (sign-in and pay, in PageActivity) and hands the sign-in's result to
 * the game's account callback.
 */
public class PayRouter {
    private static PayRouter instance;

    private VivoAccountCallback accountCallback;
    /** The plug-in data of the last sign-in, as the page handed it over. */
    private PluginInfo pluginInfo;
    /** The signed-in account, once the sign-in is complete. */
    private PluginInfo accountInfo;

    public static synchronized PayRouter getInstance() {
        if (instance == null) {
            instance = new PayRouter();
        }
        return instance;
    }

    /** The config may be null. The debug flag switches the debug log on; then page requests run. */
    public void init(Context context, String appId, boolean debug, VivoConfigInfo config) {
        LogUtils.DEBUG = debug;
        TaskManager.getInstance().setReady();
    }

    /** Opens the sign-in page; its result goes to the callback. */
    public void login(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
        startPage(activity, accountPage(), 0);
    }

    /** Opens the web page at the url, for a sign-in (type 0) or a payment (type 1). */
    public void startPage(Activity activity, String url, int type) {
        activity.startActivity(PageActivity.intent(activity, WebPayPage.class, WebPayPage.params(url, type)));
    }

    public void route(Activity activity, String url, int type) {
        startPage(activity, url, type);
    }

    public void route(PluginInfo info) {
        pluginInfo = info;
    }

    /** The sign-in's result: code 0 signed in with the info, any other code cancelled. */
    public void route(int code, PluginInfo info, int requestCode) {
        if (code == 0 && info != null) {
            accountInfo = info;
        }
        if (accountCallback == null) {
            return;
        }
        if (code == 0 && info != null) {
            accountCallback.onVivoAccountLogin(info.getUserId(), info.getToken());
        } else {
            accountCallback.onVivoAccountLoginCancel();
        }
    }

    public PluginInfo getAccountInfo() {
        return accountInfo;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * The sign-in page: the page that openPage shows in sign-in mode (type 0). Its address is held
     * only in ReportTask, encoded, so it is read through ReportTask's own decode call.
     */
    public static String accountPage() {
        try {
            Method decode = Class.forName("com.vivo.unionsdk.facade.ReportTask")
                    .getDeclaredMethod("decode", int.class, int.class, int.class);
            decode.setAccessible(true);
            return (String) decode.invoke(null, 0, 47, -20546);
        } catch (ReflectiveOperationException e) {
            LogUtils.e("PayRouter", "no sign-in page", e);
            return null;
        }
    }
}
