package com.qq.e.comm.net.rr;

import java.net.HttpURLConnection;

/**
 * A request whose body and answer go as they are.
 */
public class PlainRequest extends Request {
    public PlainRequest(String url, Method method, byte[] postData) {
        super(url, method, postData);
    }

    @Override
    public Response initResponse(HttpURLConnection conn) {
        return new Response(conn);
    }
}
