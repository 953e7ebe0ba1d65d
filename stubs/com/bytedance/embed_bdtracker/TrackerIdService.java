/*
 * Stand-in for the platform's remote advertising-id service, which IBdTrackerService is the client
 * of. It refuses: tracking is not enabled and it gives no id. Tests bind it in place of the real
 * service; the app's manifest does not declare it.
 */
package com.bytedance.embed_bdtracker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TrackerIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IBdTrackerService.Stub() {
            @Override
            public String getTrackerId() {
                return null;
            }

            @Override
            public boolean isTrackingEnabled() {
                return false;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }
}
