/*
 * Schedules delayed checks on downloaded packages and reports what became of them.
 * handleDownloadTask builds a DownloadRecord. When the per-download setting, ROM checks and
 * exported-service check all pass, it either queues a check marked arg1 = 2 after a configured
 * delay or reports a failure at once. When DownloadGlobals' switch is on, it also queues a plain
 * check spaced from the previous one by lastEventTime. Messages with what 200 return to onMessage,
 * and processRecord sends one ad event based on install state, file presence and pending install
 * dialogs.
 */
package com.ss.android.downloadlib.core;

import android.os.Looper;
import android.os.Message;

import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.DownloadRecord;
import com.ss.android.downloadlib.install.InstallDialogManager;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.downloadlib.util.MessageHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.util.RomUtils;
import com.ss.android.socialbase.downloader.util.StorageUtils;

import org.json.JSONObject;

public class InstallEventHandler implements MessageHandler.MessageListener
{
    private static volatile InstallEventHandler sInstance;
    /**
     * Built on the main looper with this object as listener; delayed messages sent through it
     * arrive at onMessage.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Marks when the spacing window for the next plain check starts. handleDownloadTask may set it
     * ahead of the current time.
     */
    private long lastEventTime;

    private InstallEventHandler()
    {
    }

    public static InstallEventHandler getInstance()
    {
        if (sInstance == null)
        {
            synchronized (InstallEventHandler.class)
            {
                if (sInstance == null)
                    sInstance = new InstallEventHandler();
            }
        }
        return sInstance;
    }

    @Override
    public void onMessage(Message msg)
    {
        // Only what 200 is handled. handleDownloadTask sets arg1 to 2 only for the deferred
        // install check.
        if (msg.what == 200)
        {
            DownloadRecord record = (DownloadRecord) msg.obj;
            processRecord(record, msg.arg1);
        }
    }

    private void processRecord(DownloadRecord record, int msgObj)
    {
        // Stops when there is no app status listener, or when that listener is enabled and force
        // mode is off.
        if (DownloadGlobals.getAppStatusListener() == null)
            return;
        if (DownloadGlobals.getAppStatusListener().isEnabled() && !DownloadGlobals.isForceEnabled())
            return;
        if (record == null)
            return;

        // For the deferred check, installation is tested again. retCode becomes 4 if the package
        // is now present and 5 otherwise, and stays -1 only if filling the JSON throws.
        if (2 == msgObj)
        {
            com.ss.android.b.a.model.DownloadRecord model = DownloadCacheManager.getInstance().getModel(record.adId);
            int retCode = -1;
            JSONObject object = new JSONObject();
            try
            {
                object.put(decodeString(0, 4, 2083), decodeString(4, 23, 3328));
                //再次判断可能出现安装成功情况
                if (DownloadUtils.isPackageInstalled(DownloadGlobals.getAppContext(), record.title))
                {
                    object.put(decodeString(23, 30, 4531), decodeString(30, 57, 6517));
                    retCode = 4;
                }
                else
                {
                    object.put(decodeString(57, 64, 904), decodeString(64, 111, 9466));
                    retCode = 5;
                }
            }
            catch (Exception ignored)
            {
            }
            // The exception carries the JSON text as its message and goes with retCode to the
            // global download event listener before the ad event is sent.
            DownloadException e = new DownloadException(retCode, object.toString());
            DownloadGlobals.getDownloadEventListener().onDownloadEvent(null, e, retCode);
            DownloadEventSender.getInstance().sendAdEventFull(decodeString(111, 121, 6768),
                    decodeString(121, 139, 8072), object, model);
        }
        // The branches are tried in order, so an installed package is reported even if its file is
        // gone. The file is removed only when it still exists and no install dialog is pending for
        // the title.
        if (DownloadUtils.isPackageInstalled(DownloadGlobals.getAppContext(), record.title))
            DownloadEventSender.getInstance().sendAdEventById(decodeString(139, 161, 7092), record.adId);
        else if (!DownloadUtils.checkFileExists(record.extraJson))
        {
            DownloadEventSender.getInstance().sendAdEventById(decodeString(161, 183, 7459), record.adId);
        }
        else if (InstallDialogManager.getInstance().isPendingPackage(record.title))
        {
            DownloadEventSender.getInstance().sendAdEventById(decodeString(183, 221, 2203), record.adId);
        }
        else
        {
            DownloadEventSender.getInstance().sendAdEventById(decodeString(221, 247, 2737), record.adId);
            // The record id is narrowed to int for AppDownloadManager.removeFile.
            AppDownloadManager.removeFile(DownloadGlobals.getAppContext(), (int)record.id);
        }
    }

