/*
 * Part of the stand-in server (see StandInServer): the store SDK's servers (com.vivo.unionsdk,
 * com.vivo.sdkplugin). Address setting: address.unionsdk (read by com.vivo.unionsdk.net.HttpTask
 * and com.vivo.unionsdk.ConfigKeys).
 * - Reports (the two hidden report servers, and ConfigKeys.REPORT_URL):
 *   form posts, kept; answered with code 200 and the number kept.
 * - Sign-in (/union/login, called by whoever plays the sign-in page): issues an account (uuid from
 *   the user name, a new token) as the cookies that the page leaves for the SDK.
 * - Real-name query (hidden address): status 200; error code 0 for a user id and token that this
 *   server issued, -1 (not signed in) for anything else.
 * - Orders: /union/order/paid (a test's own call: the pay server records an order paid);
 *   /union/order/status answers the app's paid orders not yet handed over; /union/order/miss takes
 *   the order numbers that the game handed over and drops them.
 * - Remote config (/union/config): the settings of stubs/data/unionsdk-config.json.
 * - Channel check (hidden address): a non-empty channel is confirmed, an empty one is not.
 * The hidden addresses and every field name are read at run time through the client's own decode
 * calls and written nowhere here.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnionRoutes {
    public static final String LOGIN_PATH = "/union/login";
    public static final String PAID_PATH = "/union/order/paid";
    public static final String REPORT_PATH = "/union/report";
    public static final String CONFIG_PATH = "/union/config";
    static final String STATUS_PATH = "/union/order/status";
    static final String MISS_PATH = "/union/order/miss";

    private static final String PKG = "com.vivo.unionsdk.";
    /** Issued tokens by user id. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Paid orders not yet handed over: app id, cp order number, store order number. */
    private static final List<String[]> PAID = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private UnionRoutes() {
    }

    static void register(StandInServer server) {
        server.address("address.unionsdk");
        server.route(REPORT_PATH, UnionRoutes::report);
        server.route(PAID_PATH, req -> {
            Map<String, String> form = form(req);
            PAID.add(new String[]{form.get("appId"), form.get("cpOrderNo"), form.get("transNo")});
            return StandInServer.Response.json("{\"paid\":" + PAID.size() + "}");
        });
        server.route(CONFIG_PATH, req -> StandInServer.Response.json(config()));
        try {
            // The two report servers (ReportSender picks one by event id). One addressed by host
            // alone is routed at the root path, where any other path still gets 404.
            for (int[] at : new int[][]{{218, 252, -26782}, {252, 285, -26053}}) {
                String reportPath = path(hidden(PKG + "report.ReportSender", at[0], at[1], at[2]));
                String routed = reportPath == null || reportPath.isEmpty() ? "/" : reportPath;
                server.route(routed, req -> req.path.equals(routed) ? report(req)
                        : StandInServer.Response.text(404, "no route"));
            }
            server.route(LOGIN_PATH, UnionRoutes::login);
            String userIdKey = hidden(PKG + "facade.UnionSdkImpl", 177, 183, -17906);
            String tokenKey = hidden(PKG + "facade.UnionSdkImpl", 183, 192, -29248);
            String statusKey = hidden(PKG + "facade.RealNameResponseParser", 0, 4, -26628);
            String errorKey = hidden(PKG + "facade.RealNameResponseParser", 4, 7, -27203);
            server.route(path(hidden(PKG + "facade.UnionSdkImpl", 192, 245, -31390)), req -> {
                Map<String, String> form = form(req);
                String user = form.get(userIdKey);
                boolean signedIn = user != null && form.get(tokenKey) != null && form.get(tokenKey).equals(TOKENS.get(user));
                return json(obj(statusKey, 200, errorKey, signedIn ? 0 : -1));
            });
            String order = "com.vivo.sdkplugin.order.";
            String appIdKey = hidden(order + "MissOrderManager", 111, 116, -18106, "decrypt");
            String listKey = hidden(order + "OrderListParser", 0, 4, -31979, "decrypt");
            String cpKey = hidden(order + "MissOrderManager", 1, 14, -29003, "decrypt");
            String transKey = hidden(order + "MissOrderManager", 14, 25, -17581, "decrypt");
            // The third name handleOrderResult reads, for the event it reports; it gets the store's
            // order number too.
            String eventKey = hidden(order + "MissOrderManager", 25, 36, -25957, "decrypt");
            server.route(STATUS_PATH, req -> {
                String appId = form(req).get(appIdKey);
                JSONArray orders = new JSONArray();
                for (String[] paid : PAID) {
                    if (paid[0] != null && paid[0].equals(appId)) {
                        orders.put(obj(eventKey, paid[2], cpKey, paid[1], transKey, paid[2]));
                    }
                }
                return json(obj(listKey, orders));
            });
            String ordersKey = hidden(order + "MissOrderManager", 167, 178, -31798, "decrypt");
            String separator = hidden(order + "MissOrderManager", 0, 1, 31770, "decrypt");
            server.route(MISS_PATH, req -> {
                String handed = form(req).get(ordersKey);
                int dropped = 0;
                for (String trans : handed == null ? new String[0] : handed.split(java.util.regex.Pattern.quote(separator))) {
                    for (String[] paid : PAID) {
                        if (trans.equals(paid[2]) && PAID.remove(paid)) {
                            dropped++;
                        }
                    }
                }
                return StandInServer.Response.json("{\"dropped\":" + dropped + "}");
            });
            String channelKey = hidden(PKG + "channel.ChannelRequest", 0, 11, -28545);
            String[] answerKeys = {hidden(PKG + "channel.ChannelResultParser", 0, 4, -29279),
                    hidden(PKG + "channel.ChannelResultParser", 4, 11, -25974),
                    hidden(PKG + "channel.ChannelResultParser", 11, 15, -25472)};
            server.route(path(hidden(PKG + "channel.ChannelRequest", 21, 67, -16716)), req -> {
                String channel = form(req).get(channelKey);
                boolean known = channel != null && !channel.isEmpty();
                return json(obj(answerKeys[0], known ? channel : "", answerKeys[1], 200, answerKeys[2], known));
            });
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException e) {
            System.err.println("UnionRoutes: the store SDK's classes are not on the class path, no hidden routes: " + e);
        }
    }

    /** Whether the order is paid and not yet handed over. */
    public static boolean pending(String transNo) {
        for (String[] paid : PAID) {
            if (transNo.equals(paid[2])) {
                return true;
            }
        }
        return false;
    }

    /** The reports received, as form maps, oldest first. */
    public static List<Map<String, String>> reports() {
        return REPORTS;
    }

    private static StandInServer.Response report(StandInServer.Request req) throws IOException {
        REPORTS.add(form(req));
        try {
            String rs = PKG + "report.ResponseJsonParser";
            // ResponseJsonParser checks one name of each field and reads another; both are sent.
            String kept = String.valueOf(REPORTS.size());
            return json(obj(hidden(rs, 0, 7, -24804), kept, hidden(rs, 7, 14, -31714), kept,
                    hidden(rs, 14, 22, -25142), 200, hidden(rs, 22, 30, -17633), 200));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /**
     * Signs in the user named in the form: the answer lists the cookies that the sign-in page
     * leaves ("name=value"): the order token (its time, token and uuid), then the account's uuid
     * and token, the config time, the plug-in id and a signature.
     */
    private static StandInServer.Response login(StandInServer.Request req) throws IOException {
        String user = form(req).get("user");
        if (user == null || user.isEmpty()) {
            return StandInServer.Response.text(400, "no user");
        }
        String uuid = UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString();
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(uuid, token);
        try {
            String ch = PKG + "cookie.CookieHelper";
            // The order token's cookies (CookieHelper.getTokenInfo) first, then the account's
            // (parsePluginInfo).
            JSONArray cookies = new JSONArray()
                    .put(cookie(ch, 352, 383, -31619, String.valueOf(System.currentTimeMillis())))
                    .put(cookie(ch, 383, 396, -28623, token))
                    .put(cookie(ch, 396, 430, -26518, uuid))
                    .put(cookie(ch, 2, 36, 20175, uuid))
                    .put(cookie(ch, 36, 49, 19291, token))
                    .put(cookie(ch, 49, 62, 22674, String.valueOf(System.currentTimeMillis())))
                    .put(cookie(ch, 62, 71, 20368, "standin-plugin"))
                    .put(cookie(ch, 71, 102, 30870, Integer.toHexString((uuid + token).hashCode())));
            return json(obj("cookies", cookies));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static String cookie(String cls, int start, int end, int key, String value) throws ReflectiveOperationException {
        return hidden(cls, start, end, key, "decodeString") + "=" + value;
    }

    private static String config() throws IOException {
        try {
            String settings = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.unionconfig",
                    "stubs/data/unionsdk-config.json"))), StandardCharsets.UTF_8);
            String cr = PKG + "config.ConfigRequest";
            return obj(hidden(cr, 0, 4, -25362), obj(hidden(cr, 4, 9, -16713), new JSONObject(settings).toString())).toString();
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IOException(e);
        }
    }

    /** A JSON object of the names and values given in turn. */
    private static JSONObject obj(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static StandInServer.Response json(JSONObject json) {
        return StandInServer.Response.json(json.toString());
    }

    private static String path(String url) {
        return URI.create(url).getRawPath();
    }

    /** The form fields of a posted body. */
    static Map<String, String> form(StandInServer.Request req) {
        Map<String, String> form = new HashMap<>();
        for (String pair : req.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String hidden(String className, int start, int end, int key) throws ReflectiveOperationException {
        return hidden(className, start, end, key, "decode");
    }

    private static String hidden(String className, int start, int end, int key, String method)
            throws ReflectiveOperationException {
        Method decode = Class.forName(className, true, UnionRoutes.class.getClassLoader())
                .getDeclaredMethod(method, int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }
}
