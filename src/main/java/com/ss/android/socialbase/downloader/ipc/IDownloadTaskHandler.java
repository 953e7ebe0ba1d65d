/*
 * Defines a Binder interface with two boolean calls that pass a DownloadInfo2 to be added or
 * removed, along with the marshalling for both ends. Stub.asInterface returns the local Stub when
 * one is registered in the calling process, and otherwise wraps the binder in Proxy2. Proxy2
 * writes the interface token, a presence marker and the object, sends code 1 or 2, and reads back
 * an exception header and an int. Stub.onTransact checks the token, rebuilds the object with
 * DownloadInfo2.CREATOR, calls the subclass method and writes the reply in the same layout.
 * Interface tokens are rebuilt at run time from XOR-encoded short arrays.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

public interface IDownloadTaskHandler extends IInterface {

    /**
     * A subclass supplies addTask and removeTask, and onTransact turns each incoming Parcel into a
     * call to one of them.
     */
    public static abstract class Stub extends Binder implements IDownloadTaskHandler {
        /**
         * Five 74-entry slices (0–74, 74–148, 148–222, 222–296, 296–370) indexed by decodeString;
         * moving entries breaks every index pair that follows.
         */
        private static short[] encodedStrings = {9001, 8997, 8999, 9060, 9017, 9017, 9060, 9003, 8996, 9006, 9016, 8997, 8995, 9006, 9060, 9017, 8997, 9001, 8995, 9003, 8998, 9000, 9003, 9017, 9007, 9060, 9006, 8997, 9021, 8996, 8998, 8997, 9003, 9006, 9007, 9016, 9060, 9006, 9007, 9018, 9007, 8996, 9006, 9060, 8963, 8964, 8997, 9022, 8995, 9004, 8995, 9001, 9003, 9022, 8995, 8997, 8996, 8969, 8998, 8995, 9001, 8993, 8971, 8995, 9006, 8998, 8969, 9003, 8998, 8998, 9000, 9003, 9001, 8993, 8398, 8386, 8384, 8323, 8414, 8414, 8323, 8396, 8387, 8393, 8415, 8386, 8388, 8393, 8323, 8414, 8386, 8398, 8388, 8396, 8385, 8399, 8396, 8414, 8392, 8323, 8393, 8386, 8410, 8387, 8385, 8386, 8396, 8393, 8392, 8415, 8323, 8393, 8392, 8413, 8392, 8387, 8393, 8323, 8420, 8419, 8386, 8409, 8388, 8395, 8388, 8398, 8396, 8409, 8388, 8386, 8387, 8430, 8385, 8388, 8398, 8390, 8428, 8388, 8393, 8385, 8430, 8396, 8385, 8385, 8399, 8396, 8398, 8390, -14444, -14440, -14438, -14375, -14460, -14460, -14375, -14442, -14439, -14445, -14459, -14440, -14434, -14445, -14375, -14460, -14440, -14444, -14434, -14442, -14437, -14443, -14442, -14460, -14446, -14375, -14445, -14440, -14464, -14439, -14437, -14440, -14442, -14445, -14446, -14459, -14375, -14445, -14446, -14457, -14446, -14439, -14445, -14375, -14402, -14407, -14440, -14461, -14434, -14447, -14434, -14444, -14442, -14461, -14434, -14440, -14439, -14412, -14437, -14434, -14444, -14436, -14410, -14434, -14445, -14437, -14412, -14442, -14437, -14437, -14443, -14442, -14444, -14436, -12071, -12075, -12073, -12140, -12087, -12087, -12140, -12069, -12076, -12066, -12088, -12075, -12077, -12066, -12140, -12087, -12075, -12071, -12077, -12069, -12074, -12072, -12069, -12087, -12065, -12140, -12066, -12075, -12083, -12076, -12074, -12075, -12069, -12066, -12065, -12088, -12140, -12066, -12065, -12086, -12065, -12076, -12066, -12140, -12045, -12044, -12075, -12082, -12077, -12068, -12077, -12071, -12069, -12082, -12077, -12075, -12076, -12039, -12074, -12077, -12071, -12079, -12037, -12077, -12066, -12074, -12039, -12069, -12074, -12074, -12072, -12069, -12071, -12079, -16248, -16252, -16250, -16187, -16232, -16232, -16187, -16246, -16251, -16241, -16231, -16252, -16254, -16241, -16187, -16232, -16252, -16248, -16254, -16246, -16249, -16247, -16246, -16232, -16242, -16187, -16241, -16252, -16228, -16251, -16249, -16252, -16246, -16241, -16242, -16231, -16187, -16241, -16242, -16229, -16242, -16251, -16241, -16187, -16222, -16219, -16252, -16225, -16254, -16243, -16254, -16248, -16246, -16225, -16254, -16252, -16251, -16216, -16249, -16254, -16248, -16256, -16214, -16254, -16241, -16249, -16216, -16246, -16249, -16249, -16247, -16246, -16248, -16256};

        /**
         * Wraps a binder that is not a local Stub; each method blocks in transact until the other
         * side has written its reply.
         */
        private static class Proxy2 implements IDownloadTaskHandler {
            /**
             * Holds two 74-entry slices: 0–74 for the addTask token and 74–148 for the removeTask
             * token.
             */
            private static short[] encodedStrings = {7548, 7536, 7538, 7473, 7532, 7532, 7473, 7550, 7537, 7547, 7533, 7536, 7542, 7547, 7473, 7532, 7536, 7548, 7542, 7550, 7539, 7549, 7550, 7532, 7546, 7473, 7547, 7536, 7528, 7537, 7539, 7536, 7550, 7547, 7546, 7533, 7473, 7547, 7546, 7535, 7546, 7537, 7547, 7473, 7510, 7505, 7536, 7531, 7542, 7545, 7542, 7548, 7550, 7531, 7542, 7536, 7537, 7516, 7539, 7542, 7548, 7540, 7518, 7542, 7547, 7539, 7516, 7550, 7539, 7539, 7549, 7550, 7548, 7540, 7082, 7078, 7076, 7143, 7098, 7098, 7143, 7080, 7079, 7085, 7099, 7078, 7072, 7085, 7143, 7098, 7078, 7082, 7072, 7080, 7077, 7083, 7080, 7098, 7084, 7143, 7085, 7078, 7102, 7079, 7077, 7078, 7080, 7085, 7084, 7099, 7143, 7085, 7084, 7097, 7084, 7079, 7085, 7143, 7040, 7047, 7078, 7101, 7072, 7087, 7072, 7082, 7080, 7101, 7072, 7078, 7079, 7050, 7077, 7072, 7082, 7074, 7048, 7072, 7085, 7077, 7050, 7080, 7077, 7077, 7083, 7080, 7082, 7074};
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.ss.android.socialbase.downloader.ipc.IDownloadTaskHandler
            public boolean addTask(DownloadInfo2 downloadInfo) throws RemoteException {
                // Starts true and flips to false only when the reply int is 0, so any nonzero
                // reply counts as success.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match what Stub checks in case 1 with enforceInterface, or
                    // the remote side throws a SecurityException.
                    data.writeInterfaceToken(decodeString(0, 74, 7455));
                    // The 1 or 0 marker tells the stub whether object data follows; with null,
                    // only the 0 is written.
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 1 selects addTask in onTransact; flags 0 makes the call synchronous.
                    this.remote.transact(1, data, reply, 0);
                    // Consumes the exception header, or rethrows the remote exception, before the
                    // result int is read.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    // Both parcels return to the pool on every path, including when transact
                    // throws a RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.ipc.IDownloadTaskHandler
            public boolean removeTask(DownloadInfo2 downloadInfo) throws RemoteException {
                // Same layout as addTask except for the token slice and code 2; each side's write
                // order must stay in step with case 2 in onTransact.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(74, 148, 7113));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(2, data, reply, 0);
                    // As in addTask, a remote exception surfaces here, before the result is read.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // XOR-decodes the slice [i, i2) of encodedStrings with key i3
            private static String decodeString(int i, int i2, int i3) {
                char[] cs = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cs[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cs);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // After this, queryLocalInterface with the same descriptor in this process returns
            // this Stub, which lets asInterface avoid a proxy.
            attachInterface(this, decodeString(0, 74, 9034));
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder.INTERFACE_TRANSACTION is answered with the decoded descriptor and no
            // exception header.
            if (code == 1598968902) {
                reply.writeString(decodeString(296, 370, -16149));
                return true;
            }
            switch (code) {
                case 1:
                    // The marker int is read before CREATOR runs, so a 0 yields null without
                    // reading further data, and addTask must then handle a null argument.
                    data.enforceInterface(decodeString(222, 296, -12102));
                    boolean added = addTask(data.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // Written after the no-exception header so the proxy's readException and
                    // readInt see them in order.
                    reply.writeInt(added ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(decodeString(148, 222, -14345));
                    // Same decoding as case 1; removeTask likewise receives null when the proxy
                    // sent a 0 marker.
                    boolean removed = removeTask(data.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(removed ? 1 : 0);
                    return true;
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Null in gives null out. A local object found under the descriptor that implements
         * IDownloadTaskHandler is returned directly, and anything else is wrapped in a new Proxy2.
         */
        public static IDownloadTaskHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(decodeString(74, 148, 8365));
            return (localInterface == null || !(localInterface instanceof IDownloadTaskHandler)) ? new Proxy2(iBinder) : (IDownloadTaskHandler) localInterface;
        }

        // XOR-decodes the slice [i, i2) of encodedStrings with key i3
        private static String decodeString(int i, int i2, int i3) {
            // Callers must keep 0 <= i <= i2 <= encodedStrings.length; the result has i2 - i
            // chars, each the low 16 bits of the short XORed with i3.
            char[] cs = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cs[i4] = (char) (encodedStrings[i + i4] ^ i3);
            }
            return new String(cs);
        }
    }

    /**
     * Across processes, a null argument arrives as null and the boolean returns as a nonzero or
     * zero int.
     */
    boolean addTask(DownloadInfo2 downloadInfo) throws RemoteException;

    boolean removeTask(DownloadInfo2 downloadInfo) throws RemoteException;
}
