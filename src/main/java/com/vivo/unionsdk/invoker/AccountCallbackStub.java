package com.vivo.unionsdk.invoker;

import com.vivo.plugin.aidl.IAccountCallBack;

/**
 * The account callback that ServiceInvoker registers with client versions below 600; the client
 * calls nothing on it that the SDK handles.
 */
class AccountCallbackStub extends IAccountCallBack.Stub {
    final ServiceInvoker invoker;

    AccountCallbackStub(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }
}
