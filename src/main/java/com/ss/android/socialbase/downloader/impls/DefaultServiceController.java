package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.content.ServiceConnection;

import com.ss.android.socialbase.downloader.downloader.AbstractDownloadService;

/**
 * The service controller of the main process. Tasks are scheduled on this process's task
 * manager once the controller is asked to bind.
 */
public class DefaultServiceController extends AbstractDownloadService {
    @Override
    protected void onServiceBound(Context context, ServiceConnection serviceConnection) {
        alive = true;
        flushTasks();
    }
}
