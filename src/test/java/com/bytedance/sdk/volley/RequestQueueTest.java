package com.bytedance.sdk.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bytedance.sdk.exception.ClientException;
import com.bytedance.sdk.exception.ServerException;
import com.bytedance.sdk.imagecache.PostRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class RequestQueueTest {

    /** Collects the delivered responses by URL and notes whether all came on the main looper. */
    static class Recorder {
        final Map<String, Response2<JSONObject>> responses = new ConcurrentHashMap<>();
        volatile boolean allOnMain = true;

        Response2.Listener<JSONObject> forUrl(String url) {
            return new Response2.Listener<JSONObject>() {
                @Override
                public void onResponse(Response2<JSONObject> response) {
                    record(url, response);
                }

                @Override
                public void onErrorResponse(Response2<JSONObject> response) {
                    record(url, response);
                }
            };
        }

        void record(String url, Response2<JSONObject> response) {
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
            responses.put(url, response);
        }

        Response2<JSONObject> await(String url) throws InterruptedException {
            for (int i = 0; i < 1000 && !responses.containsKey(url); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer for " + url, responses.containsKey(url));
            return responses.get(url);
        }
    }

    private static String base() throws Exception {
        return StandInServer.shared().baseUrl();
    }

    private static Response2<JSONObject> send(RequestQueue queue, Recorder recorder, int method, String url,
                                              JSONObject body) throws Exception {
        queue.add(new PostRequest(method, url, body, recorder.forUrl(url)));
        return recorder.await(url);
    }

    @Test
    public void getAndPostAreDeliveredOnTheMainLooper() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        String getUrl = base() + "/net/echo?q=get";
        String postUrl = base() + "/net/echo?q=post";
        queue.add(new PostRequest(0, getUrl, null, recorder.forUrl(getUrl)));
        queue.add(new PostRequest(1, postUrl, new JSONObject().put("k", "v"), recorder.forUrl(postUrl)));

        JSONObject get = recorder.await(getUrl).result;
        JSONObject post = recorder.await(postUrl).result;
        assertEquals("GET", get.getString("method"));
        assertEquals("POST", post.getString("method"));
        assertEquals("v", new JSONObject(post.getString("body")).getString("k"));
        assertTrue(recorder.allOnMain);
    }

    @Test
    public void errorAnswersReachOnErrorResponseWithTheirException() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();

        Response2<JSONObject> server = send(queue, recorder, 0, base() + "/net/status/503", null);
        assertTrue(server.error instanceof ServerException);
        assertEquals(503, server.error.response.statusCode);
        assertNull(server.result);

        Response2<JSONObject> client = send(queue, recorder, 0, base() + "/net/status/404", null);
        assertTrue(client.error instanceof ClientException);
        assertEquals(404, client.error.response.statusCode);
        assertTrue(recorder.allOnMain);
    }

    @Test
    public void cachedAnswerIsServedWithinItsTtl() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        String url = base() + "/net/cached?max-age=60";
        int before = StandInServer.shared().requests("/net/cached").size();

        int first = send(queue, recorder, 0, url, null).result.getInt("served");
        recorder.responses.clear();
        int second = send(queue, recorder, 0, url, null).result.getInt("served");

        assertEquals(first, second);
        assertEquals(before + 1, StandInServer.shared().requests("/net/cached").size());
    }
}
