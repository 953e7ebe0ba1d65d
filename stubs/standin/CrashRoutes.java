/*
 * Stand-in for the crash reporter's collection server (com.bytedance.tea.crash.upload.UploadConfig):
 * takes crash and ANR reports posted as a JSON object, keeps them, and answers with the number kept
 * so far; a body that is not a JSON object gets 400. The client's address setting is
 * address.crash. Its upload path stays hidden in the client's config: register reads it at run
 * time from a new ReportConfig, the client's own class (CrashRoutes.route does the same by hand).
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashRoutes {
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();

    private CrashRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.crash");
        try {
            Object config = Class.forName("com.bytedance.tea.crash.collect2.ReportConfig")
                    .getConstructor().newInstance();
            String url = (String) config.getClass().getMethod("getConfigString").invoke(config);
            route(server, new URI(url).getPath());
        } catch (ReflectiveOperationException | URISyntaxException | LinkageError e) {
            System.out.println("CrashRoutes: crash client not on the class path, no upload route: " + e);
        }
    }

    /** Routes the crash client's upload path (read from the client at run time) to this stand-in. */
    public static void route(StandInServer server, String path) {
        server.route(path, CrashRoutes::receive);
    }

    private static StandInServer.Response receive(StandInServer.Request request) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        try {
            REPORTS.add(new JSONObject(request.bodyText()));
        } catch (JSONException e) {
            return StandInServer.Response.text(400, "not a JSON object");
        }
        return StandInServer.Response.json("{\"message\":\"success\",\"count\":" + REPORTS.size() + "}");
    }
}
