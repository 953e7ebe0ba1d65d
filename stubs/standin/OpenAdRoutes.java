/*
 * Part of the stand-in server (see StandInServer): the ad SDK runtime's servers
 * (com.bytedance.sdk.openadsdk).
 * - The settings API (its path is hidden in SettingsFetcher and read at run time through the
 *   client's own decode call): a POST of the encrypted device body is answered with the current
 *   settings, encrypted with the stand-in cipher (Base64), and signed as SettingsFetcher checks:
 *   the state, a timestamp, and the MD5 of settings + state + timestamp, in headers whose names
 *   are read from the client the same way. setSettings chooses the answer (a test's own call);
 *   it starts as empty settings in state 1, signed.
 * - /openad/event: the event queues' uploads and the stats payloads (JSON POSTs), answered {}.
 * - /openad/video/<name>: a stand-in video file made from its name (video/mp4, Range served).
 * - /openad/track/<name>: third-party tracking pings, answered 200; under /openad/track/fail/
 *   they are answered 500.
 * Address settings: address.openad (the API server, AdUtils.buildApiUrl) and address.openad.event
 * (the event server, EventUploader).
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class OpenAdRoutes {
    static final String EVENT_PATH = "/openad/event";
    public static final String VIDEO_PATH = "/openad/video/";
    public static final String TRACK_PATH = "/openad/track/";
    public static final String TRACK_FAIL_PATH = "/openad/track/fail/";

    private static final String FETCHER = "com.bytedance.sdk.openadsdk.core.settings.SettingsFetcher";
    private static final String FETCHER_LISTENER = FETCHER + "$1";

    private static volatile String settingsJson = "{}";
    private static volatile int settingsState = 1;
    private static volatile boolean settingsSigned = true;
    private static volatile String settingsPath;

    private OpenAdRoutes() {
    }

    /** What the settings API answers from now on: the settings, the state, and a good or a bad signature. */
    public static void setSettings(String json, int state, boolean signed) {
        settingsJson = json;
        settingsState = state;
        settingsSigned = signed;
    }

    /** The settings API's path on this server; null when the client's classes are absent. */
    public static String settingsPath() {
        return settingsPath;
    }

    static void register(StandInServer server) {
        server.address("address.openad");
        server.address("address.openad.event");
        server.route(EVENT_PATH, req -> StandInServer.Response.json("{}"));
        server.route(VIDEO_PATH, req -> {
            StandInServer.Response r = StandInServer.Response.file(video(req.path), req);
            r.headers.put("Content-Type", "video/mp4");
            return r;
        });
        server.route(TRACK_PATH, req -> StandInServer.Response.text(200, "ok"));
        server.route(TRACK_FAIL_PATH, req -> StandInServer.Response.text(500, "fail"));
        try {
            String path = hidden(FETCHER, 466, 493, -17385);
            String[] headers = {hidden(FETCHER, 144, 158, 5997), hidden(FETCHER, 158, 160, 1896),
                    hidden(FETCHER, 160, 163, 7038)};
            String[] fields = {listenerName(0, 6, 5462), listenerName(6, 13, 7419)};
            settingsPath = path.startsWith("/") ? path : "/" + path;
            server.route(settingsPath, req -> settings(req, headers, fields));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            System.err.println("OpenAdRoutes: the ad SDK runtime's classes are not on the class path, no settings route: " + e);
        }
    }

    /** The stand-in video at a path: 64 KiB derived from the path. */
    public static byte[] video(String path) {
        byte[] data = new byte[64 * 1024];
        byte[] seed = path.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        return data;
    }

    private static StandInServer.Response settings(StandInServer.Request req, String[] headers, String[] fields)
            throws IOException {
        if (!"POST".equals(req.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        try {
            JSONObject body = new JSONObject(req.bodyText());
            new JSONObject(new String(Base64.getDecoder().decode(body.getString("payload")), StandardCharsets.UTF_8));
        } catch (org.json.JSONException | IllegalArgumentException e) {
            return StandInServer.Response.text(400, "not an encrypted settings request");
        }
        String json = settingsJson;
        int state = settingsState;
        long ts = System.currentTimeMillis() / 1000L;
        String digest = md5(json + state + ts);
        try {
            JSONObject answer = new JSONObject();
            answer.put(fields[0], 1);
            answer.put(fields[1], Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
            StandInServer.Response r = StandInServer.Response.json(answer.toString());
            r.headers.put(headers[0], String.valueOf(state));
            r.headers.put(headers[1], String.valueOf(ts));
            r.headers.put(headers[2], settingsSigned ? digest : md5(digest));
            return r;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static String hidden(String className, int start, int end, int key) throws ReflectiveOperationException {
        Method decode = Class.forName(className, true, OpenAdRoutes.class.getClassLoader())
                .getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    /** A name held by the fetcher's answer listener, read through that listener's own decode call. */
    private static String listenerName(int start, int end, int key) throws ReflectiveOperationException {
        Class<?> listener = Class.forName(FETCHER_LISTENER, true, OpenAdRoutes.class.getClassLoader());
        Constructor<?> ctor = listener.getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        Object instance = ctor.newInstance(new Object[]{null});
        Method decode = listener.getDeclaredMethod("decodeListenerString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(instance, start, end, key);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
