package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.callback.PayCallback;
import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.sdkplugin.callback.ReportCallback;
import com.vivo.sdkplugin.callback.VerifyListener;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.facade.UnionSdkImpl;
import com.vivo.unionsdk.invoker.BaseInvoker;
import com.vivo.unionsdk.invoker.ChannelInvoker;
import com.vivo.unionsdk.invoker.ServiceInvoker;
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
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hub of the store SDK: initSdk sets up the web path (one UnionSdkImpl) and the link to the
 * store's client app (a ChannelInvoker: bound to the client app's service when it is installed at
 * a high enough version, else off-line). The game's calls go to the web path, as the client app's
 * commands for sign-in and pay are not known; the commands that are known (licence check, pay info)
 * go to the client app and their answers come back here.
 */
public class ConfigManager2 {
    private static final String TAG = "ConfigManager2";
    private static final ConfigManager2 INSTANCE = new ConfigManager2();
    /** ReportCallback's code when no result came; also the answer when a command cannot be sent. */
    private static final int NO_RESULT = 103;

    private final UnionSdkImpl web = new UnionSdkImpl();
    private Context context;
    private ChannelInvoker channelInvoker;
    /** The link's state as the invoker reports it: 0 bound, 2 connecting, 3 bind failed, 4 off-line. */
    private int state = 1;
    private VerifyListener verifyListener;
    private Map<String, String> verifyParams = new HashMap<>();
    private PayInfoListener payInfoListener;

    private ConfigManager2() {
        CommandClient.getInstance().register(new ReportCallback());
        CommandClient.getInstance().register(new PayCallback());
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** The debug flag given at init; the manifest self-check (check.TaskLauncher) runs only then. */
    private boolean debug;

    public boolean isEnabled() {
        return debug;
    }

    /** The version of the client app serving the package; 0 while none is bound. */
    public static int getSdkVersion(Context context, String packageName) {
        BaseInvoker invoker = INSTANCE.getInvoker();
        return invoker instanceof ServiceInvoker && INSTANCE.state == 0
                ? ((ServiceInvoker) invoker).getClientVersion() : 0;
    }

    /** Sets up the web path, then starts the link to the client app (type 0: a game). */
    public void initSdk(Context context, String appId, boolean debug, VivoConfigInfo config) {
        this.debug = debug;
        this.context = context.getApplicationContext();
        web.init(context, appId, debug, config);
        verifyListener = null;
        payInfoListener = null;
        channelInvoker = new ChannelInvoker(context, appId, 0, debug);
        channelInvoker.connect();
    }

    public Context getContext() {
        return context;
    }

    /** The invoker in use; null before init, after a failed start and when off-line. */
    public BaseInvoker getInvoker() {
        return channelInvoker == null ? null : channelInvoker.getInvoker();
    }

    public int getState() {
        return state;
    }

    public void updateState(int state) {
        this.state = state;
    }

    /** The client app's process is gone: the link is down until the next bind. */
    public void reset() {
        state = 1;
    }

    /** Sends a command whose answer is a result code (a ReportCallback); no client app gives 103. */
    public void sendCommand(BaseCommand command, VerifyListener listener, String packageName) {
        verifyListener = listener;
        verifyParams = command.getParams();
        if (!CommandClient.getInstance().sendCommandToServer(packageName, command)) {
            onReportResult(NO_RESULT);
        }
    }

    /** Sends a command whose answer is pay info (a PayCallback); no client app gives none (null). */
    public void sendCommand(BaseCommand command, PayInfoListener listener, String packageName) {
        payInfoListener = listener;
        if (!CommandClient.getInstance().sendCommandToServer(packageName, command)) {
            onPayInfoReceived(null);
        }
    }

    /** The parameters of the last verify request. */
    public Map<String, String> getVerifyParams() {
        return verifyParams;
    }

    public void onReportResult(int code) {
        VerifyListener listener = verifyListener;
        if (listener != null) {
            listener.onVerifyResult(code);
        }
    }

    /** The pay info goes once to the listener that asked for it. */
    public void onPayInfoReceived(VivoPayInfo payInfo) {
        PayInfoListener listener = payInfoListener;
        payInfoListener = null;
        if (listener != null) {
            listener.onPayInfoReady(payInfo);
        }
    }

    /** The licence check has ended: later results have no one to go to. */
    public void endVerify() {
        verifyListener = null;
        payInfoListener = null;
    }

    public void login(Activity activity, VivoAccountCallback callback) {
        web.login(activity, callback);
    }

    /** The web sign-in keeps no session of its own that could be ended. */
    public void logout(Activity activity) {
        unsupported("logout");
    }

    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        web.pay(activity, payInfo, callback);
    }

