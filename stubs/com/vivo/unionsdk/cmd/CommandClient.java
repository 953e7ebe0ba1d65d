/*
 * Stand-in for the link to the store's client app (a separate app that the SDK sends commands to
 * over its AIDL service). When ServiceInvoker has bound the client app's service (under tests: the
 * stand-in client, com.vivo.plugin.aidl.StandInClientService) a command goes to it as its code and
 * its parameters in a JSON object; while the link is down after a break the command waits for the
 * next bind; without a client app the command fails to be delivered (false) and is logged. Commands
 * the client app sends back go, on the main thread, to the SDK's handler (Callback) for their code.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.unionsdk.invoker.BaseInvoker;
import com.vivo.unionsdk.invoker.ServiceInvoker;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommandClient {
    private static final CommandClient INSTANCE = new CommandClient();
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    /** The handler for the commands of the callback's code that the client app sends. */
    public synchronized void register(Callback callback) {
        callbacks.put(callback.getCode(), callback);
    }

    /** Sends the command for the package to the client app; false when there is no link to one. */
    public boolean sendCommandToServer(String packageName, BaseCommand command) {
        BaseInvoker invoker = ConfigManager2.getInstance().getInvoker();
        if (invoker instanceof ServiceInvoker) {
            ServiceInvoker serviceInvoker = (ServiceInvoker) invoker;
            ExecuteServiceAIDL service = serviceInvoker.getService();
            if (service == null) {
                // bound again, then sent with the replayed state (InvokerServiceConnection)
                serviceInvoker.sendCommand(command);
                return true;
            }
            try {
                service.doCommand(packageName, command.getCode(), new JSONObject(command.getParams()).toString());
                return true;
            } catch (RemoteException | RuntimeException e) {
                LogUtils.e("CommandClient", "command " + command.getCode() + " not delivered", e);
                return false;
            }
        }
        LogUtils.w("CommandClient", "no store client app: command " + command.getCode() + " for "
                + packageName + " not delivered");
        return false;
    }

    /** A command from the client app: run by the handler for its code, on the main thread. */
    public void onReceiveServerCommand(int code, String params, boolean result) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(code);
        }
        Context context = ConfigManager2.getInstance().getContext();
        if (callback == null || context == null) {
            LogUtils.w("CommandClient", "no handler for the client app's command " + code);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.exec(context, params, result));
    }
}
