/*
 * Defines a one-method binder interface for handing two maps from one side of a binder connection
 * to the other. CallbackStub is the receiving side: its constructor attaches it under a
 * descriptor, and onTransact unmarshals transaction code 1 into a deliverMaps call on the
 * subclass. CallbackProxy is the sending side for a remote binder; it writes an interface token
 * and both maps into a parcel and transacts synchronously. asInterface chooses between the two,
 * returning the local stub when the binder lives in this process and otherwise wrapping it in a
 * proxy. The two maps always travel in the same order, first infoMap and then the second map, so
 * the writer and the reader must stay in step.
 */
package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IDownloadCallback extends IInterface {

	/**
	 * Raw Map types; the order of the arguments is the order on the wire.
	 */
	void deliverMaps(Map infoMap, Map childInfoMap) throws RemoteException;

	/**
	 * Subclasses supply deliverMaps; the stub handles the binder plumbing.
	 */
	abstract class CallbackStub extends Binder implements IDownloadCallback {

		/**
		 * A null binder yields null rather than a proxy.
		 */
		public static IDownloadCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
            // Finds a local object attached under the descriptor; it is non-null only when the
            // binder lives in this process.
            IInterface callback = binder.queryLocalInterface(decodeString(73, 146, 5283));
			if (callback != null && callback instanceof IDownloadCallback) {
				return (IDownloadCallback) callback;
			}
			// A remote binder gets a new proxy, so each deliverMaps call then becomes a parcel
			// transaction.
			return new CallbackProxy(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
                case 1:
                    // Checks the token at the head of the parcel against the given descriptor
                    // before anything is read.
                    data.enforceInterface(decodeString(219, 292, -11777));
					// Reads the two maps in the same order CallbackProxy writes them, using this
					// class's loader so that custom values inside the maps can be rebuilt.
					this.deliverMaps(data.readHashMap(this.getClass().getClassLoader()), data.readHashMap(this.getClass().getClassLoader()));
					// An empty exception header, so the sender's readException returns normally.
					reply.writeNoException();
					return true;
				// IBinder.INTERFACE_TRANSACTION: reply with the interface descriptor
				case 1598968902:
                    reply.writeString(decodeString(146, 219, -13766));
					return true;
				default:
					// Other codes go to Binder, which handles the codes reserved by the system.
					return super.onTransact(code, data, reply, flags);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public CallbackStub() {
            // Attaching this object under a descriptor is what lets queryLocalInterface return it
            // directly within one process, skipping parcels.
            this.attachInterface(this, decodeString(0, 73, 3692));
		}

        /**
         * Encoded descriptor text; the constructor, asInterface and onTransact each decode their
         * own slice with their own key.
         */
        private static short[] encodedStrings = {3599, 3587, 3585, 3650, 3615, 3615, 3650, 3597,
                3586, 3592, 3614, 3587,
                3589, 3592, 3650, 3615,
                3587, 3599, 3589, 3597,
                3584, 3598, 3597, 3615,
                3593, 3650, 3592, 3587,
                3611, 3586, 3584, 3587,
                3597, 3592, 3593, 3614,
                3650, 3592, 3598, 3650,
                3621, 3647, 3613, 3584,
                3631, 3597, 3599, 3588,
                3593, 3616, 3587, 3597,
                3592, 3631, 3587, 3585,
                3612, 3584, 3593, 3608,
                3593, 3631, 3597, 3584,
                3584, 3598, 3597, 3599,
                3591, 3629, 3589, 3592,
                3584, 5312, 5324, 5326,
                5261, 5328, 5328, 5261,
                5314, 5325, 5319, 5329,
                5324, 5322, 5319, 5261,
                5328, 5324, 5312, 5322,
                5314, 5327, 5313, 5314,
                5328, 5318, 5261, 5319,
                5324, 5332, 5325, 5327,
                5324, 5314, 5319, 5318,
                5329, 5261, 5319, 5313,
                5261, 5354, 5360, 5330,
                5327, 5344, 5314, 5312,
                5323, 5318, 5359, 5324,
                5314, 5319, 5344, 5324,
                5326, 5331, 5327, 5318,
                5335, 5318, 5344, 5314,
                5327, 5327, 5313, 5314,
                5312, 5320, 5346, 5322,
                5319, 5327, -13735, -13739,
                -13737, -13804, -13751, -13751,
                -13804, -13733, -13740, -13730,
                -13752, -13739, -13741, -13730,
                -13804, -13751, -13739, -13735,
                -13741, -13733, -13738, -13736,
                -13733, -13751, -13729, -13804,
                -13730, -13739, -13747, -13740,
                -13738, -13739, -13733, -13730,
                -13729, -13752, -13804, -13730,
                -13736, -13804, -13709, -13719,
                -13749, -13738, -13703, -13733,
                -13735, -13742, -13729, -13706,
                -13739, -13733, -13730, -13703,
                -13739, -13737, -13750, -13738,
                -13729, -13746, -13729, -13703,
                -13733, -13738, -13738, -13736,
                -13733, -13735, -13743, -13701,
                -13741, -13730, -13738, -11876,
                -11888, -11886, -11823, -11892,
                -11892, -11823, -11874, -11887,
                -11877, -11891, -11888, -11882,
                -11877, -11823, -11892, -11888,
                -11876, -11882, -11874, -11885,
                -11875, -11874, -11892, -11878,
                -11823, -11877, -11888, -11896,
                -11887, -11885, -11888, -11874,
                -11877, -11878, -11891, -11823,
                -11877, -11875, -11823, -11850,
                -11860, -11890, -11885, -11844,
                -11874, -11876, -11881, -11878,
                -11853, -11888, -11874, -11877,
                -11844, -11888, -11886, -11889,
                -11885, -11878, -11893, -11878,
                -11844, -11874, -11885, -11885,
                -11875, -11874, -11876, -11884,
                -11842, -11882, -11877, -11885};
        // XOR-decodes the slice [beginIndex, endIndex) of encodedStrings
        private static String decodeString(int beginIndex, int endIndex, int secretKey)
        {
            char[] stringArray = new char[endIndex - beginIndex];
            for (int index = 0; index < endIndex - beginIndex; index++)
            {
                stringArray[index] = (char)(encodedStrings[beginIndex + index] ^ secretKey);
            }
            return new String(stringArray);
        }

		/**
		 * Sending side used when the binder belongs to another process; it holds only the remote
		 * binder.
		 */
		private static class CallbackProxy implements IDownloadCallback {

			private IBinder remote;

			CallbackProxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void deliverMaps(Map infoMap, Map childInfoMap) throws RemoteException {
				// Both parcels come from the pool and go back in finally, on success and on
				// exception alike.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
                    // Token first, then the maps in the order onTransact reads them; changing
                    // either order breaks the receiver.
                    data.writeInterfaceToken(decodeString(0, 73, 141));
					data.writeMap(infoMap);
					data.writeMap(childInfoMap);
					// Flags 0 makes this a two-way call, so the thread blocks until the receiver's
					// onTransact returns.
					remote.transact(1, data, reply, 0);
					// Rethrows on this side any exception the receiver recorded in the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

            /**
             * Encoded descriptor text for the interface token written in deliverMaps.
             */
            private static short[] encodedStrings = {238, 226, 224,
                    163, 254, 254,
                    163, 236, 227,
                    233, 255, 226,
                    228, 233, 163,
                    254, 226, 238,
                    228, 236, 225,
                    239, 236, 254,
                    232, 163, 233,
                    226, 250, 227,
                    225, 226, 236,
                    233, 232, 255,
                    163, 233, 239,
                    163, 196, 222,
                    252, 225, 206,
                    236, 238, 229,
                    232, 193, 226,
                    236, 233, 206,
                    226, 224, 253,
                    225, 232, 249,
                    232, 206, 236,
                    225, 225, 239,
                    236, 238, 230,
                    204, 228, 233,
                    225};
            // XOR-decodes the slice [beginIndex, endIndex) of encodedStrings
            private static String decodeString(int beginIndex, int endIndex, int secretKey)
            {
                char[] stringArray = new char[endIndex - beginIndex];
                for (int index = 0; index < endIndex - beginIndex; index++)
                {
                    stringArray[index] = (char) (encodedStrings[beginIndex + index] ^ secretKey);
                }
                return new String(stringArray);
            }
		}
	}
}
