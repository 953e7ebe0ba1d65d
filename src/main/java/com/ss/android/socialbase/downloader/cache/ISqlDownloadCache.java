package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.downloader.DownloadCacheApi;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.List;

/**
 * The database cache as a Binder: SqliteDownloadStore (a Stub) is served by
 * SqlDownloadCacheService, and CacheServiceClient reaches it from the download service's process
 * through a Proxy. Each method is one transaction; arguments and the result cross with
 * Parcel.writeValue. Each method is named after the DownloadCacheApi method that the Stub runs.
 */
public interface ISqlDownloadCache extends IInterface {
    String DESCRIPTOR = ISqlDownloadCache.class.getName();

    boolean isRecovered() throws RemoteException;

    boolean needsResync() throws RemoteException;

    void initialize() throws RemoteException;

    void clearData() throws RemoteException;

    void setListener(IDownloadCallback callback) throws RemoteException;

    DownloadInfo2 getDownloadInfo(int downloadId) throws RemoteException;

    DownloadInfo2 onDownloadStart(int downloadId) throws RemoteException;

    DownloadInfo2 onDownloadRetry(int downloadId) throws RemoteException;

    DownloadInfo2 onDownloadPrepare(int downloadId) throws RemoteException;

    DownloadInfo2 onDownloadWaiting(int downloadId) throws RemoteException;

    DownloadInfo2 updateStatus(int downloadId, int status) throws RemoteException;

    DownloadInfo2 onDownloadConnected(int downloadId, long totalBytes, String eTag, String name) throws RemoteException;

    DownloadInfo2 onDownloadProgress(int downloadId, long currentBytes) throws RemoteException;

    DownloadInfo2 onDownloadError(int downloadId, long currentBytes) throws RemoteException;

    DownloadInfo2 onDownloadSuccess(int downloadId, long currentBytes) throws RemoteException;

    DownloadInfo2 onDownloadPause(int downloadId, long currentBytes) throws RemoteException;

    DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes) throws RemoteException;

    List<DownloadInfo2> getDownloadInfoList(String url) throws RemoteException;

    List<DownloadInfo2> getFailedDownloadInfos(String mimeType) throws RemoteException;

    List<DownloadInfo2> getSuccessfulDownloadInfos(String mimeType) throws RemoteException;

    List<DownloadInfo2> getUnfinishedDownloadInfos(String mimeType) throws RemoteException;

    boolean updateDownloadInfo(DownloadInfo2 info) throws RemoteException;

    boolean hasDownloadInfo(int downloadId) throws RemoteException;

    boolean removeDownloadTask(int downloadId) throws RemoteException;

    boolean removeDownloadInfo(int downloadId) throws RemoteException;

    void removeTaskInfo(DownloadInfo2 info) throws RemoteException;

    void removeChunks(int downloadId) throws RemoteException;

    void addSegment(DownloadInfo chunk) throws RemoteException;

    void insertChunk(DownloadInfo chunk) throws RemoteException;

    void updateSegmentOffset(int downloadId, int chunkIndex, long offset) throws RemoteException;

    void updateChunkOffset(int downloadId, int chunkIndex, int hostIndex, long offset) throws RemoteException;

    void updateChunkThreads(int downloadId, int chunkIndex, int hostIndex, int threadIndex) throws RemoteException;

    List<DownloadInfo> getChunks(int downloadId) throws RemoteException;

    void replaceChunks(int downloadId, List<DownloadInfo> chunks) throws RemoteException;

    void syncChunks(int downloadId, List<DownloadInfo> chunks) throws RemoteException;

    /** The served side: runs each transaction on the DownloadCacheApi that extends it. */
    abstract class Stub extends Binder implements IInterface, DownloadCacheApi {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Always a Proxy, so that every call is a transaction, in this process too. */
        public static ISqlDownloadCache asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 34) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = ISqlDownloadCache.class.getClassLoader();
            Object[] a = new Object[4];
            for (int i = 0; i < a.length && data.dataAvail() > 0; i++) {
                a[i] = data.readValue(loader);
            }
            Object result = null;
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: result = isRecovered(); break;
                case 1: result = needsResync(); break;
                case 2: initialize(); break;
                case 3: clearData(); break;
                case 4: setListener(IDownloadCallback.CallbackStub.asInterface((IBinder) a[0])); break;
                case 5: result = getDownloadInfo((Integer) a[0]); break;
                case 6: result = onDownloadStart((Integer) a[0]); break;
                case 7: result = onDownloadRetry((Integer) a[0]); break;
                case 8: result = onDownloadPrepare((Integer) a[0]); break;
                case 9: result = onDownloadWaiting((Integer) a[0]); break;
                case 10: result = updateStatus((Integer) a[0], (Integer) a[1]); break;
                case 11: result = onDownloadConnected((Integer) a[0], (Long) a[1], (String) a[2], (String) a[3]); break;
                case 12: result = onDownloadProgress((Integer) a[0], (Long) a[1]); break;
                case 13: result = onDownloadError((Integer) a[0], (Long) a[1]); break;
                case 14: result = onDownloadSuccess((Integer) a[0], (Long) a[1]); break;
                case 15: result = onDownloadPause((Integer) a[0], (Long) a[1]); break;
                case 16: result = onDownloadCancel((Integer) a[0], (Long) a[1]); break;
                case 17: result = getDownloadInfoList((String) a[0]); break;
                case 18: result = getFailedDownloadInfos((String) a[0]); break;
                case 19: result = getSuccessfulDownloadInfos((String) a[0]); break;
                case 20: result = getUnfinishedDownloadInfos((String) a[0]); break;
                case 21: result = updateDownloadInfo((DownloadInfo2) a[0]); break;
                case 22: result = hasDownloadInfo((Integer) a[0]); break;
                case 23: result = removeDownloadTask((Integer) a[0]); break;
                case 24: result = removeDownloadInfo((Integer) a[0]); break;
                case 25: removeTaskInfo((DownloadInfo2) a[0]); break;
                case 26: removeChunks((Integer) a[0]); break;
                case 27: addSegment((DownloadInfo) a[0]); break;
                case 28: insertChunk((DownloadInfo) a[0]); break;
                case 29: updateSegmentOffset((Integer) a[0], (Integer) a[1], (Long) a[2]); break;
                case 30: updateChunkOffset((Integer) a[0], (Integer) a[1], (Integer) a[2], (Long) a[3]); break;
                case 31: updateChunkThreads((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]); break;
                case 32: result = getChunks((Integer) a[0]); break;
                case 33: replaceChunks((Integer) a[0], (List<DownloadInfo>) a[1]); break;
                default: syncChunks((Integer) a[0], (List<DownloadInfo>) a[1]); break;
            }
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }
    }

    /** The calling side: writes the arguments in order and reads back the result. */
    class Proxy implements ISqlDownloadCache {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @SuppressWarnings("unchecked")
        private <T> T call(int index, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                for (Object arg : args) {
                    data.writeValue(arg);
                }
                remote.transact(Binder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                return (T) reply.readValue(ISqlDownloadCache.class.getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override public boolean isRecovered() throws RemoteException { return this.<Boolean>call(0); }
        @Override public boolean needsResync() throws RemoteException { return this.<Boolean>call(1); }
        @Override public void initialize() throws RemoteException { call(2); }
        @Override public void clearData() throws RemoteException { call(3); }
        @Override public void setListener(IDownloadCallback callback) throws RemoteException { call(4, callback == null ? null : callback.asBinder()); }
        @Override public DownloadInfo2 getDownloadInfo(int id) throws RemoteException { return call(5, id); }
        @Override public DownloadInfo2 onDownloadStart(int id) throws RemoteException { return call(6, id); }
        @Override public DownloadInfo2 onDownloadRetry(int id) throws RemoteException { return call(7, id); }
        @Override public DownloadInfo2 onDownloadPrepare(int id) throws RemoteException { return call(8, id); }
        @Override public DownloadInfo2 onDownloadWaiting(int id) throws RemoteException { return call(9, id); }
        @Override public DownloadInfo2 updateStatus(int id, int status) throws RemoteException { return call(10, id, status); }
        @Override public DownloadInfo2 onDownloadConnected(int id, long total, String eTag, String name) throws RemoteException { return call(11, id, total, eTag, name); }
        @Override public DownloadInfo2 onDownloadProgress(int id, long bytes) throws RemoteException { return call(12, id, bytes); }
        @Override public DownloadInfo2 onDownloadError(int id, long bytes) throws RemoteException { return call(13, id, bytes); }
        @Override public DownloadInfo2 onDownloadSuccess(int id, long bytes) throws RemoteException { return call(14, id, bytes); }
        @Override public DownloadInfo2 onDownloadPause(int id, long bytes) throws RemoteException { return call(15, id, bytes); }
        @Override public DownloadInfo2 onDownloadCancel(int id, long bytes) throws RemoteException { return call(16, id, bytes); }
        @Override public List<DownloadInfo2> getDownloadInfoList(String url) throws RemoteException { return call(17, url); }
        @Override public List<DownloadInfo2> getFailedDownloadInfos(String mimeType) throws RemoteException { return call(18, mimeType); }
        @Override public List<DownloadInfo2> getSuccessfulDownloadInfos(String mimeType) throws RemoteException { return call(19, mimeType); }
        @Override public List<DownloadInfo2> getUnfinishedDownloadInfos(String mimeType) throws RemoteException { return call(20, mimeType); }
        @Override public boolean updateDownloadInfo(DownloadInfo2 info) throws RemoteException { return this.<Boolean>call(21, info); }
        @Override public boolean hasDownloadInfo(int id) throws RemoteException { return this.<Boolean>call(22, id); }
        @Override public boolean removeDownloadTask(int id) throws RemoteException { return this.<Boolean>call(23, id); }
        @Override public boolean removeDownloadInfo(int id) throws RemoteException { return this.<Boolean>call(24, id); }
        @Override public void removeTaskInfo(DownloadInfo2 info) throws RemoteException { call(25, info); }
        @Override public void removeChunks(int id) throws RemoteException { call(26, id); }
        @Override public void addSegment(DownloadInfo chunk) throws RemoteException { call(27, chunk); }
        @Override public void insertChunk(DownloadInfo chunk) throws RemoteException { call(28, chunk); }
        @Override public void updateSegmentOffset(int id, int index, long offset) throws RemoteException { call(29, id, index, offset); }
        @Override public void updateChunkOffset(int id, int index, int host, long offset) throws RemoteException { call(30, id, index, host, offset); }
        @Override public void updateChunkThreads(int id, int index, int host, int thread) throws RemoteException { call(31, id, index, host, thread); }
        @Override public List<DownloadInfo> getChunks(int id) throws RemoteException { return call(32, id); }
        @Override public void replaceChunks(int id, List<DownloadInfo> chunks) throws RemoteException { call(33, id, chunks); }
        @Override public void syncChunks(int id, List<DownloadInfo> chunks) throws RemoteException { call(34, id, chunks); }
    }
}
