/*
 * Defines a contract for controlling download tasks and the Binder plumbing that lets it be called
 * across processes. The contract has twelve operations: add, start, pause, resume, stop, cancel,
 * remove and retry a DownloadInfo2, a task count, and three ...WithListener variants that also
 * carry a DownloadException. A caller gets an implementation through Stub.asInterface. In the same
 * process it receives the Stub subclass itself; otherwise it receives a Proxy2, which flattens
 * each call into a Parcel and sends it through IBinder.transact with a numeric code.
 * Stub.onTransact maps the code back to a method, checks the interface token, rebuilds the
 * arguments, calls the concrete implementation and writes a reply, so both halves must agree on
 * codes, tokens and field order.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

/**
 * Every method declares RemoteException because a Proxy2 implementation runs it in another process
 * and the transaction can fail in transit; a Stub subclass called locally runs it directly.
 */
public interface IDownloadTaskService extends IInterface {
    void addTask(DownloadInfo2 downloadInfo) throws RemoteException;

    /**
     * Both arguments are sent independently with their own presence flags, so either may arrive as
     * null on the receiving side.
     */
    void addTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException;

    void cancelTask(DownloadInfo2 downloadInfo) throws RemoteException;

    /**
     * The only operation with a result; it travels back as a single int written after the
     * exception header.
     */
    int getTaskCount() throws RemoteException;

    void pauseTask(DownloadInfo2 downloadInfo) throws RemoteException;

    void pauseTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException;

    void removeTask(DownloadInfo2 downloadInfo) throws RemoteException;

    void resumeTask(DownloadInfo2 downloadInfo) throws RemoteException;

    void resumeTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException;

    void retryTask(DownloadInfo2 downloadInfo) throws RemoteException;

    void startTask(DownloadInfo2 downloadInfo) throws RemoteException;

    void stopTask(DownloadInfo2 downloadInfo) throws RemoteException;

