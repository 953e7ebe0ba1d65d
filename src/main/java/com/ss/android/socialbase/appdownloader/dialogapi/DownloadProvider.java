package com.ss.android.socialbase.appdownloader.dialogapi;

import android.net.Uri;

/**
 * Gives the content Uri under which a downloaded file is handed to the installer.
 */
public interface DownloadProvider {
    Uri resolveUri(int downloadId, String authority, String path);
}
