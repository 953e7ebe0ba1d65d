/*
 * Part of the stand-in server (see StandInServer): the start-up reporter's server (com.welvarix).
 * - The report post (ReportTask): its payload and parameters are kept; it is answered with status
 *   200 and a token made for the request.
 * - The status request (StatusRequest): answered 200 with a body that confirms nothing.
 * - The app-info request (AppInfoRequest): answered 200 with an id of 37 bytes made from the
 *   request's app id header (its name read from HttpRequest).
 * The paths and answer names are hidden in the client; they are read at run time through the
 * client's own decode calls and written nowhere here.
 * Address setting: address.welvarix (read by com.welvarix.net.ChannelConfig).
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class WelvarixRoutes {
    private static final String REPORT_TASK = "com.welvarix.sys.report.ReportTask";
    private static final String STATUS = "com.welvarix.sys.ces.request.StatusRequest";
    private static final String APP_INFO = "com.welvarix.sys.ces.request.AppInfoRequest";
    private static final String HTTP_REQUEST = "com.welvarix.net.HttpRequest";

    private WelvarixRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.welvarix");
        try {
            String reportPath = hidden(REPORT_TASK, "decrypt", 0, 14, -24054);
            String statusKey = hidden(REPORT_TASK, "decrypt", 92, 96, -20174);
            String tokenKey = hidden(REPORT_TASK, "decrypt", 96, 104, -16885);
            server.route(URI.create(reportPath).getRawPath(), req -> {
                if (!"POST".equals(req.method) || req.body.length == 0) {
                    return StandInServer.Response.text(400, "a report is a POST with a payload");
                }
                String token = UUID.nameUUIDFromBytes(req.body).toString();
                try {
                    return StandInServer.Response.json(new JSONObject().put(statusKey, 200).put(tokenKey, token).toString());
                } catch (JSONException e) {
                    return StandInServer.Response.text(500, String.valueOf(e));
                }
            });
            // Both requests put a query after their own start; a request is the status request
            // when it starts the way StatusRequest builds its address.
            String statusStart = hidden(STATUS, "decode", 0, 5, 4385) + hidden(STATUS, "decode", 5, 38, 8427);
            String appInfoStart = hidden(APP_INFO, "decode", 0, 5, 2616) + hidden(APP_INFO, "decode", 5, 38, 7060);
            String appIdHeader = hidden(HTTP_REQUEST, "decode", 100, 106, 9722);
            StandInServer.Route checks = req -> {
                String asked = req.path + (req.query == null ? "" : "?" + req.query);
                if (asked.startsWith(URI.create("http://h" + statusStart).getRawPath())
                        && asked.contains(rawQueryStart(statusStart))) {
                    return StandInServer.Response.text(200, "unconfirmed");
                }
                String appId = String.valueOf(req.header(appIdHeader));
                String id = UUID.nameUUIDFromBytes(appId.getBytes(StandardCharsets.UTF_8)) + "\n";
                return StandInServer.Response.text(200, id);
            };
            server.route(URI.create("http://h" + statusStart).getRawPath(), checks);
            server.route(URI.create("http://h" + appInfoStart).getRawPath(), checks);
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException e) {
            System.err.println("WelvarixRoutes: the reporter's classes are not on the class path, no routes: " + e);
        }
    }

    private static String rawQueryStart(String start) {
        String query = URI.create("http://h" + start).getRawQuery();
        return query == null ? "" : query;
    }

    private static String hidden(String className, String method, int start, int end, int key)
            throws ReflectiveOperationException {
        Method decode = Class.forName(className, true, WelvarixRoutes.class.getClassLoader())
                .getDeclaredMethod(method, int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }
}
