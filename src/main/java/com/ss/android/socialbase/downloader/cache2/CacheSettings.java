/*
 * Supplies the timeouts that decide whether cached connections and responses may still be reused,
 * and owns a background handler thread. Loading the class starts the thread, builds a Handler on
 * its looper and posts a task that lowers that thread to background priority. loadSettings reads
 * both timeouts and a cache size from DownloadSettings and pushes the size into the
 * ConnectionCache singleton. Until loadSettings runs, both timeouts are 0, so any freshness check
 * of a non-negative age against them fails.
 */
package com.ss.android.socialbase.downloader.cache2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.ss.android.socialbase.downloader.settings.DownloadSettings;

public class CacheSettings {
    private static short[] encoded = {6155, 6176, 6200, 6177, 6179, 6176, 6190, 6187, 6186, 6205, 6242, 6207, 6205, 6186,
            6188, 6176, 6177, 6177, 6186, 6188, 6203, 6186, 6205, 9783, 9781, 9762, 9764, 9768, 9769, 9769, 9762, 9764,
            9779, 9752, 9764, 9768, 9769, 9769, 9762, 9764, 9779, 9774, 9768, 9769, 9752, 9768, 9778, 9779, 9763, 9766,
            9779, 9762, 9752, 9779, 9774, 9770, 9762, 1330, 1328, 1319, 1313, 1325, 1324, 1324, 1319, 1313, 1334, 1309,
            1322, 1319, 1315, 1318, 1309, 1323, 1324, 1316, 1325, 1309, 1325, 1335, 1334, 1318, 1315, 1334, 1319, 1309,
            1334, 1323, 1327, 1319, 8117, 8119, 8096, 8102, 8106, 8107, 8107, 8096, 8102, 8113, 8090, 8104, 8100, 8125,
            8090, 8102, 8100, 8102, 8109, 8096, 8090, 8118, 8108, 8127, 8096};
    private static final HandlerThread thread = new HandlerThread(decode(0, 23, 6223));
    private static final Handler handler;

    static {
        // Must run before getLooper, which returns null for a thread that has not started.
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread itself, so the priority change applies to that thread
                // and not to the thread loading this class.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
        });
    }
    static long responseTimeout;
    static long reuseTimeout;

    public static void loadSettings() {
        // The default is 5 * 60 * 1000 = 300000 ms, five minutes, and the same default is used for
        // the next timeout.
        responseTimeout = DownloadSettings.getEmpty().getLong(decode(23, 57, 9799), 5 * 60 * 1000L);
        reuseTimeout = DownloadSettings.getEmpty().getLong(decode(57, 90, 1346), 5 * 60 * 1000L);
        ConnectionCache.getInstance().setMaxSize(DownloadSettings.getEmpty().getInt(decode(90, 115, 8133), 3));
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