    public void handleDownloadTask(DownloadInfo2 info, long adId, long extraId, String title, String packageName, String url, String extraJson)
    {
        // The id comes from the download info; the remaining fields are passed through unchanged.
        DownloadRecord model = new DownloadRecord(info.getId(), adId, extraId, title, packageName, url, extraJson);
        DownloadSettings downloadSettings = DownloadSettings.getForId(info.getId());
        // Defaults to 1, so the special branch below needs an explicit 0 in this download's
        // settings.
        int isForceDownloadInstall = downloadSettings.getInt(decodeString(247, 271, 9660), 1);
        // Also requires one of the two RomUtils property checks to pass and StorageUtils to find
        // the exported service named by the two decoded strings.
        if (isForceDownloadInstall == 0 && (RomUtils.isOsPropFalse() || RomUtils.isOsPropTrue()) &&
                StorageUtils.hasExportedService(DownloadGlobals.getAppContext(), decodeString(271, 292, 5406), decodeString(292, 337, 9959)))
        {
            // When the extra flag is true, the check is deferred by the configured delay, 60000 ms
            // by default. The method then returns, skipping the plain check below.
            if (info.getExtras().getBoolean(decodeString(337, 365, 9678), false))
            {
                Message msg = handler.obtainMessage(200, model);
                msg.arg1 = 2;
                int downloadInstallTimeout = downloadSettings.getInt(decodeString(365, 394, 6654), 60000);
                handler.sendMessageDelayed(msg, downloadInstallTimeout);
                return;
            }
            else
            {
                // Without the flag, a failure with retCode 5 is reported at once, and execution
                // then falls through to the plain check.
                com.ss.android.b.a.model.DownloadRecord model1 = DownloadCacheManager.getInstance().getModel(model.adId);
                JSONObject object = new JSONObject();
                int retCode = -1;
                try
                {
                    object.put(decodeString(394, 398, 1488), decodeString(398, 417, 1563));
                    object.put(decodeString(417, 424, 8096), decodeString(424, 475, 7707));
                    retCode = 5;
                }
                catch (Exception ignored)
                {
                }
                DownloadException e = new DownloadException(retCode, object.toString());
                DownloadGlobals.getDownloadEventListener().onDownloadEvent(null, e, retCode);
                DownloadEventSender.getInstance().sendAdEventFull(decodeString(475, 485, 2851),
                        decodeString(485, 503, 9042), object, model1);
            }
        }
        // Plain checks are only queued while DownloadGlobals' switch is on.
        if (!DownloadGlobals.isSwitchOn())
            return;
        // 距上次事件不足请求间隔时，延迟补足剩余时间
        long currentTime = System.currentTimeMillis() - lastEventTime;
        long downloadTimeout = DownloadGlobals.getShortDelayMs();
        // Example: with a long delay of 3000 ms and 1000 ms elapsed since lastEventTime, remaining
        // is 2000. The message then waits the short delay plus 2000 ms, and lastEventTime is set
        // 2000 ms ahead of now. If lastEventTime is already in the future, elapsed is negative and
        // remaining exceeds the long delay.
        if (currentTime < DownloadGlobals.getLongDelayMs())
        {
            long remaining = DownloadGlobals.getLongDelayMs() - currentTime;
            downloadTimeout += remaining;
            lastEventTime = System.currentTimeMillis() + remaining;
        }
        else
        {
            lastEventTime = System.currentTimeMillis();
        }
        // arg1 is not set here, so processRecord skips its retCode block and sends only one of the
        // four status events.
        handler.sendMessageDelayed(handler.obtainMessage(200, model), downloadTimeout);
    }

