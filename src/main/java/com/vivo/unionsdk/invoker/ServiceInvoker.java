/*
 * Binds to an external plugin service over AIDL and holds the connection state shared with its
 * helpers in this package. execute launches the plugin activity when AppUtils reports the app is
 * not running, then posts a BindRetryTask 100 ms later on the main looper;
 * InvokerServiceConnection finishes registration once the bind succeeds. connectWithRetry launches
 * the activity at most once per retry cycle and calls bindService up to three times before
 * reporting code 3 to the callback. sendCommand stores a command that the connection sends only
 * when it is replaying state after a disconnect.
 */
package com.vivo.unionsdk.invoker;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.LogUtils;

/**
 * Inter-process communication invoker (AIDL mode)
 * Handles service connection and communication with the service process
 */
public class ServiceInvoker extends BaseInvoker {

    private static short[] encodedChars = {
        -24615, -24619, -24617, -24684, -24628, -24621, -24628, -24619, -24684, -24630, -24618, -24625,
        -24611, -24621, -24620, -24684, -24613, -24621, -24610, -24618, -24684, -24631, -24609, -24632,
        -24628, -24621, -24615, -24609, -28698, -28694, -28696, -28757, -28685, -28692, -28685, -28694,
        -28757, -28682, -28703, -28690, -28683, -28695, -28688, -28702, -28692, -28693, -22757, -22761,
        -22763, -22698, -22770, -22767, -22770, -22761, -22698, -22773, -22756, -22765, -22776, -22764,
        -22771, -22753, -22767, -22762, -29577, -29573, -29575, -29638, -29598, -29571, -29598, -29573,
        -29638, -29596, -29576, -29599, -29581, -29571, -29574, -29638, -29579, -29571, -29584, -29576,
        -29638, -29608, -29573, -29581, -29571, -29574, -29611, -29577, -29577, -29603, -29574, -29582,
        -29573, -29625, -29583, -29594, -29598, -29571, -29577, -29583, -24179, -24191, -24189, -24128,
        -24168, -24185, -24168, -24191, -24128, -24163, -24182, -24187, -24162, -24190, -24165, -24183,
        -24185, -24192, -29361, -29373, -29375, -29438, -29350, -29371, -29350, -29373, -29438, -29345,
        -29368, -29369, -29348, -29376, -29351, -29365, -29371, -29374, -29438, -29361, -29373, -29346,
        -29367, -29438, -29361, -29373, -29375, -29348, -29351, -29374, -29361, -29352, -29371, -29373,
        -29374, -29345, -29438, -29363, -29361, -29352, -29371, -29350, -29371, -29352, -29355, -29438,
        -29316, -29351, -29376, -29376, -29331, -29361, -29352, -29371, -29350, -29371, -29352, -29355,
        -24518, -24563, -24574, -24515, -24570, -24536, -24551, -24574, -24544, -24569, -24545, -24570,
        -24574, -24564, -24549, -24208, -24193, -24219, -24200, -24255, -24220, -24195, -24195, -24252,
        -24223, -24271, -24200, -24222, -24271, -24201, -24208, -24200, -24195, -24204, -24203, -26947,
        -26998, -27003, -26950, -27007, -26961, -26978, -27003, -26969, -27008, -26984, -27007, -27003,
        -26997, -26980, -24772, -24831, -24806, -24804, -24823, -24819, -24816, -24810, -24809, -24747,
        -24743, -24804, -24743, -24764, -24743, -26609, -26568, -26569, -26616, -26573, -26595, -26580,
        -26569, -26603, -26574, -26582, -26573, -26569, -26567, -26578, -28592, -28601, -28607, -28595,
        -28596, -28596, -28601, -28607, -28586, -28670, -28592, -28601, -28593, -28595, -28586, -28601,
        -28670, -28591, -28601, -28592, -28588, -28601, -28592, -28660, -28660, -28670, -28607, -28595,
        -28593, -28593, -28605, -28596, -28602, -28670, -28641, -28670
    };

