package com.vivo.unionsdk.facade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.UnionRoutes;

/** Shared steps of the store SDK's tests. */
public final class UnionTestSupport {
    public static final String APP_ID = "105000001";

    private UnionTestSupport() {
    }

    /** An SDK set up as VivoUnionSDK.initSdk sets up its own. */
    public static UnionSdkImpl initSdk() {
        UnionSdkImpl sdk = new UnionSdkImpl();
        sdk.init(RuntimeEnvironment.getApplication(), APP_ID, false, null);
        return sdk;
    }

    public static Activity game() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper and waits (up to 10 s) until the condition holds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(what, condition.call());
    }

    /** Whether a report whose values contain all the texts reached the stand-in server. */
    public static boolean reported(String... texts) {
        for (Map<String, String> report : UnionRoutes.reports()) {
            if (Arrays.stream(texts).allMatch(t -> report.values().stream().anyMatch(v -> v != null && v.contains(t)))) {
                return true;
            }
        }
        return false;
    }
}
