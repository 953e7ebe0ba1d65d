package com.vivo.mobilead.manager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.config.AdApplication;
import com.vivo.mobilead.cache.CacheDatabase;
import com.vivo.mobilead.receiver.NetworkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class VivoAdManagerTest {

    @Test
    public void appStartLeavesTheAdManagerPartsReady() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AdApplication);
        assertSame(app, ContextManager.getInstance().getContext());
        // The report cache's writer exists only after init (before it, insert2 throws).
        CacheDatabase.getInstance().insert2(null);
        boolean networkReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            networkReceiver |= w.getBroadcastReceiver() instanceof NetworkReceiver
                    && w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(networkReceiver);
    }
}
