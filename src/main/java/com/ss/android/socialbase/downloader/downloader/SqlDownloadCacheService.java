package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ss.android.socialbase.downloader.impls.DefaultProgressListener;

/**
 * 作用：用于sql跨进程缓存服务
 * 提供方式：service
 */
public class SqlDownloadCacheService extends Service {

    private static short[] encodedStrings = {4823, 4816, 4805, 4822, 4816, 4855, 4801, 4822, 4818, 4813, 4807, 4801,
            4837, 4810, 4800, 4838, 4813, 4810, 4800, 4740, 4802, 4805, 4813, 4808, 3448, 3418, 3399, 3439, 3396, 3420,
            3397, 3399, 3396, 3402, 3407, 3432, 3402, 3400, 3395, 3406, 3448, 3406, 3417, 3421, 3394, 3400, 3406};

    private static String logTag = decode(24, 47, 3371);


    @Override public IBinder onBind(Intent intent) {
        DownloadCacheSource coreDispatcher = DownloadComponents.getDispatcher();
        DownloadCacheApi downloadCache = null;
        if (coreDispatcher instanceof DefaultProgressListener) {
            downloadCache = ((DefaultProgressListener) coreDispatcher).getDownloadCache();
        } else if (coreDispatcher instanceof DownloadCacheApi) {
            downloadCache = (DownloadCacheApi) coreDispatcher;
        }
        // Only returns the cache if it is itself a binder, so other processes can call it.
        if (downloadCache instanceof IBinder) {
            return (IBinder) downloadCache;
        }
        // An empty Binder means a bind still succeeds, but it exposes no cache to callers.
        return new Binder();
    }

    /**
     * Binds only when a connection is given, and always starts the service so it outlives the
     * binding.
     */
    public static void startCacheService(final Context context, ServiceConnection serviceConnection) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, SqlDownloadCacheService.class);
                if (serviceConnection != null) {
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                context.startService(intent);
            } catch (Throwable igone) {
                // Failures are logged but not rethrown, so the caller is not told the service
                // failed to start.
                Log.w(logTag, decode(0, 24, 4772), igone);
            }
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        // Passes the application context so the components do not hold a reference to the service.
        DownloadComponents.init(this.getApplicationContext());
    }

    // XOR-decodes a slice of the encoded table into a string
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