    public void payDirect(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        web.payDirect(activity, payInfo, callback);
    }

    /** Drops the link to the client app. */
    public void release() {
        channelInvoker = null;
        state = 1;
    }

    /** The request code is the game's own; the pay page answers through the callback alone. */
    public void payWithRequestCode(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int requestCode) {
        web.pay(activity, payInfo, callback);
    }

    public void showPanel(Activity activity) {
        unsupported("showPanel");
    }

    public void verifyAccount(Context context, String accountPk, String token, VivoCallback callback) {
        unsupported("verifyAccount");
    }

    /** The signed-in account's token, or null. */
    public String getSessionToken() {
        return web.getAccountInfo(null) == null ? null : web.getAccountInfo(null).getToken();
    }

    public void refreshSession() {
        unsupported("refreshSession");
    }

    public void setServerUrl(String url) {
        unsupported("setServerUrl");
    }

    public void fillRealName(Activity activity, FillRealNameCallback callback) {
        web.fillRealName(activity, callback);
    }

    public void queryRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        web.getRealNameInfo(activity, callback);
    }

    public void jumpTo(VivoConstants.JumpType type) {
        web.jumpTo(type);
    }

    public void registerMissOrderHandler(Context context, MissOrderEventHandler handler) {
        web.registerMissOrderEventHandler(context, handler);
    }

    public void reportOrder(String orderId) {
        web.reportOrder(orderId);
    }

    public void reportOrders(List list, boolean flag) {
        web.reportOrders(list, flag);
    }

    public void registerSecretary(Context context, SecretaryHandler handler) {
        web.registerSecretary(context, handler);
    }

    public void setSdkMode(int mode) {
        unsupported("setSdkMode");
    }

    public void setOrientation(int orientation) {
        unsupported("setOrientation");
    }

    public void submitRoleInfo(VivoRoleInfo roleInfo) {
        web.reportRoleInfo(roleInfo);
    }

    public void openCommunity(VivoCommunityCallback callback) {
        web.getCommunityStatus(callback);
    }

    public void signPay(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback) {
        web.signPay(activity, signPayInfo, callback);
    }

    public void submitGameData(Activity activity, String accountName, String accountPercent, String vipLevel, String gameLevel) {
        unsupported("submitGameData");
    }

    public void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback) {
        web.recharge(activity, rechargeInfo, callback);
    }

    public void exit(Activity activity, VivoExitCallback callback) {
        web.exit(activity, callback);
    }

    public void setVibrateCallback(VibrateStatusCallback callback) {
        web.getVibrateStatus(callback);
    }

    public void configureList(List configureList, boolean isWhiteList) {
        unsupported("configureList");
    }

    /** Calls that only the client app serves (their commands are not known): logged, no effect. */
    private static void unsupported(String call) {
        LogUtils.w(TAG, call + " needs the store's client app, whose command for it is not known");
    }

    /** The device fingerprint token for the pay page (see FingerLogDelegate.fingerCode). */
    public String getFingerCode() {
        return FingerLogDelegate.fingerCode();
    }
}
