package com.bytedance.tea.crash.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared in the manifest with a process of its own. ProcessInfo.isCrashUploadProcess reads that
 * process name so that CrashSdk.init does nothing inside it; nothing binds to the service.
 */
public class CrashUploadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
