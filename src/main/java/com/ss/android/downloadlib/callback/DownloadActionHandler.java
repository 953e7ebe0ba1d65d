/*
 * Receives download lifecycle callbacks and turns them into ad events, install handling, file
 * cleanup and task dispatch. onDownloadEvent and onBackupUrlChanged look the task up by id through
 * DownloadManager with the stored application context, then act only on qualifying status codes.
 * onDownloadEvent also needs a matching DownloadRecord from the cache. Event tags and labels are
 * decoded from encodedData at call time. The remaining callbacks delegate to singletons: success
 * goes to DownloadEventManager, cleanup checks to FileCleaner, and ad enablement to the global ad
 * event listener.
 */
package com.ss.android.downloadlib.callback;

import android.content.Context;

import com.ss.android.downloadlib.DownloadEventManager;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.FileCleaner;
import com.ss.android.downloadlib.core.InstallEventHandler;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.socialbase.appdownloader.dialogapi.DeleteListener;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import org.json.JSONObject;

public class DownloadActionHandler implements DeleteListener {
    /**
     * Application context captured in the constructor and used for every DownloadManager lookup.
     * The context passed in is not kept.
     */
    private Context context;

    public DownloadActionHandler(Context ctx) {
        // A null ctx throws NullPointerException here.
        this.context = ctx.getApplicationContext();
    }

