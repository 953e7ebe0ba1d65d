package com.bytedance.sdk.net.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that passes its messages to a listener.
 */
public class MainHandler extends Handler {
    public interface MessageListener {
        void handleMessage(Message msg);
    }

    private final MessageListener listener;

    public MainHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
