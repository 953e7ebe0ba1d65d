/*
 * Stand-in for the crash reporter's collection server (com.bytedance.tea.crash.upload.UploadConfig):
 * takes crash and ANR reports posted as a JSON object, keeps them, and answers with the number kept
 * so far; a body that is not a JSON object gets 400. The client's address setting is
 * address.crash. Its upload path stays hidden in the client's config and is read there at run
 * time, so whoever starts the client routes that path here with CrashRoutes.route.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashRoutes {
    private static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();

    private CrashRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.crash");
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
