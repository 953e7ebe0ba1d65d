package com.vivo.mobilead.receiver;

import static com.vivo.ad.AdTestSupport.server;
import static com.vivo.ad.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.vivo.mobilead.manager.NetworkTaskManager;
import com.vivo.mobilead.util.ReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class NetworkReceiverTest {

    @Test
    public void firstConnectivityBroadcastRunsThePendingTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(1);
        NetworkTaskManager.getInstance().addPending(() -> {
            runs.incrementAndGet();
            ran.countDown();
        });

        // No network yet: the task waits.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.getCount());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(1, runs.get());
    }

    @Test
    public void aReportMadeInALaterOutageIsSentWhenTheNetworkIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The network goes away after the receiver's first one: the report waits.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReportUtil.report("outage", null, ReportUtil.fields("n", 1));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Back online: the next report goes out after the waiting one, on the same worker.
        ReportUtil.report("online", null, ReportUtil.fields("n", 2));
        waitUntil(() -> server().requests("/report/online").size() == 1);
        assertEquals(1, server().requests("/report/outage").size());
    }
}
