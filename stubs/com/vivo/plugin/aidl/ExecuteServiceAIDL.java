/*
 * Stand-in for the AIDL service interface of the store's client app (its .aidl is not in the
 * sources): the SDK registers its callbacks with it and sends it commands. Hand-written Binder
 * stub; descriptor and transaction codes are this project's own, so it talks only to the stand-in
 * client (StandInClientService). doCommand is the one member no caller names: CommandClient needs
 * a way to hand a command to the bound service.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExecuteServiceAIDL extends IInterface {
    void registerCallBack(String packageName, IAccountCallBack account, IPayAndRechargeCallBack pay,
                          int orientation, ISinglePayCallBack singlePay) throws RemoteException;

    void registerClient(IClient client, String packageName, String appKey, int type, int sdkVersion)
            throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    void doCommand(String packageName, int code, String params) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        static final String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";
        static final int REGISTER_CALLBACK = FIRST_CALL_TRANSACTION;
        static final int REGISTER_CLIENT = FIRST_CALL_TRANSACTION + 1;
        static final int REGISTER_PROCESS_DEATH = FIRST_CALL_TRANSACTION + 2;
        static final int DO_COMMAND = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ExecuteServiceAIDL ? (ExecuteServiceAIDL) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static IInterface local(IBinder binder, String descriptor) {
            return binder == null ? null : binder.queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < REGISTER_CALLBACK || code > DO_COMMAND) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == REGISTER_CALLBACK) {
                registerCallBack(data.readString(),
                        (IAccountCallBack) local(data.readStrongBinder(), IAccountCallBack.Stub.DESCRIPTOR),
                        (IPayAndRechargeCallBack) local(data.readStrongBinder(), IPayAndRechargeCallBack.Stub.DESCRIPTOR),
                        data.readInt(),
                        (ISinglePayCallBack) local(data.readStrongBinder(), ISinglePayCallBack.Stub.DESCRIPTOR));
            } else if (code == REGISTER_CLIENT) {
                registerClient(IClient.Stub.asInterface(data.readStrongBinder()), data.readString(),
                        data.readString(), data.readInt(), data.readInt());
            } else if (code == REGISTER_PROCESS_DEATH) {
                registerProcessDeath(data.readStrongBinder(), data.readString());
            } else {
                doCommand(data.readString(), data.readInt(), data.readString());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ExecuteServiceAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static IBinder binder(IInterface callback) {
                return callback == null ? null : callback.asBinder();
            }

            @Override
            public void registerCallBack(String packageName, IAccountCallBack account, IPayAndRechargeCallBack pay,
                                         int orientation, ISinglePayCallBack singlePay) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeStrongBinder(binder(account));
                data.writeStrongBinder(binder(pay));
                data.writeInt(orientation);
                data.writeStrongBinder(binder(singlePay));
                call(REGISTER_CALLBACK, data);
            }

            @Override
            public void registerClient(IClient client, String packageName, String appKey, int type, int sdkVersion)
                    throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(binder(client));
                data.writeString(packageName);
                data.writeString(appKey);
                data.writeInt(type);
                data.writeInt(sdkVersion);
                call(REGISTER_CLIENT, data);
            }

            @Override
            public void registerProcessDeath(IBinder token, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(token);
                data.writeString(packageName);
                call(REGISTER_PROCESS_DEATH, data);
            }

            @Override
            public void doCommand(String packageName, int code, String params) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeInt(code);
                data.writeString(params);
                call(DO_COMMAND, data);
            }
        }
    }
}
