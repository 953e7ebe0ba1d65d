package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.sdkplugin.auth.ApkAbilityHandler;
import com.vivo.sdkplugin.auth.AuthCheckHandler;
import com.vivo.sdkplugin.auth.PluginAuthHandler;
import com.vivo.sdkplugin.auth2.AuthDialog;
import com.vivo.unionsdk.invoker.ChannelInvoker;
import com.vivo.unionsdk.ui.PageActivity;
import com.vivo.unionsdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's licence check through the store's client app. check runs the chain (the details are
 * complete, the client app verifies them, the client app has the ability); when the client app does
 * not verify, AuthDialog shows its result and may offer to pay. The game hears once: onCheckOk only
 * after the pay page's paid result (PayResultCallback), onCheckFail with its code on every other end.
 */
public class AuthenticManager {
    private static final String TAG = "AuthenticManager";
    private static final AuthenticManager INSTANCE = new AuthenticManager();

    /** The game's side of the check. */
    public interface CheckCallback {
        void onCheckOk();

        void onCheckFail(int code);
    }

    private PluginContext pluginContext;
    private CheckCallback checkCallback;

    public static AuthenticManager getInstance() {
        return INSTANCE;
    }

    /** Starts the check for the order; a missing detail (or callback) ends it with code 100. */
    public void check(Activity activity, String appId, String cpOrderNo, CheckCallback callback) {
        checkCallback = callback;
        pluginContext = new PluginContext(activity, appId, cpOrderNo,
                activity == null ? null : activity.getPackageName(),
                activity == null ? null : signatureOf(activity),
                callback == null ? null : this::showResult,
                Arrays.asList(new AuthCheckHandler(), new PluginAuthHandler(), new ApkAbilityHandler()),
                () -> LogUtils.i(TAG, "verified by the client app; the licence is granted by a paid order only"));
        pluginContext.proceed();
    }

    /** The details the check sent to the client app, for the order it is asked to give. */
    public Map getGameInfoMap() {
        return new HashMap<>(ConfigManager2.getInstance().getVerifyParams());
    }

    /** Whether the store's client app declares the ability (a true flag in its meta-data). */
    public boolean checkApkAbility(String ability) {
        Context context = pluginContext == null ? null : pluginContext.getActivity();
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    ChannelInvoker.clientPackage(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(ability);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doCheckOk() {
        CheckCallback callback = end();
        if (callback != null) {
            callback.onCheckOk();
        }
    }

    public void doCheckFail(int code) {
        CheckCallback callback = end();
        if (callback != null) {
            callback.onCheckFail(code);
        }
    }

    private CheckCallback end() {
        CheckCallback callback = checkCallback;
        checkCallback = null;
        pluginContext = null;
        ConfigManager2.getInstance().endVerify();
        return callback;
    }

    /** The client app's result as the dialog's level; AuthDialog picks its dialog or ends the check. */
    private void showResult(int code) {
        if (pluginContext == null) {
            return;
        }
        Activity activity = pluginContext.getActivity();
        HashMap<String, String> params = new HashMap<>();
        params.put(dialogText(93, 97, -29258), String.valueOf(code));
        activity.startActivity(PageActivity.intent(activity, AuthDialog.class, params));
    }

    /** AuthDialog's level key (the one onShow reads), read through its own decode call (it is held only there, encoded). */
    private static String dialogText(int start, int end, int key) {
        try {
            Method decrypt = AuthDialog.class.getDeclaredMethod("decrypt", int.class, int.class, int.class);
            decrypt.setAccessible(true);
            return (String) decrypt.invoke(null, start, end, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 (hex) of the app's signing certificate; empty when the package has none. */
    private static String signatureOf(Activity activity) {
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