    ExecuteServiceAIDL service;
    /**
     * Number of bind attempts in the current retry cycle; connectWithRetry increments it and
     * resets it to 0 when the cycle ends.
     */
    int retryCount;
    /**
     * True once launchPluginApp has started the activity in this cycle, so retries do not launch
     * it again.
     */
    boolean activityStarted = false;
    int clientVersion = 0;
    /**
     * Set by onServiceDisconnected and cleared at the end of onServiceConnected.
     */
    boolean needsReconnect = false;
    /**
     * Replayed and then nulled by InvokerServiceConnection on a reconnect.
     */
    BaseCommand pendingCommand = null;
    /**
     * A single connection object is reused for every bindService call, so all bind results reach
     * the same InvokerServiceConnection; each stub holds this invoker.
     */
    private ServiceConnection connection = new InvokerServiceConnection(this);
    IClient clientStub = new ClientCallbackStub(this);
    IAccountCallBack accountCallback = new AccountCallbackStub(this);
    IPayAndRechargeCallBack payCallback = new PayAndRechargeCallbackStub(this);
    ISinglePayCallBack singlePayCallback = new SinglePayCallbackStub(this);
    Handler handler;

    public ServiceInvoker(Context context, String appKey, int clientType, int clientVersion,
                          InvokerInitCallback initCallback) {
        super(context, appKey, clientType, initCallback);
        this.clientVersion = clientVersion;
        handler = new Handler(context.getMainLooper());
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context; activityStarted
     * becomes true only if startActivity does not throw, and a failure is only logged.
     */
    private void launchPluginApp() {
        try {
            android.content.Intent intent = new android.content.Intent();
            intent.setComponent(new android.content.ComponentName(
                    decode(104, 122, -24082), decode(122, 180, -29396)));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            activityStarted = true;
        } catch (Exception e) {
            LogUtils.e(decode(180, 195, -24471), decode(195, 215, -24303));
        }
    }

    public boolean isVersionBelow620() {
        return clientVersion < 620;
    }

    /**
     * Builds an explicit intent with action, package and component; BIND_AUTO_CREATE creates the
     * service if needed. The returned boolean only says whether binding was started; the binder
     * arrives later in onServiceConnected.
     */
    final boolean bindPluginService() {
        android.content.Intent intent = new android.content.Intent(decode(0, 28, -24646));
        intent.setPackage(decode(28, 46, -28795));
        intent.setComponent(new android.content.ComponentName(
                decode(46, 64, -22664), decode(64, 104, -29676)));
        return context.bindService(intent, connection, android.content.Context.BIND_AUTO_CREATE);
    }

    /**
     * Trace from retryCount 0: the first failed bind makes it 1, the recursive call makes it 2,
     * then 3; because 3 is not below 3, the counters reset and the callback receives 3. Also
     * called by BindRetryTask and after a RemoteException during registration.
     */
    final void connectWithRetry() {
        if (!activityStarted) {
            launchPluginApp();
        }
        retryCount++;
        boolean bound = bindPluginService();
        if (bound) {
            // Resetting on success lets a later failure start a fresh cycle of three attempts and
            // launch the activity again.
            activityStarted = false;
            retryCount = 0;
        } else if (retryCount < 3) {
            connectWithRetry();
        } else {
            activityStarted = false;
            retryCount = 0;
            if (callback != null) {
                callback.onInvokerInitFinished(3);
            }
        }
    }

    public void registerClient(int type) {
        try {
            this.type = type;
            // type is updated before the call; if no service is connected the call throws, and the
            // exception is only logged.
            service.registerClient(clientStub, context.getPackageName(), appKey, this.type, 4650);
        } catch (Exception e) {
            LogUtils.e(decode(215, 230, -26898), decode(230, 245, -24711) + e);
        }
    }

    public void sendCommand(BaseCommand command) {
        LogUtils.d(decode(245, 260, -26532), decode(260, 296, -28638) + command);
        // The command is stored before binding so that the replay branch of onServiceConnected can
        // send it.
        pendingCommand = command;
        connectWithRetry();
    }

    public boolean isVersionBelow5300() {
        return clientVersion < 5300;
    }

    @Override
    public void execute() {
        // Sets the log level globally to INFO for every LogUtils caller.
        LogUtils.setLevel(LogUtils.LogLevel.INFO);
        if (!AppUtils.isAppRunning()) {
            launchPluginApp();
        }
        // Binding runs 100 ms later on the main looper, after the optional activity launch.
        handler.postDelayed(new BindRetryTask(this), 100L);
    }

    public boolean isVersionBelow600() {
        return clientVersion < 600;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public ExecuteServiceAIDL getService() {
        return service;
    }
}
