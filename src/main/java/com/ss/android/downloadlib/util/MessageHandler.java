/*
 * Delivers messages on the given looper's thread to a listener that is held only weakly, so the
 * handler does not keep it alive. Once the listener has been collected, or when a message is null,
 * messages are dropped.
 */
package com.ss.android.downloadlib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {


    WeakReference<MessageListener> listenerRef;


    @Override
    public void handleMessage(Message msg) {
        MessageListener  listener=listenerRef.get();
        if (listener!=null && msg!=null ){
            listener.onMessage(msg);
        }


    }

    public MessageHandler(Looper looper,MessageListener listener) {
        super(looper);
        this.listenerRef = new WeakReference<>(listener);
    }

    public interface MessageListener{
        void onMessage(Message msg);
    }

}
