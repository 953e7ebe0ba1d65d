/*
 * Stand-in for the ad manager's ad server and report server (clients: com.vivo.ad.BaseAd with the
 * address setting address.vivo.ad, com.vivo.mobilead.util.ReportUtil with address.vivo.report).
 * Ads are built from the data file stubs/data/ads.json: /ad/query answers the ads of the asked
 * type in turn (or a slot's own rules: a fixed ad list, a request limit, a shortest interval),
 * /ad/image draws each image as one solid colour, /ad/landing answers a plain page,
 * /ad/monitor takes third-party events and /report takes the reports; every request is recorded
 * by the server.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class AdRoutes {
    /** Answer codes besides 0 (ads follow): the slot has used its requests, or asked too soon. */
    private static final int REQUEST_LIMIT = 40212;
    private static final int FREQUENCY = 40213;
    private static final String[] EVENTS = {"LOADED", "SHOW", "CLICK"};

    private final JSONObject data;
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<String, Long> lastRequest = new HashMap<>();
    private final Map<String, Integer> reportCounts = new HashMap<>();
    private int answers;

    private AdRoutes(JSONObject data) {
        this.data = data;
    }

    static void register(StandInServer server) {
        server.address("address.vivo.ad");
        server.address("address.vivo.report");
        AdRoutes routes;
        try {
            routes = new AdRoutes(new JSONObject(new String(
                    Files.readAllBytes(Paths.get(System.getProperty("standin.ads", "stubs/data/ads.json"))), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ad data not read", e);
        }
        server.route("/ad/query", req -> json(() -> routes.query(req)));
        server.route("/ad/image/", req -> json(() -> routes.image(req)));
        server.route("/ad/landing/", req -> StandInServer.Response.text(200,
                "<html><body><h1>" + req.path.substring("/ad/landing/".length()) + "</h1></body></html>"));
        server.route("/ad/monitor/", req -> StandInServer.Response.json("{\"code\":0}"));
        server.route("/report/", req -> json(() -> routes.report(req)));
    }

    /** A route body that reads JSON. */
    private interface JsonRoute {
        StandInServer.Response handle() throws IOException, JSONException;
    }

    /** Runs the body; JSON that cannot be read is a 400 answer. */
    private static StandInServer.Response json(JsonRoute route) throws IOException {
        try {
            return route.handle();
        } catch (JSONException e) {
            return StandInServer.Response.text(400, String.valueOf(e.getMessage()));
        }
    }

    private synchronized StandInServer.Response query(StandInServer.Request req) throws JSONException {
        Map<String, String> params = params(req.query);
        String posId = String.valueOf(params.get("posId"));
        int adType = Integer.parseInt(params.getOrDefault("adType", "0"));
        String reqId = "req-" + (++answers);
        int count = requestCounts.merge(posId, 1, Integer::sum);
        long now = System.currentTimeMillis();
        Long last = lastRequest.put(posId, now);
        JSONObject slot = data.getJSONObject("slots").optJSONObject(posId);
        JSONObject answer = new JSONObject().put("reqId", reqId);
        if (slot != null && slot.has("maxRequests") && count > slot.getInt("maxRequests")) {
            return StandInServer.Response.json(answer.put("code", REQUEST_LIMIT).put("msg", "request limit of the slot reached").toString());
        }
        if (slot != null && slot.has("minIntervalMs") && last != null && now - last < slot.getLong("minIntervalMs")) {
            return StandInServer.Response.json(answer.put("code", FREQUENCY).put("msg", "slot asked too often").toString());
        }
        JSONArray pool = new JSONArray();
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            boolean listed = slot != null && slot.has("ads") && contains(slot.getJSONArray("ads"), ad.getString("adId"));
            if (slot != null && slot.has("ads") ? listed : ad.getInt("adType") == adType) {
                pool.put(ad);
            }
        }
        JSONArray items = new JSONArray();
        if (pool.length() > 0) {
            items.put(item(pool.getJSONObject((count - 1) % pool.length()), reqId, baseUrl(req)));
        }
        return StandInServer.Response.json(answer.put("code", 0).put("data", items).toString());
    }

    /** The ad as the client reads it: names of images, pages and files become URLs here. */
    private JSONObject item(JSONObject ad, String reqId, String base) throws JSONException {
        String adId = ad.getString("adId");
        JSONObject material = new JSONObject().put("title", ad.optString("title")).put("description", ad.optString("description"));
        JSONArray imageUrls = new JSONArray();
        JSONArray images = ad.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            imageUrls.put(base + "/ad/image/" + images.getString(i) + ".png");
        }
        material.put("imageUrls", imageUrls);
        if (ad.has("video")) {
            material.put("videoUrl", base + "/ad/video/" + ad.getString("video"));
        }
        JSONObject item = new JSONObject()
                .put("adId", adId)
                .put("token", reqId + "-" + adId)
                .put("showPriority", new JSONArray().put(1))
                .put("kind", ad.getString("kind"))
                .put("adStyle", ad.optInt("adStyle"))
                .put("materialType", ad.optInt("materialType"))
                .put("adText", ad.opt("adText"))
                .put("tag", ad.opt("tag"))
                .put("material", material)
                .put("config", ad.opt("config"))
                .put("feedbacks", data.opt("feedbacks"));
        if (ad.has("logo")) {
            item.put("adLogo", base + "/ad/image/" + ad.getString("logo") + ".png");
        }
        if (ad.has("link")) {
            item.put("linkUrl", base + "/ad/landing/" + ad.getString("link"));
        }
        JSONObject app = ad.optJSONObject("app");
        if (app != null) {
            item.put("app", new JSONObject().put("package", app.getString("package"))
                    .put("downloadCount", app.optString("downloadCount")).put("score", app.optDouble("score", 0))
                    .put("downloadUrl", base + "/ad/apk/" + app.getString("download")));
        }
        JSONObject monitors = new JSONObject();
        for (String event : EVENTS) {
            monitors.put(event, new JSONArray().put(base + "/ad/monitor/" + event + "?adId=" + adId
                    + "&down=__DOWN_X__,__DOWN_Y__&up=__UP_X__,__UP_Y__&bounds=__LEFT__,__TOP__,__RIGHT__,__BOTTOM__"));
        }
        return item.put("monitorUrls", monitors);
    }

    /** Draws the named image of the data file: one solid colour of its size, as PNG. */
    private StandInServer.Response image(StandInServer.Request req) throws IOException, JSONException {
        String name = req.path.substring("/ad/image/".length()).replaceFirst("\\.png$", "");
        JSONObject spec = data.getJSONObject("images").optJSONObject(name);
        if (spec == null) {
            return StandInServer.Response.text(404, "no image " + name);
        }
        BufferedImage image = new BufferedImage(spec.getInt("width"), spec.getInt("height"), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(spec.getString("color")).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.Response response = new StandInServer.Response(200, out.toByteArray());
        response.headers.put("Content-Type", "image/png");
        return response;
    }

    /** Takes a report (/report/<event>) and answers how many of that event it has taken. */
    private synchronized StandInServer.Response report(StandInServer.Request req) throws JSONException {
        String event = req.path.substring("/report/".length());
        new JSONObject(req.bodyText());
        int count = reportCounts.merge(event, 1, Integer::sum);
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("event", event).put("count", count).toString());
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String baseUrl(StandInServer.Request req) {
        return "http://" + req.header("Host");
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
