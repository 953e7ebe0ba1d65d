package com.ss.android.socialbase.downloader.monitor;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;

import org.json.JSONObject;

/**
 * Sends a task's monitor event (its status and error) to the task's monitor.
 */
public final class DownloadResultNotifier {
    private DownloadResultNotifier() {
    }

    public static void notifyError(ExecutorConfig monitor, DownloadInfo2 info, DownloadException e, int status) {
        if (monitor == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("status", status);
            if (info != null) {
                event.put("download_id", info.getId());
                event.put("url", info.getUrl());
                event.put("name", info.getName());
                event.put("cur_bytes", info.getCurBytes());
                event.put("total_bytes", info.getTotalBytes());
            }
            if (e != null) {
                event.put("error_code", e.getCode());
                event.put("error_msg", e.getErrorMessage());
            }
            monitor.setConfig(event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
