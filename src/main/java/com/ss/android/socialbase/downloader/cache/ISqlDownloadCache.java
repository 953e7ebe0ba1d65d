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
 * Parcel.writeValue. Each comment names the DownloadCacheApi method that the Stub runs.
 */
public interface ISqlDownloadCache extends IInterface {
    String DESCRIPTOR = ISqlDownloadCache.class.getName();

    boolean isIdle() throws RemoteException; // isRecovered

    boolean isDownloading() throws RemoteException; // needsResync

    void getInstance() throws RemoteException; // initialize

    void resumeAll() throws RemoteException; // clearData

    void addSegment(IDownloadCallback callback) throws RemoteException; // setListener

    DownloadInfo2 queryTaskInfoByGroup(int downloadId) throws RemoteException; // getDownloadInfo

    DownloadInfo2 queryTaskInfoById(int downloadId) throws RemoteException; // onDownloadStart

    DownloadInfo2 queryTaskInfoByHash(int downloadId) throws RemoteException; // onDownloadRetry

    DownloadInfo2 queryTaskInfoByKey(int downloadId) throws RemoteException; // onDownloadPrepare

    DownloadInfo2 queryTaskInfoByTag(int downloadId) throws RemoteException; // onDownloadWaiting

    DownloadInfo2 queryTaskInfo(int downloadId, int status) throws RemoteException; // updateStatus

    DownloadInfo2 queryTaskInfoByUrl(int downloadId, long totalBytes, String eTag, String name) throws RemoteException; // onDownloadConnected

    DownloadInfo2 queryLatestTaskInfo(int downloadId, long currentBytes) throws RemoteException; // onDownloadProgress

    DownloadInfo2 queryTaskInfoByIdAndTime(int downloadId, long currentBytes) throws RemoteException; // onDownloadError

    DownloadInfo2 queryCompletedTaskInfo(int downloadId, long currentBytes) throws RemoteException; // onDownloadSuccess

    DownloadInfo2 queryTaskInfoByTime(int downloadId, long currentBytes) throws RemoteException; // onDownloadPause

    DownloadInfo2 onDownloadCancel(int downloadId, long currentBytes) throws RemoteException; // onDownloadCancel

    List<DownloadInfo2> queryTaskInfosByUrl(String url) throws RemoteException; // getDownloadInfoList

    List<DownloadInfo2> queryTaskInfosByTag(String mimeType) throws RemoteException; // getFailedDownloadInfos

    List<DownloadInfo2> queryTaskInfosByName(String mimeType) throws RemoteException; // getSuccessfulDownloadInfos

    List<DownloadInfo2> queryTaskInfosByPath(String mimeType) throws RemoteException; // getUnfinishedDownloadInfos

    boolean updateTaskInfo(DownloadInfo2 info) throws RemoteException; // updateDownloadInfo

    boolean isTaskPaused(int downloadId) throws RemoteException; // hasDownloadInfo

    boolean removeDownloadTask(int downloadId) throws RemoteException; // removeDownloadTask

    boolean isTaskCompleted(int downloadId) throws RemoteException; // removeDownloadInfo

    void removeTaskInfo(DownloadInfo2 info) throws RemoteException; // removeTaskInfo

    void deleteTask(int downloadId) throws RemoteException; // removeChunks

    void addSegment(DownloadInfo chunk) throws RemoteException; // addSegment

    void updateSegment(DownloadInfo chunk) throws RemoteException; // insertChunk

    void updateTaskProgress(int downloadId, int chunkIndex, long offset) throws RemoteException; // updateSegmentOffset

    void updateTaskSize(int downloadId, int chunkIndex, int hostIndex, long offset) throws RemoteException; // updateChunkOffset

    void updateTaskFlags(int downloadId, int chunkIndex, int hostIndex, int threadIndex) throws RemoteException; // updateChunkThreads

    List<DownloadInfo> querySegments(int downloadId) throws RemoteException; // getChunks

    void addSegments(int downloadId, List<DownloadInfo> chunks) throws RemoteException; // replaceChunks

    void updateSegments(int downloadId, List<DownloadInfo> chunks) throws RemoteException; // syncChunks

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

