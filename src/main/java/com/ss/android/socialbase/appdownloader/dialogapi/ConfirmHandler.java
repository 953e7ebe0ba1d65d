package com.ss.android.socialbase.appdownloader.dialogapi;

import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import java.util.List;

/**
 * Told about interrupted tasks: each one, with whether it was started again, and the whole batch.
 */
public interface ConfirmHandler {
    void onConfirm(DownloadInfo2 info, boolean retried);

    void onDelete(List<DownloadInfo2> infos);
}