    @Override
    public void onDownloadEvent(int downloadId, int event, String fileName, int currentRetryCount, long delayTime) {
        // Callbacks do nothing if no application context was obtained.
        if (context == null)
            return;
        DownloadInfo2 downloadInfo = DownloadManager.getInstance(context).getTaskInfo(downloadId);
        // An unknown id or a status code of 0 ends handling before the record lookup.
        if (downloadInfo == null || downloadInfo.getStatusCode() == 0)
            return;
        DownloadRecord record = DownloadCacheManager.getInstance().findModelByTask(downloadInfo);
        // Without a cached record no event can be attributed, so the stack trace is reported and
        // the event is dropped.
        if (record == null) {
            DownloadUtils.reportStackTrace();
            return;
        }

        switch (event) {
            case 3:
                // Case 3 copies storage details from the task into a fresh JSONObject and sends
                // them with a full ad event. The tag and label are decoded from encodedData[147,
                // 168) and [168, 197).
                JSONObject extra = DownloadEventManager.putStorageInfo(new JSONObject(), downloadInfo);
                DownloadEventSender.getInstance().sendAdEventFull(decode(147, 168, 4544), decode(168, 197, 9828), extra, record);
                break;
            case 1:
                DownloadEventManager.handleInstallComplete(downloadInfo, record);
                // Install handling runs only when the MIME type equals this fixed string; the
                // install event above is reported either way.
                if (decode(197, 236, 4519).equals(downloadInfo.getMimeType())) {
                    InstallEventHandler.getInstance().handleDownloadTask(
                            downloadInfo,
                            record.getStartTime(),
                            record.getEndTime(),
                            record.getPath(),
                            downloadInfo.getTitle(),
                            record.getName(),
                            downloadInfo.getFullPath());
                }
                break;
            case 5:
                // Cases 5, 6 and 7 each send a text-only ad event with their own decoded tag and
                // label. Any other event code falls to default and is ignored.
                DownloadEventSender.getInstance().sendAdEventWithText(decode(99, 120, 5264), decode(120, 147, 9479), record);
                break;
            case 6:
                DownloadEventSender.getInstance().sendAdEventWithText(decode(48, 69, 3176), decode(69, 99, 534), record);
                break;
            case 7:
                DownloadEventSender.getInstance().sendAdEventWithText(decode(0, 21, 43), decode(21, 48, 2245), record);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDownloadSuccess(Context context, String fileName) {
        // The context argument is unused; only the file name is forwarded.
        DownloadEventManager.getInstance().handleDownloadSuccess(fileName);
    }

    @Override
    public boolean isCleanupEnabled() {
        return FileCleaner.getInstance().isCleanupEnabled();
    }

    @Override
    public boolean onAdEnabled(int downloadId, boolean isAd) {
        // Returns false when no global ad event listener is registered; downloadId is never
        // consulted.
        return DownloadGlobals.getAdEventListener() != null ? DownloadGlobals.getAdEventListener().isEnabled(isAd) : false;
    }

    @Override
    public void onBackupUrlChanged(int downloadId, int event, String downloadUrl, String backUrl, String failedUrl) {
        // Same guards as onDownloadEvent for the context and the task lookup.
        if (context == null)
            return;
        DownloadInfo2 downloadInfo = DownloadManager.getInstance(context).getTaskInfo(downloadId);
        // Only a task whose status code is -3 gets its package name replaced and its files cleaned
        // up.
        if (downloadInfo == null || downloadInfo.getStatusCode() != -3)
            return;
        downloadInfo.setPackageName(backUrl);
        // Cleanup follows setting the package name, so it sees the new value.
        FileCleaner.getInstance().cleanupDownload(context, downloadInfo);
    }

    @Override
    public void onDownloadCreated(final DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Dispatch to the task manager comes before the event send, and a null info skips both.
        DownloadTaskManager.getInstance().dispatchDownloadCreated(downloadInfo);
        // The download event is sent with a DownloadException carrying code 1012 and an empty
        // message.
        DownloadEventSender.getInstance().sendDownloadEvent(downloadInfo, new DownloadException(1012, ""));
    }

    // XOR-decodes encodedData[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // Same XOR routine as in the other callback classes. Each output char is encodedData[start
        // + i] ^ key, so decode(0, 21, k) reads indexes 0 through 20.
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Encoded labels are stored back to back. The slices read by decode run 0-21, 21-48, 48-69,
     * 69-99, 99-120, 120-147, 147-168, 168-197 and 197-236, each with its own key.
     */
    private static short[] encodedData = {79, 68, 92, 69, 71, 68, 74, 79, 116, 69, 68, 95, 66, 77, 66, 72, 74, 95, 66, 68, 69, 2209, 2218, 2226, 2219, 2217, 2218, 2212, 2209, 2202, 2219, 2218, 2225, 2220, 2211, 2220, 2214, 2212, 2225, 2220, 2218, 2219, 2202, 2214, 2217, 2220, 2214, 2222, 3084, 3079, 3103, 3078, 3076, 3079, 3081, 3084, 3127, 3078, 3079, 3100, 3073, 3086, 3073, 3083, 3081, 3100, 3073, 3079, 3078, 626, 633, 609, 632, 634, 633, 631, 626, 585, 632, 633, 610, 639, 624, 639, 629, 631, 610, 639, 633, 632, 585, 629, 633, 632, 610, 639, 632, 611, 627, 5364, 5375, 5351, 5374, 5372, 5375, 5361, 5364, 5327, 5374, 5375, 5348, 5369, 5366, 5369, 5363, 5361, 5348, 5369, 5375, 5374, 9571, 9576, 9584, 9577, 9579, 9576, 9574, 9571, 9560, 9577, 9576, 9587, 9582, 9569, 9582, 9572, 9574, 9587, 9582, 9576, 9577, 9560, 9591, 9574, 9586, 9588, 9570, 4516, 4527, 4535, 4526, 4524, 4527, 4513, 4516, 4511, 4526, 4527, 4532, 4521, 4518, 4521, 4515, 4513, 4532, 4521, 4527, 4526, 9728, 9739, 9747, 9738, 9736, 9739, 9733, 9728, 9787, 9738, 9739, 9744, 9741, 9730, 9741, 9735, 9733, 9744, 9741, 9739, 9738, 9787, 9741, 9738, 9751, 9744, 9733, 9736, 9736, 4550, 4567, 4567, 4555, 4558, 4548, 4550, 4563, 4558, 4552, 4553, 4488, 4561, 4553, 4547, 4489, 4550, 4553, 4547, 4565, 4552, 4558, 4547, 4489, 4567, 4550, 4548, 4556, 4550, 4544, 4546, 4490, 4550, 4565, 4548, 4559, 4558, 4561, 4546};

}