        @Override public boolean isIdle() throws RemoteException { return this.<Boolean>call(0); }
        @Override public boolean isDownloading() throws RemoteException { return this.<Boolean>call(1); }
        @Override public void getInstance() throws RemoteException { call(2); }
        @Override public void resumeAll() throws RemoteException { call(3); }
        @Override public void addSegment(IDownloadCallback callback) throws RemoteException { call(4, callback == null ? null : callback.asBinder()); }
        @Override public DownloadInfo2 queryTaskInfoByGroup(int id) throws RemoteException { return call(5, id); }
        @Override public DownloadInfo2 queryTaskInfoById(int id) throws RemoteException { return call(6, id); }
        @Override public DownloadInfo2 queryTaskInfoByHash(int id) throws RemoteException { return call(7, id); }
        @Override public DownloadInfo2 queryTaskInfoByKey(int id) throws RemoteException { return call(8, id); }
        @Override public DownloadInfo2 queryTaskInfoByTag(int id) throws RemoteException { return call(9, id); }
        @Override public DownloadInfo2 queryTaskInfo(int id, int status) throws RemoteException { return call(10, id, status); }
        @Override public DownloadInfo2 queryTaskInfoByUrl(int id, long total, String eTag, String name) throws RemoteException { return call(11, id, total, eTag, name); }
        @Override public DownloadInfo2 queryLatestTaskInfo(int id, long bytes) throws RemoteException { return call(12, id, bytes); }
        @Override public DownloadInfo2 queryTaskInfoByIdAndTime(int id, long bytes) throws RemoteException { return call(13, id, bytes); }
        @Override public DownloadInfo2 queryCompletedTaskInfo(int id, long bytes) throws RemoteException { return call(14, id, bytes); }
        @Override public DownloadInfo2 queryTaskInfoByTime(int id, long bytes) throws RemoteException { return call(15, id, bytes); }
        @Override public DownloadInfo2 onDownloadCancel(int id, long bytes) throws RemoteException { return call(16, id, bytes); }
        @Override public List<DownloadInfo2> queryTaskInfosByUrl(String url) throws RemoteException { return call(17, url); }
        @Override public List<DownloadInfo2> queryTaskInfosByTag(String mimeType) throws RemoteException { return call(18, mimeType); }
        @Override public List<DownloadInfo2> queryTaskInfosByName(String mimeType) throws RemoteException { return call(19, mimeType); }
        @Override public List<DownloadInfo2> queryTaskInfosByPath(String mimeType) throws RemoteException { return call(20, mimeType); }
        @Override public boolean updateTaskInfo(DownloadInfo2 info) throws RemoteException { return this.<Boolean>call(21, info); }
        @Override public boolean isTaskPaused(int id) throws RemoteException { return this.<Boolean>call(22, id); }
        @Override public boolean removeDownloadTask(int id) throws RemoteException { return this.<Boolean>call(23, id); }
        @Override public boolean isTaskCompleted(int id) throws RemoteException { return this.<Boolean>call(24, id); }
        @Override public void removeTaskInfo(DownloadInfo2 info) throws RemoteException { call(25, info); }
        @Override public void deleteTask(int id) throws RemoteException { call(26, id); }
        @Override public void addSegment(DownloadInfo chunk) throws RemoteException { call(27, chunk); }
        @Override public void updateSegment(DownloadInfo chunk) throws RemoteException { call(28, chunk); }
        @Override public void updateTaskProgress(int id, int index, long offset) throws RemoteException { call(29, id, index, offset); }
        @Override public void updateTaskSize(int id, int index, int host, long offset) throws RemoteException { call(30, id, index, host, offset); }
        @Override public void updateTaskFlags(int id, int index, int host, int thread) throws RemoteException { call(31, id, index, host, thread); }
        @Override public List<DownloadInfo> querySegments(int id) throws RemoteException { return call(32, id); }
        @Override public void addSegments(int id, List<DownloadInfo> chunks) throws RemoteException { call(33, id, chunks); }
        @Override public void updateSegments(int id, List<DownloadInfo> chunks) throws RemoteException { call(34, id, chunks); }
    }
}
