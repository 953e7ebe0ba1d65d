/*
 * An Android service that hands its work to a controller taken from DownloadComponents. onCreate
 * must run first: it initializes DownloadComponents with this service, stores the scheduler as
 * serviceImpl, and gives the controller a weak reference back to the service. onBind delegates to
 * the controller. onStartCommand notifies the controller right away, then forwards the intent
 * through the download pool. onDestroy marks the controller stopped and clears the field, and the
 * queued pool task checks that field before using it.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.log.DownloadLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {

    private static short[] encodedStrings = {-27353, -27354, -27382, -27359, -27354, -27348, -27288, -27348, -27353,
            -27329, -27354, -27356, -27353, -27351, -27348, -27365, -27347, -27334, -27330, -27359, -27349, -27347,
            -27392, -27351, -27354, -27348, -27356, -27347, -27334, -27288, -27287, -27275, -27288, -27354, -27331,
            -27356, -27356, -27278, -31352, -31298, -31319, -31315, -31310, -31304, -31298, -31237, -31308, -31307,
            -31329, -31298, -31320, -31313, -31319, -31308, -31326, -3755, -3714, -3738, -3713, -3715, -3714, -3728,
            -3723, -3774, -3724, -3741, -3737, -3720, -3726, -3724, -3791, -3714, -3713, -3774, -3739, -3728, -3741,
            -3739, -3758, -3714, -3716, -3716, -3728, -3713, -3723, 9620, 9663, 9639, 9662, 9660, 9663, 9649, 9652,
            9603, 9653, 9634, 9638, 9657, 9651, 9653};

    /**
     * The tag is built from indices 85 to 99 with key 9680.
     */
    private static String logTag = decode(85, 100, 9680);

    /**
     * Protected so that a subclass can swap in a different controller after this class's onCreate
     * has run.
     */
    protected IServiceController serviceImpl;

    @Override public IBinder onBind(Intent intent) {
        // The log shows whether a controller was present at bind time.
        DownloadLogger.debugWithTag(logTag, decode(0, 38, -27320) + (serviceImpl != null));
        if (serviceImpl != null) {
            return serviceImpl.onBind(intent);
        }
        // Once onDestroy has cleared the controller, binds get no binder.
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        DownloadComponents.init(this);
        serviceImpl = DownloadComponents.getScheduler();
        // A weak reference, so the controller's hold does not keep a destroyed service from being
        // garbage-collected.
        serviceImpl.setService(new WeakReference<Service>(this));
    }

    @Override public void onDestroy() {
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.debugWithTag(logTag, decode(38, 55, -31269));
        }
        if (serviceImpl != null) {
            // The controller is told it has stopped before the field is cleared, so pool tasks
            // still queued see null and do nothing.
            serviceImpl.markStopped();
            serviceImpl = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.debugWithTag(logTag, decode(55, 85, -3823));
        }
        // This runs on the calling thread before the intent is queued. The forwarding itself
        // happens later, on a pool thread.
        serviceImpl.onStartCommandReceived();
        ExecutorService downloadPool = DownloadComponents.getDownloadPool();
        // When there is no pool, the intent is not forwarded, but the redeliver flag below is
        // still returned.
        if (downloadPool != null) {
            downloadPool.execute(new Runnable() {
                @Override public void run() {
                    // The field is read once into a local, so the null check and the call use the
                    // same value even if onDestroy clears the field in between.
                    IServiceController controller = serviceImpl;
                    if (controller != null) {
                        controller.onStartCommand(intent, flags, startId);
                    }
                }
            });
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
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
