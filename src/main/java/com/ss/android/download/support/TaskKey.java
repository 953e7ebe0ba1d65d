/*
 * Snapshot of a download's progress (id, status code, byte counts, file path, completion flag and
 * an error-derived count), refreshed from a DownloadInfo2 by updateFrom. equals and hashCode use
 * only id, status, total bytes and file name. Two snapshots that differ only in downloaded bytes,
 * completion or retryCount therefore compare equal and hash alike.
 */
package com.ss.android.download.support;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.Arrays;

public class TaskKey {
    /**
     * -1 marks the id, status and byte counts as not yet filled from a DownloadInfo2.
     */
    public long downloadId = -1;
    public int status = -1;
    public long totalBytes = -1;
    public long downloadedBytes = -1;
    public String fileName;
    public boolean completed;
    public int retryCount = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TaskKey && obj != null) {
            final TaskKey other = (TaskKey) obj;
            boolean checkFlag1 = this.downloadId == other.downloadId;
            boolean checkFlag2 = this.status == other.status;
            boolean checkFlag3 = this.totalBytes == other.totalBytes;
            // Null and empty file names count as equal to each other; otherwise both names must be
            // non-empty and equal.
            boolean checkFlag4 = (TextUtils.isEmpty(this.fileName) && TextUtils.isEmpty(other.fileName)) || (!TextUtils.isEmpty(this.fileName) && !TextUtils.isEmpty(other.fileName) && this.fileName.equals(other.fileName));
            return checkFlag1 && checkFlag2 && checkFlag3 && checkFlag4;
        }
        // Any object that is not a TaskKey, including null, falls through to Object.equals
        // identity comparison and yields false.
        return super.equals(obj);
    }

    public void updateFrom(final DownloadInfo2 downloadInfo2) {
        // A null source leaves every field unchanged.
        if (downloadInfo2 == null) {
            return;
        }
        this.downloadId = downloadInfo2.getId();
        this.status = downloadInfo2.getStatusCode();
        this.downloadedBytes = downloadInfo2.getCurBytes();
        this.totalBytes = downloadInfo2.getTotalBytes();
        this.fileName = downloadInfo2.getFullPath();
        final DownloadException e = downloadInfo2.getDownloadError();
        if (e != null) {
            // retryCount takes the error's code, not a count of attempts, and resets to 0 when
            // there is no error.
            this.retryCount = e.getCode();
        } else {
            this.retryCount = 0;
        }
        this.completed = downloadInfo2.isSuccessful();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, with the long and int values boxed
        // into the array.
        return Arrays.hashCode(new Object[]{this.downloadId, this.status, this.totalBytes, this.fileName});
    }
}
