/*
 * Implements UnionClientApi by forwarding every call except getPlugin to the ConfigManager2
 * singleton, with the same arguments in the same order, and returns its result where there is one.
 * getPlugin instead looks the package up in PluginRegistry. The facade has no fields, so any
 * instance behaves the same, and all state sits behind the two singletons. getInstance is called
 * on each call rather than cached, so every call reaches whatever instance that method returns at
 * that moment.
 */
package com.vivo.unionsdk.facade;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;

import java.util.List;

public class UnionApiFacade implements UnionClientApi {
    @Override
    public void initSdk(Context context, String appId, boolean debug, VivoConfigInfo callback) {
        // No argument is checked here; a null context, an empty appId or a null config object
        // reaches ConfigManager2 exactly as given.
        ConfigManager2.getInstance().initSdk(context, appId, debug, callback);
    }

    @Override
    public void login(Activity activity, VivoAccountCallback callback) {
        ConfigManager2.getInstance().login(activity, callback);
    }

    @Override
    public void logout(Activity activity) {
        ConfigManager2.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        // pay and payDirect take identical arguments and differ here only in which ConfigManager2
        // method they call.
        ConfigManager2.getInstance().pay(activity, vivoPayInfo, callback);
    }

    @Override
    public void payDirect(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        ConfigManager2.getInstance().payDirect(activity, vivoPayInfo, callback);
    }

    @Override
    public void release() {
        ConfigManager2.getInstance().release();
    }

    @Override
    public void payWithRequestCode(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback, int requestCode) {
        // requestCode passes through untouched, so any rule on its value belongs to
        // ConfigManager2.
        ConfigManager2.getInstance().payWithRequestCode(activity, vivoPayInfo, callback, requestCode);
    }

    @Override
    public void showPanel(Activity activity) {
        ConfigManager2.getInstance().showPanel(activity);
    }

    @Override
    public void verifyAccount(Context context, String accountPk, String token, VivoCallback callback) {
        ConfigManager2.getInstance().verifyAccount(context, accountPk, token, callback);
    }

    @Override
    public String getSessionToken() {
        // Returns the token exactly as ConfigManager2 gives it, including null.
        return ConfigManager2.getInstance().getSessionToken();
    }

    @Override
    public void refreshSession() {
        ConfigManager2.getInstance().refreshSession();
    }

    @Override
    public void setServerUrl(String url) {
        // The url is forwarded with no validation or normalisation in the facade.
        ConfigManager2.getInstance().setServerUrl(url);
    }

    @Override
    public void fillRealName(Activity activity, FillRealNameCallback callback) {
        ConfigManager2.getInstance().fillRealName(activity, callback);
    }

    @Override
    public void queryRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        ConfigManager2.getInstance().queryRealNameInfo(activity, callback);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        ConfigManager2.getInstance().jumpTo(type);
    }

    @Override
    public void registerMissOrderHandler(Context context, MissOrderEventHandler handler) {
        // The context and handler are passed on as given, with no null check.
        ConfigManager2.getInstance().registerMissOrderHandler(context, handler);
    }

    @Override
    public void registerSecretary(Context context, SecretaryHandler handler) {
        ConfigManager2.getInstance().registerSecretary(context, handler);
    }

    @Override
    public void setSdkMode(int mode) {
        // The mode int is forwarded with no range check here; the same holds for orientation in
        // setOrientation.
        ConfigManager2.getInstance().setSdkMode(mode);
    }

    @Override
    public void setOrientation(int orientation) {
        ConfigManager2.getInstance().setOrientation(orientation);
    }

    @Override
    public void submitRoleInfo(VivoRoleInfo roleInfo) {
        ConfigManager2.getInstance().submitRoleInfo(roleInfo);
    }

    @Override
    public void openCommunity(VivoCommunityCallback callback) {
        ConfigManager2.getInstance().openCommunity(callback);
    }

    @Override
    public void signPay(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback) {
        ConfigManager2.getInstance().signPay(activity, signPayInfo, callback);
    }

    @Override
    public void submitGameData(Activity activity, String accountName, String accountPercent, String vipLevel, String gameLevel) {
        // The four strings go through in this order, so swapping two of them at a call site is not
        // caught here.
        ConfigManager2.getInstance().submitGameData(activity, accountName, accountPercent, vipLevel, gameLevel);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback) {
        ConfigManager2.getInstance().recharge(activity, rechargeInfo, callback);
    }

    @Override
    public void exit(Activity activity, VivoExitCallback callBack) {
        ConfigManager2.getInstance().exit(activity, callBack);
    }

    @Override
    public void setVibrateCallback(VibrateStatusCallback vibrateCallback) {
        ConfigManager2.getInstance().setVibrateCallback(vibrateCallback);
    }

    @Override
    public void configureList(List configureList, boolean isWhiteList) {
        // The untyped list is handed on as the same object, not copied, together with the
        // isWhiteList flag.
        ConfigManager2.getInstance().configureList(configureList, isWhiteList);
    }

    @Override
    public PluginInfo getPlugin(String packageName) {
        // This is the only method that bypasses ConfigManager2; it returns whatever
        // PluginRegistry.findByPackage gives for the package name, with no fallback.
        return PluginRegistry.getInstance().findByPackage(packageName);
    }
}
