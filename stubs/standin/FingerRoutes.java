/*
 * Part of the stand-in server (see StandInServer): the device-fingerprint token server of the store
 * SDK (com.vivo.unionsdk.finger, address setting address.finger, read by
 * finger.client.permission.DeviceFingerprintManager). The request's device info is AES-encrypted
 * with a key that only the real server's private key opens, so the stand-in cannot read it: it
 * answers a token derived from the request (a SHA-256 of the posted payload and key) with an
 * expiry time a lifetime ahead (a day, or what a test sets with setLifetime). The upload path and every field name are hidden in the client
 * and read at run time through its own decode calls.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class FingerRoutes {
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static volatile long lifetimeMillis = DAY_MILLIS;
    private static final String PKG = "com.vivo.unionsdk.finger.";
    private static final String DFM = PKG + "client.permission.DeviceFingerprintManager";

    private FingerRoutes() {
    }

    /** How long the tokens answered from now on stay valid. */
    public static void setLifetime(long millis) {
        lifetimeMillis = millis;
    }

    /** The path the client posts its token requests to. */
    public static String path() throws ReflectiveOperationException {
        return URI.create(hidden(DFM, 12, 56, -17497)).getRawPath();
    }

    static void register(StandInServer server) {
        server.address("address.finger");
        try {
            String payloadKey = hidden(DFM, 0, 10, -25037);
            String keyKey = hidden(DFM, 10, 12, -30213);
            String idKey = hidden(PKG + "model.Token", 0, 3, -17381);
            String timeKey = hidden(PKG + "model.Token", 3, 6, -31699);
            server.route(path(), req -> {
                Map<String, String> form = UnionRoutes.form(req);
                String payload = form.get(payloadKey);
                String key = form.get(keyKey);
                if (payload == null || key == null) {
                    return StandInServer.Response.text(400, "no payload");
                }
                try {
                    JSONObject answer = new JSONObject()
                            .put(idKey, sha256(payload + key))
                            .put(timeKey, String.valueOf(System.currentTimeMillis() + lifetimeMillis));
                    return StandInServer.Response.json(answer.toString());
                } catch (JSONException | NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
            });
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException e) {
            System.err.println("FingerRoutes: the fingerprint module's classes are not on the class path, no route: " + e);
        }
    }

    private static String sha256(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String hidden(String className, int start, int end, int key) throws ReflectiveOperationException {
        Method decode = Class.forName(className, true, FingerRoutes.class.getClassLoader())
                .getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }
}
