/*
 * Holds the notification state of one download: its id, title, byte counts, status code, paused
 * flag, a lazily stamped creation time and an update counter. Subclasses build the actual
 * notification in onStatusChanged, which updateProgress and updateStatus call after changing the
 * status. A subclass then hands its Notification to postNotification, which forwards it to
 * DownloadNotificationManager along with the current status.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

public abstract class DownloadNotificationItem {

    private int notifyId;
    private String name;
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Status starts at 0. updateProgress always sets it to 4, and updateStatus can set any other
     * value.
     */
    private int status = 0;
    private boolean paused;
    private long createTime;
    private int updateCount;

    public DownloadNotificationItem(int notifyId, String name) {
        this.notifyId = notifyId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Unlike updateStatus, this calls onStatusChanged on every call, even when the status is
     * already 4. It passes no exception and no force flag.
     */
    public void updateProgress(long downloaded, long total) {
        this.downloadedBytes = downloaded;
        this.totalBytes = total;
        this.status = 4;
        onStatusChanged(null, false);
    }

    public void setTotalBytes(long total) {
        this.totalBytes = total;
    }

    /**
     * Only the increment is synchronized. getUpdateCount reads the counter without the lock.
     */
    public synchronized void incrementUpdateCount() {
        updateCount++;
    }

    public void postNotification(Notification notification) {
        // A zero id or a null notification means nothing reaches the manager.
        if (notifyId == 0 || notification == null) {
            return;
        }
        DownloadNotificationManager.getInstance().showNotification(notifyId, status, notification);
    }

    public void updateFromTask(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Re-keys this item to the task's id and title. Byte counts, status and the paused flag
        // are left unchanged.
        this.notifyId = downloadInfo.getId();
        this.name = downloadInfo.getTitle();
    }

    protected abstract void onStatusChanged(DownloadException exception, boolean forceUpdate);

    public void updateStatus(int status, DownloadException exception, boolean forceUpdate, boolean resetStatus) {
        // The callback runs only on a real change or when resetStatus is set. For example, status
        // 4 followed by updateStatus(4, ..., false) does nothing, while updateStatus(4, ..., true)
        // fires the callback again.
        if (resetStatus || this.status != status) {
            this.status = status;
            onStatusChanged(exception, forceUpdate);
        }
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setDownloadedBytes(long downloaded) {
        this.downloadedBytes = downloaded;
    }

    protected void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCreateTime() {
        // 0 means the time was never read. The first read stamps the current time, and every later
        // read returns that same value.
        if (createTime == 0L) {
            createTime = System.currentTimeMillis();
        }
        return createTime;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
