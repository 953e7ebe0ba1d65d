/*
 * Declares a Binder IPC contract of fourteen calls and implements both ends of it. Twelve calls
 * return another binder-backed interface, one returns an int and one returns a parcelable
 * DownloadInfo2. Stub is the receiving end: a subclass supplies the fourteen methods, and
 * onTransact maps each incoming transaction code to one of them, checks the interface token, reads
 * the int arguments and writes the result. Proxy2 is the calling end: asInterface wraps a
 * non-local IBinder in it, and each proxy method writes a token and arguments, blocks in transact
 * with the matching code, then reads the reply in the same order it was written. Both ends rebuild
 * their token strings at run time from static short tables through decodeString, and the static
 * initializers fill those tables before any call can use them.
 */
package com.ss.android.socialbase.downloader.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.ipc.ByteCountService;
import com.ss.android.socialbase.downloader.ipc.ConfigHolder;
import com.ss.android.socialbase.downloader.ipc.FlagQuery;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskHandler;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskService;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;
import com.ss.android.socialbase.downloader.ipc.IRemoteQuery;
import com.ss.android.socialbase.downloader.ipc.RangeCallback;
import com.ss.android.socialbase.downloader.ipc.TaskRecordSink;
import com.ss.android.socialbase.downloader.ipc.UriResolver;

/**
 * Each method is one synchronous remote call when reached through Proxy2, so each declares
 * RemoteException for a failed transaction or a dead remote process.
 */
public interface IDownloadService extends IInterface {

    /**
     * Sent as transaction code 2 with no arguments; the reply carries one binder, which the proxy
     * turns back into a ByteCountService.
     */
    ByteCountService getListener() throws RemoteException;

    /**
     * Transaction code 8, no arguments; the reply is a single binder converted into a FlagQuery on
     * the calling side.
     */
    FlagQuery getCache() throws RemoteException;

    /**
     * Transaction code 13, no arguments; the reply is a single binder converted into a
     * ConfigHolder.
     */
    ConfigHolder getPolicy() throws RemoteException;

    /**
     * Transaction code 4; the two ints go into the request in the order downloadId, then index1,
     * and onTransact reads them back in that order, so swapping the writes or the reads on one
     * side would silently exchange the values.
     */
    IDownloadTaskService getSegment(int downloadId, int index1) throws RemoteException;

    /**
     * Transaction code 5 with one int argument; shares its reply type with getSegment but is
     * dispatched separately.
     */
    IDownloadTaskService getTask(int downloadId) throws RemoteException;

    /**
     * Transaction code 9, no arguments; the reply binder is converted into a TaskRecordSink.
     */
    TaskRecordSink getScheduler() throws RemoteException;

    /**
     * Transaction code 14, the highest code in use; no arguments, and the reply binder is
     * converted into a UriResolver.
     */
    UriResolver getRepository() throws RemoteException;

    /**
     * Transaction code 3; the only call whose reply is a plain int rather than a binder or a
     * parcelable.
     */
    int getStatus(int downloadId) throws RemoteException;

    /**
     * Transaction code 10, no arguments; the reply binder is converted into an IRemoteCallback.
     */
    IRemoteCallback getMonitor() throws RemoteException;

    /**
     * Transaction code 11, no arguments; the reply binder is converted into an IRemoteQuery.
     */
    IRemoteQuery getRecorder() throws RemoteException;

    /**
     * Transaction code 6; the return type is written fully qualified because the simple name
     * IDownloadService in this file refers to this interface itself, not the one in the ipc
     * package.
     */
    com.ss.android.socialbase.downloader.ipc.IDownloadService getQueue() throws RemoteException;

    /**
     * Transaction code 7, no arguments; the reply binder is converted into an
     * IDownloadTaskHandler.
     */
    IDownloadTaskHandler getSettings() throws RemoteException;

    /**
     * Transaction code 1; the reply holds a presence flag followed by the parcelable's fields, so
     * a null result arrives as null rather than as an empty object.
     */
    DownloadInfo2 getDownloadInfo() throws RemoteException;

    /**
     * Transaction code 12, no arguments; the reply binder is converted into a RangeCallback.
     */
    RangeCallback getRegistry() throws RemoteException;

