/*
 * Part of the stand-in server (see StandInServer): the analytics tracker's log server. It assigns
 * device ids at registration (a device that sends its id again keeps it), accepts activation,
 * answers log settings and an A/B configuration, and stores the event packs and counter packs it
 * receives, answering with the number of events it holds. The tracker's answer fields are read at
 * run time from the tracker's own classes, which hold their names.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppLogRoutes {
    /**
     * Upload interval and session pause gap (seconds) and counter sample rate (percent) that the
     * settings answer.
     */
    private static final int UPLOAD_INTERVAL = 1;
    private static final int SESSION_GAP = 1;
    private static final int SAMPLE_RATE = 100;

    private static final AtomicLong devices = new AtomicLong();
    private static final List<String> registrations = new CopyOnWriteArrayList<>();
    private static final List<String> packs = new CopyOnWriteArrayList<>();
    private static final AtomicLong storedEvents = new AtomicLong();

    private AppLogRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.applog");
        server.route("/applog/register/", AppLogRoutes::register);
        server.route("/applog/activate/", req -> answer(Names.get().activateOk, null, null));
        server.route("/applog/settings/", AppLogRoutes::settings);
        server.route("/applog/abconfig/", AppLogRoutes::abConfig);
        server.route("/applog/pack", AppLogRoutes::pack);
        server.route("/applog/succrate", AppLogRoutes::pack);
    }

    /** The answers to the registrations so far, as JSON text, oldest first. */
    public static List<String> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The packs received so far (event and counter packs), as JSON text, oldest first. */
    public static List<String> receivedPacks() {
        return new ArrayList<>(packs);
    }

    private static StandInServer.Response register(StandInServer.Request req) throws IOException {
        Names n = Names.get();
        JSONObject header = json(req).optJSONObject(n.header);
        String deviceId = header != null ? header.optString(n.deviceId, "") : "";
        String installId = header != null ? header.optString(n.installId, "") : "";
        String ssid = header != null ? header.optString(n.ssid, "") : "";
        if (deviceId.isEmpty() || installId.isEmpty()) {
            long number = devices.incrementAndGet();
            deviceId = String.valueOf(7_000_000_000L + number);
            installId = String.valueOf(8_000_000_000L + number);
            ssid = UUID.randomUUID().toString();
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put(n.deviceId, deviceId).put(n.installId, installId).put(n.ssid, ssid);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        registrations.add(answer.toString());
        return StandInServer.Response.json(answer.toString());
    }

    private static StandInServer.Response settings(StandInServer.Request req) throws IOException {
        Names n = Names.get();
        JSONObject settings = new JSONObject();
        try {
            settings.put(n.uploadInterval, UPLOAD_INTERVAL).put(n.sessionGap, SESSION_GAP)
                    .put(n.abEnabled, true).put(n.sampleRate, SAMPLE_RATE);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return answer(n.settingsOk, n.settingsData, settings);
    }

    private static StandInServer.Response abConfig(StandInServer.Request req) throws IOException {
        Names n = Names.get();
        JSONObject config = new JSONObject();
        try {
            config.put("stand_in_flag", new JSONObject().put("val", true));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return answer(n.abOk, n.abData, config);
    }

    private static StandInServer.Response pack(StandInServer.Request req) throws IOException {
        Names n = Names.get();
        JSONObject pack = json(req);
        long events = 0;
        for (Iterator<String> keys = pack.keys(); keys.hasNext(); ) {
            JSONArray array = pack.optJSONArray(keys.next());
            events += array != null ? array.length() : 0;
        }
        packs.add(pack.toString());
        JSONObject answer = new JSONObject();
        try {
            for (String[] field : n.packOk) {
                answer.put(field[0], field[1]);
            }
            answer.put(n.serverTime, System.currentTimeMillis() / 1000);
            answer.put("stored_events", storedEvents.addAndGet(events));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return StandInServer.Response.json(answer.toString());
    }

    /** A success answer: the status field, and the data under its key when there is data. */
    private static StandInServer.Response answer(String[] ok, String dataKey, JSONObject data)
            throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put(ok[0], ok[1]);
            if (data != null) {
                answer.put(dataKey, data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return StandInServer.Response.json(answer.toString());
    }

    /** The request body as JSON; gzipped bodies are unpacked first. */
    private static JSONObject json(StandInServer.Request req) throws IOException {
        byte[] body = req.body;
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The tracker's field names, decoded by the tracker's own classes on first use. */
    private static final class Names {
        private static Names names;

        final String header;
        final String deviceId;
        final String installId;
        final String ssid;
        final String[] activateOk;
        final String[] settingsOk;
        final String settingsData;
        final String uploadInterval;
        final String sessionGap;
        final String abEnabled;
        final String sampleRate;
        final String[] abOk;
        final String abData;
        final String[][] packOk;
        final String serverTime;

        static synchronized Names get() throws IOException {
            if (names == null) {
                try {
                    names = new Names();
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            return names;
        }

        private Names() throws ReflectiveOperationException {
            String task = "com.bytedance.embedapplog.task.RegisterTask";
            header = name(task, "$", 19, 25, 2852);
            deviceId = name(task, "$", 34, 43, 2434);
            installId = name(task, "$", 43, 53, 674);
            ssid = name(task, "$", 53, 57, 1049);
            String net = "com.bytedance.embedapplog.net.NetworkUtils";
            activateOk = pair(net, 607, 614, 9045, 600, 607, 1195);
            settingsOk = pair(net, 624, 633, 6024, 614, 624, 6270);
            settingsData = name(net, "decryptString", 633, 639, 8933);
            abOk = pair(net, 646, 653, 9308, 639, 646, 5327);
            abData = name(net, "decryptString", 653, 657, 4977);
            packOk = new String[][]{pair(net, 237, 246, 191, 227, 237, 5465),
                    pair(net, 253, 260, 9083, 246, 253, 5017)};
            serverTime = name(net, "decryptString", 266, 277, 1095);
            String store = "com.bytedance.embedapplog.device.ConfigStore";
            uploadInterval = name(store, "decodeString", 224, 244, 684);
            sessionGap = name(store, "decodeString", 176, 192, 7284);
            abEnabled = name(store, "decodeString", 446, 459, 4544);
            sampleRate = name(store, "decodeString", 536, 552, 9384);
        }

        /** A field name and its expected value, both from NetworkUtils. */
        private static String[] pair(String cls, int k0, int k1, int kx, int v0, int v1, int vx)
                throws ReflectiveOperationException {
            return new String[]{name(cls, "decryptString", k0, k1, kx),
                    name(cls, "decryptString", v0, v1, vx)};
        }

        private static String name(String cls, String decoder, int start, int end, int key)
                throws ReflectiveOperationException {
            Method m = Class.forName(cls, true, AppLogRoutes.class.getClassLoader())
                    .getDeclaredMethod(decoder, int.class, int.class, int.class);
            m.setAccessible(true);
            return (String) m.invoke(null, start, end, key);
        }
    }
}
