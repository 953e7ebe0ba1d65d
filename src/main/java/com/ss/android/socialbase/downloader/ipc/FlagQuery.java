/*
 * Defines a Binder interface whose one method takes no arguments and returns a boolean across
 * processes. Stub.asInterface hands back the local Stub when the binder belongs to this process
 * and wraps any other binder in FlagQueryProxy. The proxy sends just the interface token under
 * transaction code 1 and turns the int reply into a boolean. Stub.onTransact checks the token,
 * calls the concrete isActive and writes 1 or 0. The proxy and the stub each decode their strings
 * from a separate short array through decrypt.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FlagQuery extends IInterface {
    boolean isActive() throws RemoteException;

    public abstract class Stub extends Binder implements FlagQuery {
        private static class FlagQueryProxy implements FlagQuery {
            /**
             * Binder of the serving side. The constructor sets it, and isActive and asBinder use
             * it.
             */
            private IBinder remote;

            public boolean isActive() throws RemoteException {
                // Starts true, so any nonzero reply, not just 1, reads as active; a reply of 0
                // alone clears it.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // No arguments follow the token, so the stub reads nothing after
                    // enforceInterface.
                    _data.writeInterfaceToken(decrypt(0, 68, 1640));
                    // Blocks until the serving process returns from onTransact.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows a remote exception before the flag is read. Otherwise it skips the
                    // header written by writeNoException.
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    // The parcels return to the pool whether the call returns or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }

            FlagQueryProxy(IBinder binder) {
                this.remote = binder;
            }

            /**
             * decrypt(0, 68, ...) reads 68 entries, so this array must hold at least that many.
             */
            private static short[] encodedStrings = new short[]{1547, 1543, 1541, 1606, 1563, 1563, 1606, 1545, 1542, 1548, 1562, 1543, 1537, 1548, 1606, 1563, 1543, 1547, 1537, 1545, 1540, 1546, 1545, 1563, 1549, 1606, 1548, 1543, 1567, 1542, 1540, 1543, 1545, 1548, 1549, 1562, 1606, 1548, 1549, 1560, 1549, 1542, 1548, 1606, 1569, 1580, 1543, 1567, 1542, 1540, 1543, 1545, 1548, 1577, 1537, 1548, 1540, 1569, 1542, 1564, 1549, 1562, 1547, 1549, 1560, 1564, 1543, 1562};

            // XOR-decodes the slice [start, end) of encodedStrings with the given key
            private static String decrypt(int start, int end, int key) {
                // With start 0 and end 68, the loop runs 68 times, and start + i stays between 0
                // and 67.
                char[] charArray = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    // The char cast keeps the low 16 bits of the int XOR, so sign-extended
                    // negative values combine like their 16-bit forms.
                    charArray[i] = (char) (key ^ encodedStrings[start + i]);
                }
                return new String(charArray);
            }
        }

        /**
         * Null in gives null out. A remote binder gets a fresh proxy on each call, while a
         * same-process Stub is returned directly.
         */
        public static FlagQuery asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(decrypt(68, 136, 3908));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof FlagQuery)) {
                return new FlagQueryProxy(binder);
            }
            return (FlagQuery) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering here lets queryLocalInterface return this object, so in-process callers
            // invoke isActive directly without parcels.
            attachInterface(this, decrypt(0, 68, 827));
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Reply to the framework's descriptor query; no token is checked for this
                    // code.
                    reply.writeString(decrypt(136, 204, -11378));
                    return true;
                case 1:
                    // A mismatched token throws SecurityException, and isActive is not called.
                    data.enforceInterface(decrypt(204, 272, -10786));
                    boolean _result = isActive();
                    reply.writeNoException();
                    // Written as 1 or 0. The proxy maps 0 to false and anything else to true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    // Other codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Four runs of 68 entries, each with its own key: [0,68) for the constructor, [68,136) for
         * asInterface, [136,204) for the descriptor reply and [204,272) for the token check.
         */
        private static short[] encodedStrings = new short[]{856, 852, 854, 789, 840, 840, 789, 858, 853, 863, 841, 852, 850, 863, 789, 840, 852, 856, 850, 858, 855, 857, 858, 840, 862, 789, 863, 852, 844, 853, 855, 852, 858, 863, 862, 841, 789, 863, 862, 843, 862, 853, 863, 789, 882, 895, 852, 844, 853, 855, 852, 858, 863, 890, 850, 863, 855, 882, 853, 847, 862, 841, 856, 862, 843, 847, 852, 841, 3879, 3883, 3881, 3946, 3895, 3895, 3946, 3877, 3882, 3872, 3894, 3883, 3885, 3872, 3946, 3895, 3883, 3879, 3885, 3877, 3880, 3878, 3877, 3895, 3873, 3946, 3872, 3883, 3891, 3882, 3880, 3883, 3877, 3872, 3873, 3894, 3946, 3872, 3873, 3892, 3873, 3882, 3872, 3946, 3853, 3840, 3883, 3891, 3882, 3880, 3883, 3877, 3872, 3845, 3885, 3872, 3880, 3853, 3882, 3888, 3873, 3894, 3879, 3873, 3892, 3888, 3883, 3894, -11283, -11295, -11293, -11360, -11267, -11267, -11360, -11281, -11296, -11286, -11268, -11295, -11289, -11286, -11360, -11267, -11295, -11283, -11289, -11281, -11294, -11284, -11281, -11267, -11285, -11360, -11286, -11295, -11271, -11296, -11294, -11295, -11281, -11286, -11285, -11268, -11360, -11286, -11285, -11266, -11285, -11296, -11286, -11360, -11321, -11318, -11295, -11271, -11296, -11294, -11295, -11281, -11286, -11313, -11289, -11286, -11294, -11321, -11296, -11270, -11285, -11268, -11283, -11285, -11266, -11270, -11295, -11268, -10819, -10831, -10829, -10768, -10835, -10835, -10768, -10817, -10832, -10822, -10836, -10831, -10825, -10822, -10768, -10835, -10831, -10819, -10825, -10817, -10830, -10820, -10817, -10835, -10821, -10768, -10822, -10831, -10839, -10832, -10830, -10831, -10817, -10822, -10821, -10836, -10768, -10822, -10821, -10834, -10821, -10832, -10822, -10768, -10857, -10854, -10831, -10839, -10832, -10830, -10831, -10817, -10822, -10849, -10825, -10822, -10830, -10857, -10832, -10838, -10821, -10836, -10819, -10821, -10834, -10838, -10831, -10836};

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
