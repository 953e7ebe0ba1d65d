package com.ss.android.socialbase.downloader.status;

public enum StatusEvent {
    SUCCESS, FAILURE
}
