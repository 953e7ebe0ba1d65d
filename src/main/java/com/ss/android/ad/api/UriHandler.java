package com.ss.android.ad.api;

import android.content.Context;
import android.net.Uri;
import com.ss.android.download.info.DownloadRequestSource;

/**
 * Opens an ad's deep link (DeepLinkHandler).
 */
public interface UriHandler {
    boolean handleUri(Context context, Uri uri, DownloadRequestSource request);
}
