package com.bytedance.sdk.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class CacheLoaderTest {

    @Test
    public void downloadContinuesAPartialFileWithRange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = StandInServer.shared().baseUrl() + "/net/file?size=5000";
        byte[] expected = new byte[5000];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i % 251);
        }
        File target = new File(app.getFilesDir(), "download.bin");
        File partial = new ResumableFileRequest(target.getPath(), url, null).getTempFile();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(expected, 0, 2000);
        }

        AtomicReference<File> delivered = new AtomicReference<>();
        AtomicReference<File> stored = new AtomicReference<>();
        new CacheLoader(app, Volley.newRequestQueue(app)).load(url, new CacheLoader.FileCache() {
            @Override
            public File getCachedFile(String fileURL) {
                return null;
            }

            @Override
            public File getDownloadFile(String fileURL) {
                return target;
            }

            @Override
            public void putCachedFile(String fileURL, File file) {
                stored.set(file);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onResponse(Response2<File> response) {
                delivered.set(response.result);
            }

            @Override
            public void onErrorResponse(Response2<File> response) {
                throw new AssertionError(response.error);
            }
        });
        for (int i = 0; i < 1000 && delivered.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(target, delivered.get());
        assertEquals(target, stored.get());
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
        List<StandInServer.Request> requests = StandInServer.shared().requests("/net/file");
        assertEquals("bytes=2000-", requests.get(requests.size() - 1).header("Range"));
    }

    @Test
    public void bitmapMemoryCacheKeepsBitmapsByKey() {
        BitmapMemoryCache cache = new BitmapMemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        cache.putBitmap("k", bitmap);
        cache.putBitmap("", bitmap);

        assertSame(bitmap, cache.getBitmap("k"));
        assertNull(cache.getBitmap(""));
        assertNull(cache.getBitmap("other"));
        assertEquals(400, cache.bitmapCache.size());
    }
}
