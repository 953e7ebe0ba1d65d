package com.bytedance.sdk.openadsdk.eventreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.OpenAdRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class EventReporterTest {

    @Test
    public void trackingUrlsAreSentAndFailuresRetriedFiveTimes() throws Exception {
        String ok = OpenAdRoutes.TRACK_PATH + "t1-ok";
        String fail = OpenAdRoutes.TRACK_FAIL_PATH + "t1-fail";
        String base = StandInServer.shared().baseUrl();
        SdkContext.getTrackingManager().sendEvents("splash", Arrays.asList(base + ok, base + fail), false);

        DatabaseEventStore store = new DatabaseEventStore(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 20000;
        while ((StandInServer.shared().requests(fail).size() < 5 || !store.loadAll().isEmpty())
                && System.currentTimeMillis() < deadline) {
            // The request queue answers on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, StandInServer.shared().requests(ok).size());
        assertEquals(5, StandInServer.shared().requests(fail).size());
        assertTrue(store.loadAll().isEmpty());
    }

    @Test
    public void trackingUrlIsSentEvenWhenItsRowCannotBeStored() throws Exception {
        String ok = OpenAdRoutes.TRACK_PATH + "t2-unstored";
        EventReporter reporter = new EventReporter(RuntimeEnvironment.getApplication(),
                new DatabaseEventStore(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void insert(EventRecord record) {
                        throw new IllegalStateException("storage full");
                    }
                });
        reporter.sendEvents("splash", Arrays.asList(StandInServer.shared().baseUrl() + ok), false);

        long deadline = System.currentTimeMillis() + 10000;
        while (StandInServer.shared().requests(ok).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, StandInServer.shared().requests(ok).size());
    }
}
