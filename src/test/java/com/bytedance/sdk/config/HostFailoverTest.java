package com.bytedance.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.core.config.RefreshScheduler;
import com.bytedance.sdk.imagecache.PostRequest;
import com.bytedance.sdk.volley.RequestQueue;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.Volley;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class HostFailoverTest {

    /** A name that the class holds only encoded, read through its own decode call. */
    private static String hidden(Class<?> owner, int start, int end, int key) throws Exception {
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Stores the config document on the stand-in config server. */
    private static void publishConfig(String base, JSONObject document) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/hostfailover").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(document.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(204, c.getResponseCode());
    }

    /** Sends a GET through the queue; returns the URL it went to once its answer is delivered. */
    private static String sendAndWait(RequestQueue queue, String url) throws InterruptedException {
        AtomicInteger answers = new AtomicInteger();
        PostRequest request = new PostRequest(0, url, null, new Response2.Listener<JSONObject>() {
            @Override
            public void onResponse(Response2<JSONObject> response) {
                answers.incrementAndGet();
            }

            @Override
            public void onErrorResponse(Response2<JSONObject> response) {
                answers.incrementAndGet();
            }
        });
        queue.add(request);
        await(() -> answers.get() == 1);
        return request.getUrl();
    }

    @Test
    public void aFetchWithNoConfigUrlStillEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeatureSwitch.setProvider(new AddressConfigProvider("1", "test", "1.0", "device") {
            @Override
            public String[] getConfigUrls() {
                return new String[0];
            }
        });
        RefreshScheduler scheduler = RefreshScheduler.getInstance(app);
        java.lang.reflect.Field inFlight = RefreshScheduler.class.getDeclaredField("inFlight");
        inFlight.setAccessible(true);
        AtomicBoolean busy = (AtomicBoolean) inFlight.get(scheduler);
        await(() -> !busy.get());
        assertTrue(scheduler.fetch(true));
        // With no URL to ask, the fetch must still end, or no fetch would ever start again.
        await(() -> !busy.get());
    }

    @Test
    public void configIsFetchedAndStoredAndUrlsGoToTheBackupHostUntilItFailsThreeTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = StandInServer.shared().baseUrl();
        int port = new URL(base).getPort();
        JSONObject config = new JSONObject().put(hidden(ConfigManager.class, 82, 98, 2178),
                new JSONObject().put("localhost", "127.0.0.1"));
        publishConfig(base, new JSONObject()
                .put(hidden(RefreshScheduler.class, 35, 42, 2469), hidden(RefreshScheduler.class, 42, 49, 4652))
                .put(hidden(RefreshScheduler.class, 49, 53, 3648),
                        new JSONObject().put(hidden(ConfigManager.class, 532, 542, 2891), config)));

        FeatureSwitch.setProvider(new AddressConfigProvider("1", "test", "1.0", "device"));
        FeatureSwitch.init(app, app, false);
        // The app start (the ad SDK runtime) has already started the stack, and an earlier activity
        // resume may have used up the due fetch, so the fetch is asked for directly.
        RefreshScheduler.getInstance(app).fetch(true);
        await(() -> HostFailover.getInstance().getHostMap() != null
                && HostFailover.getInstance().getHostMap().containsKey("localhost"));
        assertEquals("GET", StandInServer.shared().requests("/hostfailover/").get(0).method);
        // HostFailover keeps the context of its first start (the app start of the first test in
        // this process), so its stored copy is read through that context.
        java.lang.reflect.Field started = HostFailover.class.getDeclaredField("context");
        started.setAccessible(true);
        ConfigManager stored = new ConfigManager((android.content.Context) started.get(HostFailover.getInstance()), true);
        stored.load();
        assertEquals("127.0.0.1", stored.getConfig().values.get("localhost"));

        RequestQueue queue = Volley.newRequestQueue(app);
        String failing = "http://localhost:" + port + "/net/status/503";
        for (int i = 0; i < 3; i++) {
            assertTrue(sendAndWait(queue, failing).startsWith("http://127.0.0.1:" + port + "/"));
        }
        String afterFailures = sendAndWait(queue, failing);
        assertTrue(afterFailures.startsWith("http://localhost:" + port + "/"));
        assertFalse(afterFailures.contains("127.0.0.1"));
    }
}
