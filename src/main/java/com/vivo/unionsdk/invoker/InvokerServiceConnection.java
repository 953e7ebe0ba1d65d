/*
 * Receives bind results for ServiceInvoker and writes directly into its package-visible fields
 * service, needsReconnect and pendingCommand. On connect it wraps the binder and registers with
 * the remote service using one of two protocols chosen by clientVersion. It then either reports
 * init result 0 through the invoker's callback or, if an earlier disconnect set needsReconnect,
 * replays state: a reconnect command, a login-state restore built from PluginRegistry, and any
 * pending command. On disconnect it clears the service, marks needsReconnect and resets
 * ConfigManager2.
 */
package com.vivo.unionsdk.invoker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.utils.LogUtils;

class InvokerServiceConnection implements ServiceConnection {

    private static short[] encodedChars = {
            -21409, -21400, -21401, -21416, -21405, -21427, -21380, -21401, -21435, -21406, -21382, -21405,
            -21401, -21399, -21378, -20767, -20768, -20771, -20757, -20740, -20744, -20761, -20755, -20757,
            -20787, -20767, -20768, -20768, -20757, -20755, -20742, -20757, -20758, -20830, -20818, -20765,
            -20793, -20739, -20772, -20757, -20755, -20767, -20768, -20768, -20757, -20755, -20742, -20818,
            -20813, -20818, -18528, -18537, -18536, -18521, -18532, -18510, -18557, -18536, -18502, -18531,
            -18555, -18532, -18536, -18538, -18559, -24050, -24049, -24014, -24060, -24045, -24041, -24056,
            -24062, -24060, -24030, -24050, -24049, -24049, -24060, -24062, -24043, -24060, -24059, -23987,
            -23999, -24051, -24050, -24058, -24056, -24049, -23999, -24050, -24047, -24056, -24059, -23972,
            -17510, -17491, -17502, -17507, -17498, -17528, -17479, -17502, -17536, -17497, -17473, -17498,
            -17502, -17492, -17477, -22758, -22757, -22746, -22768, -22777, -22781, -22756, -22762, -22768,
            -22730, -22758, -22757, -22757, -22768, -22762, -22783, -22768, -22767, -22695, -22699, -22779,
            -22777, -22783, -22699, -22758, -22779, -22756, -22767, -22712, -22080, -22025, -22024, -22073,
            -22020, -22062, -22045, -22024, -22054, -22019, -22043, -22020, -22024, -22026, -22047, -26359,
            -26360, -26315, -26365, -26348, -26352, -26353, -26363, -26365, -26331, -26359, -26360, -26360,
            -26365, -26363, -26350, -26365, -26366, -26294, -26298, -26316, -26365, -26357, -26359, -26350,
            -26365, -26333, -26338, -26363, -26365, -26346, -26350, -26353, -26359, -26360, -26298, -26348,
            -26365, -26363, -26359, -26360, -26360, -26365, -26363, -26350, -26318, -26359, -26315, -26365,
            -26348, -26352, -26365, -26348, -26298, -26357, -26321, -26347, -26315, -26354, -26359, -26351,
            -26314, -26349, -26358, -26358, -26329, -26363, -26350, -26353, -26352, -26353, -26350, -26337,
            -26298, -26277, -26298, -21376, -21364, -21311, -21250, -21303, -21288, -21282, -21291, -21265,
            -21309, -21287, -21310, -21288, -21364, -21359, -21364, -20767, -20778, -20775, -20762, -20771,
            -20749, -20798, -20775, -20741, -20772, -20796, -20771, -20775, -20777, -20800, -18549, -18550,
            -18505, -18559, -18538, -18542, -18547, -18553, -18559, -18528, -18547, -18537, -18553, -18549,
            -18550, -18550, -18559, -18553, -18544, -18559, -18560, -18488, -18492, -18550, -18555, -18551,
            -18559, -18492, -18471, -18492
    };
    final ServiceInvoker invoker;

    InvokerServiceConnection(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The wrapped interface is stored before registration because the calls below go through
        // invoker.service.
        invoker.service = ExecuteServiceAIDL.Stub.asInterface(iBinder);
        try {
            // Example: clientVersion 599 uses registerCallBack with the separate account, pay and
            // single-pay stubs and the current screen orientation; 600 and above register the
            // single IClient stub with appKey, type and the constant 4650, which
            // ServiceInvoker.registerClient also passes, and then call registerProcessDeath with a
            // new Binder.
            if (invoker.clientVersion < 600) {
                invoker.service.registerCallBack(
                        invoker.context.getPackageName(),
                        invoker.accountCallback,
                        invoker.payCallback,
                        invoker.context.getResources().getConfiguration().orientation,
                        invoker.singlePayCallback);
            } else {
                invoker.service.registerClient(invoker.clientStub, invoker.context.getPackageName(),
                        invoker.appKey, invoker.type, 4650);
                invoker.service.registerProcessDeath(new Binder(), invoker.context.getPackageName());
            }
        } catch (RemoteException e) {
            // On a RemoteException the callback is not notified and needsReconnect keeps its
            // value; connectWithRetry binds again and the method returns early.
            LogUtils.e(decode(140, 155, -22125),
                    decode(155, 231, -26266) + invoker.activityStarted +
                            decode(231, 247, -21332) + invoker.retryCount);
            invoker.connectWithRetry();
            e.printStackTrace();
            return;
        }

        LogUtils.d(decode(0, 15, -21492), decode(15, 50, -20850) + invoker.needsReconnect);

        // needsReconnect is false on the first connection, so the callback gets 0; after a
        // disconnect the invoker replays state instead and the callback is not called.
        if (!invoker.needsReconnect) {
            invoker.callback.onInvokerInitFinished(0);
        } else {
            ConfigManager2.getInstance().updateState(0);
            CommandClient.getInstance().sendCommandToServer(invoker.context.getPackageName(),
                    new ClientReconnectRemoteCommand());

            // The restore command is sent only when the registry knows this package; if the entry
            // references another package that is also found, that parent's info is attached to the
            // same command.
            PluginInfo pluginInfo = PluginRegistry.getInstance().findByPackage(invoker.context.getPackageName());

            if (pluginInfo != null) {
                LogUtils.w(decode(50, 65, -18445), decode(65, 96, -23967) + pluginInfo.getPkgName());
                RestoreLoginStateCommand restoreCmd = new RestoreLoginStateCommand();
                restoreCmd.setCommandPrams(pluginInfo);

                if (pluginInfo.hasRefPackage()) {
                    PluginInfo parentInfo = PluginRegistry.getInstance().findById(pluginInfo.getRefPackage());
                    if (parentInfo != null) {
                        LogUtils.w(decode(96, 111, -17463), decode(111, 140, -22667) + parentInfo.getPkgName());
                        restoreCmd.addParentParam(parentInfo);
                    }
                }

                CommandClient.getInstance().sendCommandToServer(invoker.context.getPackageName(), restoreCmd);
            }

            // The pending command is cleared once sent, so it is not sent again on a later
            // reconnect.
            if (invoker.pendingCommand != null) {
                CommandClient.getInstance().sendCommandToServer(invoker.context.getPackageName(),
                        invoker.pendingCommand);
                invoker.pendingCommand = null;
            }
        }
        // Cleared on both branches, so the next connection reports init again unless
        // onServiceDisconnected sets the flag first.
        invoker.needsReconnect = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtils.d(decode(247, 262, -20814), decode(262, 292, -18460) + componentName);
        invoker.service = null;
        // Setting this flag is what makes the next onServiceConnected take the replay branch.
        invoker.needsReconnect = true;
        ConfigManager2.getInstance().reset();
    }
}
