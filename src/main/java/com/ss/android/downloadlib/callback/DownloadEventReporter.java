/*
 * Reports a download event with task details when a download is confirmed, gated by a per-task
 * setting. onConfirm checks that flag and passes the task's raw status to reportDownloadEvent.
 * That method reloads the record cache, finds the matching DownloadRecord, fills its extra JSON
 * with task fields and sends a full ad event. Keys, tag and label are all decoded from
 * encodedData.
 */
package com.ss.android.downloadlib.callback;

import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.socialbase.appdownloader.dialogapi.ConfirmHandler;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventReporter implements ConfirmHandler {
    @Override
    public void onConfirm(DownloadInfo2 downloadInfo, boolean useWifi) {
        if (downloadInfo == null)
            return;

        // The flag is read from the task's own settings by id. A missing key defaults to 0, which
        // skips reporting.
        boolean open = DownloadSettings.getForId(downloadInfo.getId()).getInt(decode(149, 182, 8270), 0) != 0;
        if (!open)
            return;
        // The raw status is passed in as the last download status.
        reportDownloadEvent(downloadInfo, downloadInfo.getRawStatus(), useWifi);
    }

    /**
     * Deletions are not reported.
     */
    @Override
    public void onDelete(List<DownloadInfo2> list) {
    }

    public void reportDownloadEvent(DownloadInfo2 downloadInfo, int lastDownloadStatus, boolean useWifi) {
        DownloadCacheManager.getInstance().loadFromStorage();
        DownloadRecord record = DownloadCacheManager.getInstance().findModelByTask(downloadInfo);
        // With no matching record, the stack trace is reported and nothing is sent.
        if (record == null) {
            DownloadUtils.reportStackTrace();
            return;
        }

        JSONObject extra = DownloadRecord.extraOf(record);
        try {
            // Eleven task fields are added under decoded keys, and the resumable and wifi flags
            // are stored as 1 or 0.
            extra.put(decode(0, 11, 923), downloadInfo.getId());
            extra.put(decode(11, 15, 4702), downloadInfo.getName());
            extra.put(decode(15, 18, 6176), downloadInfo.getUrl());
            extra.put(decode(18, 31, 2724), downloadInfo.getDuration());
            extra.put(decode(31, 46, 7586), lastDownloadStatus);
            extra.put(decode(46, 55, 4613), downloadInfo.getCurBytes());
            extra.put(decode(55, 66, 5823), downloadInfo.getTotalBytes());
            extra.put(decode(66, 75, 5854), downloadInfo.isResumable() ? 1 : 0);
            extra.put(decode(75, 86, 950), downloadInfo.getThreadCount());
            extra.put(decode(86, 100, 922), useWifi ? 1 : 0);
            extra.put(decode(100, 119, 920), downloadInfo.getChecksum());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the filled extra with the record. The tag and label come from encodedData[119,
        // 129) and [129, 149).
        DownloadEventSender.getInstance().sendAdEventFull(decode(119, 129, 6831), decode(129, 149, 7925), extra, record);
    }

    private static short[] encodedData = {1023, 1012, 1004, 1013, 1015, 1012, 1018, 1023, 964, 1010, 1023, 4656, 4671, 4659, 4667, 6229, 6226, 6220, 2752, 2763, 2771, 2762, 2760, 2763, 2757, 2752, 2811, 2768, 2765, 2761, 2753, 7622, 7629, 7637, 7628, 7630, 7629, 7619, 7622, 7677, 7633, 7638, 7619, 7638, 7639, 7633, 4710, 4720, 4727, 4698, 4711, 4732, 4721, 4704, 4726, 5835, 5840, 5835, 5854, 5843, 5856, 5853, 5830, 5835, 5850, 5836, 5809, 5808, 5810, 5799, 5761, 5801, 5815, 5816, 5815, 981, 990, 963, 984, 989, 1001, 981, 985, 963, 984, 962, 1014, 1019, 1007, 1012, 1017, 1010, 965, 1000, 1023, 1001, 1007, 1015, 1023, 1022, 1022, 1017, 1009, 1012, 1021, 1020, 967, 1002, 1021, 1003, 1005, 1013, 1021, 967, 1019, 1015, 1005, 1014, 1004, 6858, 6850, 6861, 6858, 6859, 6858, 6859, 6896, 6862, 6859, 7825, 7834, 7810, 7835, 7833, 7834, 7828, 7825, 7850, 7808, 7835, 7830, 7834, 7832, 7813, 7833, 7824, 7809, 7824, 7825, 8252, 8235, 8254, 8225, 8252, 8250, 8209, 8234, 8225, 8249, 8224, 8226, 8225, 8239, 8234, 8209, 8251, 8224, 8237, 8225, 8227, 8254, 8226, 8235, 8250, 8235, 8234, 8209, 8235, 8248, 8235, 8224, 8250};

    // XOR-decodes encodedData[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // Produces end minus start chars; for example, decode(11, 15, k) gives 4 chars from
        // indexes 11 to 14.
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }

        return new String(chars);
    }
}
