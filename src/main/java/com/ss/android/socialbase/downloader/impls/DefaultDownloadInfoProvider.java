package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoProvider;

/**
 * The id of a task is the hash of its url and save path, never 0 for a real task.
 */
public class DefaultDownloadInfoProvider implements DownloadInfoProvider {
    @Override
    public int getValue(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        String key = TextUtils.isEmpty(path) ? url : url + "\n" + path;
        int id = key.hashCode();
        return id == 0 ? 1 : id;
    }
}
