package com.vivo.unionsdk.invoker;

import com.vivo.plugin.aidl.ISinglePayCallBack;

/**
 * The single-payment callback that ServiceInvoker registers with client versions below 600; the client
 * calls nothing on it that the SDK handles.
 */
class SinglePayCallbackStub extends ISinglePayCallBack.Stub {
    final ServiceInvoker invoker;

    SinglePayCallbackStub(ServiceInvoker serviceInvoker) {
        this.invoker = serviceInvoker;
    }
}
