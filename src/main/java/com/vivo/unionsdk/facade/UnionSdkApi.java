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
 * The store SDK's calls as the game makes them (UnionSdkImpl).
 */
public interface UnionSdkApi {
    void onStart();

    void onPause();

    void sendEvent(Activity activity, String event, String key, String value, String extra);

    void onStatusChanged(int status);

    void onEventCode(int code);

    void payWithChannel(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int channel);

    void signPay(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback);

    String getAppId();

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void reportOrders(List list, boolean flag);

    void jumpTo(VivoConstants.JumpType type);

    void init(Context context, String appId, boolean flag, VivoConfigInfo info);

    void registerSecretary(Context context, SecretaryHandler handler);

    void reportOrder(String orderId);

    void exit(Activity activity, VivoExitCallback callback);

    void fillRealName(Activity activity, FillRealNameCallback callback);

    void getVibrateStatus(VibrateStatusCallback callback);

    void getCommunityStatus(VivoCommunityCallback callback);

    void openPage(Activity activity);

    void jumpToGameCenter(Activity activity);

    void payDirect(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void login(Activity activity, VivoAccountCallback callback);

    void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler);

    void reportRoleInfo(VivoRoleInfo info);

    void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback);

    PluginInfo getAccountInfo(String id);

    void invoke(Context context, String type, String data, VivoCallback callback);

    void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback);
}
