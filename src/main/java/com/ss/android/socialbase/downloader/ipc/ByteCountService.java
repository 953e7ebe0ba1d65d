/*
 * Defines a Binder interface with one method that sends a long to another process and returns an
 * int. A caller turns an IBinder into an instance with Stub.asInterface. It gets the Stub object
 * itself when the binder lives in this process, and a ByteCountProxy otherwise. The proxy writes
 * an interface token and the long, runs transaction code 1 and reads back an int. Stub.onTransact
 * reads those fields in the same order, calls the concrete countBytes and writes the result. The
 * proxy and the stub each decode their string constants from their own short array through
 * decrypt.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ByteCountService extends IInterface{
    /**
     * A concrete Stub subclass implements this in the serving process. Through the proxy, a Binder
     * failure or a rethrown remote exception reaches the caller.
     */
    int countBytes(long value) throws RemoteException;

    abstract class Stub extends Binder implements ByteCountService {

        private static class ByteCountProxy implements ByteCountService {
            /**
             * Binder of the serving side. The constructor sets it, and every transaction and
             * asBinder use it.
             */
            private IBinder remote;

            public int countBytes(long value) throws RemoteException {
                int mid = 0;
                // Both parcels come from Parcel's pool and go back to it in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the stub can check it with enforceInterface before
                    // it reads the long.
                    data.writeInterfaceToken(decrypt(0, 67, 5961));
                    data.writeLong(value);
                    // Flags 0 makes this a blocking two-way call. Code 1 is the one method code
                    // the stub's switch handles besides the interface query.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side recorded. On success it consumes the
                    // no-exception header, so the readInt that follows lines up with the result.
                    reply.readException();
                    mid = reply.readInt();
                    return mid;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            ByteCountProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * decrypt(0, 67, ...) reads entries 0 through 66, so this array must hold at least 67
             * entries.
             */
            private static short[] encodedStrings = new short[]{5930, 5926, 5924, 5991, 5946, 5946, 5991, 5928, 5927, 5933, 5947, 5926, 5920, 5933, 5991, 5946, 5926, 5930, 5920, 5928, 5925, 5931, 5928, 5946, 5932, 5991, 5933, 5926, 5950, 5927, 5925, 5926, 5928, 5933, 5932, 5947, 5991, 5933, 5932, 5945, 5932, 5927, 5933, 5991, 5888, 5898, 5921, 5948, 5927, 5922, 5898, 5927, 5949, 5896, 5920, 5933, 5925, 5898, 5928, 5925, 5930, 5948, 5925, 5928, 5949, 5926, 5947};

            // XOR-decodes the slice [start, end) of encodedStrings with the given key
            private static String decrypt(int start, int end, int key) {
                // The result length is end - start. For example, decrypt(67, 134, k) yields 67
                // chars. An end past the array throws ArrayIndexOutOfBoundsException, and an end
                // below start throws NegativeArraySizeException here.
                char[] charArray = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    // The XOR runs on ints, and the char cast keeps the low 16 bits. Negative keys
                    // and entries therefore give the same result as their unsigned 16-bit forms.
                    charArray[i] = (char) (key ^ encodedStrings[start + i]);
                }
                return new String(charArray);
            }
        }

        public Stub() {
            // Registering here lets queryLocalInterface on this binder return this object, so
            // in-process callers skip parceling.
            attachInterface(this, decrypt(0, 67, 4162));
        }

        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * finds one that implements this interface; otherwise each call builds a new proxy.
         */
        public static ByteCountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(decrypt(67, 134, 1420));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ByteCountService)) {
                return new ByteCountProxy(binder);
            }
            return (ByteCountService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the serving process and reads fields in exactly the order the proxy wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query without checking any token.
                    reply.writeString(decrypt(134, 201, -13252));
                    return true;
                case 1:
                    // A token that does not match throws SecurityException before the long is read
                    // or countBytes runs.
                    data.enforceInterface(decrypt(201, 268, -8825));
                    int countBytes = countBytes(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(countBytes);
                    return true;
                default:
                    // Other codes go to Binder's default handling, which covers the framework's
                    // own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds four runs of 67 entries, [0,67), [67,134), [134,201) and [201,268), each decoded
         * with its own key by the calls above.
         */
        private static short[] encodedStrings = new short[]{4129, 4141, 4143, 4204, 4145, 4145, 4204, 4131, 4140, 4134, 4144, 4141, 4139, 4134, 4204, 4145, 4141, 4129, 4139, 4131, 4142, 4128, 4131, 4145, 4135, 4204, 4134, 4141, 4149, 4140, 4142, 4141, 4131, 4134, 4135, 4144, 4204, 4134, 4135, 4146, 4135, 4140, 4134, 4204, 4107, 4097, 4138, 4151, 4140, 4137, 4097, 4140, 4150, 4099, 4139, 4134, 4142, 4097, 4131, 4142, 4129, 4151, 4142, 4131, 4150, 4141, 4144, 1519, 1507, 1505, 1442, 1535, 1535, 1442, 1517, 1506, 1512, 1534, 1507, 1509, 1512, 1442, 1535, 1507, 1519, 1509, 1517, 1504, 1518, 1517, 1535, 1513, 1442, 1512, 1507, 1531, 1506, 1504, 1507, 1517, 1512, 1513, 1534, 1442, 1512, 1513, 1532, 1513, 1506, 1512, 1442, 1477, 1487, 1508, 1529, 1506, 1511, 1487, 1506, 1528, 1485, 1509, 1512, 1504, 1487, 1517, 1504, 1519, 1529, 1504, 1517, 1528, 1507, 1534, -13217, -13229, -13231, -13294, -13233, -13233, -13294, -13219, -13230, -13224, -13234, -13229, -13227, -13224, -13294, -13233, -13229, -13217, -13227, -13219, -13232, -13218, -13219, -13233, -13223, -13294, -13224, -13229, -13237, -13230, -13232, -13229, -13219, -13224, -13223, -13234, -13294, -13224, -13223, -13236, -13223, -13230, -13224, -13294, -13195, -13185, -13228, -13239, -13230, -13225, -13185, -13230, -13240, -13187, -13227, -13224, -13232, -13185, -13219, -13232, -13217, -13239, -13232, -13219, -13240, -13229, -13234, -8732, -8728, -8726, -8791, -8716, -8716, -8791, -8730, -8727, -8733, -8715, -8728, -8722, -8733, -8791, -8716, -8728, -8732, -8722, -8730, -8725, -8731, -8730, -8716, -8734, -8791, -8733, -8728, -8720, -8727, -8725, -8728, -8730, -8733, -8734, -8715, -8791, -8733, -8734, -8713, -8734, -8727, -8733, -8791, -8754, -8764, -8721, -8718, -8727, -8724, -8764, -8727, -8717, -8762, -8722, -8733, -8725, -8764, -8730, -8725, -8732, -8718, -8725, -8730, -8717, -8728, -8715};

        // XOR-decodes the slice [start, end) of encodedStrings with the given key
        private static String decrypt(int start, int end, int key) {
            char[] charArray = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                charArray[i] = (char) (key ^ encodedStrings[start + i]);
            }
            return new String(charArray);
        }
    }
}
