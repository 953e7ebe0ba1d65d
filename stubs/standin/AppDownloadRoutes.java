/*
 * Part of the stand-in server (see StandInServer): the app store of the app-download layer's
 * tests. GET /appdownload/app/<name> serves the APK in stubs/data/appdownload-app.apk (package
 * com.standin.adapp, version 2), with Range.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class AppDownloadRoutes {
    /** The package of the served APK. */
    public static final String PACKAGE = "com.standin.adapp";

    private AppDownloadRoutes() {
    }

    public static byte[] apk() throws IOException {
        return Files.readAllBytes(Paths.get(System.getProperty("standin.apk", "stubs/data/appdownload-app.apk")));
    }

    static void register(StandInServer server) {
        server.route("/appdownload/app/", request -> {
            try {
                return StandInServer.Response.file(apk(), request);
            } catch (IOException e) {
                return new StandInServer.Response(404, new byte[0]);
            }
        });
    }
}
