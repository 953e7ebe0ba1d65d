/*
 * Stand-in for the store's client app: the separate app whose AIDL service (ExecuteServiceAIDL)
 * the SDK binds to. Not declared in the app's manifest; a test that installs the client app binds
 * it (for example through Robolectric's setComponentNameAndServiceForBindService). It keeps the
 * registrations and commands it receives and answers as a client app does for a user who has not
 * signed in and has not paid:
 * - the licence request (command 50201) gets its result as a report (50202): -500 (open the client
 *   app to sign in) until a test's own signIn call, then the dialog level for "not paid", or the one
 *   for "payment pending" once it has handed out an order for that app and order number;
 * - the game-info command (50203) gets the order to pay for the licence (the reply to 50203).
 * It never answers "paid": a licence is granted only by the pay page's own result. Field names and
 * levels are held encoded in the SDK's classes and read at run time through their decode calls.
 */
package com.vivo.plugin.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInClientService extends Service {
    private static final String PLUGIN = "com.vivo.sdkplugin.";
    private static final String LICENCE_PRICE = "600";

    /** Each registration and command as received: "registerClient <package> <app key> ...", "<code> <params>". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Set<String> ordersHandedOut = ConcurrentHashMap.newKeySet();
    private volatile IClient client;
    private volatile boolean signedIn;

    private final ExecuteServiceAIDL.Stub binder = new ExecuteServiceAIDL.Stub() {
        @Override
        public void registerCallBack(String packageName, IAccountCallBack account, IPayAndRechargeCallBack pay,
                                     int orientation, ISinglePayCallBack singlePay) {
            received.add("registerCallBack " + packageName + " " + orientation);
        }

        @Override
        public void registerClient(IClient c, String packageName, String appKey, int type, int sdkVersion) {
            client = c;
            received.add("registerClient " + packageName + " " + appKey + " " + type + " " + sdkVersion);
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) {
            received.add("registerProcessDeath " + packageName);
        }

        @Override
        public void doCommand(String packageName, int code, String params) throws RemoteException {
            received.add(code + " " + params);
            try {
                answer(code, new JSONObject(params));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A test's own call: the user signs in at the client app. */
    public void signIn() {
        signedIn = true;
    }

    private void answer(int code, JSONObject params) throws JSONException, RemoteException {
        IClient to = client;
        if (to == null) {
            return;
        }
        String appId = params.optString(hidden("auth.PluginAuthHandler", 54, 57, -31032));
        String cpOrderNo = params.optString(hidden("auth.PluginAuthHandler", 57, 62, -27167));
        if (code == 50201) {
            String level = !signedIn ? "-500" : ordersHandedOut.contains(appId + "/" + cpOrderNo)
                    ? hidden("auth2.AuthDialog", 147, 148, -26656) : hidden("auth2.AuthDialog", 146, 147, -29217);
            JSONObject report = new JSONObject();
            report.put(hidden("callback.ReportCallback", 0, 19, -285), level);
            report.put(hidden("callback.ReportCallback", 19, 38, -8609), level);
            to.doCommandCallback(50202, report.toString());
        } else if (code == 50203) {
            ordersHandedOut.add(appId + "/" + cpOrderNo);
            String pay = "callback.PayCallback";
            JSONObject order = new JSONObject();
            order.put(hidden(pay, 0, 10, -30121), hidden(pay, 83, 84, -32001));
            order.put(hidden(pay, 84, 89, -32329), appId);
            order.put(hidden(pay, 89, 102, -29330), cpOrderNo);
            order.put(hidden(pay, 102, 113, -28209), "licence");
            order.put(hidden(pay, 113, 124, -24956), "licence " + appId);
            order.put(hidden(pay, 124, 135, -27522), LICENCE_PRICE);
            to.doCommandCallback(50203, order.toString());
        }
    }

    private static String hidden(String className, int start, int end, int key) {
        try {
            Method decode = Class.forName(PLUGIN + className).getDeclaredMethod("decrypt", int.class, int.class, int.class);
            decode.setAccessible(true);
            return (String) decode.invoke(null, start, end, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