    /**
     * Abstract receiving end. A subclass implements the fourteen methods and is handed out as an
     * IBinder, and the Binder framework calls onTransact for each incoming call on one of its
     * binder threads, so implementations can be entered by several calls at once.
     */
    abstract class Stub extends Binder implements IDownloadService {
        /**
         * Every token string this class uses is a slice of this table; each decodeString call
         * supplies its own start, end and key, and all three must stay in step with the table
         * contents.
         */
        private static short[] encodedStrings;
        /**
         * Codes 1 through 14 are distinct, one per method, and start at
         * IBinder.FIRST_CALL_TRANSACTION (1), which keeps them clear of system codes such as
         * INTERFACE_TRANSACTION. Proxy2 sends and onTransact switches on these same constants, so
         * a caller and a service built with different numbers would run the wrong method.
         */
        static final int TRANSACTION_getStatus = 3;
        static final int TRANSACTION_getTask = 5;
        private static final int TRANSACTION_getRegistry = 12;
        private static final int TRANSACTION_getRepository = 14;
        private static final int TRANSACTION_getCache = 8;
        private static final int TRANSACTION_getListener = 2;
        private static final int TRANSACTION_getQueue = 6;
        private static final int TRANSACTION_getMonitor = 10;
        private static final int TRANSACTION_getDownloadInfo = 1;
        private static final int TRANSACTION_getRecorder = 11;
        private static final int TRANSACTION_getScheduler = 9;
        private static final int TRANSACTION_getSettings = 7;
        private static final int TRANSACTION_getSegment = 4;
        static final int TRANSACTION_getPolicy = 13;

        /**
         * attachInterface records this object together with the decoded string, so that
         * queryLocalInterface on this binder inside the same process can return the object itself
         * instead of going through a proxy. Class initialization, including the static table
         * below, completes before this constructor runs, so decodeString never sees a null table
         * here.
         */
        public Stub() {
            attachInterface(this, decodeString(0, 59, 1378));
        }

