package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.socialbase.downloader.downloader.AbstractDownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

/**
 * The service controller of the main process. Asked to bind, it starts DownloadService; once
 * that service runs, the waiting tasks go to this process's task manager.
 */
public class DefaultServiceController extends AbstractDownloadService {
    @Override
    protected void onServiceBound(Context context, ServiceConnection serviceConnection) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadService.class);
            if (serviceConnection != null) {
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            context.startService(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStartCommandReceived() {
        alive = true;
        flushTasks();
    }
}
