package com.bytedance.sdk.openadsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.cache2.LogEventCache;
import com.bytedance.sdk.openadsdk.core.ErrorCodes;
import com.bytedance.sdk.openadsdk.event.store.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class ImageLoaderManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imageIsLoadedOverTheNetworkIntoTheViewThenFromTheCache() throws Exception {
        String query = "t2=" + System.nanoTime();
        String url = StandInServer.shared().baseUrl() + "/ad/image/icon_green.png?" + query;

        ImageView first = new ImageView(app);
        ImageLoaderManager.getInstance(app).display(url, first);
        await(() -> first.getDrawable() != null);
        assertEquals(128, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals(1, fetches(query));

        // Another view of the same url gets the image at once, without a request.
        ImageView second = new ImageView(app);
        ImageLoaderManager.getInstance(app).display(url, second);
        assertNotNull(second.getDrawable());
        assertEquals(1, fetches(query));
    }

    @Test
    public void imageLoadsAreReportedAsStatsEvents() throws Exception {
        String base = StandInServer.shared().baseUrl();
        ImageReportListener loaded = new ImageReportListener(true);
        loaded.setTag("t2-image-loaded");
        ImageLoaderManager.getInstance(app).displayWithCallback(base + "/ad/image/wide_blue.png?t2=" + System.nanoTime(),
                new ImageView(app), loaded);
        ImageReportListener missing = new ImageReportListener(true);
        missing.setTag("t2-image-missing");
        ImageLoaderManager.getInstance(app).displayWithCallback(base + "/ad/image/no_such_image.png",
                new ImageView(app), missing);

        await(() -> stored("t2-image-loaded") != null && stored("t2-image-missing") != null);
        assertTrue(stored("t2-image-loaded").contains(ErrorCodes.getMessage(201)));
        assertTrue(stored("t2-image-missing").contains(ErrorCodes.getMessage(202)));
    }

    private static int fetches(String query) throws Exception {
        int n = 0;
        for (StandInServer.Request r : StandInServer.shared().requests("/ad/image/")) {
            n += query.equals(r.query) ? 1 : 0;
        }
        return n;
    }

    /** The stats event with that tag in the report queue's store, as text; null when there is none. */
    private String stored(String tag) {
        for (EventManager.PendingEvent e : new LogEventCache(app).getAll()) {
            if (e.payload.toString().contains(tag)) {
                return e.payload.toString();
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
