/*
 * Defines a binder interface to a task queue that may sit in another process: enqueueTasks hands
 * over a list of strings and isRunning reports a boolean. Stub is the receiving end, and its
 * onTransact maps transaction 1 to enqueueTasks and transaction 2 to isRunning. Proxy2 is the
 * calling end: it writes the matching code and arguments into a Parcel and blocks on transact.
 * asInterface returns the local Stub for a binder in this process and a Proxy2 wrapper otherwise.
 * Codes and argument order must agree between Proxy2 and onTransact, because the Parcel carries
 * only values in sequence.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IRemoteQueue extends IInterface {
    
    /**
     * The list travels as a Parcel string list, and the Stub rebuilds it with
     * createStringArrayList, so a null list sent by the caller reaches the implementation as null.
     */
    void enqueueTasks(List<String> taskJsonStrList) throws RemoteException;

    /**
     * Returned across the binder as an int, 1 for true and 0 for false.
     */
    boolean isRunning() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteQueue {
        /**
         * 370-entry table read by decode as five 74-entry slices (from 0, 74, 148, 222 and 296),
         * each with its own XOR key, by the constructor, asInterface and onTransact.
         */
        private static short[] encodedChars = {5425, 5437, 5439, 5500, 5409, 5409, 5500, 5427, 5436, 5430, 5408, 5437, 5435, 5430, 5500, 5409, 5437, 5425, 5435, 5427, 5438, 5424, 5427, 5409, 5431, 5500, 5430, 5437, 5413, 5436, 5438, 5437, 5427, 5430, 5431, 5408, 5500, 5430, 5431, 5410, 5431, 5436, 5430, 5500, 5403, 5398, 5437, 5413, 5436, 5438, 5437, 5427, 5430, 5396, 5437, 5408, 5424, 5435, 5430, 5430, 5431, 5436, 5395, 5435, 5430, 5438, 5393, 5427, 5438, 5438, 5424, 5427, 5425, 5433, 699, 695, 693, 758, 683, 683, 758, 697, 694, 700, 682, 695, 689, 700, 758, 683, 695, 699, 689, 697, 692, 698, 697, 683, 701, 758, 700, 695, 687, 694, 692, 695, 697, 700, 701, 682, 758, 700, 701, 680, 701, 694, 700, 758, 657, 668, 695, 687, 694, 692, 695, 697, 700, 670, 695, 682, 698, 689, 700, 700, 701, 694, 665, 689, 700, 692, 667, 697, 692, 692, 698, 697, 699, 691, -12225, -12237, -12239, -12174, -12241, -12241, -12174, -12227, -12238, -12232, -12242, -12237, -12235, -12232, -12174, -12241, -12237, -12225, -12235, -12227, -12240, -12226, -12227, -12241, -12231, -12174, -12232, -12237, -12245, -12238, -12240, -12237, -12227, -12232, -12231, -12242, -12174, -12232, -12231, -12244, -12231, -12238, -12232, -12174, -12267, -12264, -12237, -12245, -12238, -12240, -12237, -12227, -12232, -12262, -12237, -12242, -12226, -12235, -12232, -12232, -12231, -12238, -12259, -12235, -12232, -12240, -12257, -12227, -12240, -12240, -12226, -12227, -12225, -12233, -13148, -13144, -13142, -13079, -13132, -13132, -13079, -13146, -13143, -13149, -13131, -13144, -13138, -13149, -13079, -13132, -13144, -13148, -13138, -13146, -13141, -13147, -13146, -13132, -13150, -13079, -13149, -13144, -13136, -13143, -13141, -13144, -13146, -13149, -13150, -13131, -13079, -13149, -13150, -13129, -13150, -13143, -13149, -13079, -13170, -13181, -13144, -13136, -13143, -13141, -13144, -13146, -13149, -13183, -13144, -13131, -13147, -13138, -13149, -13149, -13150, -13143, -13178, -13138, -13149, -13141, -13180, -13146, -13141, -13141, -13147, -13146, -13148, -13140, -6217, -6213, -6215, -6150, -6233, -6233, -6150, -6219, -6214, -6224, -6234, -6213, -6211, -6224, -6150, -6233, -6213, -6217, -6211, -6219, -6216, -6218, -6219, -6233, -6223, -6150, -6224, -6213, -6237, -6214, -6216, -6213, -6219, -6224, -6223, -6234, -6150, -6224, -6223, -6236, -6223, -6214, -6224, -6150, -6243, -6256, -6213, -6237, -6214, -6216, -6213, -6219, -6224, -6254, -6213, -6234, -6218, -6211, -6224, -6224, -6223, -6214, -6251, -6211, -6224, -6216, -6249, -6219, -6216, -6216, -6218, -6219, -6217, -6209};

        /**
         * Code 1598968902 (IBinder.INTERFACE_TRANSACTION) is checked first and answered with a
         * descriptor string. Other codes go through the switch, and anything but 1 or 2 falls to
         * Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                switch (code) {
                    case 1: {
                        // Throws SecurityException if the caller's token differs, and consumes the
                        // token so the list read starts at the argument.
                        data.enforceInterface(decode(222, 296, -13113));
                        enqueueTasks(data.createStringArrayList());
                        // Even this void call writes the no-exception header, which
                        // Proxy2.enqueueTasks reads with readException.
                        reply.writeNoException();
                        return true;
                    }
                    case 2: {
                        data.enforceInterface(decode(148, 222, -12196));
                        boolean isRunning = isRunning();
                        reply.writeNoException();
                        // The order must match Proxy2.isRunning, which reads the header first and
                        // then the int.
                        reply.writeInt(isRunning ? 1 : 0);
                        return true;
                    }
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(decode(296, 370, -6188));
            return true;
        }

        /**
         * Null gives null. A local IRemoteQueue found under the matching descriptor is returned as
         * is, and any other binder is wrapped in a new Proxy2 so calls go through transact.
         */
        public static IRemoteQueue asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decode(74, 148, 728));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteQueue)) {
                return new Proxy2(iBinder);
            }
            return (IRemoteQueue) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Attaching the descriptor lets same-process asInterface calls get this object back from
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, decode(0, 74, 5458));
        }

        /**
         * Returns i2 - i characters, each encodedChars entry XORed with i3. For example,
         * decode(296, 370, k) reads the last 74 entries of the table. A reversed or out-of-range
         * slice throws.
         */
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Holds no state but mRemote, and each method obtains and recycles its own parcels, so
         * calls share no buffers.
         */
        private static class Proxy2 implements IRemoteQueue {
            private static short[] encodedChars = {6022, 6026, 6024, 6091, 6038, 6038, 6091, 6020, 6027, 6017, 6039, 6026, 6028, 6017, 6091, 6038, 6026, 6022, 6028, 6020, 6025, 6023, 6020, 6038, 6016, 6091, 6017, 6026, 6034, 6027, 6025, 6026, 6020, 6017, 6016, 6039, 6091, 6017, 6016, 6037, 6016, 6027, 6017, 6091, 6060, 6049, 6026, 6034, 6027, 6025, 6026, 6020, 6017, 6051, 6026, 6039, 6023, 6028, 6017, 6017, 6016, 6027, 6052, 6028, 6017, 6025, 6054, 6020, 6025, 6025, 6023, 6020, 6022, 6030, 441, 437, 439, 500, 425, 425, 500, 443, 436, 446, 424, 437, 435, 446, 500, 425, 437, 441, 435, 443, 438, 440, 443, 425, 447, 500, 446, 437, 429, 436, 438, 437, 443, 446, 447, 424, 500, 446, 447, 426, 447, 436, 446, 500, 403, 414, 437, 429, 436, 438, 437, 443, 446, 412, 437, 424, 440, 435, 446, 446, 447, 436, 411, 435, 446, 438, 409, 443, 438, 438, 440, 443, 441, 433};
            /**
             * Set only by the constructor and returned by asBinder.
             */
            private IBinder mRemote;

            @Override
            public boolean isRunning() throws RemoteException {
                boolean running = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub.onTransact checks it with
                    // enforceInterface before anything else.
                    data.writeInterfaceToken(decode(74, 148, 474));
                    // Code 2 selects the isRunning case in Stub.onTransact, and flag 0 waits for
                    // the reply.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 the Stub writes.
                    if (reply.readInt() != 0) {
                        running = true;
                    }
                    return running;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enqueueTasks(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decode(0, 74, 6117));
                    // writeStringList accepts null and writes a marker that the Stub reads back as
                    // a null list.
                    data.writeStringList(list);
                    // Code 1 maps to enqueueTasks in Stub.onTransact. Flag 0 still blocks for a
                    // reply even though no value comes back, so exceptions from the remote side
                    // reach this caller.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the Stub recorded; with no exception the reply holds
                    // nothing more to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Same slicing and XOR as Stub.decode, over this class's two 74-entry slices.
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
}
