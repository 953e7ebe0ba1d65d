package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Host Service for the plug-in's download work. The shell holds no service delegate of the
 * plug-in, so it does nothing and stops at once.
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
