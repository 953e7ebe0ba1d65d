package com.vivo.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/** Waiting for the ad formats' network answers, and reading what reached the stand-in server. */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /** Runs the loopers' due tasks until the condition holds (at most ten seconds). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The reports of the event that the stand-in server took for the slot. */
    public static int reports(String event, String posId) {
        int count = 0;
        for (StandInServer.Request request : server().requests("/report/" + event)) {
            if (request.bodyText().contains("\"posId\":\"" + posId + "\"")) {
                count++;
            }
        }
        return count;
    }

    /** The ad requests of the slot that reached the stand-in server. */
    public static int queries(String posId) {
        int count = 0;
        for (StandInServer.Request request : server().requests("/ad/query")) {
            if (request.query.contains("posId=" + posId + "&")) {
                count++;
            }
        }
        return count;
    }

    public static StandInServer server() {
        try {
            return StandInServer.shared();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root (itself included) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
