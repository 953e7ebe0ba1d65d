/*
 * Part of the stand-in server (see StandInServer): the file server of the downloader's tests.
 * GET /download/file/<size>/<name> serves <size> bytes of fixed content, with Range. While gate
 * is set, a ranged request that does not start at 0 waits for it. /download/huge/<name> answers
 * 100 bytes of a file that claims to be 1 PB long.
 */
package standin;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DownloaderRoutes {
    /** While set, ranged requests past offset 0 wait until it is counted down. */
    public static volatile CountDownLatch gate;

    private DownloaderRoutes() {
    }

    /** The content of a file of the given size. */
    public static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + i / 251);
        }
        return bytes;
    }

    static void register(StandInServer server) {
        server.route("/download/file/", request -> {
            String[] parts = request.path.substring("/download/file/".length()).split("/");
            byte[] body = content(Integer.parseInt(parts[0]));
            String range = request.header("Range");
            CountDownLatch wait = gate;
            if (wait != null && range != null && !range.startsWith("bytes=0-")) {
                try {
                    wait.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return StandInServer.Response.file(body, request);
        });
        server.route("/download/huge/", request -> {
            StandInServer.Response response = new StandInServer.Response(206, content(100));
            response.headers.put("Content-Range", "bytes 0-99/1000000000000000");
            return response;
        });
    }
}
