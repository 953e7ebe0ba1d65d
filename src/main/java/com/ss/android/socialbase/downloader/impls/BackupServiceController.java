package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.AbstractDownloadService;

/**
 * The service controller for tasks of the download service's process. Until that process is
 * bound, its tasks wait in pendingTasks.
 */
public class BackupServiceController extends AbstractDownloadService {
}
