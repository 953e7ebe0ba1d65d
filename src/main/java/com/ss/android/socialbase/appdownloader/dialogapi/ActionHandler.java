package com.ss.android.socialbase.appdownloader.dialogapi;

import android.content.Context;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

/**
 * A request's own handler of its task's events (notification clicks, installs, opens).
 */
public interface ActionHandler {
    void handleEvent(int event, String first, String second, String third);

    void onOpen(Context context, String packageName);

    void onDownloadInfo(DownloadInfo2 info);

    boolean handleResult(boolean success);

    String getExtraInfo();
}
