/*
 * Android service that turns started intents into download actions and refuses binding. An intent
 * is ignored unless it carries a non-empty action and a non-zero int id extra. One action resumes
 * the task with that id on the download pool, another resumes it directly on the thread calling
 * onStartCommand, and a third starts the download service. onCreate initializes
 * DownloadComponents, and the system calls it before any onStartCommand.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;

public class DownloadHandleService extends Service {
    private static short[] encoded = {4115, 4110, 4098, 4100, 4119, 4137, 4114, 4121, 4097, 4120, 4122, 4121, 4119, 4114,
            4137, 4127, 4114, 3328, 3340, 3342, 3405, 3344, 3344, 3405, 3330, 3341, 3335, 3345, 3340, 3338, 3335, 3405,
            3335, 3340, 3348, 3341, 3343, 3340, 3330, 3335, 3334, 3345, 3405, 3330, 3328, 3351, 3338, 3340, 3341, 3405,
            3367, 3372, 3380, 3373, 3375, 3372, 3362, 3367, 3388, 3380, 3362, 3368, 3366, 3382, 3379, 4804, 4808, 4810,
            4745, 4820, 4820, 4745, 4806, 4809, 4803, 4821, 4808, 4814, 4803, 4745, 4803, 4808, 4816, 4809, 4811, 4808,
            4806, 4803, 4802, 4821, 4745, 4806, 4804, 4819, 4814, 4808, 4809, 4745, 4855, 4853, 4840, 4836, 4834, 4852,
            4852, 4856, 4841, 4840, 4851, 4846, 4833, 4862, 8452, 8456, 8458, 8521, 8468, 8468, 8521, 8454, 8457, 8451,
            8469, 8456, 8462, 8451, 8521, 8451, 8456, 8464, 8457, 8459, 8456, 8454, 8451, 8450, 8469, 8521, 8454, 8452,
            8467, 8462, 8456, 8457, 8521, 8490, 8498, 8491, 8499, 8494, 8504, 8503, 8501, 8488, 8484, 8482, 8500, 8500,
            8504, 8489, 8488, 8499, 8494, 8481, 8510, 8393, 8418, 8442, 8419, 8417, 8418, 8428, 8425, 8389, 8428, 8419,
            8425, 8417, 8424, 8414, 8424, 8447, 8443, 8420, 8430, 8424};
    /**
     * Decoded from the last 21 table entries.
     */
    private static String channelName = decode(165, 186, 8333);

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // A missing extra reads as 0, which the next check rejects.
        final int id = intent.getIntExtra(decode(0, 17, 4214), 0);
        // This check applies to every action, including the one that only starts the download
        // service.
        if (id == 0) {
            return;
        }
        if (action.equals(decode(17, 65, 3427))) {
            DownloadComponents.getDownloadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Exceptions are caught inside the task, so a failed resume is only logged.
                    try {
                        DownloadDispatcher.getInstance().resumeTask(id);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else if (action.equals(decode(65, 112, 4775))) {
            // Runs synchronously on the service's calling thread, and no exception is caught here.
            DownloadDispatcher.getInstance().resumeTask(id);
        } else if (action.equals(decode(112, 165, 8551))) {
            DownloadComponents.startDownloadService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service just to deliver a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DownloadComponents.init(this);
    }

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
