package com.bytedance.sdk.openadsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTVideoAdListener;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.TargetingInfo;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlConnector;
import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
