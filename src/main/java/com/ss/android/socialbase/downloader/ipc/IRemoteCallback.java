/*
 * Defines a one-method binder callback that passes an IRemoteQueue binder to the other side and
 * gets a boolean back. Stub is the receiving end. Its constructor registers it under a descriptor,
 * and onTransact turns transaction 1 into a call of the abstract onTaskQueueReady. Proxy2 is the
 * calling end: it packs the queue's binder into a Parcel, sends transaction 1 and reads the int
 * reply as the boolean. asInterface picks between the two, and every descriptor string is rebuilt
 * at run time by decode from a per-class table.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {

    /**
     * The result crosses the binder as an int, 1 for true and 0 for false, and the proxy reads any
     * nonzero value as true.
     */
    boolean onTaskQueueReady(IRemoteQueue remoteQueue) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCallback {
        /**
         * Table read by decode; each descriptor is a slice of it XORed with a per-call key, and
         * the constructor, asInterface and onTransact each use their own slice and key.
         */
        private static short[] encodedChars = {7271, 7275, 7273, 7210, 7287, 7287, 7210, 7269, 7274, 7264, 7286, 7275, 7277, 7264, 7210, 7287, 7275, 7271, 7277, 7269, 7272, 7270, 7269, 7287, 7265, 7210, 7264, 7275, 7283, 7274, 7272, 7275, 7269, 7264, 7265, 7286, 7210, 7264, 7265, 7284, 7265, 7274, 7264, 7210, 7245, 7232, 7275, 7283, 7274, 7272, 7275, 7269, 7264, 7234, 7275, 7286, 7270, 7277, 7264, 7264, 7265, 7274, 7237, 7277, 7264, 7272, 7244, 7269, 7274, 7264, 7272, 7265, 7286, 8202, 8198, 8196, 8263, 8218, 8218, 8263, 8200, 8199, 8205, 8219, 8198, 8192, 8205, 8263, 8218, 8198, 8202, 8192, 8200, 8197, 8203, 8200, 8218, 8204, 8263, 8205, 8198, 8222, 8199, 8197, 8198, 8200, 8205, 8204, 8219, 8263, 8205, 8204, 8217, 8204, 8199, 8205, 8263, 8224, 8237, 8198, 8222, 8199, 8197, 8198, 8200, 8205, 8239, 8198, 8219, 8203, 8192, 8205, 8205, 8204, 8199, 8232, 8192, 8205, 8197, 8225, 8200, 8199, 8205, 8197, 8204, 8219, -10120, -10124, -10122, -10187, -10136, -10136, -10187, -10118, -10123, -10113, -10135, -10124, -10126, -10113, -10187, -10136, -10124, -10120, -10126, -10118, -10121, -10119, -10118, -10136, -10114, -10187, -10113, -10124, -10132, -10123, -10121, -10124, -10118, -10113, -10114, -10135, -10187, -10113, -10114, -10133, -10114, -10123, -10113, -10187, -10158, -10145, -10124, -10132, -10123, -10121, -10124, -10118, -10113, -10147, -10124, -10135, -10119, -10126, -10113, -10113, -10114, -10123, -10150, -10126, -10113, -10121, -10157, -10118, -10123, -10113, -10121, -10114, -10135, -9696, -9684, -9682, -9619, -9680, -9680, -9619, -9694, -9683, -9689, -9679, -9684, -9686, -9689, -9619, -9680, -9684, -9696, -9686, -9694, -9681, -9695, -9694, -9680, -9690, -9619, -9689, -9684, -9676, -9683, -9681, -9684, -9694, -9689, -9690, -9679, -9619, -9689, -9690, -9677, -9690, -9683, -9689, -9619, -9718, -9721, -9684, -9676, -9683, -9681, -9684, -9694, -9689, -9723, -9684, -9679, -9695, -9686, -9689, -9689, -9690, -9683, -9726, -9686, -9689, -9681, -9717, -9694, -9683, -9689, -9681, -9690, -9679};

        /**
         * A null binder gives null. queryLocalInterface returns the object attached in this
         * process under a matching descriptor, and such an IRemoteCallback is returned directly
         * with no Parcel marshalling; anything else, including a remote binder, is wrapped in a
         * new Proxy2.
         */
        public static IRemoteCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decode(73, 146, 8297));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteCallback)) {
                return new Proxy2(iBinder);
            }
            return (IRemoteCallback) queryLocalInterface;
        }

        /**
         * Code 1 is the only method call, 1598968902 (IBinder.INTERFACE_TRANSACTION) answers a
         * descriptor query with a string, and any other code goes to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(decode(146, 219, -10213));
                return true;
            }
            // Throws SecurityException unless the caller's token equals this descriptor, and
            // consumes the token so the binder read below starts at the argument.
            data.enforceInterface(decode(219, 292, -9661));
            // A null binder from the caller becomes a null queue, because
            // IRemoteQueue.Stub.asInterface returns null for null.
            boolean ready = onTaskQueueReady(IRemoteQueue.Stub.asInterface(data.readStrongBinder()));
            // This header must come before the result so the proxy's readException finds no
            // exception and then reads the int.
            reply.writeNoException();
            reply.writeInt(ready ? 1 : 0);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller side used when the callback sits behind a remote binder; each call is a blocking
         * transaction on mRemote with its own pair of parcels.
         */
        private static class Proxy2 implements IRemoteCallback {
            private static short[] encodedChars = {4747, 4743, 4741, 4806, 4763, 4763, 4806, 4745, 4742, 4748, 4762, 4743, 4737, 4748, 4806, 4763, 4743, 4747, 4737, 4745, 4740, 4746, 4745, 4763, 4749, 4806, 4748, 4743, 4767, 4742, 4740, 4743, 4745, 4748, 4749, 4762, 4806, 4748, 4749, 4760, 4749, 4742, 4748, 4806, 4769, 4780, 4743, 4767, 4742, 4740, 4743, 4745, 4748, 4782, 4743, 4762, 4746, 4737, 4748, 4748, 4749, 4742, 4777, 4737, 4748, 4740, 4768, 4745, 4742, 4748, 4740, 4749, 4762};
            /**
             * Set once by the constructor; asBinder returns it so the proxy can itself be written
             * into a Parcel.
             */
            private IBinder mRemote;

            @Override
            public boolean onTaskQueueReady(IRemoteQueue remoteQueue) throws RemoteException {
                boolean ready = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the receiving Stub checks it with
                    // enforceInterface before it reads the argument.
                    data.writeInterfaceToken(decode(0, 73, 4840));
                    // A null queue is sent as a null binder rather than dereferenced.
                    data.writeStrongBinder(remoteQueue != null ? remoteQueue.asBinder() : null);
                    // Flag 0 makes this a two-way call, so reply is filled when transact returns.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side recorded before the result int is
                    // read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        ready = true;
                    }
                    return ready;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Same routine as Stub.decode over this class's own table, so decode(0, 73, k) yields
             * a 73-character string from entries 0 to 72.
             */
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        }

        /**
         * Attaching the descriptor lets asInterface in the same process get this object back from
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, decode(0, 73, 7172));
        }

        /**
         * Builds i2 - i characters from encodedChars[i] up to encodedChars[i2 - 1], each XORed
         * with i3. For example, decode(73, 146, k) reads 73 entries starting at index 73. An i2
         * below i throws NegativeArraySizeException, and a range past the table throws
         * ArrayIndexOutOfBoundsException.
         */
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
}
