/*
 * Implements the public SDK entry points, mostly by delegating to PayRouter, PayManager and
 * EventReporter, or by answering callbacks at once with fixed values. init must run first: it
 * stores the context, app id and start time and creates the main-thread Handler that postToMain
 * needs. Order reporting also needs registerMissOrderEventHandler to have built the
 * MissOrderManager, which ListTask and StringTask use on the main thread. Most literal strings
 * come from the decode table at the bottom.
 */
package com.vivo.unionsdk.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.TaskExecutor;
import com.vivo.unionsdk.account.AccountStore;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.SettingsManager;
import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.manager.FingerLogDelegate;
import com.vivo.unionsdk.finger.core.FingerprintManager;
import com.vivo.unionsdk.net.RequestLauncher;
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
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class UnionSdkImpl implements UnionSdkApi {

    /**
     * Set by init. getAppId returns it (null before init), and ListTask and StringTask pass it to
     * the miss-order manager.
     */
    String appId;
    /**
     * Context given to init. registerMissOrderEventHandler throws while it is null and builds its
     * manager from this, not from its own argument.
     */
    Context context;

    /**
     * Bound to the main looper in init; postToMain drops work while it is still null.
     */
    private Handler mainHandler;
    /**
     * Wall-clock millis recorded in init; ExitDialogListener subtracts it to get the session
     * length.
     */
    long startTime;
    /**
     * Null until registerMissOrderEventHandler runs. While null, reportOrders returns early and
     * reportOrder throws.
     */
    MissOrderManager missOrderHandler;

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void sendEvent(Activity activity, String event, String key, String value, String extra) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onEventCode(int code) {
    }

    @Override
    public void payWithChannel(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int channel) {
        PayManager.getInstance().payWithType(activity, vivoPayInfo, vivoPayCallback, channel);
    }

    @Override
    public void signPay(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
        // Only writes a log line; the SignPayResultCallback is never called.
        LogUtils.log(decode(123, 135, -18211), decode(135, 162, -29840));
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        HashMap map = new HashMap<>();
        PluginInfo info = AccountStore.getAccount(ConfigKeys.accountKey);
        if (info != null) {
            map.put(decode(177, 183, -17906), info.getUserId());
            map.put(decode(183, 192, -29248), info.getToken());
        }
        CookieHelper.appendCookies(activity, map);
        RequestLauncher.execute(decode(192, 245, -31390), map, new RealNameCallback(this, callback), new RealNameResponseParser(this));
    }

    @Override
    public void reportOrders(List list, boolean flag) {
        if (missOrderHandler == null) {
            return;
        }
        postToMain(new ListTask(this, list));
        StringBuilder builder = new StringBuilder();
        // Entries are cast to String, so a non-String element throws here. The one-character
        // separator goes between entries only, so ["a", "b"] becomes "a", separator, "b".
        for (int i = 0; i < list.size(); i++) {
            builder.append((String) list.get(i));
            if (i < list.size() - 1) {
                builder.append(decode(387, 388, -27020));
            }
        }
        // An empty list, or a single empty string, joins to "", so ListTask is still posted but no
        // event is reported.
        if (!TextUtils.isEmpty(builder.toString())) {
            EventReporter.reportWithExtra(context, decode(388, 392, -17759), flag ? decode(392, 393, -31146) : decode(393, 394, -32421),
                    builder.toString());
        }
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // Ignores the jump type and shows a short toast; duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, decode(321, 335, -29898), 0).show();
    }

    @Override
    public void init(Context context, String appId, boolean flag, VivoConfigInfo info) {
        // PayRouter is initialised before any field here is set, so it gets the raw arguments
        // rather than stored state.
        PayRouter.getInstance().init(context, appId, flag, info);
        this.context = context;
        // A Handler on the main looper makes postToMain run tasks on the UI thread whichever
        // thread calls init. It must follow the context assignment because it reads this.context.
        mainHandler = new Handler(this.context.getMainLooper());
        this.appId = appId;
        // Stored before the report so the same value goes into the event and later into the exit
        // session length.
        startTime = System.currentTimeMillis();
        HashMap map = new HashMap<>();
        map.put(decode(299, 308, -31071), String.valueOf(startTime));
        map.put(decode(308, 311, -32510), decode(311, 314, -29685));
        map.put(decode(314, 319, -17897), decode(319, 321, -30408));
        EventReporter.reportBasic(map, this.context, 1, this.context.getPackageName(), null);
        // The app's channel and the remote config need this context; nothing else starts them.
        ChannelInfoLoader.getInstance().init(this.context);
        SettingsManager.getInstance().init(this.context);
        // The device-fingerprint module uploads through the store SDK; ConfigManager2.getFingerCode asks it for the token.
        FingerprintManager.getInstance().start(this.context, new FingerLogDelegate(this.context));
    }

    @Override
    public void registerSecretary(Context context, SecretaryHandler handler) {
        // A null handler throws. Otherwise the handler is told at once that the feature is off,
        // with code 4.
        if (handler == null) {
            throw new RuntimeException(decode(268, 299, -29788));
        }
        handler.onSecretaryEnable(false, 4);
    }

    @Override
    public void reportOrder(String orderId) {
        // Unlike reportOrders, this throws rather than returning when no miss-order handler is
        // registered. With one, it posts a StringTask and reports an event.
        if (missOrderHandler == null) {
            throw new RuntimeException(decode(340, 387, -29093));
        }
        postToMain(new StringTask(this, orderId));
        EventReporter.report(context, decode(335, 339, -17347), decode(339, 340, -25994));
    }

    @Override
    public void exit(Activity activity, VivoExitCallback callback) {
        // With a null activity or callback nothing happens and the callback is never told.
        if (activity != null && callback != null) {
            // A modal two-button dialog: setCancelable(false) blocks the back key and
            // setCanceledOnTouchOutside(false) blocks outside taps, so the user must pick. The
            // negative button goes to ExitCancelListener and the positive one to
            // ExitDialogListener.
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(decode(162, 171, -31549))
                    .setNegativeButton(decode(171, 173, -26756), new ExitCancelListener(this, callback))
                    .setPositiveButton(decode(173, 177, -29513), new ExitDialogListener(this, callback)).setCancelable(false).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
    }

    @Override
    public void fillRealName(Activity activity, FillRealNameCallback callback) {
        // Reports status 5 as an event and passes the same 5 to the callback synchronously, with
        // no UI. It uses the stored context, so the event's context is null before init.
        EventReporter.report(context, decode(120, 123, -27402), String.valueOf(5));
        callback.onRealNameStatus(5);
    }

    @Override
    public void getVibrateStatus(VibrateStatusCallback callback) {
        // Answers synchronously with the fixed status 3.
        callback.onReceivedVibrateStatus(3);
    }

    private void postToMain(Runnable runnable) {
        // Before init creates the handler, the runnable is dropped without error, so ListTask and
        // StringTask would never run.
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void getCommunityStatus(VivoCommunityCallback callback) {
        // Always answers false with two empty strings, synchronously on the caller's thread.
        callback.onCommunityResult(false, "", "");
    }

    @Override
    public void openPage(Activity activity) {
        // Starts the chain ActivityTask → UiThreadCallback → ReportTask, which ends with
        // PayRouter.startPage on the UI thread once TaskManager calls onReady.
        TaskExecutor.execute(new ActivityTask(this, activity));
    }

    @Override
    public void jumpToGameCenter(Activity activity) {
        // Builds five parameters, two of them the caller's package name, and passes them with a
        // stored target string and the package name to JumpUtils.
        HashMap map = new HashMap<>();
        map.put(decode(0, 6, 32608), decode(6, 7, 23776));
        map.put(decode(7, 13, 31928), activity.getPackageName());
        map.put(decode(13, 20, 19652), activity.getPackageName());
        map.put(decode(20, 26, 30971), decode(26, 29, 31831));
        map.put(decode(29, 41, 24299), decode(41, 44, 32677));
        JumpUtils.jumpToGameCenter(activity, decode(44, 77, 18914), activity.getPackageName(), map);
    }

    @Override
    public void payDirect(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        // Only writes a log line; the pay callback is never invoked.
        LogUtils.log(decode(77, 89, 21794), decode(89, 120, 22025));
    }

    @Override
    public void login(Activity activity, VivoAccountCallback callback) {
        PayRouter.getInstance().login(activity, callback);
    }

    @Override
    public void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        // Checks the stored context because the manager is built from it. The context argument is
        // not used.
        if (this.context == null) {
            throw new RuntimeException(decode(245, 268, -31539));
        }
        // Each call replaces any earlier manager, and PayManager's miss-order handling is switched
        // on with it.
        missOrderHandler = new MissOrderManager(this.context, handler);
        PayManager.getInstance().setMissOrderEnabled(true);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo info) {
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback) {
        // Answers at once with result code -11 and a null second argument; the recharge info is
        // not used.
        callback.onVivoPayResult(-11, null);
    }

    @Override
    public PluginInfo getAccountInfo(String id) {
        // The id argument is ignored; PayRouter supplies the account.
        return PayRouter.getInstance().getAccountInfo();
    }

    @Override
    public void invoke(Context context, String type, String data, VivoCallback callback) {
    }

    @Override
    public void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        PayManager.getInstance().pay(activity, info, callback);
    }

    // strings are stored XOR-encoded and decoded on use
    private static String decode(int start, int end, int key) {
        // Each char is encodedStrings[start + i] XOR key, narrowed to 16 bits. Ranges are
        // half-open, so decode(387, 388, k) yields exactly one character.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Call sites slice this table by fixed index ranges, each with its own key, so inserting or
     * removing an entry shifts every later string.
     */
    private static short[] encodedStrings = {32522, 32575, 32532, 32537, 32528, 32517, 23761, 31948, 31975, 31966, 31946, 31959, 31957, 19636, 19631, 19619, 19594, 19621, 19625, 19617, 30868, 30857, 30866, 30876, 30866, 30869, 31855, 31843, 31846, 24222, 24197, 24194, 24196, 24197, 24244, 24196, 24217, 24194, 24204, 24194, 24197, 32660, 32660, 32669, 18836, 18827, 18836, 18829, 18821, 18819, 18831, 18823, 18904, 18893, 18893, 18821, 18819, 18831, 18823, 18892, 18836, 18827, 18836, 18829, 18892, 18817, 18829, 18831, 18893, 18829, 18834, 18823, 18828, 18824, 18839, 18831, 18834, 21877, 21831, 21824, 21857, 21837, 21836, 21836, 21831, 21825, 21846, 21837, 21840, 22137, 22120, 22128, 22110, 22112, 22141, 22113, 22113, 22118, 22117, 22125, 22053, 22057, 22140, 22119, 22138, 22140, 22137, 22137, 22118, 22139, 22141, 22057, 22118, 22137, 22124, 22139, 22120, 22141, 22118, 22139, -27452, -27451, -27456, -18294, -18248, -18241, -18274, -18254, -18253, -18253, -18248, -18242, -18263, -18254, -18257, -29952, -29935, -29943, -29917, -29927, -29929, -29922, -29860, -29872, -29947, -29922, -29949, -29947, -29952, -29952, -29921, -29950, -29948, -29872, -29921, -29952, -29931, -29950, -29935, -29948, -29921, -29950, -851, -8359, 3394, 5315, -10951, -5381, -6452, -12076, 31708, -15190, -1292, -2855, 1811, 7351, -8883, -17823, -17794, -17813, -17824, -17817, -17814, -29258, -29271, -29258, -29265, -29260, -29265, -29269, -29275, -29266, -31478, -31466, -31466, -31470, -31471, -31400, -31411, -31411, -31465, -31471, -31472, -31471, -31461, -31471, -31480, -31475, -31477, -31476, -31466, -31412, -31468, -31477, -31468, -31475, -31412, -31487, -31475, -31473, -31412, -31487, -31476, -31411, -31472, -31481, -31485, -31474, -31444, -31485, -31473, -31481, -31453, -31465, -31466, -31478, -31411, -31477, -31471, -31453, -31465, -31466, -31478, -31481, -31482, -31616, -31560, -31554, -31559, -31507, -31570, -31572, -31583, -31583, -31507, -31580, -31581, -31580, -31559, -31586, -31575, -31578, -31507, -31573, -31580, -31553, -31554, -31559, -29705, -29759, -29753, -29738, -29759, -29744, -29755, -29738, -29731, -29711, -29750, -29738, -29759, -29755, -29760, -29716, -29755, -29750, -29760, -29752, -29759, -29738, -29820, -29750, -29749, -29744, -29820, -29750, -29743, -29752, -29752, -31022, -31019, -31040, -31021, -31019, -30987, -31032, -31028, -31036, -32407, -32409, -32389, -29638, -29637, -29645, -17823, -17802, -17797, -17822, -17806, -30443, -30443, 7272, -29888, -29857, -29888, -29863, -5763, -5108, -4684, -15045, -4583, -6089, -8110, -9815, 3019, -17404, -17395, -17393, -17403, -26041, -29162, -29138, -29144, -29137, -29061, -29128, -29126, -29129, -29129, -29061, -29143, -29122, -29124, -29134, -29144, -29137, -29122, -29143, -29164, -29143, -29121, -29122, -29143, -29175, -29122, -29144, -29138, -29129, -29137, -29154, -29139, -29122, -29131, -29137, -29165, -29126, -29131, -29121, -29129, -29122, -29143, -29061, -29123, -29134, -29143, -29144, -29137, -27048, -17768, -17775, -17774, -17775, -31129, -32405};
}
