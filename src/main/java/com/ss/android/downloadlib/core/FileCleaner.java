/*
 * Deletes a downloaded file and stops its task, but only when a merged setting equals 1.
 * cleanupDownload removes the file at the task's save path, then force-stops the task through
 * DownloadManager. It then posts to the main thread a toast and a pause of the DownloadController
 * found by the task's URL. The main-thread Handler is created on first use and reused afterwards.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.io.File;

public class FileCleaner
{
    private static volatile FileCleaner sInstance;
    private Handler mainHandler = null;

    public static FileCleaner getInstance()
    {
        if (sInstance == null)
        {
            synchronized (FileCleaner.class)
            {
                if (sInstance == null)
                    sInstance = new FileCleaner();
            }
        }
        return sInstance;
    }

    public boolean isCleanupEnabled()
    {
        // A missing key reads as 0, so cleanup stays off unless the value is exactly 1.
        return DownloadGlobals.getMergedSettings().optInt(decodeString(0, 38, 8505), 0) == 1;
    }

    /**
     * 删除已下载文件并停止下载任务
     *
     * @param context
     * @param task
     */
    public void cleanupDownload(Context context, DownloadInfo2 task)
    {
        if (!isCleanupEnabled())
            return;

        if (task == null)
            return;

        // Deletion errors are printed and swallowed, so the task is still stopped when the file
        // cannot be removed.
        try
        {
            File downloadFile = new File(task.getSavePath(), task.getName());
            // The isFile check skips directories, so only a regular file at that path is deleted.
            if (downloadFile.isFile() && downloadFile.exists())
                downloadFile.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Bound to the main looper, so the posted toast and pause run on the UI thread whichever
        // thread called cleanupDownload.
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());

        // Captured here because the posted runnable looks up the controller by this URL later.
        final String url = task.getUrl();
        final DownloadManager manager = DownloadManager.getInstance(context);
        // The stop runs synchronously, before the posted toast and pause.
        manager.forceStopTask(task.getId());
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // this.decodeString reads the runnable's own nine-entry table, not the outer
                // class's.
                String text = this.decodeString(0, 9, -16466);
                DownloadGlobals.getAdDownloadController().showToast(3, DownloadGlobals.getAppContext(), null, text, null, 0);

                DownloadController downloader = DownloadTaskManager.getInstance().getFileTask(url);
                // Nothing is paused when no controller is registered for the URL.
                if (downloader != null)
                    downloader.pause();
            }

            private short[] encodedStrings = new short[]{-3675, 12499, -6497, 12939, 16546, 13401, 11875, 13435, 16559};
            private String decodeString(int start, int end, int index) {
                char[] chars = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char)(encodedStrings[start + i] ^ index);
                }
                return new String(chars);
            }
        });
    }

    private static short[] encodedStrings = new short[]{8543, 8534, 8523, 8539, 8528, 8541, 8550, 8528, 8535, 8527, 8536, 8533, 8528, 8541, 8525, 8540, 8550, 8541, 8534, 8526, 8535, 8533, 8534, 8536, 8541, 8550, 8543, 8528, 8533, 8540, 8550, 8528, 8535, 8522, 8525, 8536, 8533, 8533};
    private static String decodeString(int start, int end, int index) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ index);
        }
        return new String(chars);
    }
}
