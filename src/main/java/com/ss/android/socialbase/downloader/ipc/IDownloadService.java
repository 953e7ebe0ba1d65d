/*
 * Defines a three-method Binder interface for a download service, with the marshalling for both
 * sides of a process boundary. A caller gets an IDownloadService from Stub.asInterface. A Stub
 * subclass registered in the same process is returned directly, and any other binder is wrapped in
 * Proxy2, which packs arguments into a Parcel, calls transact with code 1, 2 or 3, and unpacks the
 * reply. On the receiving side, Stub.onTransact reads the same fields in the same order and
 * dispatches to the abstract methods that a concrete subclass implements. Each interface token is
 * rebuilt at run time from a static short array by a private XOR decoder, one per class.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

public interface IDownloadService extends IInterface {

    /**
     * Server-side base class: a subclass implements the three interface methods, and the Binder
     * framework hands incoming calls to onTransact, which unmarshals them and writes the results
     * back.
     */
    public static abstract class Stub extends Binder implements IDownloadService {
        /**
         * Six 82-entry slices laid end to end (0–82, 82–164, up to 410–492), each picked by a
         * start and end index in decodeString; moving or resizing entries breaks every index pair
         * after them.
         */
        private static short[] encodedStrings = {6398, 6386, 6384, 6323, 6382, 6382, 6323, 6396, 6387, 6393, 6383, 6386, 6388, 6393, 6323, 6382, 6386, 6398, 6388, 6396, 6385, 6399, 6396, 6382, 6392, 6323, 6393, 6386, 6378, 6387, 6385, 6386, 6396, 6393, 6392, 6383, 6323, 6393, 6392, 6381, 6392, 6387, 6393, 6323, 6356, 6361, 6386, 6378, 6387, 6385, 6386, 6396, 6393, 6355, 6386, 6377, 6388, 6395, 6388, 6398, 6396, 6377, 6388, 6386, 6387, 6360, 6379, 6392, 6387, 6377, 6364, 6388, 6393, 6385, 6353, 6388, 6382, 6377, 6392, 6387, 6392, 6383, 7704, 7700, 7702, 7765, 7688, 7688, 7765, 7706, 7701, 7711, 7689, 7700, 7698, 7711, 7765, 7688, 7700, 7704, 7698, 7706, 7703, 7705, 7706, 7688, 7710, 7765, 7711, 7700, 7692, 7701, 7703, 7700, 7706, 7711, 7710, 7689, 7765, 7711, 7710, 7691, 7710, 7701, 7711, 7765, 7730, 7743, 7700, 7692, 7701, 7703, 7700, 7706, 7711, 7733, 7700, 7695, 7698, 7709, 7698, 7704, 7706, 7695, 7698, 7700, 7701, 7742, 7693, 7710, 7701, 7695, 7738, 7698, 7711, 7703, 7735, 7698, 7688, 7695, 7710, 7701, 7710, 7689, -10265, -10261, -10263, -10326, -10249, -10249, -10326, -10267, -10262, -10272, -10250, -10261, -10259, -10272, -10326, -10249, -10261, -10265, -10259, -10267, -10264, -10266, -10267, -10249, -10271, -10326, -10272, -10261, -10253, -10262, -10264, -10261, -10267, -10272, -10271, -10250, -10326, -10272, -10271, -10252, -10271, -10262, -10272, -10326, -10291, -10304, -10261, -10253, -10262, -10264, -10261, -10267, -10272, -10294, -10261, -10256, -10259, -10270, -10259, -10265, -10267, -10256, -10259, -10261, -10262, -10303, -10254, -10271, -10262, -10256, -10299, -10259, -10272, -10264, -10296, -10259, -10249, -10256, -10271, -10262, -10271, -10250, -14445, -14433, -14435, -14370, -14461, -14461, -14370, -14447, -14434, -14444, -14462, -14433, -14439, -14444, -14370, -14461, -14433, -14445, -14439, -14447, -14436, -14446, -14447, -14461, -14443, -14370, -14444, -14433, -14457, -14434, -14436, -14433, -14447, -14444, -14443, -14462, -14370, -14444, -14443, -14464, -14443, -14434, -14444, -14370, -14407, -14412, -14433, -14457, -14434, -14436, -14433, -14447, -14444, -14402, -14433, -14460, -14439, -14442, -14439, -14445, -14447, -14460, -14439, -14433, -14434, -14411, -14458, -14443, -14434, -14460, -14415, -14439, -14444, -14436, -14404, -14439, -14461, -14460, -14443, -14434, -14443, -14462, -6449, -6461, -6463, -6526, -6433, -6433, -6526, -6451, -6462, -6456, -6434, -6461, -6459, -6456, -6526, -6433, -6461, -6449, -6459, -6451, -6464, -6450, -6451, -6433, -6455, -6526, -6456, -6461, -6437, -6462, -6464, -6461, -6451, -6456, -6455, -6434, -6526, -6456, -6455, -6436, -6455, -6462, -6456, -6526, -6427, -6424, -6461, -6437, -6462, -6464, -6461, -6451, -6456, -6430, -6461, -6440, -6459, -6454, -6459, -6449, -6451, -6440, -6459, -6461, -6462, -6423, -6438, -6455, -6462, -6440, -6419, -6459, -6456, -6464, -6432, -6459, -6433, -6440, -6455, -6462, -6455, -6434, -11178, -11174, -11176, -11237, -11194, -11194, -11237, -11180, -11173, -11183, -11193, -11174, -11172, -11183, -11237, -11194, -11174, -11178, -11172, -11180, -11175, -11177, -11180, -11194, -11184, -11237, -11183, -11174, -11198, -11173, -11175, -11174, -11180, -11183, -11184, -11193, -11237, -11183, -11184, -11195, -11184, -11173, -11183, -11237, -11140, -11151, -11174, -11198, -11173, -11175, -11174, -11180, -11183, -11141, -11174, -11199, -11172, -11181, -11172, -11178, -11180, -11199, -11172, -11174, -11173, -11152, -11197, -11184, -11173, -11199, -11148, -11172, -11183, -11175, -11143, -11172, -11194, -11199, -11184, -11173, -11184, -11193};

        /**
         * Client-side wrapper used when the binder is not a local Stub; each method makes a
         * blocking transact whose Parcel layout must match the corresponding case in
         * Stub.onTransact field for field.
         */
        private static class Proxy2 implements IDownloadService {
            /**
             * Read only by Proxy2's own decodeString; its contents are separate from
             * Stub.encodedStrings even where the index ranges are the same.
             */
            private static short[] encodedStrings = {6117, 6121, 6123, 6056, 6133, 6133, 6056, 6119, 6120, 6114, 6132, 6121, 6127, 6114, 6056, 6133, 6121, 6117, 6127, 6119, 6122, 6116, 6119, 6133, 6115, 6056, 6114, 6121, 6129, 6120, 6122, 6121, 6119, 6114, 6115, 6132, 6056, 6114, 6115, 6134, 6115, 6120, 6114, 6056, 6095, 6082, 6121, 6129, 6120, 6122, 6121, 6119, 6114, 6088, 6121, 6130, 6127, 6112, 6127, 6117, 6119, 6130, 6127, 6121, 6120, 6083, 6128, 6115, 6120, 6130, 6087, 6127, 6114, 6122, 6090, 6127, 6133, 6130, 6115, 6120, 6115, 6132, 1597, 1585, 1587, 1648, 1581, 1581, 1648, 1599, 1584, 1594, 1580, 1585, 1591, 1594, 1648, 1581, 1585, 1597, 1591, 1599, 1586, 1596, 1599, 1581, 1595, 1648, 1594, 1585, 1577, 1584, 1586, 1585, 1599, 1594, 1595, 1580, 1648, 1594, 1595, 1582, 1595, 1584, 1594, 1648, 1559, 1562, 1585, 1577, 1584, 1586, 1585, 1599, 1594, 1552, 1585, 1578, 1591, 1592, 1591, 1597, 1599, 1578, 1591, 1585, 1584, 1563, 1576, 1595, 1584, 1578, 1567, 1591, 1594, 1586, 1554, 1591, 1581, 1578, 1595, 1584, 1595, 1580, 6491, 6487, 6485, 6422, 6475, 6475, 6422, 6489, 6486, 6492, 6474, 6487, 6481, 6492, 6422, 6475, 6487, 6491, 6481, 6489, 6484, 6490, 6489, 6475, 6493, 6422, 6492, 6487, 6479, 6486, 6484, 6487, 6489, 6492, 6493, 6474, 6422, 6492, 6493, 6472, 6493, 6486, 6492, 6422, 6513, 6524, 6487, 6479, 6486, 6484, 6487, 6489, 6492, 6518, 6487, 6476, 6481, 6494, 6481, 6491, 6489, 6476, 6481, 6487, 6486, 6525, 6478, 6493, 6486, 6476, 6521, 6481, 6492, 6484, 6516, 6481, 6475, 6476, 6493, 6486, 6493, 6474};
            /**
             * The binder every proxied call goes through; asBinder hands it back unchanged.
             */
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.ss.android.socialbase.downloader.ipc.IDownloadService
            public void notifyDownloadEvent(int i, DownloadInfo2 DownloadInfo2, String str, String str2) throws RemoteException {
                // One Parcel carries the request and the other receives the reply; both come from
                // the Parcel pool and go back in the finally block even if transact or
                // readException throws.
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    // The token comes first so the receiving Stub can check it with
                    // enforceInterface before reading anything else; if the tokens differ, the
                    // call fails with a SecurityException.
                    parcelObtain.writeInterfaceToken(decodeString(82, 164, 1630));
                    parcelObtain.writeInt(i);
                    // A 1 or 0 marker precedes the object so the receiver knows whether to call
                    // DownloadInfo2.CREATOR; a null argument sends only the 0, and the stub passes
                    // null on.
                    if (DownloadInfo2 != null) {
                        parcelObtain.writeInt(1);
                        DownloadInfo2.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // The two strings follow the object, matching the read order in onTransact
                    // case 1.
                    parcelObtain.writeString(str);
                    parcelObtain.writeString(str2);
                    // Code 1 selects notifyDownloadEvent on the receiving side; flags 0 makes the
                    // call synchronous, so this thread waits for the reply.
                    this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                    // Rethrows any exception the remote side recorded; on success the reply holds
                    // only the no-exception header.
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.ipc.IDownloadService
            public boolean setForeground(boolean z) throws RemoteException {
                // Defaults to false, and only a nonzero reply int turns it true, so the stub's 1
                // maps to true and 0 to false.
                boolean z2 = false;
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(decodeString(164, 246, 6456));
                    parcelObtain.writeInt(z ? 1 : 0);
                    // Code 2 pairs with case 2 in onTransact, which writes the exception header
                    // and then the boolean as one int.
                    this.remote.transact(2, parcelObtain, parcelObtain2, 0);
                    // The exception header has to be consumed first; otherwise readInt would
                    // return part of the header instead of the result.
                    parcelObtain2.readException();
                    if (parcelObtain2.readInt() != 0) {
                        z2 = true;
                    }
                    return z2;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.ipc.IDownloadService
            public String getServiceName() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(decodeString(0, 82, 6022));
                    // Sends only the token, under code 3; the reply holds the exception header and
                    // then a single string.
                    this.remote.transact(3, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readString();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            // XOR-decodes the slice [i, i2) of encodedStrings with key i3
            private static String decodeString(int i, int i2, int i3) {
                // Output length is i2 - i, so callers must keep 0 <= i <= i2 <=
                // encodedStrings.length, or the allocation or indexing throws. Each char is the
                // low 16 bits of the sign-extended short XORed with the key, so the same slice
                // decoded with a different key gives different text.
                char[] cs = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cs[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cs);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // A Stub is itself the binder, so local callers and the Binder framework both work
            // with this object directly.
            return this;
        }

        public Stub() {
            // Registers this object under the decoded descriptor, so that queryLocalInterface with
            // that descriptor in this process returns this Stub and asInterface skips the proxy.
            attachInterface(this, decodeString(0, 82, 6301));
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is Binder.INTERFACE_TRANSACTION; the framework sends it to ask for the
            // descriptor, which is answered here with a decoded string and no exception header.
            if (i == 1598968902) {
                parcel2.writeString(decodeString(410, 492, -11211));
                return true;
            }
            switch (i) {
                case 1:
                    // The token is checked first, then fields are read in the order Proxy2 wrote
                    // them: event int, presence marker with optional DownloadInfo2, and two
                    // strings. Java evaluates the arguments left to right, which keeps this
                    // single-expression read in that order.
                    parcel.enforceInterface(decodeString(328, 410, -6484));
                    notifyDownloadEvent(parcel.readInt(), parcel.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString());
                    // notifyDownloadEvent returns nothing, so the reply holds only the header that
                    // Proxy2's readException consumes.
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface(decodeString(246, 328, -14352));
                    // The boolean travels as an int, and any nonzero value means true.
                    boolean zForeground = setForeground(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    // The result goes after the exception header so the proxy can read them in the
                    // same sequence.
                    parcel2.writeInt(zForeground ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface(decodeString(164, 246, -10364));
                    String serviceName = getServiceName();
                    parcel2.writeNoException();
                    parcel2.writeString(serviceName);
                    return true;
                default:
                    // Codes other than 1 to 3 go to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds an object registered under
         * the descriptor that implements IDownloadService, that object is returned itself;
         * otherwise a new Proxy2 routes every call through transact. Two calls on the same remote
         * binder therefore create two proxies over it.
         */
        public static IDownloadService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(decodeString(82, 164, 7803));
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IDownloadService)) ? new Proxy2(iBinder) : (IDownloadService) iInterfaceQueryLocalInterface;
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

    String getServiceName() throws RemoteException;

    /**
     * The DownloadInfo2 argument may be null; it is then sent as a 0 marker and arrives as null.
     */
    void notifyDownloadEvent(int i, DownloadInfo2 DownloadInfo2, String str, String str2) throws RemoteException;

    /**
     * Across processes the boolean result travels as an int, with nonzero read as true.
     */
    boolean setForeground(boolean z) throws RemoteException;
}
