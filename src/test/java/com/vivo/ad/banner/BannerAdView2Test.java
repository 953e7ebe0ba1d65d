package com.vivo.ad.banner;

import static com.vivo.ad.AdTestSupport.find;
import static com.vivo.ad.AdTestSupport.queries;
import static com.vivo.ad.AdTestSupport.reports;
import static com.vivo.ad.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.view.DownloadButton;
import com.vivo.ad.view.MaterialImageView;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.monitor.AppMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class BannerAdView2Test {

    /** Records the callbacks and shows each ad as soon as it is ready, as an app does. */
    static class Listener implements BannerAdListener {
        final List<String> events = new ArrayList<>();
        BannerAdView2 banner;

        @Override
        public void onAdReady() {
            events.add("ready");
            banner.startAd();
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdFailed(AdError error) {
            events.add("failed " + error.getErrorCode());
        }
    }

    /** The download's install watch is process-wide: it is undone so later tests start without it. */
    @After
    public void stopInstallWatch() {
        waitUntil(() -> true);
        AppMonitor.getInstance().unregisterReceiver2();
    }

    private static BannerAdView2 showBanner(String posId, Listener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView2 banner = new BannerAdView2(activity, new BannerAdParams.Builder(posId).build(), listener);
        listener.banner = banner;
        activity.setContentView(banner);
        waitUntil(() -> listener.events.contains("ready"));
        return banner;
    }

    @Test
    public void bannerShowsAnAdFromTheStandInAndReportsAClick() {
        Listener listener = new Listener();
        BannerAdView2 banner = showBanner("banner-click", listener);
        // The first ad of the stand-in's banner list: an app ad in the icon layout.
        View container = banner.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        ImageView icon = (ImageView) find(container, v -> v instanceof RoundImageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap() != null);

        find(container, v -> v instanceof DownloadButton).performClick();
        waitUntil(() -> reports("click", "banner-click") == 1);
        assertTrue(listener.events.contains("click"));
        // A click on the download button of an app ad starts the app's download.
        DownloadManager downloads = (DownloadManager) banner.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void bannerRefreshShowsTheNextAdOfTheSlot() {
        Listener listener = new Listener();
        BannerAdView2 banner = showBanner("banner-refresh", listener);
        assertEquals(1, queries("banner-refresh"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil(() -> Collections.frequency(listener.events, "ready") == 2);
        assertEquals(2, queries("banner-refresh"));
        // The second ad of the list is an image ad: only the main image shows.
        View image = find(banner, v -> v instanceof MaterialImageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null);
    }

    @Test
    public void aFailedRefreshIsFollowedByTheNextOne() {
        Listener listener = new Listener();
        showBanner("frequency-slot", listener);
        // The slot turns down a request within a minute of the last one, so the refresh fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil(() -> queries("frequency-slot") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil(() -> queries("frequency-slot") == 3);
    }
}
