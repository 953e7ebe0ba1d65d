package com.welvarix.sys.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class ReporterTest {

    @Test
    public void theStartPostsOnceKeepsTheTokenAndDoesNotPostAgain() throws Exception {
        Method decrypt = ReportTask.class.getDeclaredMethod("decrypt", int.class, int.class, int.class);
        decrypt.setAccessible(true);
        String path = URI.create((String) decrypt.invoke(null, 0, 14, -24054)).getRawPath();

        Robolectric.buildActivity(AppActivity.class).setup();
        long until = System.currentTimeMillis() + 10000;
        while (Reporter.statusCode == 102 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(200, Reporter.statusCode);
        List<StandInServer.Request> posts = StandInServer.shared().requests(path);
        assertEquals(1, posts.size());
        assertEquals(UUID.nameUUIDFromBytes(posts.get(0).body).toString(), Reporter.token);
        String state = new String(Base64.decode(Reporter.buildPayload(), 0), StandardCharsets.UTF_8);
        assertTrue(state.contains(Reporter.token));

        Robolectric.buildActivity(AppActivity.class).setup();
        Thread.sleep(200);
        assertEquals(1, StandInServer.shared().requests(path).size());
    }
}
