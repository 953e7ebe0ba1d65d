package com.bytedance.sdk.volley;

import android.os.Handler;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.volley.api.ResponseDelivery;

/**
 * Delivers responses and errors on the handler's thread (the main looper for a queue).
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler handler;

    public ExecutorDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void postResponse(RequestInfo<?> request, Response2<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(RequestInfo<?> request, Response2<?> response, Runnable runnable) {
        request.markDelivered();
        request.addMarker("post-response");
        deliver(request, new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(RequestInfo<?> request, SdkException error) {
        request.addMarker("post-error");
        deliver(request, new DeliveryRunnable(request, Response2.failure(error), null));
    }

    /** On the handler's thread, or at once on this thread for a request that asked for that. */
    private void deliver(RequestInfo<?> request, Runnable delivery) {
        if (request.isResponseOnMain()) {
            handler.post(delivery);
        } else {
            delivery.run();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class DeliveryRunnable implements Runnable {
        private final RequestInfo request;
        private final Response2 response;
        private final Runnable runnable;

        DeliveryRunnable(RequestInfo<?> request, Response2<?> response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response);
            } else {
                request.deliverError(response);
            }
            // An intermediate response (a soft-expired cache hit) is followed by the network one.
            if (response.intermediate) {
                request.addMarker("intermediate-response");
            } else {
                request.finish("done");
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
