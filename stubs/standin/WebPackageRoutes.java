/*
 * Part of the stand-in server (see StandInServer): the ad SDK runtime's web resource packages
 * (com.bytedance.sdk.openadsdk.core.cache.WebResourceCache). GET /openad/webpkg/<name> answers a
 * zip made for that url: one folder named by the MD5 of the url, holding a page, a style sheet,
 * the package's marker and its manifest (each file's MD5 by its path, encrypted with the stand-in
 * cipher, Base64). The marker's and the manifest's names are hidden in WebResourceCache and read
 * at run time through its own decode calls.
 */
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class WebPackageRoutes {
    public static final String PATH = "/openad/webpkg/";
    /** The package's files, by their path in the package. */
    public static final String PAGE = "index.html";
    public static final String STYLE = "css/main.css";

    private static final String CACHE = "com.bytedance.sdk.openadsdk.core.cache.WebResourceCache";

    private WebPackageRoutes() {
    }

    static void register(StandInServer server) {
        server.route(PATH, request -> {
            try {
                return StandInServer.Response.file(zip(server.baseUrl() + request.path, request.path), request);
            } catch (ReflectiveOperationException e) {
                return StandInServer.Response.text(500, String.valueOf(e));
            }
        });
    }

    /** The style sheet of the package at that path, as the zip holds it. */
    public static String style(String path) {
        return "body { background: #204080; } /* " + path + " */";
    }

    private static byte[] zip(String url, String path) throws IOException, ReflectiveOperationException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(PAGE, ("<html><head><link rel=\"stylesheet\" href=\"" + STYLE + "\"></head><body>"
                + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        files.put(STYLE, style(path).getBytes(StandardCharsets.UTF_8));
        JSONObject manifest = new JSONObject();
        try {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                manifest.put(f.getKey(), md5(f.getValue()));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        String marker = hidden(81, 91, 2904);
        String manifestName = scanName(0, 28, -18300);
        String folder = md5(url.getBytes(StandardCharsets.UTF_8)) + "/";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(folder + f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
            if (!files.containsKey(marker) && !manifestName.startsWith(marker + "/")) {
                zip.putNextEntry(new ZipEntry(folder + marker));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry(folder + manifestName));
            zip.write(Base64.getEncoder().encode(manifest.toString().getBytes(StandardCharsets.UTF_8)));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A name held by WebResourceCache, read through its own decode call. */
    private static String hidden(int start, int end, int key) throws ReflectiveOperationException {
        Method decode = Class.forName(CACHE, true, WebPackageRoutes.class.getClassLoader())
                .getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    /**
     * A name held by WebResourceCache's start-up scan (the task that only has the cache itself),
     * read through that task's own decode call.
     */
    private static String scanName(int start, int end, int key) throws ReflectiveOperationException {
        Class<?> cache = Class.forName(CACHE, true, WebPackageRoutes.class.getClassLoader());
        for (int i = 1; i < 20; i++) {
            Class<?> task;
            try {
                task = Class.forName(CACHE + "$" + i, true, WebPackageRoutes.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                break;
            }
            Constructor<?>[] ctors = task.getDeclaredConstructors();
            if (!Runnable.class.isAssignableFrom(task) || ctors.length != 1
                    || ctors[0].getParameterCount() != 1 || ctors[0].getParameterTypes()[0] != cache) {
                continue;
            }
            Method decode;
            try {
                decode = task.getDeclaredMethod("decodeString", int.class, int.class, int.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            ctors[0].setAccessible(true);
            decode.setAccessible(true);
            return (String) decode.invoke(ctors[0].newInstance(new Object[]{null}), start, end, key);
        }
        throw new ClassNotFoundException("the start-up scan of " + CACHE);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
