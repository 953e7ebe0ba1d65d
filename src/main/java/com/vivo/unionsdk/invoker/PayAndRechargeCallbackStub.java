package com.vivo.unionsdk.invoker;

import com.vivo.plugin.aidl.IPayAndRechargeCallBack;

/**
 * The pay and recharge callback that ServiceInvoker registers with client versions below 600; the client
 * calls nothing on it that the SDK handles.
 */
class PayAndRechargeCallbackStub extends IPayAndRechargeCallBack.Stub {
    final ServiceInvoker invoker;

    PayAndRechargeCallbackStub(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }
}
