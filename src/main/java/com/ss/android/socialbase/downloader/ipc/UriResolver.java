/*
 * Defines a Binder interface that sends a package name and a file path to another process and
 * returns a Uri or null. asInterface gives in-process callers the Stub itself and wraps a remote
 * binder in UriResolverProxy. The proxy writes the token and both strings, runs code 1, and reads
 * back a presence flag followed by a Uri when that flag is nonzero. Stub.onTransact reads the two
 * strings in the order written, calls the concrete resolveUri and encodes its result the same way.
 * The proxy and the stub each draw their string constants from their own short array through
 * decrypt.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UriResolver extends IInterface {
    /**
     * Either argument may arrive as null, because Parcel's writeString and readString carry null
     * through.
     */
    Uri resolveUri(String pkgName, String filePath) throws RemoteException;

    public abstract class Stub extends Binder implements UriResolver {
        private static class UriResolverProxy implements UriResolver {
            /**
             * Binder of the serving side. The constructor sets it, and resolveUri and asBinder use
             * it.
             */
            private IBinder remote;

            public Uri resolveUri(String pkgName, String filePath) throws RemoteException {
                // Stays null when the reply's flag is 0, which is how the stub sends a null Uri.
                Uri _result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(decrypt(0, 69, 9979));
                    // pkgName is written before filePath, and the stub's two readString calls
                    // depend on that order.
                    _data.writeString(pkgName);
                    _data.writeString(filePath);
                    // Blocking two-way call; the reply is read only after the remote resolveUri
                    // returns.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows a remote exception before the flag is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // The Uri is rebuilt from the reply parcel through Uri.CREATOR.
                        _result = Uri.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            UriResolverProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * decrypt(0, 69, ...) reads 69 entries, so this array must hold at least that many.
             */
            private static short[] encodedStrings = new short[]{9880, 9876, 9878, 9941, 9864, 9864, 9941, 9882, 9877, 9887, 9865, 9876, 9874, 9887, 9941, 9864, 9876, 9880, 9874, 9882, 9879, 9881, 9882, 9864, 9886, 9941, 9887, 9876, 9868, 9877, 9879, 9876, 9882, 9887, 9886, 9865, 9941, 9887, 9886, 9867, 9886, 9877, 9887, 9941, 9906, 9919, 9876, 9868, 9877, 9879, 9876, 9882, 9887, 9914, 9874, 9887, 9879, 9917, 9874, 9879, 9886, 9899, 9865, 9876, 9869, 9874, 9887, 9886, 9865};

            // XOR-decodes the slice [start, end) of encodedStrings with the given key
            private static String decrypt(int start, int end, int key) {
                // Length is end - start. For example, decrypt(138, 207, k) in the stub yields 69
                // chars.
                char[] charArray = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    charArray[i] = (char) (key ^ encodedStrings[start + i]);
                }
                return new String(charArray);
            }
        }

        /**
         * Runs in the serving process. For code 1 it reads arguments and writes the reply in the
         * layout the proxy expects.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(decrypt(138, 207, -15239));
                    return true;
                case 1:
                    // A mismatched token throws SecurityException before the strings are read.
                    data.enforceInterface(decrypt(207, 276, -10297));
                    // Java evaluates arguments left to right, so the first readString gives
                    // pkgName and the second gives filePath, matching the proxy's write order.
                    Uri _result = resolveUri(data.readString(), data.readString());
                    reply.writeNoException();
                    // Writes a 1 followed by the Uri, or a lone 0 for null; the proxy reads the
                    // flag before deciding whether to parse a Uri.
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as a
                        // return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Other codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Null in gives null out. A registered local implementation is returned directly;
         * otherwise each call creates a new proxy.
         */
        public static UriResolver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(decrypt(69, 138, 9770));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof UriResolver)) {
                return new UriResolverProxy(binder);
            }
            return (UriResolver) queryLocalInterface;
        }

        public Stub() {
            // Registration makes queryLocalInterface return this object, so same-process callers
            // skip the parcel round trip.
            attachInterface(this, decrypt(0, 69, 8681));
        }

        /**
         * Four runs of 69 entries, each with its own key: [0,69) for the constructor, [69,138) for
         * asInterface, [138,207) for the descriptor reply and [207,276) for the token check.
         */
        private static short[] encodedStrings = new short[]{8586, 8582, 8580, 8647, 8602, 8602, 8647, 8584, 8583, 8589, 8603, 8582, 8576, 8589, 8647, 8602, 8582, 8586, 8576, 8584, 8581, 8587, 8584, 8602, 8588, 8647, 8589, 8582, 8606, 8583, 8581, 8582, 8584, 8589, 8588, 8603, 8647, 8589, 8588, 8601, 8588, 8583, 8589, 8647, 8608, 8621, 8582, 8606, 8583, 8581, 8582, 8584, 8589, 8616, 8576, 8589, 8581, 8623, 8576, 8581, 8588, 8633, 8603, 8582, 8607, 8576, 8589, 8588, 8603, 9801, 9797, 9799, 9732, 9817, 9817, 9732, 9803, 9796, 9806, 9816, 9797, 9795, 9806, 9732, 9817, 9797, 9801, 9795, 9803, 9798, 9800, 9803, 9817, 9807, 9732, 9806, 9797, 9821, 9796, 9798, 9797, 9803, 9806, 9807, 9816, 9732, 9806, 9807, 9818, 9807, 9796, 9806, 9732, 9827, 9838, 9797, 9821, 9796, 9798, 9797, 9803, 9806, 9835, 9795, 9806, 9798, 9836, 9795, 9798, 9807, 9850, 9816, 9797, 9820, 9795, 9806, 9807, 9816, -15334, -15338, -15340, -15273, -15350, -15350, -15273, -15336, -15337, -15331, -15349, -15338, -15344, -15331, -15273, -15350, -15338, -15334, -15344, -15336, -15339, -15333, -15336, -15350, -15332, -15273, -15331, -15338, -15346, -15337, -15339, -15338, -15336, -15331, -15332, -15349, -15273, -15331, -15332, -15351, -15332, -15337, -15331, -15273, -15312, -15299, -15338, -15346, -15337, -15339, -15338, -15336, -15331, -15304, -15344, -15331, -15339, -15297, -15344, -15339, -15332, -15319, -15349, -15338, -15345, -15344, -15331, -15332, -15349, -10332, -10328, -10326, -10263, -10316, -10316, -10263, -10330, -10327, -10333, -10315, -10328, -10322, -10333, -10263, -10316, -10328, -10332, -10322, -10330, -10325, -10331, -10330, -10316, -10334, -10263, -10333, -10328, -10320, -10327, -10325, -10328, -10330, -10333, -10334, -10315, -10263, -10333, -10334, -10313, -10334, -10327, -10333, -10263, -10354, -10365, -10328, -10320, -10327, -10325, -10328, -10330, -10333, -10362, -10322, -10333, -10325, -10367, -10322, -10325, -10334, -10345, -10315, -10328, -10319, -10322, -10333, -10334, -10315};

        // XOR-decodes the slice [start, end) of encodedStrings with the given key
        private static String decrypt(int start, int end, int key) {
            char[] charArray = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                charArray[i] = (char) (key ^ encodedStrings[start + i]);
            }
            return new String(charArray);
        }

        public IBinder asBinder() {
            // The Stub is its own binder, so this object itself is what gets passed to other
            // processes.
            return this;
        }
    }
}
