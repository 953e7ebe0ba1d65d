package com.bytedance.sdk.openadsdk.downloadnew;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadHandler;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;

/**
 * Makes the download controller of a plain url (a download a web page starts): it starts at once.
 */
public class DownloadControllerFactory {
    private DownloadControllerFactory() {
    }

    public static DownloadController create(Context context, String url, String iconUrl) {
        return new DownloadHandler(context, url, iconUrl);
    }
}
