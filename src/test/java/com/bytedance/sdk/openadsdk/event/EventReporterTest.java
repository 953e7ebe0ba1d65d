package com.bytedance.sdk.openadsdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.cache2.EventCache;
import com.bytedance.sdk.openadsdk.event.payload.ReportParams;
import com.bytedance.sdk.openadsdk.event.store.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class EventReporterTest {

    private static int uploads(String marker) throws Exception {
        int n = 0;
        for (StandInServer.Request r : StandInServer.shared().requests("/openad/event")) {
            n += r.bodyText().contains(marker) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void statsEventsAreQueuedUploadedAndDeleted() throws Exception {
        EventReporter.getInstance().reportInteractEvent(ReportParams.create().setMessage("t1-stats"));
        long deadline = System.currentTimeMillis() + 10000;
        while (uploads("t1-stats") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, uploads("t1-stats"));
        Thread.sleep(200);
        for (EventManager.PendingEvent e : new EventCache(RuntimeEnvironment.getApplication()).getAll()) {
            assertTrue(!e.payload.toString().contains("t1-stats"));
        }
    }
}
