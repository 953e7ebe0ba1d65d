/*
 * Stand-in for the AIDL callback of the store's client app for account results (sign-in, sign-out), registered by client
 * versions below 600 (its .aidl is not in the sources). The SDK calls none of its methods and no
 * caller shows one, so it declares none; hand-written Binder stub.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAccountCallBack extends IInterface {
    abstract class Stub extends Binder implements IAccountCallBack {
        static final String DESCRIPTOR = "com.vivo.plugin.aidl.IAccountCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