    /**
     * Receiving half: a concrete service extends Stub, implements the twelve operations and hands
     * the Stub out as its IBinder, after which Binder delivers incoming calls to onTransact.
     */
    public static abstract class Stub extends Binder implements IDownloadTaskService {
        /**
         * Encoded character data for the interface token strings, read as consecutive 65-entry
         * slices; each use passes its own slice bounds and key to $ below.
         */
        private static short[] $ = {5507, 5519, 5517, 5582, 5523, 5523, 5582, 5505, 5518, 5508, 5522, 5519, 5513, 5508, 5582, 5523, 5519, 5507, 5513, 5505, 5516, 5506, 5505, 5523, 5509, 5582, 5508, 5519, 5527, 5518, 5516, 5519, 5505, 5508, 5509, 5522, 5582, 5508, 5509, 5520, 5509, 5518, 5508, 5582, 5545, 5540, 5519, 5527, 5518, 5516, 5519, 5505, 5508, 5537, 5513, 5508, 5516, 5548, 5513, 5523, 5524, 5509, 5518, 5509, 5522, 3889, 3901, 3903, 3964, 3873, 3873, 3964, 3891, 3900, 3894, 3872, 3901, 3899, 3894, 3964, 3873, 3901, 3889, 3899, 3891, 3902, 3888, 3891, 3873, 3895, 3964, 3894, 3901, 3877, 3900, 3902, 3901, 3891, 3894, 3895, 3872, 3964, 3894, 3895, 3874, 3895, 3900, 3894, 3964, 3867, 3862, 3901, 3877, 3900, 3902, 3901, 3891, 3894, 3859, 3899, 3894, 3902, 3870, 3899, 3873, 3878, 3895, 3900, 3895, 3872, -14546, -14558, -14560, -14493, -14530, -14530, -14493, -14548, -14557, -14551, -14529, -14558, -14556, -14551, -14493, -14530, -14558, -14546, -14556, -14548, -14559, -14545, -14548, -14530, -14552, -14493, -14551, -14558, -14534, -14557, -14559, -14558, -14548, -14551, -14552, -14529, -14493, -14551, -14552, -14531, -14552, -14557, -14551, -14493, -14588, -14583, -14558, -14534, -14557, -14559, -14558, -14548, -14551, -14580, -14556, -14551, -14559, -14591, -14556, -14530, -14535, -14552, -14557, -14552, -14529, -12503, -12507, -12505, -12444, -12487, -12487, -12444, -12501, -12508, -12498, -12488, -12507, -12509, -12498, -12444, -12487, -12507, -12503, -12509, -12501, -12506, -12504, -12501, -12487, -12497, -12444, -12498, -12507, -12483, -12508, -12506, -12507, -12501, -12498, -12497, -12488, -12444, -12498, -12497, -12486, -12497, -12508, -12498, -12444, -12541, -12530, -12507, -12483, -12508, -12506, -12507, -12501, -12498, -12533, -12509, -12498, -12506, -12538, -12509, -12487, -12482, -12497, -12508, -12497, -12488, -9189, -9193, -9195, -9130, -9205, -9205, -9130, -9191, -9194, -9188, -9206, -9193, -9199, -9188, -9130, -9205, -9193, -9189, -9199, -9191, -9196, -9190, -9191, -9205, -9187, -9130, -9188, -9193, -9201, -9194, -9196, -9193, -9191, -9188, -9187, -9206, -9130, -9188, -9187, -9208, -9187, -9194, -9188, -9130, -9167, -9156, -9193, -9201, -9194, -9196, -9193, -9191, -9188, -9159, -9199, -9188, -9196, -9164, -9199, -9205, -9204, -9187, -9194, -9187, -9206, -6517, -6521, -6523, -6458, -6501, -6501, -6458, -6519, -6522, -6516, -6502, -6521, -6527, -6516, -6458, -6501, -6521, -6517, -6527, -6519, -6524, -6518, -6519, -6501, -6515, -6458, -6516, -6521, -6497, -6522, -6524, -6521, -6519, -6516, -6515, -6502, -6458, -6516, -6515, -6504, -6515, -6522, -6516, -6458, -6495, -6484, -6521, -6497, -6522, -6524, -6521, -6519, -6516, -6487, -6527, -6516, -6524, -6492, -6527, -6501, -6500, -6515, -6522, -6515, -6502, -10019, -10031, -10029, -10096, -10035, -10035, -10096, -10017, -10032, -10022, -10036, -10031, -10025, -10022, -10096, -10035, -10031, -10019, -10025, -10017, -10030, -10020, -10017, -10035, -10021, -10096, -10022, -10031, -10039, -10032, -10030, -10031, -10017, -10022, -10021, -10036, -10096, -10022, -10021, -10034, -10021, -10032, -10022, -10096, -9993, -9990, -10031, -10039, -10032, -10030, -10031, -10017, -10022, -9985, -10025, -10022, -10030, -9998, -10025, -10035, -10038, -10021, -10032, -10021, -10036, -8492, -8488, -8486, -8551, -8508, -8508, -8551, -8490, -8487, -8493, -8507, -8488, -8482, -8493, -8551, -8508, -8488, -8492, -8482, -8490, -8485, -8491, -8490, -8508, -8494, -8551, -8493, -8488, -8512, -8487, -8485, -8488, -8490, -8493, -8494, -8507, -8551, -8493, -8494, -8505, -8494, -8487, -8493, -8551, -8450, -8461, -8488, -8512, -8487, -8485, -8488, -8490, -8493, -8458, -8482, -8493, -8485, -8453, -8482, -8508, -8509, -8494, -8487, -8494, -8507, -7340, -7336, -7334, -7399, -7356, -7356, -7399, -7338, -7335, -7341, -7355, -7336, -7330, -7341, -7399, -7356, -7336, -7340, -7330, -7338, -7333, -7339, -7338, -7356, -7342, -7399, -7341, -7336, -7360, -7335, -7333, -7336, -7338, -7341, -7342, -7355, -7399, -7341, -7342, -7353, -7342, -7335, -7341, -7399, -7298, -7309, -7336, -7360, -7335, -7333, -7336, -7338, -7341, -7306, -7330, -7341, -7333, -7301, -7330, -7356, -7357, -7342, -7335, -7342, -7355, -7776, -7764, -7762, -7699, -7760, -7760, -7699, -7774, -7763, -7769, -7759, -7764, -7766, -7769, -7699, -7760, -7764, -7776, -7766, -7774, -7761, -7775, -7774, -7760, -7770, -7699, -7769, -7764, -7756, -7763, -7761, -7764, -7774, -7769, -7770, -7759, -7699, -7769, -7770, -7757, -7770, -7763, -7769, -7699, -7798, -7801, -7764, -7756, -7763, -7761, -7764, -7774, -7769, -7806, -7766, -7769, -7761, -7793, -7766, -7760, -7753, -7770, -7763, -7770, -7759, -15962, -15958, -15960, -15893, -15946, -15946, -15893, -15964, -15957, -15967, -15945, -15958, -15956, -15967, -15893, -15946, -15958, -15962, -15956, -15964, -15959, -15961, -15964, -15946, -15968, -15893, -15967, -15958, -15950, -15957, -15959, -15958, -15964, -15967, -15968, -15945, -15893, -15967, -15968, -15947, -15968, -15957, -15967, -15893, -15988, -15999, -15958, -15950, -15957, -15959, -15958, -15964, -15967, -15996, -15956, -15967, -15959, -15991, -15956, -15946, -15951, -15968, -15957, -15968, -15945, -10098, -10110, -10112, -10045, -10082, -10082, -10045, -10100, -10109, -10103, -10081, -10110, -10108, -10103, -10045, -10082, -10110, -10098, -10108, -10100, -10111, -10097, -10100, -10082, -10104, -10045, -10103, -10110, -10086, -10109, -10111, -10110, -10100, -10103, -10104, -10081, -10045, -10103, -10104, -10083, -10104, -10109, -10103, -10045, -10076, -10071, -10110, -10086, -10109, -10111, -10110, -10100, -10103, -10068, -10108, -10103, -10111, -10079, -10108, -10082, -10087, -10104, -10109, -10104, -10081, -9292, -9288, -9286, -9223, -9308, -9308, -9223, -9290, -9287, -9293, -9307, -9288, -9282, -9293, -9223, -9308, -9288, -9292, -9282, -9290, -9285, -9291, -9290, -9308, -9294, -9223, -9293, -9288, -9312, -9287, -9285, -9288, -9290, -9293, -9294, -9307, -9223, -9293, -9294, -9305, -9294, -9287, -9293, -9223, -9314, -9325, -9288, -9312, -9287, -9285, -9288, -9290, -9293, -9322, -9282, -9293, -9285, -9317, -9282, -9308, -9309, -9294, -9287, -9294, -9307, -12279, -12283, -12281, -12220, -12263, -12263, -12220, -12277, -12284, -12274, -12264, -12283, -12285, -12274, -12220, -12263, -12283, -12279, -12285, -12277, -12282, -12280, -12277, -12263, -12273, -12220, -12274, -12283, -12259, -12284, -12282, -12283, -12277, -12274, -12273, -12264, -12220, -12274, -12273, -12262, -12273, -12284, -12274, -12220, -12253, -12242, -12283, -12259, -12284, -12282, -12283, -12277, -12274, -12245, -12285, -12274, -12282, -12250, -12285, -12263, -12258, -12273, -12284, -12273, -12264, -14772, -14784, -14782, -14847, -14756, -14756, -14847, -14770, -14783, -14773, -14755, -14784, -14778, -14773, -14847, -14756, -14784, -14772, -14778, -14770, -14781, -14771, -14770, -14756, -14774, -14847, -14773, -14784, -14760, -14783, -14781, -14784, -14770, -14773, -14774, -14755, -14847, -14773, -14774, -14753, -14774, -14783, -14773, -14847, -14746, -14741, -14784, -14760, -14783, -14781, -14784, -14770, -14773, -14738, -14778, -14773, -14781, -14749, -14778, -14756, -14757, -14774, -14783, -14774, -14755};

