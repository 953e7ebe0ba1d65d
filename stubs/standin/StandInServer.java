/*
 * Stand-in for the remote servers that the project's clients call (ad, report, store, log, crash,
 * download and settings servers). One local HTTP server (JDK com.sun.net.httpserver) with a route
 * per path; answers are computed from the requests it receives. Every request is recorded so that
 * tests and the launcher can see what reached it. Each area registers its routes in Routes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A received request. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, headers and body. */
    public static class Response {
        public final int code;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public static Response text(int code, String text) {
            return new Response(code, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            Response r = text(200, json);
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            return r;
        }

        /** Serves content, honouring a "bytes=start-[end]" Range header with 206. */
        public static Response file(byte[] content, Request req) {
            String range = req.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                Response r = new Response(200, content);
                r.headers.put("Accept-Ranges", "bytes");
                return r;
            }
            String[] parts = range.substring(6).split("-", -1);
            long start = Long.parseLong(parts[0].trim());
            long end = parts.length > 1 && !parts[1].trim().isEmpty()
                    ? Math.min(Long.parseLong(parts[1].trim()), content.length - 1) : content.length - 1;
            if (start >= content.length || start > end) {
                Response r = new Response(416, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + content.length);
                return r;
            }
            byte[] slice = new byte[(int) (end - start + 1)];
            System.arraycopy(content, (int) start, slice, 0, slice.length);
            Response r = new Response(206, slice);
            r.headers.put("Accept-Ranges", "bytes");
            r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            return r;
        }
    }

    /** Answers the requests of one path prefix. */
    public interface Route {
        Response handle(Request request) throws IOException;
    }

    private static StandInServer shared;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Set<String> addressSettings = new LinkedHashSet<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    /** The one server of this process, started on first use (port 0 picks a free one). */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(Integer.getInteger("standin.port", 0));
        }
        return shared;
    }

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        Routes.registerAll(this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a route for every path that starts with the prefix (the longest prefix wins). */
    public synchronized void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** Declares the name of a client's address setting (a system property) that points here. */
    public synchronized void address(String propertyName) {
        addressSettings.add(propertyName);
    }

    /** Sets every declared address setting to this server's base URL. */
    public synchronized void pointAddressSettingsHere() {
        for (String name : addressSettings) {
            System.setProperty(name, baseUrl());
        }
    }

    /** The requests received on paths that start with the prefix, oldest first. */
    public List<Request> requests(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path.startsWith(pathPrefix)) {
                list.add(r);
            }
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request req = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                readAll(exchange.getRequestBody()));
        received.add(req);
        Route route = null;
        String best = null;
        synchronized (this) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (req.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
        }
        Response resp;
        try {
            resp = route != null ? route.handle(req) : Response.text(404, "no route");
        } catch (RuntimeException e) {
            resp = Response.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(req.method);
        exchange.sendResponseHeaders(resp.code, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on standin.port (default 8080) and waits; for running it by hand. */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Integer.getInteger("standin.port", 8080));
        System.out.println("stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