        /**
         * Returns null for a null binder, the local object when the binder is an in-process
         * IDownloadService registered under the queried string, and otherwise a new Proxy2. Every
         * call through the result therefore either runs directly on the local object or goes
         * through transact.
         */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) return null;
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under an equal string; a binder from another process yields null and
            // leads to a proxy.
            IInterface iIn = obj.queryLocalInterface(decodeString(59, 118, 101));
            // The instanceof test keeps a local object registered under that string but of another
            // type from being cast; such an object falls through to a proxy instead.
            if (iIn != null && (iIn instanceof IDownloadService)) {
                return (IDownloadService) iIn;
            } else
                return new Proxy2(obj);
        }

        /**
         * A Stub is its own binder, so writeStrongBinder on the result of this method sends this
         * very object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        static {
            // Runs once during class initialization, before the constructor or onTransact can call
            // decodeString, so the table is filled whenever those methods read it.
            encodedStrings = new short[]{1281, 1293, 1295, 1356, 1297, 1297, 1356, 1283, 1292, 1286, 1296, 1293, 1291, 1286,
                    1356, 1297, 1293, 1281, 1291, 1283, 1294, 1280, 1283, 1297, 1287, 1356, 1286, 1293, 1301, 1292, 1294,
                    1293, 1283, 1286, 1287, 1296, 1356, 1295, 1293, 1286, 1287, 1294, 1356, 1318, 1293, 1301, 1292, 1294,
                    1293, 1283, 1286, 1315, 1291, 1286, 1294, 1334, 1283, 1297, 1289, 6, 10, 8, 75, 22, 22, 75, 4, 11, 1,
                    23, 10, 12, 1, 75, 22, 10, 6, 12, 4, 9, 7, 4, 22, 0, 75, 1, 10, 18, 11, 9, 10, 4, 1, 0, 23, 75, 8, 10,
                    1, 0, 9, 75, 33, 10, 18, 11, 9, 10, 4, 1, 36, 12, 1, 9, 49, 4, 22, 14, -11663, -11651, -11649, -11716,
                    -11679, -11679, -11716, -11661, -11652, -11658, -11680, -11651, -11653, -11658, -11716, -11679, -11651,
                    -11663, -11653, -11661, -11650, -11664, -11661, -11679, -11657, -11716, -11658, -11651, -11675, -11652,
                    -11650, -11651, -11661, -11658, -11657, -11680, -11716, -11649, -11651, -11658, -11657, -11650, -11716,
                    -11690, -11651, -11675, -11652, -11650, -11651, -11661, -11658, -11693, -11653, -11658, -11650, -11706,
                    -11661, -11679, -11655, -6530, -6542, -6544, -6605, -6546, -6546, -6605, -6532, -6541, -6535, -6545,
                    -6542, -6540, -6535, -6605, -6546, -6542, -6530, -6540, -6532, -6543, -6529, -6532, -6546, -6536, -6605,
                    -6535, -6542, -6550, -6541, -6543, -6542, -6532, -6535, -6536, -6545, -6605, -6544, -6542, -6535, -6536,
                    -6543, -6605, -6567, -6542, -6550, -6541, -6543, -6542, -6532, -6535, -6564, -6540, -6535, -6543, -6583,
                    -6532, -6546, -6538, -14156, -14152, -14150, -14087, -14172, -14172, -14087, -14154, -14151, -14157,
                    -14171, -14152, -14146, -14157, -14087, -14172, -14152, -14156, -14146, -14154, -14149, -14155, -14154,
                    -14172, -14158, -14087, -14157, -14152, -14176, -14151, -14149, -14152, -14154, -14157, -14158, -14171,
                    -14087, -14150, -14152, -14157, -14158, -14149, -14087, -14189, -14152, -14176, -14151, -14149, -14152,
                    -14154, -14157, -14186, -14146, -14157, -14149, -14205, -14154, -14172, -14148, -15053, -15041, -15043,
                    -14978, -15069, -15069, -14978, -15055, -15042, -15052, -15070, -15041, -15047, -15052, -14978, -15069,
                    -15041, -15053, -15047, -15055, -15044, -15054, -15055, -15069, -15051, -14978, -15052, -15041, -15065,
                    -15042, -15044, -15041, -15055, -15052, -15051, -15070, -14978, -15043, -15041, -15052, -15051, -15044,
                    -14978, -15084, -15041, -15065, -15042, -15044, -15041, -15055, -15052, -15087, -15047, -15052, -15044,
                    -15100, -15055, -15069, -15045, -9935, -9923, -9921, -9860, -9951, -9951, -9860, -9933, -9924, -9930,
                    -9952, -9923, -9925, -9930, -9860, -9951, -9923, -9935, -9925, -9933, -9922, -9936, -9933, -9951, -9929,
                    -9860, -9930, -9923, -9947, -9924, -9922, -9923, -9933, -9930, -9929, -9952, -9860, -9921, -9923, -9930,
                    -9929, -9922, -9860, -9962, -9923, -9947, -9924, -9922, -9923, -9933, -9930, -9965, -9925, -9930, -9922,
                    -9978, -9933, -9951, -9927, -8266, -8262, -8264, -8197, -8282, -8282, -8197, -8268, -8261, -8271, -8281,
                    -8262, -8260, -8271, -8197, -8282, -8262, -8266, -8260, -8268, -8263, -8265, -8268, -8282, -8272, -8197,
                    -8271, -8262, -8286, -8261, -8263, -8262, -8268, -8271, -8272, -8281, -8197, -8264, -8262, -8271, -8272,
                    -8263, -8197, -8303, -8262, -8286, -8261, -8263, -8262, -8268, -8271, -8300, -8260, -8271, -8263, -8319,
                    -8268, -8282, -8258, -15778, -15790, -15792, -15853, -15794, -15794, -15853, -15780, -15789, -15783,
                    -15793, -15790, -15788, -15783, -15853, -15794, -15790, -15778, -15788, -15780, -15791, -15777, -15780,
                    -15794, -15784, -15853, -15783, -15790, -15798, -15789, -15791, -15790, -15780, -15783, -15784, -15793,
                    -15853, -15792, -15790, -15783, -15784, -15791, -15853, -15751, -15790, -15798, -15789, -15791, -15790,
                    -15780, -15783, -15748, -15788, -15783, -15791, -15767, -15780, -15794, -15786, -11151, -11139, -11137,
                    -11204, -11167, -11167, -11204, -11149, -11140, -11146, -11168, -11139, -11141, -11146, -11204, -11167,
                    -11139, -11151, -11141, -11149, -11138, -11152, -11149, -11167, -11145, -11204, -11146, -11139, -11163,
                    -11140, -11138, -11139, -11149, -11146, -11145, -11168, -11204, -11137, -11139, -11146, -11145, -11138,
                    -11204, -11178, -11139, -11163, -11140, -11138, -11139, -11149, -11146, -11181, -11141, -11146, -11138,
                    -11194, -11149, -11167, -11143, -9707, -9703, -9701, -9640, -9723, -9723, -9640, -9705, -9704, -9710,
                    -9724, -9703, -9697, -9710, -9640, -9723, -9703, -9707, -9697, -9705, -9702, -9708, -9705, -9723, -9709,
                    -9640, -9710, -9703, -9727, -9704, -9702, -9703, -9705, -9710, -9709, -9724, -9640, -9701, -9703, -9710,
                    -9709, -9702, -9640, -9678, -9703, -9727, -9704, -9702, -9703, -9705, -9710, -9673, -9697, -9710, -9702,
                    -9694, -9705, -9723, -9699, -7093, -7097, -7099, -7162, -7077, -7077, -7162, -7095, -7098, -7092, -7078,
                    -7097, -7103, -7092, -7162, -7077, -7097, -7093, -7103, -7095, -7100, -7094, -7095, -7077, -7091, -7162,
                    -7092, -7097, -7073, -7098, -7100, -7097, -7095, -7092, -7091, -7078, -7162, -7099, -7097, -7092, -7091,
                    -7100, -7162, -7060, -7097, -7073, -7098, -7100, -7097, -7095, -7092, -7063, -7103, -7092, -7100, -7044,
                    -7095, -7077, -7101, -7148, -7144, -7142, -7079, -7164, -7164, -7079, -7146, -7143, -7149, -7163, -7144,
                    -7138, -7149, -7079, -7164, -7144, -7148, -7138, -7146, -7141, -7147, -7146, -7164, -7150, -7079, -7149,
                    -7144, -7168, -7143, -7141, -7144, -7146, -7149, -7150, -7163, -7079, -7142, -7144, -7149, -7150, -7141,
                    -7079, -7117, -7144, -7168, -7143, -7141, -7144, -7146, -7149, -7114, -7138, -7149, -7141, -7133, -7146,
                    -7164, -7140, -11410, -11422, -11424, -11485, -11394, -11394, -11485, -11412, -11421, -11415, -11393,
                    -11422, -11420, -11415, -11485, -11394, -11422, -11410, -11420, -11412, -11423, -11409, -11412, -11394,
                    -11416, -11485, -11415, -11422, -11398, -11421, -11423, -11422, -11412, -11415, -11416, -11393, -11485,
                    -11424, -11422, -11415, -11416, -11423, -11485, -11447, -11422, -11398, -11421, -11423, -11422, -11412,
                    -11415, -11444, -11420, -11415, -11423, -11431, -11412, -11394, -11418, -12851, -12863, -12861, -12928,
                    -12835, -12835, -12928, -12849, -12864, -12854, -12836, -12863, -12857, -12854, -12928, -12835, -12863,
                    -12851, -12857, -12849, -12862, -12852, -12849, -12835, -12853, -12928, -12854, -12863, -12839, -12864,
                    -12862, -12863, -12849, -12854, -12853, -12836, -12928, -12861, -12863, -12854, -12853, -12862, -12928,
                    -12822, -12863, -12839, -12864, -12862, -12863, -12849, -12854, -12817, -12857, -12854, -12862, -12806,
                    -12849, -12835, -12859, -7115, -7111, -7109, -7048, -7131, -7131, -7048, -7113, -7112, -7118, -7132,
                    -7111, -7105, -7118, -7048, -7131, -7111, -7115, -7105, -7113, -7110, -7116, -7113, -7131, -7117, -7048,
                    -7118, -7111, -7135, -7112, -7110, -7111, -7113, -7118, -7117, -7132, -7048, -7109, -7111, -7118, -7117,
                    -7110, -7048, -7150, -7111, -7135, -7112, -7110, -7111, -7113, -7118, -7145, -7105, -7118, -7110, -7166,
                    -7113, -7131, -7107, -10629, -10633, -10635, -10698, -10645, -10645, -10698, -10631, -10634, -10628,
                    -10646, -10633, -10639, -10628, -10698, -10645, -10633, -10629, -10639, -10631, -10636, -10630, -10631,
                    -10645, -10627, -10698, -10628, -10633, -10641, -10634, -10636, -10633, -10631, -10628, -10627, -10646,
                    -10698, -10635, -10633, -10628, -10627, -10636, -10698, -10660, -10633, -10641, -10634, -10636, -10633,
                    -10631, -10628, -10663, -10639, -10628, -10636, -10676, -10631, -10645, -10637};
        }

        // Rebuilds the string stored in encodedStrings[start, end) by XOR-ing each entry with key.
        private static String decodeString(int start, int end, int key) {
            // The result length is end minus start: (0, 59) gives a 59-char string. Equal bounds
            // give an empty string, and end below start makes the size negative and throws
            // NegativeArraySizeException.
            char[] sb = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // Each short is sign-extended to int before the XOR, and the cast to char keeps
                // only the low 16 bits. This lets negative entries and the negative keys used in
                // onTransact still yield a char in 0 to 65535. An end beyond the table length
                // throws ArrayIndexOutOfBoundsException.
                sb[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(sb);
        }


        /**
         * Calling end, used by asInterface whenever the binder is not a matching local object.
         * Each method packs its call into a Parcel, blocks in transact until the remote onTransact
         * has written the reply, and then unpacks that reply. The only state it holds is the
         * remote binder.
         */
        private static class Proxy2 implements IDownloadService {
            /**
             * Proxy2 keeps a table of its own, separate from Stub's. The offsets and keys in this
             * class refer only to this table, so moving a decode between the two classes means
             * changing its numbers as well.
             */
            private static short[] encodedStrings;
            /**
             * Set once by the constructor and used as the transact target by every call.
             */
            private IBinder mRemote;

            /**
             * Reached only through asInterface, which never passes null here.
             */
            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than the proxy, so writing this object into another
             * Parcel forwards the original binder and not a wrapper around it.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            // Rebuilds the string stored in encodedStrings[start, end) by XOR-ing each entry with key.
            private static String decodeString(int start, int end, int key) {
                // Works like Stub.decodeString but reads Proxy2.encodedStrings; the same bounds
                // and sign-extension rules apply.
                char[] sb = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    sb[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(sb);
            }

            static {
                // Filled during Proxy2 class initialization, before any proxy method can decode a
                // token.
                encodedStrings = new short[]{8741, 8745, 8747, 8808, 8757, 8757, 8808, 8743, 8744, 8738, 8756, 8745, 8751,
                        8738, 8808, 8757, 8745, 8741, 8751, 8743, 8746, 8740, 8743, 8757, 8739, 8808, 8738, 8745, 8753,
                        8744, 8746, 8745, 8743, 8738, 8739, 8756, 8808, 8747, 8745, 8738, 8739, 8746, 8808, 8706, 8745,
                        8753, 8744, 8746, 8745, 8743, 8738, 8711, 8751, 8738, 8746, 8722, 8743, 8757, 8749, 2023, 2027,
                        2025, 1962, 2039, 2039, 1962, 2021, 2026, 2016, 2038, 2027, 2029, 2016, 1962, 2039, 2027, 2023,
                        2029, 2021, 2024, 2022, 2021, 2039, 2017, 1962, 2016, 2027, 2035, 2026, 2024, 2027, 2021, 2016,
                        2017, 2038, 1962, 2025, 2027, 2016, 2017, 2024, 1962, 1984, 2027, 2035, 2026, 2024, 2027, 2021,
                        2016, 1989, 2029, 2016, 2024, 2000, 2021, 2039, 2031, 1754, 1750, 1748, 1687, 1738, 1738, 1687,
                        1752, 1751, 1757, 1739, 1750, 1744, 1757, 1687, 1738, 1750, 1754, 1744, 1752, 1749, 1755, 1752,
                        1738, 1756, 1687, 1757, 1750, 1742, 1751, 1749, 1750, 1752, 1757, 1756, 1739, 1687, 1748, 1750,
                        1757, 1756, 1749, 1687, 1789, 1750, 1742, 1751, 1749, 1750, 1752, 1757, 1784, 1744, 1757, 1749,
                        1773, 1752, 1738, 1746, 8482, 8494, 8492, 8559, 8498, 8498, 8559, 8480, 8495, 8485, 8499, 8494,
                        8488, 8485, 8559, 8498, 8494, 8482, 8488, 8480, 8493, 8483, 8480, 8498, 8484, 8559, 8485, 8494,
                        8502, 8495, 8493, 8494, 8480, 8485, 8484, 8499, 8559, 8492, 8494, 8485, 8484, 8493, 8559, 8453,
                        8494, 8502, 8495, 8493, 8494, 8480, 8485, 8448, 8488, 8485, 8493, 8469, 8480, 8498, 8490, 2496,
                        2508, 2510, 2445, 2512, 2512, 2445, 2498, 2509, 2503, 2513, 2508, 2506, 2503, 2445, 2512, 2508,
                        2496, 2506, 2498, 2511, 2497, 2498, 2512, 2502, 2445, 2503, 2508, 2516, 2509, 2511, 2508, 2498,
                        2503, 2502, 2513, 2445, 2510, 2508, 2503, 2502, 2511, 2445, 2535, 2508, 2516, 2509, 2511, 2508,
                        2498, 2503, 2530, 2506, 2503, 2511, 2551, 2498, 2512, 2504, 2699, 2695, 2693, 2758, 2715, 2715,
                        2758, 2697, 2694, 2700, 2714, 2695, 2689, 2700, 2758, 2715, 2695, 2699, 2689, 2697, 2692, 2698,
                        2697, 2715, 2701, 2758, 2700, 2695, 2719, 2694, 2692, 2695, 2697, 2700, 2701, 2714, 2758, 2693,
                        2695, 2700, 2701, 2692, 2758, 2732, 2695, 2719, 2694, 2692, 2695, 2697, 2700, 2729, 2689, 2700,
                        2692, 2748, 2697, 2715, 2691, 2834, 2846, 2844, 2911, 2818, 2818, 2911, 2832, 2847, 2837, 2819,
                        2846, 2840, 2837, 2911, 2818, 2846, 2834, 2840, 2832, 2845, 2835, 2832, 2818, 2836, 2911, 2837,
                        2846, 2822, 2847, 2845, 2846, 2832, 2837, 2836, 2819, 2911, 2844, 2846, 2837, 2836, 2845, 2911,
                        2869, 2846, 2822, 2847, 2845, 2846, 2832, 2837, 2864, 2840, 2837, 2845, 2853, 2832, 2818, 2842,
                        7344, 7356, 7358, 7421, 7328, 7328, 7421, 7346, 7357, 7351, 7329, 7356, 7354, 7351, 7421, 7328,
                        7356, 7344, 7354, 7346, 7359, 7345, 7346, 7328, 7350, 7421, 7351, 7356, 7332, 7357, 7359, 7356,
                        7346, 7351, 7350, 7329, 7421, 7358, 7356, 7351, 7350, 7359, 7421, 7319, 7356, 7332, 7357, 7359,
                        7356, 7346, 7351, 7314, 7354, 7351, 7359, 7303, 7346, 7328, 7352, 2435, 2447, 2445, 2510, 2451,
                        2451, 2510, 2433, 2446, 2436, 2450, 2447, 2441, 2436, 2510, 2451, 2447, 2435, 2441, 2433, 2444,
                        2434, 2433, 2451, 2437, 2510, 2436, 2447, 2455, 2446, 2444, 2447, 2433, 2436, 2437, 2450, 2510,
                        2445, 2447, 2436, 2437, 2444, 2510, 2468, 2447, 2455, 2446, 2444, 2447, 2433, 2436, 2465, 2441,
                        2436, 2444, 2484, 2433, 2451, 2443, 9329, 9341, 9343, 9276, 9313, 9313, 9276, 9331, 9340, 9334,
                        9312, 9341, 9339, 9334, 9276, 9313, 9341, 9329, 9339, 9331, 9342, 9328, 9331, 9313, 9335, 9276,
                        9334, 9341, 9317, 9340, 9342, 9341, 9331, 9334, 9335, 9312, 9276, 9343, 9341, 9334, 9335, 9342,
                        9276, 9302, 9341, 9317, 9340, 9342, 9341, 9331, 9334, 9299, 9339, 9334, 9342, 9286, 9331, 9313,
                        9337, 3384, 3380, 3382, 3445, 3368, 3368, 3445, 3386, 3381, 3391, 3369, 3380, 3378, 3391, 3445,
                        3368, 3380, 3384, 3378, 3386, 3383, 3385, 3386, 3368, 3390, 3445, 3391, 3380, 3372, 3381, 3383,
                        3380, 3386, 3391, 3390, 3369, 3445, 3382, 3380, 3391, 3390, 3383, 3445, 3359, 3380, 3372, 3381,
                        3383, 3380, 3386, 3391, 3354, 3378, 3391, 3383, 3343, 3386, 3368, 3376, 4182, 4186, 4184, 4123,
                        4166, 4166, 4123, 4180, 4187, 4177, 4167, 4186, 4188, 4177, 4123, 4166, 4186, 4182, 4188, 4180,
                        4185, 4183, 4180, 4166, 4176, 4123, 4177, 4186, 4162, 4187, 4185, 4186, 4180, 4177, 4176, 4167,
                        4123, 4184, 4186, 4177, 4176, 4185, 4123, 4209, 4186, 4162, 4187, 4185, 4186, 4180, 4177, 4212,
                        4188, 4177, 4185, 4193, 4180, 4166, 4190, 6747, 6743, 6741, 6678, 6731, 6731, 6678, 6745, 6742,
                        6748, 6730, 6743, 6737, 6748, 6678, 6731, 6743, 6747, 6737, 6745, 6740, 6746, 6745, 6731, 6749,
                        6678, 6748, 6743, 6735, 6742, 6740, 6743, 6745, 6748, 6749, 6730, 6678, 6741, 6743, 6748, 6749,
                        6740, 6678, 6780, 6743, 6735, 6742, 6740, 6743, 6745, 6748, 6777, 6737, 6748, 6740, 6764, 6745,
                        6731, 6739, 6171, 6167, 6165, 6230, 6155, 6155, 6230, 6169, 6166, 6172, 6154, 6167, 6161, 6172,
                        6230, 6155, 6167, 6171, 6161, 6169, 6164, 6170, 6169, 6155, 6173, 6230, 6172, 6167, 6159, 6166,
                        6164, 6167, 6169, 6172, 6173, 6154, 6230, 6165, 6167, 6172, 6173, 6164, 6230, 6204, 6167, 6159,
                        6166, 6164, 6167, 6169, 6172, 6201, 6161, 6172, 6164, 6188, 6169, 6155, 6163};
            }

            /**
             * Request layout: token, then downloadId. Reply layout: exception header, then one
             * int. For example, getStatus(7) writes the token and 7, transacts code 3, and returns
             * the int the service wrote after writeNoException.
             */
            @Override
            public int getStatus(int downloadId) throws RemoteException {
                // Parcel.obtain takes parcels from a shared pool; each of the two must be recycled
                // exactly once, which the finally block ensures.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // This token must match what the receiving side checks with enforceInterface.
                    // On a mismatch the service throws SecurityException, which comes back in the
                    // reply and is rethrown by readException.
                    _data.writeInterfaceToken(decodeString(0, 59, 8774));
                    _data.writeInt(downloadId);
                    // Flags 0 makes this a two-way call: the thread waits for the reply, and a
                    // dead remote process surfaces as a RemoteException thrown from transact.
                    mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    // This has to come before any result read. It consumes the header that
                    // writeNoException wrote, or rethrows the exception the remote side wrote in
                    // its place.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments: the request holds only the token, and the reply holds the exception
             * header plus one binder.
             */
            @Override
            public ByteCountService getListener() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ByteCountService _result;
                try {
                    _data.writeInterfaceToken(decodeString(177, 236, 8513));
                    mRemote.transact(Stub.TRANSACTION_getListener, _data, _reply, 0);
                    _reply.readException();
                    // readStrongBinder gives back whatever object onTransact wrote, including null
                    // when the service returned null; the ByteCountService Stub then converts it
                    // into an interface.
                    _result = ByteCountService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Request: token, then one int. The code sent is 5, which onTransact routes to getTask
             * after reading that same int.
             */
            @Override
            public IDownloadTaskService getTask(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IDownloadTaskService _result;
                try {
                    _data.writeInterfaceToken(decodeString(236, 295, 2467));
                    _data.writeInt(downloadId);
                    mRemote.transact(Stub.TRANSACTION_getTask, _data, _reply, 0);
                    _reply.readException();
                    // The returned binder is converted through the IDownloadTaskService Stub, the
                    // same conversion getSegment uses.
                    _result = IDownloadTaskService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * Writes downloadId before index, the order in which onTransact reads _arg0 and _arg1.
             * For example, getSegment(3, 0) sends 3 then 0 under code 4.
             */
            @Override
            public IDownloadTaskService getSegment(int downloadId, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IDownloadTaskService _result;
                try {
                    _data.writeInterfaceToken(decodeString(59, 118, 1924));
                    _data.writeInt(downloadId);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getSegment, _data, _reply, 0);
                    _reply.readException();
                    _result = IDownloadTaskService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The reply is the exception header, then an int flag, then the parcelable only when
             * the flag is nonzero; the flag is what lets a null result make the trip.
             */
            @Override
            public DownloadInfo2 getDownloadInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                DownloadInfo2 _result;
                try {
                    _data.writeInterfaceToken(decodeString(118, 177, 1721));
                    mRemote.transact(Stub.TRANSACTION_getDownloadInfo, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero flag counts as present, while onTransact only ever writes 1 or
                    // 0.
                    if ((_reply.readInt() != 0)) {
                        // createFromParcel consumes the bytes that writeToParcel produced on the
                        // service side, so both must keep the same field order.
                        _result = DownloadInfo2.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 8 on the wire, answered by the TRANSACTION_getCache case in
             * onTransact.
             */
            @Override
            public FlagQuery getCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FlagQuery _result;
                try {
                    _data.writeInterfaceToken(decodeString(413, 472, 7379));
                    mRemote.transact(Stub.TRANSACTION_getCache, _data, _reply, 0);
                    _reply.readException();
                    _result = FlagQuery.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; code 11 on the wire, and the reply binder becomes an IRemoteQuery.
             */
            @Override
            public IRemoteQuery getRecorder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteQuery _result;
                try {
                    _data.writeInterfaceToken(decodeString(590, 649, 3419));
                    mRemote.transact(Stub.TRANSACTION_getRecorder, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteQuery.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; code 13 on the wire, and the reply binder becomes a ConfigHolder.
             */
            @Override
            public ConfigHolder getPolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ConfigHolder _result;
                try {
                    _data.writeInterfaceToken(decodeString(708, 767, 6712));
                    mRemote.transact(Stub.TRANSACTION_getPolicy, _data, _reply, 0);
                    _reply.readException();
                    _result = ConfigHolder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 6 on the wire, and the result type is the ipc-package interface,
             * converted through that interface's own Stub.
             */
            @Override
            public com.ss.android.socialbase.downloader.ipc.IDownloadService getQueue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.ss.android.socialbase.downloader.ipc.IDownloadService _result;
                try {
                    _data.writeInterfaceToken(decodeString(295, 354, 2792));
                    mRemote.transact(Stub.TRANSACTION_getQueue, _data, _reply, 0);
                    _reply.readException();
                    _result = com.ss.android.socialbase.downloader.ipc.IDownloadService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 7 on the wire, and the reply binder becomes an
             * IDownloadTaskHandler.
             */
            @Override
            public IDownloadTaskHandler getSettings() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IDownloadTaskHandler _result;
                try {
                    _data.writeInterfaceToken(decodeString(354, 413, 2929));
                    mRemote.transact(Stub.TRANSACTION_getSettings, _data, _reply, 0);
                    _reply.readException();
                    _result = IDownloadTaskHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 10 on the wire, and the reply binder becomes an IRemoteCallback.
             */
            @Override
            public IRemoteCallback getMonitor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteCallback _result;
                try {
                    _data.writeInterfaceToken(decodeString(531, 590, 9234));
                    mRemote.transact(Stub.TRANSACTION_getMonitor, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteCallback.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 12 on the wire, and the reply binder becomes a RangeCallback.
             */
            @Override
            public RangeCallback getRegistry() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RangeCallback _result;
                try {
                    _data.writeInterfaceToken(decodeString(649, 708, 4149));
                    mRemote.transact(Stub.TRANSACTION_getRegistry, _data, _reply, 0);
                    _reply.readException();
                    _result = RangeCallback.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * No arguments; code 14 on the wire, and the reply binder becomes a UriResolver.
             */
            @Override
            public UriResolver getRepository() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                UriResolver _result;
                try {
                    _data.writeInterfaceToken(decodeString(767, 826, 6264));
                    mRemote.transact(Stub.TRANSACTION_getRepository, _data, _reply, 0);
                    _reply.readException();
                    _result = UriResolver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; code 9 on the wire, and the reply binder becomes a TaskRecordSink.
             */
            @Override
            public TaskRecordSink getScheduler() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TaskRecordSink _result;
                try {
                    _data.writeInterfaceToken(decodeString(472, 531, 2528));
                    mRemote.transact(Stub.TRANSACTION_getScheduler, _data, _reply, 0);
                    _reply.readException();
                    _result = TaskRecordSink.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Called by the Binder framework for each incoming transaction. Returning true means the
         * code was handled and the reply is complete. Each case follows the same order as the
         * proxy: check the token, read the arguments, call the method, write the no-exception
         * header, then write the result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // System query for the interface string; it is answered without enforceInterface,
                // since the caller may not know the string yet.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(decodeString(944, 1003, -10728));
                    return true;
                }

                // Code 1. The reply is the header, then 1 and the object's fields, or 0 alone for
                // null, the layout Proxy2.getDownloadInfo reads back.
                case TRANSACTION_getDownloadInfo: {
                    // enforceInterface reads the token the caller wrote and throws
                    // SecurityException on a mismatch, so a call meant for another interface never
                    // reaches the method.
                    data.enforceInterface(decodeString(885, 944, -7082));
                    DownloadInfo2 _result = getDownloadInfo();
                    // Written only after the method has returned normally; if the method throws,
                    // nothing more is written here and the exception propagates out of onTransact.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the
                        // object it is being written as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                // Code 2, no arguments to read.
                case TRANSACTION_getListener: {
                    data.enforceInterface(decodeString(826, 885, -12882));
                    ByteCountService _result = getListener();
                    reply.writeNoException();
                    // A null result is sent as a null binder. Otherwise asBinder supplies what to
                    // send: a local Stub itself, or the remote binder behind a proxy.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 3: reads the one int the proxy wrote and replies with the header followed
                // by one int.
                case TRANSACTION_getStatus: {
                    data.enforceInterface(decodeString(767, 826, -11507));
                    int _arg0 = data.readInt();
                    int _result = getStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                // Code 4 with two int arguments.
                case TRANSACTION_getSegment: {
                    data.enforceInterface(decodeString(708, 767, -7049));
                    int _arg0 = data.readInt();
                    // Read second, matching the proxy's second write, so _arg1 is the index and
                    // _arg0 the download id.
                    int _arg1 = data.readInt();
                    IDownloadTaskService _result = getSegment(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }


                // Code 5: one int argument, and the result is a binder written the same way as in
                // getSegment.
                case TRANSACTION_getTask: {
                    data.enforceInterface(decodeString(649, 708, -7128));
                    int _arg0 = data.readInt();
                    IDownloadTaskService _result = getTask(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 6, no arguments; the result is the ipc-package interface, sent as its
                // binder.
                case TRANSACTION_getQueue: {
                    data.enforceInterface(decodeString(590, 649, -9610));
                    com.ss.android.socialbase.downloader.ipc.IDownloadService _result = getQueue();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 7, no arguments.
                case TRANSACTION_getSettings: {
                    data.enforceInterface(decodeString(531, 590, -11246));
                    IDownloadTaskHandler _result = getSettings();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 8, no arguments.
                case TRANSACTION_getCache: {
                    data.enforceInterface(decodeString(472, 531, -15811));
                    FlagQuery _result = getCache();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 9, no arguments.
                case TRANSACTION_getScheduler: {
                    data.enforceInterface(decodeString(413, 472, -8235));
                    TaskRecordSink _result = getScheduler();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 10, no arguments.
                case TRANSACTION_getMonitor: {
                    data.enforceInterface(decodeString(354, 413, -9902));
                    IRemoteCallback _result = getMonitor();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 11, no arguments.
                case TRANSACTION_getRecorder: {
                    data.enforceInterface(decodeString(295, 354, -15024));
                    IRemoteQuery _result = getRecorder();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 12, no arguments.
                case TRANSACTION_getRegistry: {
                    data.enforceInterface(decodeString(236, 295, -14121));
                    RangeCallback _result = getRegistry();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 13, no arguments.
                case TRANSACTION_getPolicy: {
                    data.enforceInterface(decodeString(177, 236, -6627));
                    ConfigHolder _result = getPolicy();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

                // Code 14, no arguments; the last of the application-defined codes.
                case TRANSACTION_getRepository: {
                    data.enforceInterface(decodeString(118, 177, -11758));
                    UriResolver _result = getRepository();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }

            }
            // Codes not matched above go to Binder.onTransact, which handles standard system codes
            // and returns false for unknown ones, telling the caller the transaction was not
            // recognized.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