        // Decodes a slice of the XOR-encoded table above with the given key.
        private static String $(int i, int i2, int i3) {
            // The result has i2 - i characters; for example $(65, 130, 3922) builds 65 characters
            // from entries 65 through 129, each XORed with 3922.
            char[] cArr = new char[i2 - i];
            // There is no bounds check, so i must not exceed i2 and i2 must not exceed the table
            // length, or the allocation or array access throws.
            for (int i4 = 0; i4 < i2 - i; i4++) {
                // The int XOR is narrowed to char, keeping its low 16 bits, so sign-extended
                // negative entries paired with negative keys are handled the same way as positive
                // ones.
                cArr[i4] = (char) (i3 ^ $[i + i4]);
            }
            return new String(cArr);
        }

        /**
         * Entry point for clients holding an IBinder, typically from a service connection.
         */
        public static IDownloadTaskService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface when the binder
            // lives in this process under a matching descriptor, and null for a remote binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface($(65, 130, 3922));
            // The instanceof check ensures a local interface of some other type is not cast; in
            // that case, as for any remote binder, calls go through a new Proxy2 that wraps
            // iBinder.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IDownloadTaskService)) ? new Proxy2(iBinder) : (IDownloadTaskService) queryLocalInterface;
        }

        /**
         * Dispatches one incoming call: code selects the operation, data holds the token and
         * arguments in the order Proxy2 wrote them, and reply receives an exception header plus
         * any result. Returning true tells Binder the code was handled; any code not listed goes
         * to Binder's own handling through super.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DownloadInfo2 downloadInfo2;
            // Starts as null so that a zero presence flag in case 7 passes null for the exception
            // argument.
            DownloadException downloadException = null;
            // Starts as null so that a zero presence flag in case 2 leaves the task argument null.
            DownloadInfo2 downloadInfo22 = null;
            switch (code) {
                case 1:
                    // enforceInterface consumes the token Proxy2 wrote first and throws
                    // SecurityException when it does not match, so a mismatched caller never
                    // reaches getTaskCount.
                    data.enforceInterface($(845, 910, -12182));
                    int taskCount = getTaskCount();
                    // The header must precede the count because Proxy2.getTaskCount calls
                    // readException first and then readInt; reversing them would shift every read
                    // by one field.
                    reply.writeNoException();
                    reply.writeInt(taskCount);
                    return true;
                case 2:
                    data.enforceInterface($(780, 845, -9257));
                    // Presence flag: a nonzero value means a DownloadInfo2 follows and is rebuilt
                    // through its CREATOR, while zero means nothing follows and addTask receives
                    // null.
                    if (data.readInt() != 0) {
                        downloadInfo22 = DownloadInfo2.CREATOR.createFromParcel(data);
                    }
                    // Any exception thrown here propagates out of onTransact before
                    // writeNoException, so no success header is written for a failed call.
                    addTask(downloadInfo22);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface($(715, 780, -10003));
                    // Same flag-then-object decoding as case 2; a zero flag passes null to
                    // pauseTask.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    pauseTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface($(650, 715, -15931));
                    // Flag 1 from Proxy2.resumeTask is followed by the parcelled task, flag 0 by
                    // nothing.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    resumeTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface($(585, 650, -7741));
                    // Decoding mirrors Proxy2.removeTask, which writes the flag and then the task
                    // only when it is non-null.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    removeTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface($(520, 585, -7369));
                    // Decoding mirrors Proxy2.cancelTask; the flag must be read before the object,
                    // or CREATOR would start parsing at the flag.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    cancelTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface($(455, 520, -8521));
                    // Java evaluates arguments left to right, so the task flag and task are read
                    // before the exception flag and exception, matching Proxy2's write order. A
                    // zero second flag falls back to downloadException, which is still null here.
                    addTaskWithListener(data.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : downloadException);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface($(390, 455, -10050));
                    // Same single-argument layout as the other task calls; a zero flag passes null
                    // to retryTask.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    retryTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface($(325, 390, -6424));
                    // Flag 1 means a DownloadInfo2 follows for startTask; flag 0 means null.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    startTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface($(260, 325, -9096));
                    // Same decoding as the other single-task cases, feeding stopTask.
                    if (data.readInt() != 0) {
                        downloadInfo2 = DownloadInfo2.CREATOR.createFromParcel(data);
                    } else {
                        downloadInfo2 = null;
                    }
                    stopTask(downloadInfo2);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface($(195, 260, -12470));
                    // Two presence-flagged objects read in the order Proxy2.pauseTaskWithListener
                    // wrote them; either may be null.
                    pauseTaskWithListener(data.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface($(130, 195, -14515));
                    // Same two-argument layout as case 11, feeding resumeTaskWithListener.
                    resumeTaskWithListener(data.readInt() != 0 ? DownloadInfo2.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Binder INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    // Only the descriptor string is written here, with no writeNoException header
                    // in front of it.
                    reply.writeString($(910, 975, -14801));
                    return true;
                default:
                    // Codes outside 1 to 12 and the descriptor query are left to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stub is itself the Binder, so the local object serves as its own transport.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registers this object under the token so that asInterface called in the same process
         * gets it back from queryLocalInterface instead of wrapping it in a Proxy2.
         */
        public Stub() {
            attachInterface(this, $(0, 65, 5600));
        }

