package com.qq.e.comm.services;

import static org.junit.Assert.assertTrue;

import com.qq.e.comm.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class SdkReporterTest {

    @Test
    public void anErrorReportReachesTheServer() throws Exception {
        String marker = "error-" + System.nanoTime();
        SdkReporter.reportError(marker, new IllegalStateException("cause-" + marker));
        String found = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (found == null && System.currentTimeMillis() < deadline) {
            for (StandInServer.Request r : StandInServer.shared().requests("/")) {
                byte[] body = r.body.length > 2 && r.body[0] == 0x1f && (r.body[1] & 0xff) == 0x8b
                        ? SdkUtils.gunzip(r.body) : null;
                String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
                if ("POST".equals(r.method) && text.contains(marker)) {
                    found = text;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(found != null && found.contains("cause-" + marker)
                && found.contains(IllegalStateException.class.getName()));
    }
}
