/*
 * Mutable holder for a download's status text, error messages, file path and size, filled through
 * setters; only status and path have getters for reading values back.
 */
package com.ss.android.download.support;

public class DownloadState {
    private String status;
    private String errorMessage;
    private String path;
    private String lastError;
    private long size;

    public void setLastError(final String lastError) {
        this.lastError = lastError;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPath() {
        return this.path;
    }

    public String getStatus() {
        return this.status;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
