package com.qq.e.comm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class NetworkClientImplTest {

    @Test
    public void redirectsAreFollowedUpToThreeKeepingTheTimeouts() throws Exception {
        StandInServer server = StandInServer.shared();
        server.route("/qq-test/hop/", req -> {
            int left = Integer.parseInt(req.path.substring("/qq-test/hop/".length()));
            if (left == 0) {
                return StandInServer.Response.text(200, "arrived");
            }
            StandInServer.Response r = new StandInServer.Response(302, new byte[0]);
            r.headers.put("Location", server.baseUrl() + "/qq-test/hop/" + (left - 1));
            return r;
        });
        boolean platformFollows = HttpURLConnection.getFollowRedirects();
        HttpURLConnection.setFollowRedirects(false);
        try {
            HttpURLConnection first = (HttpURLConnection) new URL(server.baseUrl() + "/qq-test/hop/2").openConnection();
            first.setConnectTimeout(1234);
            first.setReadTimeout(2345);
            HttpURLConnection last = NetworkClientImpl.followRedirect(first);
            assertEquals(200, last.getResponseCode());
            assertEquals("/qq-test/hop/0", last.getURL().getPath());
            assertEquals(1234, last.getConnectTimeout());
            assertEquals(2345, last.getReadTimeout());
            try {
                NetworkClientImpl.followRedirect((HttpURLConnection) new URL(server.baseUrl() + "/qq-test/hop/3").openConnection());
                fail("a fourth hop was followed");
            } catch (Exception e) {
                assertTrue(e instanceof IOException);
            }
        } finally {
            HttpURLConnection.setFollowRedirects(platformFollows);
        }
    }

    @Test
    public void theFuturesAnswerCanBeRead() throws Exception {
        Request echo = new PlainRequest(StandInServer.shared().baseUrl() + "/net/echo?f=1", Request.Method.GET, null);
        Response response = NetworkClientImpl.getInstance().submit(echo).get(10, TimeUnit.SECONDS);
        assertEquals(200, response.getStatusCode());
        assertTrue(response.getStringContent().contains("f=1"));
    }

    @Test
    public void aRequestsReadTimeoutEndsIt() throws Exception {
        StandInServer server = StandInServer.shared();
        server.route("/qq-test/slow", req -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return StandInServer.Response.text(200, "late");
        });
        Request slow = new PlainRequest(server.baseUrl() + "/qq-test/slow", Request.Method.GET, null) {
            @Override
            public int getSocketTimeOut() {
                return 200;
            }
        };
        Exception[] failure = new Exception[1];
        NetworkClientImpl.getInstance().submit(slow, NetworkClient.Priority.Mid, new NetworkCallBack() {
            @Override
            public void onResponse(Request request, Response response) {
                fail("answered after the timeout");
            }

            @Override
            public void onException(Exception e) {
                failure[0] = e;
            }
        }, Runnable::run);
        assertNotNull(failure[0]);
        assertTrue(failure[0] instanceof SocketTimeoutException);
    }
}
