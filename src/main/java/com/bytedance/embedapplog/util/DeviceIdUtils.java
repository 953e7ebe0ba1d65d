package com.bytedance.embedapplog.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.embed_bdtracker.IBdTrackerService;
import com.bytedance.embedapplog.device.ConfigStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads the advertising id from the platform's remote id service through IBdTrackerService. The
 * lookup runs once per application; without the service the id stays null.
 */
public class DeviceIdUtils {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final long TIMEOUT_MS = 2000;

    private static Context askedFor;
    private static String aid;

    public static synchronized String getGoogleAid(Context context, ConfigStore store) {
        Context app = context.getApplicationContext();
        if (app != askedFor) {
            askedFor = app;
            aid = queryService(app);
        }
        return aid;
    }

    private static String queryService(Context context) {
        final CountDownLatch connected = new CountDownLatch(1);
        final AtomicReference<IBinder> binder = new AtomicReference<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.set(service);
                connected.countDown();
            }

            @Override
            public void onNullBinding(ComponentName name) {
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        try {
            boolean bound = Build.VERSION.SDK_INT >= 29
                    ? context.bindService(intent, Context.BIND_AUTO_CREATE,
                            Runnable::run, connection)
                    : context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                context.unbindService(connection);
                return null;
            }
            try {
                connected.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                IBdTrackerService service = IBdTrackerService.Stub.asInterface(binder.get());
                if (service == null || !service.isTrackingEnabled()) {
                    return null;
                }
                String id = service.getTrackerId();
                return TextUtils.isEmpty(id) ? null : id;
            } finally {
                context.unbindService(connection);
            }
        } catch (Exception e) {
            Logger.warn("advertising id unavailable", e);
            return null;
        }
    }
}
