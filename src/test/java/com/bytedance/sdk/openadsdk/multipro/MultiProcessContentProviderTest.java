package com.bytedance.sdk.openadsdk.multipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.cache2.ProcessSyncListener;
import com.bytedance.sdk.openadsdk.event.store.EventManager;
import com.bytedance.sdk.openadsdk.multipro.provider.RemoteSpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class MultiProcessContentProviderTest {

    private static int uploads(String marker) throws Exception {
        int n = 0;
        for (StandInServer.Request r : StandInServer.shared().requests("/openad/event")) {
            n += r.bodyText().contains(marker) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void prefsAndEventsGoThroughTheProvider() throws Exception {
        RemoteSpClient.putInt("t1_prefs", "count", 7);
        RemoteSpClient.putString("t1_prefs", "name", "value");
        assertEquals(7, RemoteSpClient.getInt("t1_prefs", "count", 0));
        assertEquals("value", RemoteSpClient.getString("t1_prefs", "name", null));
        assertEquals(3, RemoteSpClient.getInt("t1_prefs", "missing", 3));

        // Another process's stats event is handed over and uploaded by the provider's own queue.
        ProcessSyncListener forwarder = new ProcessSyncListener(true);
        forwarder.start();
        forwarder.add(new EventManager.PendingEvent("t1-forwarded-id", new JSONObject().put("msg", "t1-forwarded")));
        long deadline = System.currentTimeMillis() + 10000;
        while (uploads("t1-forwarded") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, uploads("t1-forwarded"));
    }

    @Test
    public void emptyStringSetReadsBackEmpty() {
        RemoteSpClient.putStringSet("tags", "t2_prefs", new HashSet<String>());
        assertTrue(RemoteSpClient.getStringSet("tags", "t2_prefs", null).isEmpty());
    }
}