        /**
         * Sending half used when the service lives elsewhere: each method marshals its arguments
         * into a fresh Parcel, sends it over remote with a fixed code, and rethrows any exception
         * reported in the reply.
         */
        private static class Proxy2 implements IDownloadTaskService {
            /**
             * A separate encoded table for this class, decoded by its own $ in the same 65-entry
             * slices with per-call keys.
             */
            private static short[] $ = {6521, 6517, 6519, 6452, 6505, 6505, 6452, 6523, 6516, 6526, 6504, 6517, 6515, 6526, 6452, 6505, 6517, 6521, 6515, 6523, 6518, 6520, 6523, 6505, 6527, 6452, 6526, 6517, 6509, 6516, 6518, 6517, 6523, 6526, 6527, 6504, 6452, 6526, 6527, 6506, 6527, 6516, 6526, 6452, 6483, 6494, 6517, 6509, 6516, 6518, 6517, 6523, 6526, 6491, 6515, 6526, 6518, 6486, 6515, 6505, 6510, 6527, 6516, 6527, 6504, 2750, 2738, 2736, 2803, 2734, 2734, 2803, 2748, 2739, 2745, 2735, 2738, 2740, 2745, 2803, 2734, 2738, 2750, 2740, 2748, 2737, 2751, 2748, 2734, 2744, 2803, 2745, 2738, 2730, 2739, 2737, 2738, 2748, 2745, 2744, 2735, 2803, 2745, 2744, 2733, 2744, 2739, 2745, 2803, 2708, 2713, 2738, 2730, 2739, 2737, 2738, 2748, 2745, 2716, 2740, 2745, 2737, 2705, 2740, 2734, 2729, 2744, 2739, 2744, 2735, 180, 184, 186, 249, 164, 164, 249, 182, 185, 179, 165, 184, 190, 179, 249, 164, 184, 180, 190, 182, 187, 181, 182, 164, 178, 249, 179, 184, 160, 185, 187, 184, 182, 179, 178, 165, 249, 179, 178, 167, 178, 185, 179, 249, 158, 147, 184, 160, 185, 187, 184, 182, 179, 150, 190, 179, 187, 155, 190, 164, 163, 178, 185, 178, 165, 6934, 6938, 6936, 7003, 6918, 6918, 7003, 6932, 6939, 6929, 6919, 6938, 6940, 6929, 7003, 6918, 6938, 6934, 6940, 6932, 6937, 6935, 6932, 6918, 6928, 7003, 6929, 6938, 6914, 6939, 6937, 6938, 6932, 6929, 6928, 6919, 7003, 6929, 6928, 6917, 6928, 6939, 6929, 7003, 6972, 6961, 6938, 6914, 6939, 6937, 6938, 6932, 6929, 6964, 6940, 6929, 6937, 6969, 6940, 6918, 6913, 6928, 6939, 6928, 6919, 9772, 9760, 9762, 9825, 9788, 9788, 9825, 9774, 9761, 9771, 9789, 9760, 9766, 9771, 9825, 9788, 9760, 9772, 9766, 9774, 9763, 9773, 9774, 9788, 9770, 9825, 9771, 9760, 9784, 9761, 9763, 9760, 9774, 9771, 9770, 9789, 9825, 9771, 9770, 9791, 9770, 9761, 9771, 9825, 9734, 9739, 9760, 9784, 9761, 9763, 9760, 9774, 9771, 9742, 9766, 9771, 9763, 9731, 9766, 9788, 9787, 9770, 9761, 9770, 9789, 6492, 6480, 6482, 6417, 6476, 6476, 6417, 6494, 6481, 6491, 6477, 6480, 6486, 6491, 6417, 6476, 6480, 6492, 6486, 6494, 6483, 6493, 6494, 6476, 6490, 6417, 6491, 6480, 6472, 6481, 6483, 6480, 6494, 6491, 6490, 6477, 6417, 6491, 6490, 6479, 6490, 6481, 6491, 6417, 6518, 6523, 6480, 6472, 6481, 6483, 6480, 6494, 6491, 6526, 6486, 6491, 6483, 6515, 6486, 6476, 6475, 6490, 6481, 6490, 6477, 8782, 8770, 8768, 8707, 8798, 8798, 8707, 8780, 8771, 8777, 8799, 8770, 8772, 8777, 8707, 8798, 8770, 8782, 8772, 8780, 8769, 8783, 8780, 8798, 8776, 8707, 8777, 8770, 8794, 8771, 8769, 8770, 8780, 8777, 8776, 8799, 8707, 8777, 8776, 8797, 8776, 8771, 8777, 8707, 8804, 8809, 8770, 8794, 8771, 8769, 8770, 8780, 8777, 8812, 8772, 8777, 8769, 8801, 8772, 8798, 8793, 8776, 8771, 8776, 8799, 4841, 4837, 4839, 4772, 4857, 4857, 4772, 4843, 4836, 4846, 4856, 4837, 4835, 4846, 4772, 4857, 4837, 4841, 4835, 4843, 4838, 4840, 4843, 4857, 4847, 4772, 4846, 4837, 4861, 4836, 4838, 4837, 4843, 4846, 4847, 4856, 4772, 4846, 4847, 4858, 4847, 4836, 4846, 4772, 4803, 4814, 4837, 4861, 4836, 4838, 4837, 4843, 4846, 4811, 4835, 4846, 4838, 4806, 4835, 4857, 4862, 4847, 4836, 4847, 4856, 4668, 4656, 4658, 4721, 4652, 4652, 4721, 4670, 4657, 4667, 4653, 4656, 4662, 4667, 4721, 4652, 4656, 4668, 4662, 4670, 4659, 4669, 4670, 4652, 4666, 4721, 4667, 4656, 4648, 4657, 4659, 4656, 4670, 4667, 4666, 4653, 4721, 4667, 4666, 4655, 4666, 4657, 4667, 4721, 4630, 4635, 4656, 4648, 4657, 4659, 4656, 4670, 4667, 4638, 4662, 4667, 4659, 4627, 4662, 4652, 4651, 4666, 4657, 4666, 4653, 9925, 9929, 9931, 9864, 9941, 9941, 9864, 9927, 9928, 9922, 9940, 9929, 9935, 9922, 9864, 9941, 9929, 9925, 9935, 9927, 9930, 9924, 9927, 9941, 9923, 9864, 9922, 9929, 9937, 9928, 9930, 9929, 9927, 9922, 9923, 9940, 9864, 9922, 9923, 9942, 9923, 9928, 9922, 9864, 9967, 9954, 9929, 9937, 9928, 9930, 9929, 9927, 9922, 9959, 9935, 9922, 9930, 9962, 9935, 9941, 9938, 9923, 9928, 9923, 9940, 618, 614, 612, 551, 634, 634, 551, 616, 615, 621, 635, 614, 608, 621, 551, 634, 614, 618, 608, 616, 613, 619, 616, 634, 620, 551, 621, 614, 638, 615, 613, 614, 616, 621, 620, 635, 551, 621, 620, 633, 620, 615, 621, 551, 576, 589, 614, 638, 615, 613, 614, 616, 621, 584, 608, 621, 613, 581, 608, 634, 637, 620, 615, 620, 635, 671, 659, 657, 722, 655, 655, 722, 669, 658, 664, 654, 659, 661, 664, 722, 655, 659, 671, 661, 669, 656, 670, 669, 655, 665, 722, 664, 659, 651, 658, 656, 659, 669, 664, 665, 654, 722, 664, 665, 652, 665, 658, 664, 722, 693, 696, 659, 651, 658, 656, 659, 669, 664, 701, 661, 664, 656, 688, 661, 655, 648, 665, 658, 665, 654};
            /**
             * Binder handed in by Stub.asInterface; every call transacts through it and asBinder
             * returns it.
             */
            private IBinder remote;

