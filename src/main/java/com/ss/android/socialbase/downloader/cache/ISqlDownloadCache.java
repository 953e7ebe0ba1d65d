package com.ss.android.socialbase.downloader.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.ss.android.socialbase.downloader.downloader.DownloadCacheApi;

/**
 * The database cache as a Binder, so that the download service's process can use it. In this
 * process asInterface gives the local object.
 */
public interface ISqlDownloadCache extends IInterface, DownloadCacheApi {
    String DESCRIPTOR = ISqlDownloadCache.class.getName();

    abstract class Stub extends Binder implements ISqlDownloadCache {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISqlDownloadCache asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISqlDownloadCache ? (ISqlDownloadCache) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
