package com.ss.android.socialbase.downloader.impls;

/**
 * The service controller for tasks of the download service's process: DownloadServiceConnection,
 * which in other processes sends them to that service over its binder and in that process serves
 * the binder (onBind) and schedules what arrives (onTaskCompleted).
 */
public class BackupServiceController extends DownloadServiceConnection {
}
