package com.bytedance.embedapplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.bytedance.embed_bdtracker.TrackerIdService;
import com.bytedance.embedapplog.collector.Collector;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.EventStore;
import com.bytedance.embedapplog.task.EventManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AppLogRoutes;
import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class AppLogTest {
    private Application app;

    /** An activity of the app's own, so its page events are told apart from other tests'. */
    public static class TrackedActivity extends Activity {
    }

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** The tracker's event manager lives once per process; each test starts as a new process. */
    private static void newProcess() throws Exception {
        Field instance = EventManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void initCollectsTheDeviceHeader() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TrackerIdService.class), new TrackerIdService().onBind(null));
        int before = requests("/applog/register/").size();
        AppLog.init(app, new InitConfig("4711", "header_channel"));

        waitFor(() -> requests("/applog/register/").size() > before);
        String header = gunzip(requests("/applog/register/").get(before).body);
        for (String value : new String[]{"4711", "header_channel", app.getPackageName(), "1.0",
                Build.MODEL, Build.VERSION.RELEASE}) {
            assertTrue(value, header.contains(value));
        }
        // The advertising-id service was asked and released.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void registrationStoresTheIdsTheServerAnswers() throws Exception {
        int before = requests("/applog/abconfig/").size();
        AppLog.init(app, new InitConfig("4711", "test"));

        waitFor(() -> requests("/applog/abconfig/").size() > before);
        JSONObject answer = new JSONObject(last(AppLogRoutes.registrations()));
        String query = requests("/applog/abconfig/").get(before).query;
        int ids = 0;
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String value = answer.getString(keys.next());
            if (value.matches("\\d+")) {
                assertTrue(value, query.contains(value));
                ids++;
            }
        }
        assertEquals(2, ids);
    }

    @Test
    public void activationFollowsTheFirstPageOfARegisteredDevice() throws Exception {
        int before = requests("/applog/settings/").size();
        int activations = requests("/applog/activate/").size();
        AppLog.init(app, new InitConfig("4711", "test"));
        waitFor(() -> requests("/applog/settings/").size() > before);

        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> requests("/applog/activate/").size() > activations);
        assertEquals("GET", requests("/applog/activate/").get(activations).method);
    }

    @Test
    public void remoteSettingsAndAbConfigAreSaved() throws Exception {
        AppLog.init(app, new InitConfig("4711", "test"));

        waitFor(() -> AppLog.getSuccRate() == 100 && AppLog.getAbConfig().has("stand_in_flag"));
    }

    @Test
    public void eventsBeforeAndAfterInitAreStoredPackedUploadedAndDeleted() throws Exception {
        String early = "early_" + System.nanoTime();
        String late = "late_" + System.nanoTime();
        AppLog.onEventV3(early, new JSONObject().put("step", 1));
        InitConfig config = new InitConfig("4711", "test");
        AppLog.init(app, config);
        AppLog.onEventV3(late, new JSONObject().put("step", 2));

        waitFor(() -> packWith(early) != null && packWith(early).contains(late));
        waitFor(() -> storedPacks(config).isEmpty());
    }

    @Test
    public void eventsBeyondTheFirst200OfASessionAreUploaded() throws Exception {
        String name = "many_" + System.nanoTime() + "_";
        AppLog.init(app, new InitConfig("4711", "test"));
        for (int i = 0; i < 250; i++) {
            AppLog.onEventV3(name + i, new JSONObject().put("step", i));
            // Rows are marked read up to the newest timestamp read, so the events get their own.
            Thread.sleep(1);
        }

        waitFor(() -> packWith(name + 0) != null && packWith(name + 249) != null);
    }

    @Test
    public void failedUploadIsKeptAndRetried() throws Exception {
        int before = requests("/applog/settings/").size();
        InitConfig config = new InitConfig("4711", "test");
        AppLog.init(app, config);
        waitFor(() -> requests("/applog/settings/").size() > before);

        AtomicInteger failedPacks = new AtomicInteger();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/applog/pack")) {
                failedPacks.incrementAndGet();
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        String name = "kept_" + System.nanoTime();
        try {
            System.setProperty("address.applog", "http://127.0.0.1:" + down.getAddress().getPort());
            AppLog.onEventV3(name, new JSONObject().put("step", 1));
            waitFor(() -> failedPacks.get() > 0);
            assertFalse(storedPacks(config).isEmpty());
            assertEquals(null, packWith(name));
        } finally {
            System.setProperty("address.applog", StandInServer.shared().baseUrl());
            down.stop(0);
        }
        waitFor(() -> packWith(name) != null);
        waitFor(() -> storedPacks(config).isEmpty());
    }

    @Test
    public void pageEventsComeFromTheActivityTracker() throws Exception {
        int before = requests("/applog/settings/").size();
        AppLog.init(app, new InitConfig("4711", "test"));
        waitFor(() -> requests("/applog/settings/").size() > before);

        long shown = System.currentTimeMillis();
        ActivityController<TrackedActivity> page = Robolectric.buildActivity(TrackedActivity.class).setup();
        // Only a page resume opens a new session.
        waitFor(() -> EventManager.getSessionManager().isNewSession());
        String session = EventManager.getSessionId();
        page.pause();
        long seconds = (System.currentTimeMillis() - shown) / 1000 + 1;
        // A pause longer than the server's session gap ends the session; its pack reports the
        // time the page was shown, in whole seconds.
        waitFor(() -> reportsPageTime(session, seconds));
    }

    @Test
    public void eventsOfASecondProcessReachTheMainProcessThroughTheCollector() throws Exception {
        InitConfig second = new InitConfig("4711", "test");
        second.setProcess(false);
        AppLog.init(app, second);
        String name = "second_process_" + System.nanoTime();
        AppLog.onEventV3(name, new JSONObject().put("step", 1));
        AppLog.flush();

        Intent broadcast = last(shadowOf(app).getBroadcastIntents());
        assertEquals(Collector.class.getName(), broadcast.getComponent().getClassName());
        assertTrue(Arrays.toString(broadcast.getStringArrayExtra(EventManager.getEventsExtra()))
                .contains(name));

        newProcess();
        AppLog.init(app, new InitConfig("4711", "test"));
        waitFor(() -> packWith(name) != null);
    }

    @Test
    public void secondCustomParamsAreMergedIntoANewObject() throws Exception {
        DeviceIdManager ids = new DeviceIdManager(app, new ConfigStore(app, new InitConfig("4711", "test")));
        assertTrue(ids.collectIds());
        HashMap<String, Object> params = new HashMap<>();
        params.put("first_key", 1);
        ids.setCustomParams(params);
        String before = ids.getValidData().toString();
        JSONObject snapshot = ids.getValidData();

        params.put("second_key", 2);
        ids.setCustomParams(params);
        // The earlier data object is left as it was; the new one holds both keys.
        assertEquals(before, snapshot.toString());
        assertTrue(ids.getValidData().toString().contains("second_key"));
    }

    private static List<StandInServer.Request> requests(String path) {
        try {
            return StandInServer.shared().requests(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String packWith(String text) {
        for (String pack : AppLogRoutes.receivedPacks()) {
            if (pack.contains(text)) {
                return pack;
            }
        }
        return null;
    }

    /** Whether a pack holds an event of the session with a page time of 1 to max seconds. */
    private static boolean reportsPageTime(String session, long max) {
        for (String text : AppLogRoutes.receivedPacks()) {
            JSONObject pack;
            try {
                pack = new JSONObject(text);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            for (Iterator<String> keys = pack.keys(); keys.hasNext(); ) {
                JSONArray events = pack.optJSONArray(keys.next());
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.optJSONObject(i);
                    if (event != null && hasValues(event, session, max)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasValues(JSONObject event, String session, long max) {
        boolean ofSession = false;
        boolean pageTime = false;
        for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
            Object value = event.opt(keys.next());
            ofSession |= session.equals(value);
            pageTime |= value instanceof Integer && (Integer) value >= 1 && (Integer) value <= max;
        }
        return ofSession && pageTime;
    }

    private List<?> storedPacks(InitConfig config) {
        ConfigStore store = new ConfigStore(app, config);
        return new EventStore(app, new DeviceIdManager(app, store), store).loadRecords();
    }

    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    private static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the app's threads and clock run until the condition holds (at most 20 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
