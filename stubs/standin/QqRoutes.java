/*
 * Part of the stand-in server (see StandInServer): the plug-in ad SDK's servers (com.qq).
 * - The init and error reports: POSTs of gzipped JSON. A report is answered, gzipped, with
 *   ret code 0 and an offered plug-in (its digest and its address on this server).
 * - The plug-in file, under /qq/plugin/<name>: stand-in bytes made from the name (Range served).
 * The client's report addresses and the names in its answer are hidden in the client; they are
 * read at run time through the client's own decode calls and written nowhere here.
 * Address setting: address.qq (read by com.qq.e.comm.net.rr.S2SSRequest).
 */
package standin;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class QqRoutes {
    static final String PLUGIN_PATH = "/qq/plugin/";

    private static final String REPORTER = "com.qq.e.comm.services.SdkReporter";
    private static final String INIT_CALLBACK = "com.qq.e.comm.services.SdkReporter$1";

    private QqRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.qq");
        server.route(PLUGIN_PATH, req -> StandInServer.Response.file(plugin(req.path), req));
        try {
            // The error report's and the two init reports' addresses, as SdkReporter builds them.
            String[] urls = {
                    hidden(REPORTER, 151, 174, 7624), hidden(REPORTER, 282, 310, 1951),
                    hidden(REPORTER, 310, 336, 9897)};
            // The names SdkReporter$1 reads from the answer: the ret code, the plug-in object, and
            // in it the plug-in's digest and address, passed on to PM.update in that order.
            String[] retKeys = {hidden(INIT_CALLBACK, 126, 129, 13045), hidden(INIT_CALLBACK, 129, 132, 12532)};
            String[] pluginKeys = {hidden(INIT_CALLBACK, 155, 158, 13893), hidden(INIT_CALLBACK, 158, 161, 14075)};
            // It checks that two names are present, then reads two.
            String[] checkedKeys = {hidden(INIT_CALLBACK, 161, 164, 13897), hidden(INIT_CALLBACK, 164, 167, 4875)};
            String digestKey = hidden(INIT_CALLBACK, 167, 170, 16029);
            String addressKey = hidden(INIT_CALLBACK, 170, 173, 11220);
            StandInServer.Route report = req -> report(server, req, retKeys, pluginKeys, checkedKeys, digestKey, addressKey);
            for (String url : urls) {
                String path = URI.create(url).getRawPath();
                if (path != null && path.length() > 1) {
                    server.route(path, report);
                }
            }
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException e) {
            System.err.println("QqRoutes: the ad SDK's classes are not on the class path, no report routes: " + e);
        }
    }

    private static StandInServer.Response report(StandInServer server, StandInServer.Request req, String[] retKeys,
            String[] pluginKeys, String[] checkedKeys, String digestKey, String addressKey) throws IOException {
        if (!"POST".equals(req.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        try {
            new JSONObject(new String(gunzip(req.body), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException | org.json.JSONException e) {
            return StandInServer.Response.text(400, "not a gzipped JSON report");
        }
        try {
            String name = "plugin-" + req.body.length + ".jar";
            JSONObject plugin = new JSONObject();
            for (String key : checkedKeys) {
                plugin.put(key, "");
            }
            plugin.put(digestKey, md5(plugin(PLUGIN_PATH + name)));
            plugin.put(addressKey, server.baseUrl() + PLUGIN_PATH + name);
            JSONObject answer = new JSONObject();
            for (String key : retKeys) {
                answer.put(key, 0);
            }
            for (String key : pluginKeys) {
                answer.put(key, plugin);
            }
            StandInServer.Response r = new StandInServer.Response(200, gzip(answer.toString().getBytes(StandardCharsets.UTF_8)));
            r.headers.put("Content-Type", "application/octet-stream");
            return r;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The stand-in plug-in file at a path: its own path, repeated. */
    static byte[] plugin(String path) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 256; i++) {
            sb.append("stand-in plug-in ").append(path).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String hidden(String className, int start, int end, int key) throws ReflectiveOperationException {
        Method decode = Class.forName(className, true, QqRoutes.class.getClassLoader())
                .getDeclaredMethod("decryptString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }
}
