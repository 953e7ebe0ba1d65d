package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.entity.TaskStore;

import java.lang.ref.WeakReference;

/**
 * Hands tasks to the task manager of the process that hosts the downloads, and keeps that
 * process's download service in the foreground when asked.
 */
public interface IServiceController {
    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void setService(WeakReference<Service> service);

    void ensureStarted();

    void dispatchTask(TaskStore task);

    void startForeground2(int notifyId, Notification notification);

    void stopForeground2(boolean removeNotification);

    boolean isForeground();

    boolean isAlive();

    void markStopped();

    void setListener(DownloadConnectionCallback callback);

    void release();

    void setLogLevel(int level);

    void onTaskCompleted(TaskStore task);
}