            // Decodes a slice of the XOR-encoded table above with the given key.
            private static String $(int i, int i2, int i3) {
                // Same decoding as Stub.$; for example $(0, 65, 6426) yields a 65-character
                // string.
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (i3 ^ $[i + i4]);
                }
                return new String(cArr);
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped binder rather than this, so passing the proxy's binder on
                // refers to the remote object itself.
                return this.remote;
            }

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Sends one task and blocks until the other side's addTask returns or fails.
             */
            @Override
            public void addTask(DownloadInfo2 downloadInfo) throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, whether
                // the call succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because Stub reads it with enforceInterface before any
                    // argument.
                    data.writeInterfaceToken($(65, 130, 2781));
                    // Null is encoded as flag 0 with no body; otherwise flag 1 is followed by
                    // writeToParcel, which Stub reads back through DownloadInfo2.CREATOR.
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 2 selects Stub case 2; flags 0 makes this a two-way call that waits for
                    // the reply parcel.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply, or consumes the
                    // header written by writeNoException.
                    reply.readException();
                } finally {
                    // After recycling, neither parcel may be touched again, which is why this
                    // happens only after every read from reply.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends a task and an exception, each with its own presence flag, under code 7.
             */
            @Override
            public void addTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(130, 195, 215));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The second flag is written only after the whole task body, since Stub case 7
                    // reads the task completely before looking for this flag.
                    if (downloadException != null) {
                        data.writeInt(1);
                        downloadException.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only proxy method that reads a result; it sends just the token under code 1.
             */
            @Override
            public int getTaskCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(0, 65, 6426));
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // The count is read after readException; returning from inside try still runs
                    // the finally, so the parcels are recycled after the value is taken.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task under code 3 with the same null-flag layout as addTask.
             */
            @Override
            public void pauseTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(195, 260, 7029));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 3 must match Stub case 3; if either side changed alone, the call would
                    // reach the wrong method.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same two-argument layout as addTaskWithListener, sent under code 11.
             */
            @Override
            public void pauseTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(260, 325, 9807));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (downloadException != null) {
                        data.writeInt(1);
                        downloadException.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 11 pairs with Stub case 11, which reads the task and exception in the
                    // order written above.
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote resumeTask under code 4.
             */
            @Override
            public void resumeTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(325, 390, 6463));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until Stub case 4 has run resumeTask and written its reply header.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same two-argument layout as addTaskWithListener, sent under code 12.
             */
            @Override
            public void resumeTaskWithListener(DownloadInfo2 downloadInfo, DownloadException downloadException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(390, 455, 8749));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (downloadException != null) {
                        data.writeInt(1);
                        downloadException.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 12 is the highest code Stub dispatches; anything larger falls through
                    // to Binder's default handling.
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote removeTask under code 5.
             */
            @Override
            public void removeTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(455, 520, 4746));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A RemoteException from transact skips readException, but the finally block
                    // still recycles both parcels.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote cancelTask under code 6.
             */
            @Override
            public void cancelTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(520, 585, 4703));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 6 pairs with Stub case 6.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote retryTask under code 8; code 7 belongs to
             * addTaskWithListener, not to a single-task call.
             */
            @Override
            public void retryTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(585, 650, 9894));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until Stub case 8 has run retryTask.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote startTask under code 9.
             */
            @Override
            public void startTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(650, 715, 521));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 9 pairs with Stub case 9; the call returns only after the remote
                    // startTask completes or throws.
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Marshals one task for the remote stopTask under code 10.
             */
            @Override
            public void stopTask(DownloadInfo2 downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken($(715, 780, 764));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 10 pairs with Stub case 10, the last single-task code.
                    this.remote.transact(10, data, reply, 0);
                    // Any exception recorded by the remote stopTask is rethrown here, before the
                    // parcels are recycled.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
