package com.ss.android.socialbase.downloader.impls;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.IServiceController;

/**
 * Gives the download engine and the service controller of this process (remote false) or of the
 * download service's process (remote true).
 */
public final class DownloadManagerFactory {
    private static volatile DownloadEngine localEngine;

    private DownloadManagerFactory() {
    }

    /** Only the engine of this process exists; remote asks give null. */
    public static DownloadEngine getEngine(boolean remote) {
        if (remote) {
            return null;
        }
        if (localEngine == null) {
            synchronized (DownloadManagerFactory.class) {
                if (localEngine == null) {
                    localEngine = new DownloadManagerImpl(false);
                }
            }
        }
        return localEngine;
    }

    /** The engine that stores a running download's progress. */
    public static DownloadEngine getEngine(Context context) {
        return getEngine(false);
    }

    public static IServiceController getManager(boolean remote) {
        return remote ? DownloadComponents.getBackupScheduler() : DownloadComponents.getScheduler();
    }
}
