package com.qq.e.comm.net;

import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;

/**
 * The outcome of a request submitted with a callback.
 */
public interface NetworkCallBack {
    void onResponse(Request request, Response response);

    void onException(Exception e);
}
