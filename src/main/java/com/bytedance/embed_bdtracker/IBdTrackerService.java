/*
 * Hand-written Binder plumbing for a two-call remote service: one call returns a tracker id
 * string, the other a tracking-enabled flag. A caller passes the service IBinder to
 * Stub.asInterface, which returns the in-process object when one is registered under the interface
 * descriptor and otherwise wraps the binder in Proxy2. Proxy2 packs a descriptor token into a
 * Parcel and sends transaction code 1 or 2. On the serving side, Stub.onTransact checks the token,
 * calls the local method and writes an exception header followed by the result. Each class decodes
 * its descriptor strings at run time from its own XOR-masked short table.
 */
package com.bytedance.embed_bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBdTrackerService extends IInterface {

    /**
     * Base class for a local service: a subclass supplies the two interface methods, and
     * onTransact routes incoming Binder calls to them.
     */
    abstract class Stub extends Binder implements IBdTrackerService {
        /**
         * Masked descriptor text read through decodeString by slice; each call names the slice
         * bounds and the XOR key for that slice.
         */
        private static short[] encodedData = {(short) 9377, (short) 9389, (short) 9391, (short) 9452, (short) 9399, (short) 9389, (short) 9382, (short) 9387, (short) 9393, (short) 9452, (short) 9389, (short) 9394, (short) 9383, (short) 9388, (short) 9382, (short) 9383, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) 9452, (short) 9379, (short) 9387, (short) 9382, (short) 9390, (short) 9452, (short) 9357, (short) 9394, (short) 9383, (short) 9388, (short) 9350, (short) 9383, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) 9355, (short) 9382, (short) 9383, (short) 9388, (short) 9398, (short) 9387, (short) 9380, (short) 9387, (short) 9383, (short) 9392, (short) 9361, (short) 9383, (short) 9392, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) -10062, (short) -10050, (short) -10052, (short) -9985, (short) -10076, (short) -10050, (short) -10059, (short) -10056, (short) -10078, (short) -9985, (short) -10050, (short) -10079, (short) -10060, (short) -10049, (short) -10059, (short) -10060, (short) -10073, (short) -10056, (short) -10062, (short) -10060, (short) -9985, (short) -10064, (short) -10056, (short) -10059, (short) -10051, (short) -9985, (short) -10082, (short) -10079, (short) -10060, (short) -10049, (short) -10091, (short) -10060, (short) -10073, (short) -10056, (short) -10062, (short) -10060, (short) -10088, (short) -10059, (short) -10060, (short) -10049, (short) -10075, (short) -10056, (short) -10057, (short) -10056, (short) -10060, (short) -10077, (short) -10110, (short) -10060, (short) -10077, (short) -10073, (short) -10056, (short) -10062, (short) -10060, (short) -7170, (short) -7182, (short) -7184, (short) -7245, (short) -7192, (short) -7182, (short) -7175, (short) -7180, (short) -7186, (short) -7245, (short) -7182, (short) -7187, (short) -7176, (short) -7181, (short) -7175, (short) -7176, (short) -7189, (short) -7180, (short) -7170, (short) -7176, (short) -7245, (short) -7172, (short) -7180, (short) -7175, (short) -7183, (short) -7245, (short) -7214, (short) -7187, (short) -7176, (short) -7181, (short) -7207, (short) -7176, (short) -7189, (short) -7180, (short) -7170, (short) -7176, (short) -7212, (short) -7175, (short) -7176, (short) -7181, (short) -7191, (short) -7180, (short) -7173, (short) -7180, (short) -7176, (short) -7185, (short) -7218, (short) -7176, (short) -7185, (short) -7189, (short) -7180, (short) -7170, (short) -7176, (short) -6177, (short) -6189, (short) -6191, (short) -6254, (short) -6199, (short) -6189, (short) -6184, (short) -6187, (short) -6193, (short) -6254, (short) -6189, (short) -6196, (short) -6183, (short) -6190, (short) -6184, (short) -6183, (short) -6198, (short) -6187, (short) -6177, (short) -6183, (short) -6254, (short) -6179, (short) -6187, (short) -6184, (short) -6192, (short) -6254, (short) -6157, (short) -6196, (short) -6183, (short) -6190, (short) -6152, (short) -6183, (short) -6198, (short) -6187, (short) -6177, (short) -6183, (short) -6155, (short) -6184, (short) -6183, (short) -6190, (short) -6200, (short) -6187, (short) -6182, (short) -6187, (short) -6183, (short) -6194, (short) -6161, (short) -6183, (short) -6194, (short) -6198, (short) -6187, (short) -6177, (short) -6183};

        /**
         * Codes 1 and 2 here must stay in step with the codes Proxy2 sends; any other code goes to
         * Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query; it skips the switch and is
            // answered below with the decoded descriptor string.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException if the caller's token is not
                        // this descriptor, so the local method never runs for a mismatched parcel.
                        data.enforceInterface(decodeString(106, 159, -7267));
                        String trackerId = getTrackerId();
                        // The exception header must precede the payload, because the proxy calls
                        // readException before it reads the result.
                        reply.writeNoException();
                        reply.writeString(trackerId);
                        return true;
                    case 2:
                        data.enforceInterface(decodeString(53, 106, -10031));
                        boolean isTrackingEnabled = isTrackingEnabled();
                        reply.writeNoException();
                        // Parcel has no plain boolean write here, so true travels as 1 and false
                        // as 0; the proxy treats any nonzero int as true.
                        reply.writeInt(isTrackingEnabled ? 1 : 0);
                        return true;
                    default:
                        // Unknown codes return Binder's default result, which tells the caller the
                        // transaction was not handled.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers the descriptor query with the decoded descriptor and reports the transaction
            // as handled.
            reply.writeString(decodeString(159, 212, -6212));
            return true;
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local implementation when the
         * binder belongs to this process and a proxy when it does not.
         */
        public static IBdTrackerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached to this binder under the descriptor,
            // or null when the binder belongs to another process.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decodeString(0, 53, 9410));
            // The instanceof check also rejects a local object of some other type, which is then
            // wrapped like a remote binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBdTrackerService)) {
                return new Proxy2(iBinder);
            }
            return (IBdTrackerService) queryLocalInterface;
        }

        // Decodes an XOR-masked string from encodedData.
        private static String decodeString(int j, int j2, int j3) {
            char[] cArr = new char[(j2 - j)];
            for (int i = 0; i < j2 - j; i++) {
                cArr[i] = (char) (encodedData[j + i] ^ j3);
            }
            return new String(cArr);
        }

        /**
         * Client-side stub: each interface call becomes one synchronous transact on the wrapped
         * binder.
         */
        private static class Proxy2 implements IBdTrackerService {
            /**
             * Masked descriptor text for the tokens this proxy writes; decoded by this class's own
             * decodeString.
             */
            private static short[] encodedData = {(short) 9377, (short) 9389, (short) 9391, (short) 9452, (short) 9399, (short) 9389, (short) 9382, (short) 9387, (short) 9393, (short) 9452, (short) 9389, (short) 9394, (short) 9383, (short) 9388, (short) 9382, (short) 9383, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) 9452, (short) 9379, (short) 9387, (short) 9382, (short) 9390, (short) 9452, (short) 9357, (short) 9394, (short) 9383, (short) 9388, (short) 9350, (short) 9383, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) 9355, (short) 9382, (short) 9383, (short) 9388, (short) 9398, (short) 9387, (short) 9380, (short) 9387, (short) 9383, (short) 9392, (short) 9361, (short) 9383, (short) 9392, (short) 9396, (short) 9387, (short) 9377, (short) 9383, (short) 6353, (short) 6365, (short) 6367, (short) 6300, (short) 6343, (short) 6365, (short) 6358, (short) 6363, (short) 6337, (short) 6300, (short) 6365, (short) 6338, (short) 6359, (short) 6364, (short) 6358, (short) 6359, (short) 6340, (short) 6363, (short) 6353, (short) 6359, (short) 6300, (short) 6355, (short) 6363, (short) 6358, (short) 6366, (short) 6300, (short) 6397, (short) 6338, (short) 6359, (short) 6364, (short) 6390, (short) 6359, (short) 6340, (short) 6363, (short) 6353, (short) 6359, (short) 6395, (short) 6358, (short) 6359, (short) 6364, (short) 6342, (short) 6363, (short) 6356, (short) 6363, (short) 6359, (short) 6336, (short) 6369, (short) 6359, (short) 6336, (short) 6340, (short) 6363, (short) 6353, (short) 6359};
            /**
             * Binder of the serving process; set once by the constructor and returned by asBinder.
             */
            private IBinder remote;

            @Override
            public String getTrackerId() throws RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor that the serving side enforces, or that
                    // side rejects the call.
                    data.writeInterfaceToken(decodeString(0, 53, 9410));
                    // Flags 0 makes a blocking two-way call, so reply holds the answer when
                    // transact returns.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception that the serving side wrote into the reply before the
                    // payload is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally keeps the pooled parcels from leaking when the call
                    // fails.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTrackingEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Code 2 pairs with the case in Stub.onTransact that calls isTrackingEnabled.
                    data.writeInterfaceToken(decodeString(53, 106, 6322));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The flag arrives as an int, so any nonzero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so the proxy can be passed on to other calls.
                return this.remote;
            }

            // Decodes an XOR-masked string from encodedData.
            private static String decodeString(int j, int j2, int j3) {
                char[] cArr = new char[(j2 - j)];
                for (int i = 0; i < j2 - j; i++) {
                    cArr[i] = (char) (encodedData[j + i] ^ j3);
                }
                return new String(cArr);
            }
        }
    }

    String getTrackerId() throws RemoteException;

    boolean isTrackingEnabled() throws RemoteException;
}
