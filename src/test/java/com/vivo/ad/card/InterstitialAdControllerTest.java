package com.vivo.ad.card;

import static com.vivo.ad.AdTestSupport.find;
import static com.vivo.ad.AdTestSupport.reports;
import static com.vivo.ad.AdTestSupport.server;
import static com.vivo.ad.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.config.R;
import com.vivo.ad.feedback.FeedbackDialog;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.interstitial.InterstitialAdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class InterstitialAdControllerTest {

    static class Listener implements InterstitialAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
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

    private static Dialog loadAndShow(String posId, Listener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdController controller = new InterstitialAdController(activity,
                new InterstitialAdParams.Builder(posId).build(), listener);
        controller.loadAd();
        waitUntil(() -> listener.events.contains("ready"));
        controller.showAd();
        waitUntil(() -> listener.events.contains("show"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        Listener listener = new Listener();
        Dialog card = loadAndShow("card-show", listener);
        assertTrue(card instanceof NormalAppAdCard && card.isShowing());
        waitUntil(() -> reports("show", "card-show") == 1);

        card.dismiss();
        waitUntil(() -> reports("close", "card-show") == 1);
        assertEquals(Arrays.asList("ready", "show", "loaded", "close"), listener.events);
    }

    @Test
    @Config(qualifiers = "land")
    public void showReportGivesTheContentsOwnCorners() {
        // In landscape the corner close icon (25dp) stands above the content.
        loadAndShow("card-web-slot", new Listener());
        waitUntil(() -> reports("show", "card-web-slot") == 1);
        String sent = server().requests("/report/show").stream()
                .filter(r -> r.bodyText().contains("card-web-slot")).findFirst().get().bodyText();
        assertTrue(sent, sent.contains("\"left\":0,\"top\":25,\"right\":260,\"bottom\":292,"));
    }

    @Test
    public void feedbackChoiceIsReportedAndMarksTheAd() {
        Listener listener = new Listener();
        Dialog card = loadAndShow("card-feedback", listener);
        String label = card.getContext().getString(R.string.ad_feedback);
        View feedbackLabel = find(card.getWindow().getDecorView(),
                v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));

        int feedbackReports = server().requests("/report/feedback").size();
        feedbackLabel.performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        ListView reasons = (ListView) find(feedback.getWindow().getDecorView(), v -> v instanceof ListView);
        reasons.performItemClick(null, 0, 0);
        assertFalse(feedback.isShowing());
        waitUntil(() -> server().requests("/report/feedback").size() == feedbackReports + 1);
        List<StandInServer.Request> sent = server().requests("/report/feedback");
        assertTrue(sent.get(sent.size() - 1).bodyText().contains("\"feedbackId\":\"fb-1\""));

        // The ad is marked: its reasons are not offered again, a toast says so instead.
        int toasts = ShadowToast.shownToastCount();
        feedbackLabel.performClick();
        assertSame(feedback, ShadowDialog.getLatestDialog());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyAdAnswerReachesOnAdFailed() {
        Listener listener = new Listener();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new InterstitialAdController(activity, new InterstitialAdParams.Builder("empty-slot").build(), listener).loadAd();
        waitUntil(() -> !listener.events.isEmpty());
        assertEquals(Arrays.asList("failed 40218"), listener.events);
    }
}
