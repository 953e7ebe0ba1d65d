package com.welvarix.sys.ces.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvarix.sys.ces.EventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class ServerChecksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
    }

    @Test
    public void appInfoAnswerOfItsLengthIsAccepted() throws Exception {
        EventReporter.appInfoAccepted = false;
        new AppInfoRequest(context, "app-7").startRequest(0, 1, null);
        await(() -> EventReporter.appInfoAccepted);
        assertTrue(EventReporter.appInfoAccepted);
    }

    @Test
    public void statusAnswerThatDoesNotConfirmLeavesTheClientUnconfirmed() throws Exception {
        Method decode = StatusRequest.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        String path = URI.create("http://h" + decode.invoke(null, 0, 5, 4385) + decode.invoke(null, 5, 38, 8427)).getRawPath();
        int before = StandInServer.shared().requests(path).size();
        EventReporter.statusConfirmed = true;
        new StatusRequest(context, "app-7").startRequest(0, 2, null);
        await(() -> !EventReporter.statusConfirmed);
        assertTrue(StandInServer.shared().requests(path).size() > before);
        assertFalse(EventReporter.statusConfirmed);
    }
}
