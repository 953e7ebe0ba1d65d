/*
 * Delays app-open status reporting by ad id on the main looper. scheduleTimeout logs the key and
 * sends a message whose what is the key and whose obj is the ad id, delayed by a merged setting
 * that defaults to 1200 ms. onMessage then sends DownloadEventSender action or status events,
 * depending on the key and on whether the app status listener is enabled. pendingTimeouts maps ad
 * ids to jobs that a what-7 message posts when the listener is off, and clearPending empties it.
 */
package com.ss.android.downloadlib.core;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.LogHelper;
import com.ss.android.downloadlib.util.MessageHandler;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.util.concurrent.ConcurrentHashMap;

public class TimeoutHandler implements MessageHandler.MessageListener
{
    private static String TAG = "d";
    private static volatile TimeoutHandler sInstance;
    /**
     * Keyed by ad id. Entries leave one at a time when a what-7 message arrives for that id, or
     * all at once through clearPending.
     */
    private ConcurrentHashMap<Long, Runnable> pendingTimeouts = null;

    private MessageHandler handler;

    public TimeoutHandler()
    {
        pendingTimeouts = new ConcurrentHashMap<>();
        handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public long getTimeoutMillis()
    {
        // Falls back to 1200 ms when the merged settings lack the key.
        return DownloadGlobals.getMergedSettings().optLong(decodeString(24, 48, 9811), 1200L);
    }

    public static TimeoutHandler getInstance()
    {
        if (sInstance == null)
        {
            synchronized (TimeoutHandler.class)
            {
                if (sInstance == null)
                    sInstance = new TimeoutHandler();
            }
        }
        return sInstance;
    }

    /** Drops the timeouts still waiting for their app to open. */
    public void clearPending()
    {
        pendingTimeouts.clear();
    }

    /**
     * True only for a non-null source with a non-empty package name.
     */
    public static boolean hasAppInfo(DownloadRequestSource extra)
    {
        if (extra == null || TextUtils.isEmpty(extra.getPackageName()))
            return false;
        return true;
    }

    public static boolean isIdle(DownloadInfo2 task)
    {
        // A null task counts as idle, as do status codes 0 and -4.
        return task == null || task.getStatusCode() == 0 || task.getStatusCode() == -4;
    }


    public void scheduleTimeout(int key, DownloadRequestSource extra, DownloadInfoSource info)
    {
        // The key is appended to the decoded log text.
        LogHelper.logInfo(TAG, decodeString(0, 24, 7896) + key, null);
        if (handler == null)
            return;

        Message message = Message.obtain();
        // The key picks the branch in onMessage: 7, 4 and 5 are handled, and any other value is
        // ignored there.
        message.what = key;
        // The ad id is boxed as a Long, which is the type onMessage checks before reading it.
        message.obj = extra.getAdId();
        handler.sendMessageDelayed(message, getTimeoutMillis());
    }

    @Override
    public void onMessage(Message message)
    {
        if (message == null)
            return;

        boolean isListenerEnabled = DownloadGlobals.getAppStatusListener() != null && DownloadGlobals.getAppStatusListener().isEnabled();

        // The id stays 0 when obj is not a Long.
        long id = 0L;
        if (message.obj instanceof Long)
            id = (Long) message.obj;

        switch (message.what)
        {
            case 7:
            {
                // The job is taken out in both branches, so it runs at most once and is discarded
                // when the listener is enabled.
                Runnable job = pendingTimeouts.get(id);
                pendingTimeouts.remove(id);
                if (isListenerEnabled)
                {
                    DownloadEventSender.getInstance().sendActionEvent(id, 1);
                    DownloadEventSender.getInstance().sendStatusEvent(id, true, 1);
                }
                else
                {
                    // Posted rather than run inline, so it runs after this message has been
                    // handled.
                    if (job != null)
                        handler.post(job);
                    DownloadEventSender.getInstance().sendStatusEvent(id, false, 1);
                }
                break;
            }
            case 4:
                // Keys 4 and 5 report only while the listener is enabled. Key 4 passes 2 as the
                // last argument, and key 5 passes 1.
                if (!isListenerEnabled)
                    return;

                DownloadEventSender.getInstance().sendStatusEvent(id, true, 2);
                break;
            case 5:
                if (!isListenerEnabled)
                    return;

                DownloadEventSender.getInstance().sendStatusEvent(id, true, 1);
                break;
        }
    }

    private static short[] encodedStrings = new short[]{7851, 7869, 7862, 7868, 7817, 7853, 7857, 7867, 7859, 7833, 7848, 7848, 7829, 7851, 7871, 7928, 7861, 7851, 7871, 7823, 7856, 7865, 7852, 7906, 9762, 9766, 9786, 9776, 9784, 9740, 9778, 9763, 9763, 9740, 9776, 9787, 9782, 9776, 9784, 9740, 9786, 9789, 9767, 9782, 9761, 9789, 9778, 9791};
    private static String decodeString(int start, int end, int index) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ index);
        }
        return new String(chars);
    }
}
