package com.bytedance.sdk.openadsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTVideoAdListener;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TargetingInfo;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlConnector;
import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class TTRewardVideoActivityTest {

    @Test
    public void rewardAndCloseReachTheListenerRegisteredThroughTheListenerManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdInfo ad = new AdInfo();
        ad.setUniqueKey("t3-reward");
        ad.setTargetingInfo(new TargetingInfo(null, 0, 0)
                .setVideo(StandInServer.shared().baseUrl() + "/openad/video/t3.mp4", "t3-md5", 640, 360, 15.0));
        Listener listener = new Listener();
        IListenerManager manager = ListenerManagerStub.asInterface(
                AidlConnector.getInstance(app).getBinder(VideoAdScreen.LISTENER_MANAGER));
        manager.registerVideoAdListener(ad.getUniqueKey(), listener);

        TTRewardVideoActivity screen = Robolectric.buildActivity(TTRewardVideoActivity.class,
                VideoAdScreen.intentFor(app, TTRewardVideoActivity.class, ad)).setup().get();
        assertEquals("[onAdShow]", listener.calls.toString());

        // The ad's page asks for the reward check; its countdown is used up, so the reward is earned.
        screen.closeCallback.onCheck();
        assertEquals("[onAdShow, onRewardVerify]", listener.calls.toString());
        // The playable's time is up: the screen closes, with no second reward.
        screen.finishWithReward(10001);
        assertEquals("[onAdShow, onRewardVerify, onAdClose]", listener.calls.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPlayablePageThatStartsAgainRunsOneCountdownAndShowsOnce() throws Exception {
        Listener listener = new Listener();
        ActivityController<TTRewardVideoActivity> controller = playableScreen("playable-restart", listener);
        TTRewardVideoActivity screen = controller.get();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();

        // The page reloads: its start comes a second time.
        client.onPageStarted(screen.webView, screen.videoUrl, null);
        client.onPageStarted(screen.webView, screen.videoUrl, null);
        shadowOf(Looper.getMainLooper()).idle();
        long left = screen.remainingSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left - 5, screen.remainingSeconds);
        assertEquals("[onAdShow, onAdShow]", listener.calls.toString());
    }

    @Test
    public void aPlayableCountdownKeepsItsPaceAfterAPauseWithoutStop() throws Exception {
        ActivityController<TTRewardVideoActivity> controller = playableScreen("playable-pause", new Listener());
        TTRewardVideoActivity screen = controller.get();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        client.onPageStarted(screen.webView, screen.videoUrl, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A dialog over the screen pauses it without stopping it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        long left = screen.remainingSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left - 5, screen.remainingSeconds);
    }

    @Test
    public void anImageThatFailsToLoadLeavesThePageLoaded() throws Exception {
        ActivityController<TTRewardVideoActivity> controller = playableScreen("playable-image", new Listener());
        TTRewardVideoActivity screen = controller.get();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();

        // The page's image cannot be fetched; the page itself is fine.
        client.onReceivedError(screen.webView, fileOfThePage(screen.videoUrl + "/logo.png"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertTrue(screen.isPageLoaded.get());
    }

    /**
     * The reward screen of a type-1 playable ad with its page's web view set up. The screen's
     * layout is not in the app: the screen is built for a plain ad, then given the web view and
     * the playable.
     */
    private static ActivityController<TTRewardVideoActivity> playableScreen(String key, Listener listener)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdInfo ad = new AdInfo();
        ad.setUniqueKey(key);
        ad.setTargetingInfo(new TargetingInfo(null, 0, 0)
                .setVideo(StandInServer.shared().baseUrl() + "/openad/video/playable.mp4", "playable-md5", 640, 360, 15.0));
        ListenerManagerStub.asInterface(AidlConnector.getInstance(app).getBinder(VideoAdScreen.LISTENER_MANAGER))
                .registerVideoAdListener(key, listener);
        ActivityController<TTRewardVideoActivity> controller = Robolectric.buildActivity(TTRewardVideoActivity.class,
                VideoAdScreen.intentFor(app, TTRewardVideoActivity.class, ad)).setup();
        TTRewardVideoActivity screen = controller.get();
        screen.adModel.setTargetingInfo(new TargetingInfo(null, 1, 0)
                .setVideo(StandInServer.shared().baseUrl() + "/openad/video/playable.mp4", "playable-md5", 640, 360, 15.0));
        screen.webView = new SSWebView(screen);
        screen.initWebView(screen.videoUrl);
        return controller;
    }

    /** The page's request for one of its files, at the url. */
    private static WebResourceRequest fileOfThePage(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The host's listener of the ad's screen: the callbacks it heard. */
    private static class Listener extends Binder implements ITTVideoAdListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onAdShow() {
            calls.add("onAdShow");
        }

        @Override
        public void onAdVideoBarClick() {
            calls.add("onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            calls.add("onAdClose");
        }

        @Override
        public void onVideoComplete() {
            calls.add("onVideoComplete");
        }

        @Override
        public void onVideoError() {
            calls.add("onVideoError");
        }

        @Override
        public void onRewardVerify() {
            calls.add("onRewardVerify");
        }
    }
}