    private static short[] encodedStrings = new short[]{2135, 2138, 2131, 2118, 3437, 3433, 3445, 3433, 3423, 3443, 3433, 3436, 3429, 3438, 3444, 3423, 3433, 3438, 3443, 3444, 3425, 3436, 3436, 4574, 4566, 4544, 4544, 4562, 4564, 4566, 6424, 6428, 6400, 6428, 6442, 6406, 6428, 6425, 6416, 6427, 6401, 6442, 6428, 6427, 6406, 6401, 6420, 6425, 6425, 6442, 6406, 6400, 6422, 6422, 6416, 6416, 6417, 997, 1005, 1019, 1019, 1001, 1007, 1005, 9367, 9363, 9359, 9363, 9381, 9353, 9363, 9366, 9375, 9364, 9358, 9381, 9363, 9364, 9353, 9358, 9371, 9366, 9366, 9381, 9372, 9371, 9363, 9366, 9375, 9374, 9408, 9434, 9362, 9371, 9353, 9434, 9353, 9358, 9371, 9352, 9358, 9375, 9374, 9434, 9353, 9375, 9352, 9356, 9363, 9369, 9375, 6677, 6685, 6674, 6677, 6676, 6677, 6676, 6703, 6673, 6676, 8169, 8166, 8188, 8161, 8151, 8160, 8161, 8162, 8169, 8171, 8163, 8151, 8186, 8173, 8187, 8189, 8164, 8188, 7120, 7121, 7128, 7125, 7117, 7133, 7130, 7111, 7104, 7125, 7128, 7128, 7147, 7133, 7130, 7111, 7104, 7125, 7128, 7128, 7121, 7120, 7495, 7494, 7503, 7490, 7514, 7498, 7501, 7504, 7511, 7490, 7503, 7503, 7548, 7493, 7498, 7503, 7494, 7548, 7503, 7500, 7504, 7511, 2303, 2302, 2295, 2298, 2274, 2290, 2293, 2280, 2287, 2298, 2295, 2295, 2244, 2296, 2292, 2293, 2301, 2295, 2290, 2296, 2287, 2244, 2284, 2290, 2287, 2291, 2244, 2297, 2298, 2296, 2288, 2244, 2303, 2290, 2298, 2295, 2292, 2300, 2773, 2772, 2781, 2768, 2760, 2776, 2783, 2754, 2757, 2768, 2781, 2781, 2798, 2776, 2783, 2754, 2757, 2768, 2781, 2781, 2798, 2754, 2757, 2768, 2755, 2757, 9694, 9693, 9695, 9687, 9699, 9681, 9685, 9673, 9685, 9699, 9679, 9685, 9680, 9689, 9682, 9672, 9699, 9685, 9682, 9679, 9672, 9693, 9680, 9680, 5501, 5489, 5491, 5424, 5491, 5495, 5483, 5495, 5424, 5485, 5499, 5501, 5483, 5484, 5495, 5482, 5479, 5501, 5489, 5484, 5499, 9860, 9864, 9866, 9929, 9866, 9870, 9874, 9870, 9929, 9858, 9865, 9875, 9858, 9877, 9879, 9877, 9870, 9876, 9858, 9929, 9876, 9858, 9877, 9873, 9870, 9860, 9858, 9929, 9890, 9865, 9875, 9902, 9865, 9876, 9875, 9862, 9867, 9867, 9908, 9858, 9877, 9873, 9870, 9860, 9858, 9643, 9654, 9658, 9660, 9647, 9617, 9661, 9639, 9634, 9643, 9632, 9658, 9617, 9639, 9632, 9661, 9658, 9647, 9634, 9634, 9617, 9661, 9659, 9645, 9645, 9643, 9643, 9642, 6557, 6550, 6555, 6557, 6549, 6561, 6541, 6551, 6546, 6555, 6544, 6538, 6561, 6551, 6544, 6541, 6538, 6559, 6546, 6546, 6561, 6551, 6544, 6538, 6555, 6540, 6536, 6559, 6546, 1444, 1449, 1440, 1461, 1654, 1650, 1646, 1650, 1604, 1640, 1650, 1655, 1662, 1653, 1647, 1604, 1650, 1653, 1640, 1647, 1658, 1655, 1655, 8141, 8133, 8147, 8147, 8129, 8135, 8133, 7798, 7794, 7790, 7794, 7748, 7784, 7794, 7799, 7806, 7797, 7791, 7748, 7794, 7797, 7784, 7791, 7802, 7799, 7799, 7748, 7805, 7802, 7794, 7799, 7806, 7807, 7713, 7739, 7795, 7802, 7784, 7739, 7797, 7796, 7791, 7739, 7784, 7791, 7802, 7785, 7791, 7806, 7807, 7739, 7784, 7806, 7785, 7789, 7794, 7800, 7806, 2886, 2894, 2881, 2886, 2887, 2886, 2887, 2940, 2882, 2887, 9011, 9020, 8998, 9019, 8973, 9018, 9019, 9016, 9011, 9009, 9017, 8973, 8992, 9015, 8993, 8999, 9022, 8998, 7508};
    /**
     * Each character is one table entry XORed with index, over the half-open range start to end.
     */
    private static String decodeString(int start, int end, int index) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ index);
        }
        return new String(chars);
    }

    /**
     * Declared after encodedStrings, so the table is already initialised when this one-character
     * value is built during static initialisation.
     */
    private static String tag = decodeString(503, 504, 7478);
}
