package com.vivo.unionsdk.facade;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.info.PluginInfo;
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

/**
 * The store SDK's calls in the form that its hub (ConfigManager2) serves them (UnionApiFacade);
 * their set differs from UnionSdkApi's, so the two facades do not share one interface.
 */
public interface UnionClientApi {
    void initSdk(Context context, String appId, boolean debug, VivoConfigInfo callback);

    void login(Activity activity, VivoAccountCallback callback);

    void logout(Activity activity);

    void pay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback);

    void payDirect(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback);

    void release();

    void payWithRequestCode(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback, int requestCode);

    void showPanel(Activity activity);

    void verifyAccount(Context context, String accountPk, String token, VivoCallback callback);

    String getSessionToken();

    void refreshSession();

    void setServerUrl(String url);

    void fillRealName(Activity activity, FillRealNameCallback callback);

    void queryRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void jumpTo(VivoConstants.JumpType type);

    void registerMissOrderHandler(Context context, MissOrderEventHandler handler);

    void registerSecretary(Context context, SecretaryHandler handler);

    void setSdkMode(int mode);

    void setOrientation(int orientation);

    void submitRoleInfo(VivoRoleInfo roleInfo);

    void openCommunity(VivoCommunityCallback callback);

    void signPay(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    void submitGameData(Activity activity, String accountName, String accountPercent, String vipLevel, String gameLevel);

    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void exit(Activity activity, VivoExitCallback callBack);

    void setVibrateCallback(VibrateStatusCallback vibrateCallback);

    void configureList(List configureList, boolean isWhiteList);

    PluginInfo getPlugin(String packageName);
}
