/*
 * Adds notification updates on top of the logging callbacks. Each overridden callback first calls
 * the logging super method, then finds the download's DownloadNotificationItem by id, or creates
 * one, and pushes status, byte counts or progress into it. Subclasses supply new items through
 * createNotification. Only downloads whose needRetry() is true get any notification work. Each
 * callback passes showNotification a fixed status number: 1 started, 2 successful, -1 warning, -2
 * pending, -3 paused.
 */
package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

public abstract class NotificationDownloadListener extends LogDownloadListener {
  private void showNotification(int status, DownloadInfo2 downloadInfo, DownloadException exception, boolean isStart) {
    if (downloadInfo == null)
      return; 
    // Returns early for status 4; progress for status code 4 is handled by
    // updateProgressNotification instead.
    if (!downloadInfo.needRetry() || status == 4)
      return; 
    DownloadNotificationItem existingItem = DownloadNotificationManager.getInstance().getNotificationItem(downloadInfo.getId());
    DownloadNotificationItem notificationItem = existingItem;
    if (existingItem == null)
      notificationItem = createNotification(); 
    notificationItem.setTotalBytes(downloadInfo.getTotalBytes());
    // Only onPaused passes -3, and then the downloaded bytes are set to the total rather than the
    // current count, so 300 of 1000 bytes is shown as 1000.
    if (status == -3) {
      notificationItem.setDownloadedBytes(downloadInfo.getTotalBytes());
    } else {
      notificationItem.setDownloadedBytes(downloadInfo.getCurBytes());
    } 
    notificationItem.updateStatus(status, exception, isStart, false);
  }
  
  private void updateProgressNotification(DownloadInfo2 downloadInfo) {
    // Acts only while the download's own status code is 4; progress callbacks in any other state
    // leave the notification untouched.
    if (downloadInfo == null || !downloadInfo.needRetry() || downloadInfo.getStatusCode() != 4)
      return; 
    DownloadNotificationItem existingItem = DownloadNotificationManager.getInstance().getNotificationItem(downloadInfo.getId());
    DownloadNotificationItem notificationItem = existingItem;
    if (existingItem == null)
      notificationItem = createNotification(); 
    notificationItem.updateProgress(downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
  }
  
  private void attachNotification(DownloadInfo2 downloadInfo) {
    if (downloadInfo == null || !downloadInfo.needRetry())
      return; 
    DownloadNotificationItem notificationItem = DownloadNotificationManager.getInstance().getNotificationItem(downloadInfo.getId());
    // A new item is added to the manager, while an existing one is refreshed from the download
    // info instead.
    if (notificationItem == null) {
      notificationItem = createNotification();
      DownloadNotificationManager.getInstance().addNotificationItem(notificationItem);
    } else {
      notificationItem.updateFromTask(downloadInfo);
    } 
  }
  
  public void onSuccessful(DownloadInfo2 downloadInfo) {
    super.onSuccessful(downloadInfo);
    showNotification(2, downloadInfo, null, false);
  }
  
  public void onStarted(DownloadInfo2 downloadInfo) {
    super.onStarted(downloadInfo);
    // Runs before showNotification so that a new item is added to the manager before the first
    // status update.
    attachNotification(downloadInfo);
    showNotification(1, downloadInfo, null, true);
  }
  
  public void onProgress(DownloadInfo2 downloadInfo) {
    super.onProgress(downloadInfo);
    updateProgressNotification(downloadInfo);
  }
  
  public void onWarning(DownloadInfo2 downloadInfo, DownloadException exception) {
    super.onWarning(downloadInfo, exception);
    showNotification(-1, downloadInfo, exception, false);
  }
  
  public void onPending(DownloadInfo2 downloadInfo) {
    super.onPending(downloadInfo);
    showNotification(-2, downloadInfo, null, false);
  }
  
  public void onPaused(DownloadInfo2 downloadInfo) {
    super.onPaused(downloadInfo);
    showNotification(-3, downloadInfo, null, false);
  }
  
  /**
   * Called whenever no item is found for the download's id; the result is used without a null
   * check, so it must not return null.
   */
  protected abstract DownloadNotificationItem createNotification();
}
