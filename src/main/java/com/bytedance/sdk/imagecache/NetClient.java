package com.bytedance.sdk.imagecache;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.Response2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A listener that a thread can wait on: get() blocks until the request's response or error is
 * delivered, and returns it. It must not be waited on from the thread the response is delivered
 * on.
 */
public class NetClient<T> implements Response2.Listener<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Response2<T> response;

    public static <E> NetClient<E> create() {
        return new NetClient<>();
    }

    @Override
    public void onResponse(Response2<T> response) {
        this.response = response;
        done.countDown();
    }

    @Override
    public void onErrorResponse(Response2<T> response) {
        this.response = response;
        done.countDown();
    }

    /** Waits for the response; an interrupted wait ends in an error. */
    public Response2<T> get() throws SdkException {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SdkException(e);
        }
        return response;
    }

    /** Waits at most the given time; a response that has not come by then ends in an error. */
    public Response2<T> get(long timeout, TimeUnit unit) throws SdkException {
        try {
            if (!done.await(timeout, unit)) {
                throw new SdkException("no response within " + unit.toMillis(timeout) + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SdkException(e);
        }
        return response;
    }

    public Response2<T> getResponse() throws SdkException {
        return get();
    }
}
