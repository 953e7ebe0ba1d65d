package com.ss.android.socialbase.downloader.ipc;

import android.net.Uri;

/**
 * Gives the content Uri under which a downloaded file is shared.
 */
public interface ExtraOptions {
    Uri getUri(String authority, String path);
}
