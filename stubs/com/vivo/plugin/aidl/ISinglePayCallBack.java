/*
 * Stand-in for the AIDL callback of the store's client app for single-payment results, registered by client
 * versions below 600 (its .aidl is not in the sources). The SDK calls none of its methods and no
 * caller shows one, so it declares none; hand-written Binder stub.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ISinglePayCallBack extends IInterface {
    abstract class Stub extends Binder implements ISinglePayCallBack {
        static final String DESCRIPTOR = "com.vivo.plugin.aidl.ISinglePayCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
