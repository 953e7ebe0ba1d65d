package com.vivo.unionsdk.invoker;

import com.vivo.plugin.aidl.IClient;
import com.vivo.unionsdk.cmd.CommandClient;

/**
 * Binder stub that receives command callbacks from the service process.
 * Dispatches incoming server commands to the CommandClient.
 */
class ClientCallbackStub extends IClient.Stub {

    /**
     * Kept for a link to its owner; doCommandCallback does not use it.
     */
    final ServiceInvoker invoker;

    ClientCallbackStub(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }

    @Override
    public void doCommandCallback(int commandCode, String params) {
        CommandClient.getInstance().onReceiveServerCommand(commandCode, params, true);
    }
}
