/*
 * Defines a Binder interface that delivers a download record, an optional exception and an int to
 * another process and returns nothing. asInterface chooses between the local Stub and a
 * TaskRecordProxy. The proxy writes each nullable object as a 1 or 0 presence flag followed by the
 * object's own parcel form, then appends the int, and sends it all under code 1. Stub.onTransact
 * reads that layout back, rebuilding an object through its CREATOR when its flag is nonzero, and
 * passes all three values to the concrete sendTask. The call still waits for a reply, so remote
 * exceptions reach the caller.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

public interface TaskRecordSink extends IInterface {
    /**
     * Either object may be null. The int is sent last and unchanged; the proxy names it stage.
     */
    void sendTask(DownloadInfo2 downloadInfo, DownloadException downloadException, int abandonType) throws RemoteException;

    public abstract class Stub extends Binder implements TaskRecordSink {
        private static class TaskRecordProxy implements TaskRecordSink {
            /**
             * Binder of the serving side. The constructor sets it, and sendTask and asBinder use
             * it.
             */
            private IBinder remote;

            public void sendTask(DownloadInfo2 downloadInfo, DownloadException ex, int stage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token comes first, then the fields in the fixed order the stub reads
                    // them: info flag and body, exception flag and body, then the int.
                    _data.writeInterfaceToken(decrypt(0, 63, 9957));
                    // The 1 or 0 marker lets the stub tell null from present. Without it, every
                    // later read on the stub side would start at the wrong place.
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        // Flags 0 here means the object is written as an argument, not as a return
                        // value.
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (ex != null) {
                        _data.writeInt(1);
                        ex.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(stage);
                    // Although sendTask returns nothing, flags 0 makes the caller wait until the
                    // remote side finishes.
                    this.remote.transact(1, _data, _reply, 0);
                    // The reply carries no data besides the exception header, so this only checks
                    // for a remote exception.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            TaskRecordProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * decrypt(0, 63, ...) reads 63 entries, so the array must hold at least that many.
             */
            private static short[] encodedStrings = new short[]{9862, 9866, 9864, 9931, 9878, 9878, 9931, 9860, 9867, 9857, 9879, 9866, 9868, 9857, 9931, 9878, 9866, 9862, 9868, 9860, 9865, 9863, 9860, 9878, 9856, 9931, 9857, 9866, 9874, 9867, 9865, 9866, 9860, 9857, 9856, 9879, 9931, 9857, 9856, 9877, 9856, 9867, 9857, 9931, 9900, 9889, 9866, 9874, 9867, 9865, 9866, 9860, 9857, 9892, 9868, 9857, 9865, 9889, 9856, 9877, 9856, 9867, 9857};

            // XOR-decodes the slice [start, end) of encodedStrings with the given key
            private static String decrypt(int start, int end, int key) {
                // Length is end - start; for example, decrypt(63, 126, k) in the stub yields 63
                // chars.
                char[] charArray = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    charArray[i] = (char) (key ^ encodedStrings[start + i]);
                }
                return new String(charArray);
            }
        }

        public Stub() {
            // Registration lets asInterface find this object through queryLocalInterface and skip
            // the proxy in-process.
            attachInterface(this, decrypt(0, 63, 4086));
        }

        /**
         * Returns null for a null binder. It returns the local object when one implementing this
         * interface is registered; otherwise it wraps the binder in a new proxy.
         */
        public static TaskRecordSink asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(decrypt(63, 126, 9911));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TaskRecordSink)) {
                return new TaskRecordProxy(binder);
            }
            return (TaskRecordSink) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Filled from the parcel in the transaction case, or left null when the proxy sent a 0
            // flag.
            DownloadInfo2 downloadInfo;
            DownloadException exception;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(decrypt(126, 189, -13742));
                    return true;
                case 1:
                    // A mismatched token throws SecurityException before any object is unparceled.
                    data.enforceInterface(decrypt(189, 252, -6624));
                    // Zero means the proxy sent null. Any other value means DownloadInfo2 data
                    // follows and is read through its CREATOR.
                    if (data.readInt() != 0) {
                        downloadInfo = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo = null;
                    }
                    if (data.readInt() != 0) {
                        // Read only after the info block is fully consumed, since both blocks
                        // share one parcel stream.
                        exception = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        exception = null;
                    }
                    // This readInt takes the int written last, after both objects, matching the
                    // proxy's final writeInt.
                    sendTask(downloadInfo, exception, data.readInt());
                    // Written only when sendTask returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Four runs of 63 entries, each with its own key: [0,63), [63,126), [126,189) and
         * [189,252).
         */
        private static short[] encodedStrings = new short[]{3989, 3993, 3995, 4056, 3973, 3973, 4056, 3991, 3992, 3986, 3972, 3993, 3999, 3986, 4056, 3973, 3993, 3989, 3999, 3991, 3994, 3988, 3991, 3973, 3987, 4056, 3986, 3993, 3969, 3992, 3994, 3993, 3991, 3986, 3987, 3972, 4056, 3986, 3987, 3974, 3987, 3992, 3986, 4056, 4031, 4018, 3993, 3969, 3992, 3994, 3993, 3991, 3986, 4023, 3999, 3986, 3994, 4018, 3987, 3974, 3987, 3992, 3986, 9940, 9944, 9946, 9881, 9924, 9924, 9881, 9942, 9945, 9939, 9925, 9944, 9950, 9939, 9881, 9924, 9944, 9940, 9950, 9942, 9947, 9941, 9942, 9924, 9938, 9881, 9939, 9944, 9920, 9945, 9947, 9944, 9942, 9939, 9938, 9925, 9881, 9939, 9938, 9927, 9938, 9945, 9939, 9881, 9982, 9971, 9944, 9920, 9945, 9947, 9944, 9942, 9939, 9974, 9950, 9939, 9947, 9971, 9938, 9927, 9938, 9945, 9939, -13775, -13763, -13761, -13700, -13791, -13791, -13700, -13773, -13764, -13770, -13792, -13763, -13765, -13770, -13700, -13791, -13763, -13775, -13765, -13773, -13762, -13776, -13773, -13791, -13769, -13700, -13770, -13763, -13787, -13764, -13762, -13763, -13773, -13770, -13769, -13792, -13700, -13770, -13769, -13790, -13769, -13764, -13770, -13700, -13797, -13802, -13763, -13787, -13764, -13762, -13763, -13773, -13770, -13805, -13765, -13770, -13762, -13802, -13769, -13790, -13769, -13764, -13770, -6589, -6577, -6579, -6642, -6573, -6573, -6642, -6591, -6578, -6588, -6574, -6577, -6583, -6588, -6642, -6573, -6577, -6589, -6583, -6591, -6580, -6590, -6591, -6573, -6587, -6642, -6588, -6577, -6569, -6578, -6580, -6577, -6591, -6588, -6587, -6574, -6642, -6588, -6587, -6576, -6587, -6578, -6588, -6642, -6551, -6556, -6577, -6569, -6578, -6580, -6577, -6591, -6588, -6559, -6583, -6588, -6580, -6556, -6587, -6576, -6587, -6578, -6588};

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
