/*
 * Part of the stand-in server (see StandInServer): the routes of the network stack
 * (com.bytedance.sdk.volley / imagecache) and of the host-failover config server
 * (com.bytedance.sdk.core.config.RefreshScheduler, address setting address.hostfailover).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

final class NetRoutes {
    private NetRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.hostfailover");

        // Echo: the method, body and query of the request as JSON.
        server.route("/net/echo", req -> StandInServer.Response.json("{\"method\":" + quote(req.method)
                + ",\"body\":" + quote(req.bodyText()) + ",\"query\":" + quote(req.query == null ? "" : req.query) + "}"));

        // /net/status/<code>: answers with that status.
        server.route("/net/status/", req -> {
            int code = Integer.parseInt(req.path.substring("/net/status/".length()));
            StandInServer.Response r = StandInServer.Response.text(code, "{\"code\":" + code + "}");
            r.headers.put("Content-Type", "application/json");
            return r;
        });

        // /net/cached?max-age=N: cacheable for N seconds; the body counts the requests served.
        AtomicInteger cachedServed = new AtomicInteger();
        server.route("/net/cached", req -> {
            String maxAge = req.query != null && req.query.startsWith("max-age=") ? req.query.substring(8) : "60";
            StandInServer.Response r = StandInServer.Response.json("{\"served\":" + cachedServed.incrementAndGet() + "}");
            r.headers.put("Cache-Control", "max-age=" + maxAge);
            return r;
        });

        // /net/file?size=N: N bytes (byte i is i % 251), with Range support.
        server.route("/net/file", req -> {
            int size = req.query != null && req.query.startsWith("size=") ? Integer.parseInt(req.query.substring(5)) : 1024;
            byte[] content = new byte[size];
            for (int i = 0; i < size; i++) {
                content[i] = (byte) (i % 251);
            }
            return StandInServer.Response.file(content, req);
        });

        // The host-failover config server: PUT stores the config document, GET serves it.
        AtomicReference<String> config = new AtomicReference<>();
        server.route("/hostfailover", req -> {
            if ("PUT".equals(req.method)) {
                config.set(new String(req.body, StandardCharsets.UTF_8));
                return StandInServer.Response.text(204, "");
            }
            String doc = config.get();
            return doc == null ? StandInServer.Response.text(404, "no config") : StandInServer.Response.json(doc);
        });
    }

    /** A JSON string literal of the text. */
    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
